package me.privilin.androidassist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * What Android does with the services the app starts and binds, which Robolectric only records:
 * one instance per service class, created on its first start, each start handed to
 * onStartCommand, and the binder of a bound service handed to the connections bound to it. Also
 * hands a broadcast with data (package:, error://) to the manifest receivers whose filter takes it,
 * which Robolectric registers with their actions alone and so never matches.
 */
public final class ServiceHost {
	private static final Map<String, Service> RUNNING = new LinkedHashMap<>();
	private static final Set<ServiceConnection> CONNECTED = new HashSet<>();
	private static int startId;
	private static int broadcastsSeen;

	private ServiceHost() {
	}

	/** Runs the starts recorded so far, then connects the bound connections. */
	public static void run() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication sa = shadowOf(app);
		Intent started;
		while ((started = sa.getNextStartedService()) != null) {
			Service s = service(started);
			if (s != null)
				s.onStartCommand(started, 0, ++startId);
		}
		List<Intent> sent = sa.getBroadcastIntents();
		for (; broadcastsSeen < sent.size(); broadcastsSeen++) {
			Intent b = sent.get(broadcastsSeen);
			if (b.getData() == null)
				continue;
			for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(b, 0))
				for (BroadcastReceiver receiver : sa.getReceiversForIntent(b))
					if (receiver.getClass().getName().equals(r.activityInfo.name))
						receiver.onReceive(app, b);
		}
		for (ServiceConnection c : sa.getBoundServiceConnections()) {
			if (CONNECTED.contains(c))
				continue;
			for (Service s : RUNNING.values()) {
				IBinder b;
				try {
					b = s.onBind(new Intent(app, s.getClass()));
				} catch (RuntimeException e) { // a service that can't be bound
					continue;
				}
				if (b != null) {
					CONNECTED.add(c);
					c.onServiceConnected(new ComponentName(app, s.getClass()), b);
				}
			}
		}
	}

	/** The running instance of the service class, or null. */
	@SuppressWarnings("unchecked")
	public static <T extends Service> T get(Class<T> c) {
		return (T) RUNNING.get(c.getName());
	}

	/** Like AppDriver.waitFor, hosting the services on each turn. */
	public static boolean waitFor(BooleanSupplier condition, int seconds) {
		return AppDriver.waitFor(() -> {
			run();
			return condition.getAsBoolean();
		}, seconds);
	}

	/** Destroys the services (end of a test). */
	public static void stopAll() {
		for (Service s : RUNNING.values())
			s.onDestroy();
		RUNNING.clear();
		CONNECTED.clear();
		broadcastsSeen = 0;
	}

	/**
	 * Ends the process as Android would between two runs: the static state of the given classes
	 * (singletons set to null, static lists emptied) goes, as Robolectric keeps one class loader
	 * for all tests.
	 */
	public static void endProcess(Class<?>... classes) throws IllegalAccessException {
		for (Class<?> c : classes) {
			for (java.lang.reflect.Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!java.lang.reflect.Modifier.isStatic(m) || java.lang.reflect.Modifier.isFinal(m) || f.getType().isPrimitive())
					continue;
				f.setAccessible(true);
				Object v = f.get(null);
				if (v instanceof java.util.Collection)
					((java.util.Collection<?>) v).clear();
				else if (!(v instanceof String))
					f.set(null, null);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Service service(Intent intent) {
		ComponentName cn = intent.getComponent();
		if (cn == null)
			return null;
		Service s = RUNNING.get(cn.getClassName());
		if (s == null) {
			try {
				s = Robolectric.buildService((Class<? extends Service>) Class.forName(cn.getClassName()), intent).create().get();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			RUNNING.put(cn.getClassName(), s);
		}
		return s;
	}
}
