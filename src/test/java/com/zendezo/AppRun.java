/*
 * Shared harness for job tests under Robolectric. start resets app-wide singletons and brings up
 * ZendezoServer. launch and next follow the chain from the launcher through the activities each
 * screen starts, and the tap helpers act only on views a user could see. Everything runs on
 * Robolectric's main looper, so waitFor, idleFor or settle must be called before background
 * requests finish and their posted replies run. stop goes last so queued requests complete against
 * a live server.
 */
package com.zendezo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tencent.TIMManager;
import com.zendezo.activity.HomeActivity;
import com.zendezo.activity.SplashMainActivity;
import com.zendezo.api.HttpCallback;
import com.zendezo.api.ZendezoApi;
import com.zendezo.im.IMManager;
import com.zendezo.manager.PlayerManager;
import com.zendezo.net.TaskResult;
import com.zendezo.server.ZendezoServer;
import com.zendezo.util.PrefsManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * Runs the app as its host does, for the job tests: the server stand-in in-process on the
 * setting's port, the launcher activity, and the activities each screen starts.
 */
public final class AppRun {

	/**
	 * The running server. Tests read from it what the app would receive out of band, such as the
	 * code sent to a phone number.
	 */
	public final ZendezoServer server;

	private AppRun(ZendezoServer server) {
		this.server = server;
	}

