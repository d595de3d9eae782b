/*
 * Drives the app's first start end to end under Robolectric with native graphics, printing and
 * saving each screen it reaches. The single test starts an AppServer through AppRun and launches
 * SplashActivity with a launcher intent. It then moves from screen to screen with AppRun.follow,
 * clicking what each step needs: the guide pages, the city picker, a life stage, and a main-screen
 * tab. Waits go through AppRun.waitUntil because the screens fill in from server replies. show()
 * captures each screen's decor view and numbers the files through the shot counter, so the order
 * of calls sets the file names.
 */
package com.dralezo.baby;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.dralezo.baby.activity.SplashActivity;
import com.dralezo.baby.server.AppServer;
import com.dralezo.baby.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start example (README): the phone's part. It starts the service stand-in, launches the app
 * as the launcher does, goes through the first start as a new user would, and prints each screen it
 * reaches (its class and the texts it shows), saving a picture of it under target/screens/.
 * Run it with: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	/**
	 * Sequence number for saved pictures; show() pre-increments it, so the first file is numbered
	 * 01 and each later call gets the next number.
	 */
	private int shot = 0;

	@Test
	public void start() throws Exception {
		// The server runs before the launch so the splash screen's requests reach it, and the
		// finally block stops it even when a step throws.
		AppServer server = AppRun.startServer();
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
			// The splash screen fills Constants.listArea from the server, so the first picture
			// waits until that list is loaded.
			AppRun.waitUntil("the area list", () -> !Constants.listArea.isEmpty());
			show(splash);
			// Advances the scheduler by 3000 ms, which in this flow lets the splash screen start
			// the guide that follow() then opens.
			AppRun.advance(3000);

			Activity guide = AppRun.follow(splash);
			show(guide);
			ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
			// Jumps to the last page without animation; advance(0) then runs the queued
			// main-looper work so the page views are in place.
			pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
			AppRun.advance(0);
			// The pager holds several page views as children, not only the current one, so each is
			// checked and only those whose start view is visible are pictured and clicked.
			for (int i = 0; i < pages.getChildCount(); i++) {
				View begin = pages.getChildAt(i).findViewById(R.id.textVbegin);
				if (begin.getVisibility() == View.VISIBLE) {
					show(guide);
					begin.performClick();
				}
			}

			Activity city = AppRun.follow(guide);
			show(city);
			city.findViewById(R.id.editcity).performClick();
			Activity picker = AppRun.follow(city);
			// Index 0 is the first area in the list loaded from the server.
			AppRun.turn((NumberPicker) picker.findViewById(R.id.province), 0);
			show(picker);
			picker.findViewById(R.id.btn_dialog_city_ok).performClick();
			// The picker was started for a result; returnResult hands it back so the city screen
			// shows the chosen area in its next picture.
			AppRun.returnResult(city, picker);
			show(city);
			city.findViewById(R.id.btn_next).performClick();

			Activity state = AppRun.follow(city);
			show(state);
			// This stage leads straight to the main screen, unlike the stage StartTest picks,
			// which opens a details form first.
			state.findViewById(R.id.imageVzhunbeiyouyun).performClick();

			Activity main = AppRun.follow(state);
			// The home content arrives asynchronously, so the picture waits until its course block
			// exists and is visible.
			AppRun.waitUntil("the home tab", () -> main.findViewById(R.id.ll_home_kecheng) != null
					&& main.findViewById(R.id.ll_home_kecheng).getVisibility() == View.VISIBLE);
			show(main);
			main.findViewById(R.id.home_tab_class).performClick();
			// The course tab counts as ready once its pull-down list has an adapter.
			AppRun.waitUntil("the course tab", () -> main.findViewById(R.id.listv_pullableList) != null
					&& ((ListView) main.findViewById(R.id.listv_pullableList)).getAdapter() != null);
			show(main);
		} finally {
			server.stop();
		}
	}

	/** Prints the screen's class and texts and saves its picture. */
	private void show(Activity activity) throws Exception {
		// The decor view spans the whole window, so both the printed texts and the picture cover
		// everything on screen.
		View decor = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + AppRun.texts(decor));
		// The bitmap takes the decor's laid-out size; in native graphics mode draw() renders real
		// pixels into it.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// mkdirs returns false without failing when target/screens already exists, so calling it
		// on every shot does no harm.
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   picture: " + file.getPath());
	}
}
