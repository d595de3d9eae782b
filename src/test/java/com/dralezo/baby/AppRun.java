package com.dralezo.baby;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralezo.baby.server.AppServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the service stand-in, waiting for the app's replies, following started screens.
 */
public class AppRun {

	/** Starts a fresh stand-in and points the app's requests at it. */
	public static AppServer startServer() {
		AppServer server = AppServer.start();
		server.useAsProxy();
		return server;
	}

	/** Runs the main looper (and the app's background requests) until cond holds. */
	public static void waitUntil(String what, BooleanSupplier cond) {
		// Gives up after 15 s. Each round runs the main looper's posted work, then sleeps 10 ms so
		// background requests can progress.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Lets the app's clock run on by ms (delayed messages fire). */
	public static void advance(long ms) {
		ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Scrolls the screen's list to its end and pulls up, as a finger does. */
	public static void pullUp(Activity a) {
		pullUp((ListView) a.findViewById(R.id.listv_pullableList), a.findViewById(R.id.refresh_view));
	}

	/** Scrolls the list to its end and pulls its pull view up, as a finger does. */
	public static void pullUp(ListView lv, View pull) {
		// The list is scrolled to its last row and given 100 ms to lay out, so the layout sees it
		// at the bottom.
		lv.setSelection(lv.getCount() - 1);
		advance(100);
		long t = SystemClock.uptimeMillis();
		// The drag starts 10 px above the bottom and makes ten 30 px moves up, 300 px in all, then
		// lifts there.
		float y = pull.getHeight() - 10;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 10; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y - i * 30, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y - 300, 0));
	}

	/** A finger pulls the page down and lets go. */
	public static void pullDown(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// The drag goes from y 10 to 600 in 40 px steps, 590 px down, and all events share one
		// time.
		for (int y = 40; y <= 600; y += 40) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	/** Pulls up while the network is gone: the pull view tells of the failure and folds away; then the network is back. */
	public static void failedPullUp(Activity a) {
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network the load fails. The old network info is put back at the end.
		shadowOf(cm).setActiveNetworkInfo(null);
		pullUp(a);
		TextView state = (TextView) a.findViewById(R.id.refresh_view).findViewById(R.id.loadstate_tv);
		waitUntil("the failed load", () -> "加载失败".equals(state.getText().toString()));
		// 1000 ms matches the layout's result delay, so the footer folds away before returning.
		advance(1000);
		shadowOf(cm).setActiveNetworkInfo(net);
	}

	/** The next screen that from started, created and resumed. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
		try {
			// The class comes from the started intent, and that intent is passed on as the
			// screen's own.
			Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
			return Robolectric.buildActivity(cls, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Hands the result that a finished dialog screen set back to the screen that started it. */
	public static void returnResult(Activity caller, Activity dialog) {
		shadowOf(caller).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(),
				shadowOf(dialog).getResultIntent());
	}

	/** Turns a picker wheel to value, as a finger does. */
	public static void turn(android.widget.NumberPicker picker, int value) {
		int old = picker.getValue();
		picker.setValue(value);
		// Changing the value in code fires no listener, so the listener is called as a finger's
		// turn would call it.
		shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
	}

	/** Whether each option of a filter drawer's grid has a view laid out in the grid, starting above the drawer's button. */
	public static boolean allShown(View drawer, AdapterView<?> grid) {
		// The grid must hold at least one child.
		View last = grid.getChildAt(grid.getChildCount() - 1);
		Rect r = new Rect();
		((ViewGroup) drawer).offsetDescendantRectToMyCoords(last, r);
		return grid.getChildCount() == grid.getAdapter().getCount() && last.getTop() < grid.getHeight()
				&& r.top < drawer.findViewById(R.id.butquedshaixuan).getTop();
	}

	/** The texts a view tree shows. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// Hidden or gone views and everything under them give no texts.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