	/**
	 * Starts the server stand-in; stop it in the test's @After. Another run on the machine may hold
	 * the setting's port for a while: this waits for it (up to 5 minutes).
	 */
	public static AppRun start() throws Exception {
		// Resets state first so nothing from an earlier test in this JVM reaches the new run.
		freshInstall();
		// Retries every 500 ms for 300000 ms, about 600 attempts, then rethrows the BindException.
		long end = System.currentTimeMillis() + 300000;
		while (true) {
			try {
				return new AppRun(ZendezoServer.startDefault());
			} catch (java.net.BindException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
	}

	/**
	 * As a new install in a new process: the app's singletons outlive each test's Application in
	 * this JVM, and the users' ids recur, so nothing an earlier test kept may show.
	 */
	static void freshInstall() throws Exception {
		// Resets tapAgain's throttle so the first tapAgain of a test does not wait.
		lastTap = 0;
		java.lang.reflect.Field prefs = PrefsManager.class.getDeclaredField("instance");
		prefs.setAccessible(true);
		// Nulls the private static instance so the next getInstance builds a new PrefsManager
		// instead of reusing the previous test's.
		prefs.set(null, null);
		PlayerManager.getInstance().logout();
		IMManager.getInstance().logout2(null);
		TIMManager tim = TIMManager.getInstance();
		// Removes conversations from the front one at a time until none remain, so no conversation
		// from an earlier user can show.
		while (tim.getConversationCount() > 0) {
			tim.deleteConversation(tim.getConversationByIndex(0).getType(), tim.getConversationByIndex(0).getPeer());
		}
	}

	/** Lets the requests still queued finish inside this test, then stops the server. */
	public void stop() throws Exception {
		// Settles first so queued requests do not hit a stopped server and fail during a later
		// test.
		settle();
		server.stop();
	}

	/** Lets the requests queued so far finish and runs what their replies posted. */
	public static void settle() throws Exception {
		final boolean[] drained = new boolean[1];
		// SERIAL_EXECUTOR runs tasks in order, so this marker runs only after every task queued
		// before it. Once it has run, those requests are done, and idleFor(0) then runs the
		// callbacks they posted to the main thread.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> drained[0] = true);
		waitFor(() -> drained[0]);
		idleFor(0);
	}

	/** Lets the main looper run (requests finish on background threads) until done() holds. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		// Capped at 20 seconds of wall-clock time, after which assertTrue fails with "timed out".
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The sleep lets background threads make progress, and idle() runs whatever they
			// posted so that done() can observe it.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Moves the app's clock on, running what was posted for that time. */
	public static void idleFor(long millis) {
		// Advances the shadow looper's clock, so delayed posts fire without waiting in real time.
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Keeps the reply of a call made through ZendezoApi. */
	public static class Reply extends HttpCallback {
		public JSONObject json;
		public boolean done;

		@Override
		public void onSuccess(TaskResult result) {
			try {
				// A body that is not JSON throws here, rather than leaving json null as if no
				// reply had come.
				json = new JSONObject(result.content);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public void onFinish() {
			done = true;
		}

		/**
		 * Waits on done rather than json, then asserts json was set, so a call that finished
		 * without success fails with "no reply".
		 */
		public JSONObject await() throws Exception {
			waitFor(() -> done);
			assertNotNull("no reply", json);
			return json;
		}
	}

	/**
	 * Registers a user with the server through ZendezoApi as the register screens send it, logs it
	 * in and keeps the login as LoginCallback does. Returns the login reply.
	 */
	public JSONObject signUp(String phone, String pwd, String nick) throws Exception {
		// The steps run in order: send a code, verify it with the code the server recorded,
		// register, then log in. Each step awaits its reply before the next, because every later
		// call depends on server state from the earlier one.
		Reply sent = new Reply();
		ZendezoApi.sendCode(new JSONObject().put("no", phone).put("type", "1").put("from", "app").toString(), sent);
		sent.await();
		Reply verified = new Reply();
		ZendezoApi.getAuthCode(new JSONObject().put("no", phone).put("vericode", server.lastCode(phone))
				.put("type", "1").toString(), verified);
		verified.await();
		JSONObject sign = new JSONObject().put("type", "1").put("session_appid", "8080");
		Reply registered = new Reply();
		ZendezoApi.register(new JSONObject().put("login_type", "0")
				.put("user", new JSONObject().put("id", phone).put("pwd", pwd).put("openid", "").put("openkey", "")
						.put("instance", "123321"))
				.put("sign", sign).put("richinfo", new JSONObject().put("nick", nick).put("sex", "1")).toString(), registered);
		registered.await();
		Reply login = new Reply();
		ZendezoApi.login(new JSONObject().put("login_type", "0")
				.put("user", new JSONObject().put("id", phone).put("pwd", pwd).put("instance", "123321"))
				.put("sign", sign).toString(), login);
		JSONObject reply = login.await();
		// Stores the id, skey and TLS signature fields on BaseApplication so later API and IM
		// calls in the test run as this user.
		BaseApplication app = BaseApplication.getInstance();
		app.setId(reply.getJSONObject("user").getString("qballid"));
		app.setSkey(reply.getJSONObject("sign").getString("skey"));
		JSONObject tls = reply.getJSONObject("tlssig");
		app.setTSSL(tls.getString("sig"), tls.getString("acctype"), tls.getInt("sdkappid"));
		return reply;
	}

	/** Starts the launcher activity as the host does. */
	public static SplashMainActivity launch() {
		// setup drives the activity through create, start, resume and visible, so it is fully
		// shown when returned.
		return Robolectric.buildActivity(SplashMainActivity.class).setup().get();
	}

	/** A first run of this version (the guide was not seen): the launcher opens the guide. */
	public static SplashMainActivity launchFirstRun() throws Exception {
		// The first_enter key includes the build's versionName, so it matches whichever version
		// the app declares.
		PrefsManager.getInstance().putBoolean2("first_enter_" + versionName(), true);
		return launch();
	}

	/** A later run: the guide was seen, so the launcher goes (after its session check) to home. */
	public static HomeActivity launchHome() throws Exception {
		PrefsManager.getInstance().putBoolean2("first_enter_" + versionName(), false);
		return next(launch(), HomeActivity.class);
	}

	static String versionName() throws Exception {
		android.content.Context c = BaseApplication.getAppContext();
		return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
	}

	/** Waits until `from` has started an activity of type T, then creates and shows it. */
	public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(() -> {
			Intent i;
			// Drains every started intent, keeping the last one that matches; intents of other
			// types are consumed and can no longer be found by a later next or started.
			while ((i = shadowOf(from).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
					started[0] = i;
				}
			}
			if (started[0] == null) {
				// Advances the clock only while nothing matches, so a screen that starts the next
				// one after a delay still gets there.
				idleFor(100);
			}
			return started[0] != null;
		});
		// a copy, as the system hands it: a screen that changes its own intent leaves the caller's alone
		ActivityController<T> controller = Robolectric.buildActivity(type, new Intent(started[0]));
		return controller.setup().get();
	}

	/** Hands what `child` (started by `caller` for a result) set when it finished back to `caller`. */
	public static void returnTo(Activity caller, Activity child) {
		// Only a finished child has a result to hand back.
		assertTrue("still open", child.isFinishing());
		// receiveResult matches child's intent against the intents caller started for a result, so
		// caller's onActivityResult sees the right request code.
		shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Waits until `from` has started an intent with this action (a system screen), and returns it. */
	public static Intent started(Activity from, String action) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent i;
			while ((i = shadowOf(from).getNextStartedActivity()) != null) {
				// Consumes every started intent, keeping the last one with this action; others are
				// lost to later lookups.
				if (action.equals(i.getAction())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** A picture as a camera or the album leaves it (a JPEG, 400 x 400). */
	public static void writePicture(java.io.OutputStream out) throws Exception {
		try {
			// A TYPE_INT_RGB BufferedImage starts all black; only a valid JPEG matters here.
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(400, 400,
					java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
		} finally {
			// Closes the stream itself, so callers must pass a stream they will not use again.
			out.close();
		}
	}

	/**
	 * Answers the camera `from` started as the camera app does: the picture goes where EXTRA_OUTPUT
	 * says, and the result is OK without data. Needs MediaStandIn.install() before the camera starts.
	 */
	public static void answerCamera(Activity from) throws Exception {
		Intent camera = started(from, android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// The app chooses this Uri; writing through the content resolver works only once
		// MediaStandIn has registered it, which is why install must come first.
		android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		writePicture(from.getContentResolver().openOutputStream(output));
		// Null data matches a camera that writes to EXTRA_OUTPUT and returns no intent, so the app
		// must read from its own output Uri.
		shadowOf(from).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** Answers the album `from` opened (ACTION_PICK) with a picture the album holds. Needs MediaStandIn.install(). */
	public static void answerAlbum(Activity from) throws Exception {
		Intent pick = started(from, Intent.ACTION_PICK);
		// A temporary file that MediaStandIn.add then exposes through a content Uri the app can
		// open.
		java.io.File file = java.io.File.createTempFile("album", ".jpg");
		writePicture(new java.io.FileOutputStream(file));
		shadowOf(from).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(MediaStandIn.add(file)));
	}

	/**
	 * Wall-clock millis of the last tapAgain. The field is static and shared across tests in the
	 * JVM, and freshInstall resets it.
	 */
	private static long lastTap;

	/**
	 * Taps a view of a screen that drops taps within 1.2 s of its last one (isValideToDoAction,
	 * on the wall clock): waits until a user's next tap would be taken.
	 */
	public static void tapAgain(View view) throws Exception {
		// 1250 ms leaves a 50 ms margin over the 1.2 s window.
		waitFor(() -> System.currentTimeMillis() - lastTap > 1250);
		tap(view);
		lastTap = System.currentTimeMillis();
	}

	/**
	 * Taps the view as a user can: only while neither it nor a parent is GONE or INVISIBLE.
	 * (isShown() alone won't do: Robolectric keeps home's tab pages out of the window.)
	 */
	public static void tap(View view) {
		assertShown(view);
		view.performClick();
	}

	public static void assertShown(View view) {
		// Walks up through the parents and stops at the first parent that is not a View.
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			assertTrue("a user can't see " + view, v.getVisibility() == View.VISIBLE);
		}
	}

	/** The text view under root that shows text, or null. */
	public static TextView findText(View view, String text) {
		// Depth-first with an exact text match; the first match in child order wins.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view showing text (or its nearest clickable parent) under root. */
	public static void tapText(View root, String text) {
		View view = findText(root, text);
		assertNotNull("no view shows " + text, view);
		// Climbs to the nearest clickable ancestor; if there is none, it taps the topmost View,
		// and tap still asserts visibility.
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		tap(view);
	}

	/** Taps the title bar's right button. */
	public static void tapRight(Activity activity) {
		tap(activity.findViewById(R.id.top_bar_layout_right));
	}

	public static String text(Activity activity, int id) {
		// Throws ClassCastException if the view is not a TextView, and NullPointerException if the
		// id is absent.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The window of the dialog shown last, once what its show posted has run. */
	public static View dialogRoot() {
		// idleFor(0) runs what the dialog's show posted, so the latest dialog and its window
		// exist.
		idleFor(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		return dialog.getWindow().getDecorView();
	}

	/** Taps row position of the first list in the latest dialog. */
	public static void tapDialogRow(int position) {
		AdapterView<?> list = findList(dialogRoot());
		assertNotNull("no list in the dialog", list);
		assertShown(list);
		// Builds a fresh row view for the position, since performItemClick needs a view; the
		// position also serves as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	public static AdapterView<?> findList(View root) {
		// Depth-first; the first AdapterView found is returned, including root itself.
		if (root instanceof AdapterView) {
			return (AdapterView<?>) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				AdapterView<?> found = findList(((ViewGroup) root).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
