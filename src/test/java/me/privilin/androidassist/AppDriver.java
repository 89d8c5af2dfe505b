package me.privilin.androidassist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives the app as Android would under Robolectric: the Application from the manifest (made by
 * Robolectric), the launcher found through the package manager, the next screen from the intent
 * an activity starts, and the main looper idled while the network answers.
 */
public final class AppDriver {
	private AppDriver() {
	}

	/** The manifest's launcher activity, started with the launcher's intent. */
	public static Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		return start(main);
	}

	/** Starts the activity an intent names, through its whole start (create, start, resume, visible). */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/**
	 * Lets time pass on the main looper, as fast as real time, until the condition holds or the
	 * seconds run out; says whether it held.
	 */
	public static boolean waitFor(BooleanSupplier condition, int seconds) {
		long deadline = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > deadline)
				return false;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** The next activity the given one started, or null. */
	public static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** The texts of the visible views on the activity's screen, one a line. */
	public static String screen(Activity a) {
		StringBuilder sb = new StringBuilder();
		collect(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (s != null && s.length() > 0)
				sb.append(s.toString().replace('\n', ' ')).append('\n');
		} else if (v instanceof ImageView && ((ImageView) v).getDrawable() != null && v.getWidth() > 100) {
			sb.append("[image ").append(v.getWidth()).append('x').append(v.getHeight()).append("]\n");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				collect(g.getChildAt(i), sb);
		}
	}
	/** Scrolls the screen's visible list to its last row (a footer row can't be selected) and returns the list. */
	public static ListView scrollToEnd(Activity a) {
		ListView l = visibleList(a.getWindow().getDecorView());
		l.setSelection(l.getCount() - l.getFooterViewsCount() - 1);
		return l;
	}

	private static ListView visibleList(View v) {
		if (!v.isShown())
			return null;
		if (v instanceof ListView)
			return (ListView) v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				ListView l = visibleList(g.getChildAt(i));
				if (l != null)
					return l;
			}
		}
		return null;
	}

	/** Clicks the visible view that shows the text, or its nearest clickable parent; says whether it found one. */
	public static boolean clickText(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		while (v != null && !v.isClickable() && v.getParent() instanceof View)
			v = (View) v.getParent();
		return v != null && v.performClick();
	}

	private static View find(View v, String text) {
		if (!v.isShown())
			return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), text);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	/** The texts of the visible views under a view, one a line. */
	public static String screenOf(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}
}
