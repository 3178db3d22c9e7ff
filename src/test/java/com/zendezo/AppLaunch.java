/*
 * Starts ZendezoServer through AppRun and drives the launcher to either the guide or home,
 * depending on the app.launch property. It then lets the main looper run so the screen's requests
 * can return, and prints every visible text on that screen. app.stop runs in finally, so the
 * server is stopped even when the launch fails.
 */
package com.zendezo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.zendezo.activity.UserGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app here, not a test (its name keeps it out of `mvn test`): the server stand-in, then
 * Robolectric starts the launcher SplashMainActivity, and the screen it reaches is printed with the
 * texts it shows. A first run reaches the guide; -Dapp.launch=later is a later run (guide seen),
 * which reaches home.
 *
 * mvn -q test -Dtest=AppLaunch [-Dapp.launch=later]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {

	@Test
	public void launch() throws Exception {
		AppRun app = AppRun.start();
		try {
			// Any value other than later takes the first-run path, which waits for the launcher to
			// start UserGuideActivity.
			Activity screen = "later".equals(System.getProperty("app.launch")) ? AppRun.launchHome()
					: AppRun.next(AppRun.launchFirstRun(), UserGuideActivity.class);
			// the screen's requests come back meanwhile
			for (int i = 0; i < 30; i++) {
				// The sleep gives background request threads wall-clock time, and idleFor then
				// advances the looper 100 ms so posted replies run. Thirty rounds cover about 1.5
				// s of real time and 3 s of app time.
				Thread.sleep(50);
				AppRun.idleFor(100);
			}
			StringBuilder texts = new StringBuilder();
			collect(screen.getWindow().getDecorView(), texts);
			TabHost tabs = (TabHost) screen.findViewById(android.R.id.tabhost);
			if (tabs != null && tabs.getCurrentView() != null) {
				// Robolectric's TabHost keeps the tab's page out of the window: its texts apart
				texts.append(" ").append(tabs.getCurrentTabTag().replaceAll(".*\\.", "")).append(":\n");
				collect(tabs.getCurrentView(), texts);
			}
			System.out.println("SplashMainActivity -> " + screen.getClass().getSimpleName() + "\n" + texts);
		} finally {
			app.stop();
		}
	}

	/** The texts of the views shown, one a line. */
	private static void collect(View view, StringBuilder out) {
		// A view that is not VISIBLE hides its whole subtree, so its children are skipped as well.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
