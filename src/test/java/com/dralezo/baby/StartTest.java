package com.dralezo.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dralezo.baby.activity.GuideActivity;
import com.dralezo.baby.activity.SplashActivity;
import com.dralezo.baby.server.AppServer;
import com.dralezo.baby.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private AppServer server;

	@Before
	public void setUp() {
		server = AppRun.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void firstStartLoadsAreasAndShowsGuide() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		AppRun.waitUntil("the area list", () -> !Constants.listArea.isEmpty());
		assertEquals("北京市", Constants.listArea.get(0));
		AppRun.advance(3000);
		assertTrue(AppRun.follow(splash) instanceof GuideActivity);
	}
}
