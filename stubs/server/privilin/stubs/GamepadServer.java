/*
 * Stand-in for the PC Android emulator that the gamepad screens (shoubing) drive over the LAN: a
 * plain host program on 127.0.0.1 with the three TCP ports the app uses.
 * - 32471 sensor: keeps each 32-byte little-endian frame {long sensor, double x, y, z}.
 * - 32469 touch: keeps each frame {int cmd, int byteLen, int[byteLen/4]} (little-endian); cmd 0 is
 *   the phone's config {rotation, width, height}, cmd 1 a touch {rotation, count, action, x, y ...}.
 * - 33779 screenshots: sends frames {int len, int orientation, PNG bytes} (little-endian): one when
 *   the screen connects and one after every touch frame, drawn from the state: the emulator screen
 *   (a fixed 320x180 landscape picture) with a mark where the last touch fell, scaled from the
 *   phone's configured size.
 * Tests start and stop it and read what it received.
 */
package privilin.stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

public final class GamepadServer {

	public static final int SENSOR_PORT = 32471;
	public static final int TOUCH_PORT = 32469;
	public static final int SCREEN_PORT = 33779;
	public static final int SCREEN_W = 320, SCREEN_H = 180;

	private static final List<ServerSocket> SERVERS = new ArrayList<>();
	private static final List<Socket> CLIENTS = Collections.synchronizedList(new ArrayList<>());
	private static final List<double[]> SENSOR = Collections.synchronizedList(new ArrayList<>());
	private static final List<int[]> TOUCH = Collections.synchronizedList(new ArrayList<>());
	private static final List<OutputStream> SCREENS = Collections.synchronizedList(new ArrayList<>());
	private static volatile int screensSent;
	/** The phone's configured width and height, and the last touch point. */
	private static volatile int[] config = {0, 0}, lastTouch;

	private GamepadServer() {
	}

	public static synchronized void start() {
		if (!SERVERS.isEmpty()) {
			return;
		}
		SENSOR.clear();
		TOUCH.clear();
		screensSent = 0;
		lastTouch = null;
		try {
			listen(SENSOR_PORT);
			listen(TOUCH_PORT);
			listen(SCREEN_PORT);
		} catch (IOException e) {
			stop();
			throw new IllegalStateException("gamepad stand-in cannot start: " + e, e);
		}
	}

	public static synchronized void stop() {
		for (ServerSocket s : SERVERS) {
			close(s);
		}
		SERVERS.clear();
		synchronized (CLIENTS) {
			for (Socket s : CLIENTS) {
				close(s);
			}
			CLIENTS.clear();
		}
		SCREENS.clear();
	}

	/** Accelerometer frames received, each {sensor, x, y, z}. */
	public static List<double[]> sensorFrames() {
		synchronized (SENSOR) {
			return new ArrayList<>(SENSOR);
		}
	}

	/** Touch-port frames received, each {cmd, parameters...}. */
	public static List<int[]> touchFrames() {
		synchronized (TOUCH) {
			return new ArrayList<>(TOUCH);
		}
	}

	public static int screensSent() {
		return screensSent;
	}

	private static void listen(int port) throws IOException {
		ServerSocket ss = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
		ss.setReuseAddress(true);
		SERVERS.add(ss);
		Thread t = new Thread(() -> {
			while (!ss.isClosed()) {
				try {
					Socket s = ss.accept();
					CLIENTS.add(s);
					Thread c = new Thread(() -> serve(port, s), "gamepad-" + port);
					c.setDaemon(true);
					c.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "gamepad-accept-" + port);
		t.setDaemon(true);
		t.start();
	}

	private static void serve(int port, Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			if (port == SCREEN_PORT) {
				SCREENS.add(s.getOutputStream());
				sendScreen();
				in.read(); // the emulator only writes here; wait for the phone to hang up
				return;
			}
			while (true) {
				if (port == SENSOR_PORT) {
					byte[] b = new byte[32];
					in.readFully(b);
					ByteBuffer bb = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
					SENSOR.add(new double[] {bb.getLong(), bb.getDouble(), bb.getDouble(), bb.getDouble()});
				} else {
					byte[] head = new byte[8];
					in.readFully(head);
					ByteBuffer hb = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
					int cmd = hb.getInt(), len = hb.getInt();
					byte[] body = new byte[len];
					in.readFully(body);
					ByteBuffer bb = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
					int[] frame = new int[1 + len / 4];
					frame[0] = cmd;
					for (int i = 1; i < frame.length; i++) {
						frame[i] = bb.getInt();
					}
					if (cmd == 0 && frame.length >= 4) {
						config = new int[] {frame[2], frame[3]};
					} else if (cmd == 1 && frame.length >= 6) {
						lastTouch = new int[] {frame[4], frame[5]};
					}
					TOUCH.add(frame);
					sendScreen();
				}
			}
		} catch (IOException e) {
			// the phone hung up
		} finally {
			close(s);
		}
	}

	private static synchronized void sendScreen() {
		BufferedImage img = new BufferedImage(SCREEN_W, SCREEN_H, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x20, 0x40, 0x80));
		g.fillRect(0, 0, SCREEN_W, SCREEN_H);
		int[] t = lastTouch, c = config;
		if (t != null && c[0] > 0 && c[1] > 0) {
			g.setColor(Color.YELLOW);
			g.fillOval(t[0] * SCREEN_W / c[0] - 6, t[1] * SCREEN_H / c[1] - 6, 12, 12);
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", png);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		byte[] b = png.toByteArray();
		ByteBuffer frame = ByteBuffer.allocate(8 + b.length).order(ByteOrder.LITTLE_ENDIAN);
		frame.putInt(b.length).putInt(1).put(b);
		synchronized (SCREENS) {
			for (OutputStream out : SCREENS) {
				try {
					out.write(frame.array());
					out.flush();
					screensSent++;
				} catch (IOException e) {
					// that screen connection is gone
				}
			}
		}
	}

	private static void close(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
