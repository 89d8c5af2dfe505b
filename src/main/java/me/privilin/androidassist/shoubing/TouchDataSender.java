/*
 * Sends touch input to the remote on port 32469 as TouchData packets. run connects, queues one
 * CMD_CONFIG packet with the rotation and screen size, reports OPEN_OK, then writes queued packets
 * until interrupted or until an IO error. insertTouchEvent is called from the activity's
 * onTouchEvent and turns each MotionEvent into a CMD_NULTI packet. Both producers share one queue
 * bounded at 10, which drops packets when full.
 */
package me.privilin.androidassist.shoubing;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.concurrent.LinkedBlockingQueue;

public class TouchDataSender extends Thread {

    private static final String TAG = "Droid4XController";
    /**
     * FIFO queue of at most 10 packets. offer drops a packet instead of blocking when the queue is
     * full.
     */
    LinkedBlockingQueue<TouchData> mSendQueue = new LinkedBlockingQueue<TouchData>(10);

    Activity mContext;
    Handler mHandler;
    String ipString;

    static {
        System.setProperty("java.net.preferIPv4Stack", "true");
        System.setProperty("java.net.preferIPv6Addresses", "false");
    }

    TouchDataSender(Activity context, Handler handler, String ipString) {
        mContext = context;
        mHandler = handler;
        this.ipString = ipString;
    }

    void insertTouchEvent(MotionEvent motionEvent) {
        TouchData touchData =  new TouchData(TouchData.CMD_NULTI);

        int pointerCount = motionEvent.getPointerCount();
        int id = -1;
        // ACTION_MASK strips the pointer index bits, so POINTER_DOWN and POINTER_UP match
        // whichever finger caused them.
        int touchaction = motionEvent.getAction() & MotionEvent.ACTION_MASK;

        // Any other action, such as CANCEL, matches no case and sends nothing.
        switch (touchaction) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (touchaction == MotionEvent.ACTION_POINTER_UP) {
                    // For POINTER_UP, the index of the lifted pointer comes from the action's
                    // index bits and the count leaves it out. For example, with two fingers down
                    // and the second lifted, id is 1 and pointerCount is 1.
                    id = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                    pointerCount = pointerCount - 1;
                }
                if (touchaction == MotionEvent.ACTION_UP) {
                    // On ACTION_UP the count is 0, yet the last pointer's x and y are still added
                    // below, because id stays -1.
                    pointerCount = 0;
                }
                Log.e("Droid4XController", "touch count " + pointerCount + " " + touchaction + " " + id + " " + motionEvent.getAction());

                // Packet layout is rotation, pointer count, action, then one x,y pair for each
                // remaining pointer, with coordinates truncated to ints.
                touchData.putParameter(mContext.getWindowManager().getDefaultDisplay().getRotation());
                touchData.putParameter(pointerCount);
                touchData.putParameter(touchaction);
                for (int i = 0; i < motionEvent.getPointerCount(); i++) {
                    // the lifted pointer is left out
                    if (i == id) {
                        continue;
                    }
                    try {
                        int x = (int) motionEvent.getX(i);
                        int y = (int) motionEvent.getY(i);
                        touchData.putParameter(x);
                        touchData.putParameter(y);

                    } catch (Exception e) {
                        // If reading a pointer throws, the whole event is dropped and nothing is
                        // queued.
                        return;
                    }
                }
                mSendQueue.offer(touchData);
                break;
        }
    }

    public void stopSender() {
        this.interrupt();
    }

    private void parseRemoteConfig(String config) {
        String[] axis = config.split("x|\n");
        if (axis.length != 2)
            return;
    }

    /**
     * The config packet holds the rotation, then the display width and height in pixels from the
     * display metrics.
     */
    private void insertConfig() {
        TouchData touchData =  new TouchData(TouchData.CMD_CONFIG);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        touchData.putParameter(mContext.getWindowManager().getDefaultDisplay().getRotation());
        touchData.putParameter(dm.widthPixels);
        touchData.putParameter(dm.heightPixels);
        mSendQueue.offer(touchData);
    }

    @Override
    public void run() {
        DataOutputStream osDos;
        Socket client = new Socket();
        try {
            String serverIP = this.ipString;
            int serverPort = 32469;
            SocketAddress isa = new InetSocketAddress(serverIP, serverPort);
            client.connect(isa, 3000);
            osDos = new DataOutputStream(client.getOutputStream());
            // The config packet is queued only after the connect succeeds, so any touch queued
            // earlier is written before it.
            insertConfig();
        } catch (SocketTimeoutException e) {
            mHandler.sendEmptyMessage(FullScreenActivity.MyHandler.OPEN_FAILED);
            try {
                client.close();
            } catch (IOException ex) {
            }
            return;
        } catch (IOException e) {
            mHandler.sendEmptyMessage(FullScreenActivity.MyHandler.OPEN_FAILED);
            try {
                client.close();
            } catch (IOException ex) {
            }
            return;
        }
        mHandler.sendEmptyMessage(FullScreenActivity.MyHandler.OPEN_OK);

        while (!this.isInterrupted()) {
            try {
                // take blocks until a packet arrives. An interrupt from stopSender wakes it with
                // InterruptedException, which ends the loop.
                TouchData touchData = mSendQueue.take();
                osDos.write(touchData.getData());
                osDos.flush();
            } catch (InterruptedException e) {
                break;
            } catch (IOException e) {
                Log.e(TAG, "IO error!", e);
                // A write failure reports SEND_FAILED, which makes the activity close.
                mHandler.sendEmptyMessage(FullScreenActivity.MyHandler.SEND_FAILED);
                break;
            }
        }
        try {
            client.close();
        } catch (IOException e) {
        }
    }
}
