/*
 * Receives the remote screen as a stream of framed images on port 33779 and passes each decoded
 * bitmap, with its orientation, to the activity's handler. After connecting it sends
 * SCREEN_OPEN_OK. It then loops until interrupted or until any read error, which sends OPEN_FAILED
 * and ends the loop.
 */
package me.privilin.androidassist.shoubing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

public class ScreenshotReceiver extends Thread {

	private String ip;

	private FullScreenActivity parent;

	private FullScreenActivity.MyHandler handler;

	ScreenshotReceiver(FullScreenActivity parent,
			FullScreenActivity.MyHandler handler, String ip) {
		this.parent = parent;
		this.handler = handler;
		this.ip = ip;
	}

	/** Little-endian bytes to int. */
	public static int toInt(byte[] bRefArr, int len)

	{

		// Each byte is masked to 0..255 before shifting, so sign bits do not leak. For example,
		// {0x10, 0x27, 0, 0} gives 16 + 9984 = 10000.
		int iOutcome = 0;

		byte bLoop;

		for (int i = 0; i < len; i++)

		{

			bLoop = bRefArr[i];

			iOutcome += (bLoop & 0xFF) << (8 * i);

		}

		return iOutcome;

	}

	@Override
	public void run() {

		DataInputStream isDis;
		Socket client = new Socket();
		try {
			String serverIP = this.ip;
			int serverPort = 33779;
			SocketAddress isa = new InetSocketAddress(serverIP, serverPort);
			// Waits at most 3000 ms to connect. A timeout or other IO error closes the socket and
			// reports OPEN_FAILED.
			client.connect(isa, 3000);
			isDis = new DataInputStream(client.getInputStream());
		}
		catch (SocketTimeoutException e) {
			try {
				e.printStackTrace();
				client.close();
			} catch (IOException ex) {
			} finally {
				handler.sendEmptyMessage(FullScreenActivity.MyHandler.OPEN_FAILED);
			}
			return;
		}
		catch (IOException e) {
			try {
				e.printStackTrace();
				client.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			} finally {
				handler.sendEmptyMessage(FullScreenActivity.MyHandler.OPEN_FAILED);
			}
			return;
		}
		catch (Exception e) {
			// Any other failure, e.g. a null address, returns without sending a message to the
			// handler.
			e.printStackTrace();
			return;
		}

		handler.sendEmptyMessage(FullScreenActivity.MyHandler.SCREEN_OPEN_OK);

		// Frame: 4-byte length, 4-byte orientation, then the image bytes
		while (!interrupted()) {
			try {
				byte[] lengthBuf = new byte[4];
				isDis.readFully(lengthBuf);
				// length counts only the image bytes. A frame with length 0 or less skips the
				// orientation read, so the next 4 bytes are taken as a new length.
				int length = toInt(lengthBuf, 4);
				if (length > 0) {
					isDis.readFully(lengthBuf);
					int orientation = toInt(lengthBuf, 4);
					ByteArrayOutputStream imgOut = new ByteArrayOutputStream();
					byte[] chunk = new byte[8192];
					int remaining = length;
					// read may return fewer bytes than asked, so this repeats until exactly length
					// bytes are taken, keeping the stream aligned on the next frame header. End of
					// stream throws EOFException.
					while (remaining > 0) {
						int rCnt = isDis.read(chunk, 0, Math.min(chunk.length, remaining));
						if (rCnt < 0) {
							throw new EOFException();
						}
						imgOut.write(chunk, 0, rCnt);
						remaining -= rCnt;
					}
					byte[] imgBuf = imgOut.toByteArray();
					Bitmap screenBitmap = BitmapFactory.decodeByteArray(imgBuf,
							0, imgBuf.length);
					Message msg = new Message();
					msg.obj = screenBitmap;
					msg.arg1 = orientation;
					msg.what = FullScreenActivity.MyHandler.UPDATE_SCREEN;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {

				e.printStackTrace();
				// Every read error, including the remote closing the stream, reports OPEN_FAILED,
				// which makes the activity close.
				handler.sendEmptyMessage(FullScreenActivity.MyHandler.OPEN_FAILED);
				break;
			}
		}
		try {
			client.close();
		} catch (IOException e) {
		}
	}
}
