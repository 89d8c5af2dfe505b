package me.privilin.androidassist;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import privilin.stubs.SdkServer;
import privilin.stubs.StoreServer;

/**
 * The start command (README), not a test: starts the store stand-in, then the app under
 * Robolectric as Android starts it (the Application, then the launcher), follows each screen
 * it opens, and prints what each shows.
 */
public class AppStart {
	public static void main(String[] args) {
		StoreServer.start();
		SdkServer.start();
		Result r = JUnitCore.runClasses(Run.class);
		for (Failure f : r.getFailures())
			System.out.println(f.getTrace());
		SdkServer.stop();
		StoreServer.stop();
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		@Test
		public void start() throws Exception {
			Activity screen = AppDriver.launch();
			for (int step = 0; step < 3 && screen != null; step++) {
				AppDriver.waitFor(() -> false, 3);
				print(screen);
				if (screen instanceof MainActivity)
					break;
				final Activity current = screen;
				Intent[] next = new Intent[1];
				AppDriver.waitFor(() -> (next[0] = AppDriver.nextStarted(current)) != null, 15);
				screen = next[0] == null ? null : AppDriver.start(next[0]);
			}
		}

		private static void print(Activity a) {
			System.out.println("==== " + a.getClass().getSimpleName());
			System.out.print(AppDriver.screen(a));
		}
	}
}
