/*
 * Drives ZendezoApi's account calls end to end against a ZendezoServer started fresh for each
 * test. A code is sent and verified, the phone registers, logs in, and the login's skey is then
 * checked as a session. Each call hands its reply to a Reply. await pumps the Robolectric main
 * looper until onFinish marks that Reply done, because the callbacks only run there. The server's
 * lastCode supplies the verification code for the phone.
 */
package com.zendezo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zendezo.net.TaskResult;
import com.zendezo.server.ZendezoServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account calls of ZendezoApi against the stand-in server, on the setting's address. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {

	/**
	 * A new server per test, started in startServer and stopped in stopServer, so no accounts
	 * carry over from one test to the next.
	 */
	private ZendezoServer server;

	/** Keeps the parsed reply. */
	static class Reply extends HttpCallback {
		/**
		 * Stays null when onSuccess never runs, and await turns that into the failed assertion "no
		 * reply".
		 */
		JSONObject json;
		boolean done;

		@Override
		public void onSuccess(TaskResult result) {
			try {
				json = new JSONObject(result.content);
			} catch (Exception e) {
				// Rethrown unchecked because onSuccess can't throw checked exceptions, so a body
				// that is not a JSON object surfaces as an exception instead of a quietly null
				// json.
				throw new IllegalStateException(e);
			}
		}

		@Override
		public void onFinish() {
			// Set after success and failure alike, so await stops waiting on either outcome.
			done = true;
		}
	}

	@Before
	public void startServer() throws Exception {
		server = ZendezoServer.startDefault();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static JSONObject await(Reply reply) throws InterruptedException {
		// Polls for at most 20 seconds; each round sleeps 20 ms for the request, then idles the
		// main looper so any posted callbacks run.
		long end = System.currentTimeMillis() + 20000;
		while (!reply.done && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A timeout and a failed request both end here with json still null.
		assertNotNull("no reply", reply.json);
		return reply.json;
	}

	private static JSONObject login(String phone, String pwd) throws Exception {
		// The login body; only the phone and password vary between calls.
		JSONObject req = new JSONObject().put("login_type", "0")
				.put("user", new JSONObject().put("id", phone).put("pwd", pwd).put("instance", "123321"))
				.put("sign", new JSONObject().put("type", "1").put("session_appid", "8080"));
		Reply reply = new Reply();
		ZendezoApi.login(req.toString(), reply);
		return await(reply);
	}

	@Test
	public void registeredUserLogsInAndItsSessionIsAccepted() throws Exception {
		String phone = "13800138000";
		Reply sent = new Reply();
		ZendezoApi.sendCode(new JSONObject().put("no", phone).put("type", "1").put("from", "app").toString(), sent);
		// Code 0 is the success answer the server gives for each step.
		assertEquals(0, await(sent).getInt("code"));

		Reply verified = new Reply();
		// The code the server issued for this phone is read back from the server itself, so the
		// verify step passes.
		ZendezoApi.getAuthCode(new JSONObject().put("no", phone).put("vericode", server.lastCode(phone))
				.put("type", "1").toString(), verified);
		assertEquals(0, await(verified).getInt("code"));

		// as RegisterInfoActivity.buildRegisterParams sends it
		JSONObject register = new JSONObject().put("login_type", "0")
				.put("user", new JSONObject().put("id", phone).put("pwd", "secret1").put("openid", "")
						.put("openkey", "").put("instance", "123321"))
				.put("sign", new JSONObject().put("type", "1").put("session_appid", "8080"))
				.put("richinfo", new JSONObject().put("nick", "小明").put("sex", "1"));
		Reply registered = new Reply();
		ZendezoApi.register(register.toString(), registered);
		// The qballid assigned at registration must come back from the later login, and the
		// session check uses it as the user id.
		String qballid = await(registered).getJSONObject("user").getString("qballid");

		JSONObject login = login(phone, "secret1");
		assertEquals(0, login.getInt("code"));
		assertEquals(qballid, login.getJSONObject("user").getString("qballid"));

		// as SettingActivity builds sign and user
		JSONObject session = new JSONObject()
				.put("sign", new JSONObject().put("type", "1").put("session_appid", "8080")
						.put("skey", login.getJSONObject("sign").getString("skey")))
				.put("user", new JSONObject().put("id", qballid).put("instance", "123321"));
		Reply checked = new Reply();
		// The skey from the login's sign object proves the session; a non-empty tlssig sig is
		// expected back.
		ZendezoApi.getAuthSession(session.toString(), checked, 1850, 1850);
		assertEquals(0, await(checked).getInt("code"));
		assertFalse(checked.json.getJSONObject("tlssig").getString("sig").isEmpty());

		// The same phone with a wrong password is refused with code 1007 and its error text.
		JSONObject refused = login(phone, "wrong");
		assertEquals(1007, refused.getInt("code"));
		assertEquals("密码错误", refused.getString("errmsg"));
	}
}
