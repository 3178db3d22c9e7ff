package com.zendezo.activity;

import static com.zendezo.activity.FieldJobsTest.rowWithText;
import static com.zendezo.activity.FieldJobsTest.settle;
import static com.zendezo.activity.FieldJobsTest.tab;
import static com.zendezo.activity.FieldJobsTest.tapRowWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.zendezo.AppRun;
import com.zendezo.R;
import com.zendezo.im.IMManager;
import com.zendezo.ui.widget.swipemenu.SwipeMenuLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 14: the message tab, a session's messages and chat, each from where a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

	private AppRun app;
	private String me, bob;

	@Before
	public void setUp() throws Exception {
		app = AppRun.start();
		// the IM stand-in and IMManager live for the whole run: each test starts logged out of IM
		IMManager.getInstance().logout2(null);
		TIMManager tim = TIMManager.getInstance();
		while (tim.getConversationCount() > 0) {
			tim.deleteConversation(tim.getConversationByIndex(0).getType(), tim.getConversationByIndex(0).getPeer());
		}
		bob = app.signUp("13800140002", "pwd123", "Bob").getJSONObject("user").getString("qballid");
		me = app.signUp("13800140001", "pwd123", "阿信").getJSONObject("user").getString("qballid");
	}

	@After
	public void tearDown() throws Exception {
		settle();
		app.stop();
	}

	@Test
	public void messageTabListsSessionsAndChatsClearsRedPointOnOpenAndDeletesAChat() throws Exception {
		String card = app.server.deliver(me, "ST_OFFICIAL", new JSONObject().put("title", "欢迎来到Zendezo"));
		TIMManager.getInstance().receiveMessage(TIMConversationType.C2C, bob, bob, text("周末约球吗"));

		FrameMsg tab = (FrameMsg) tab(AppRun.launchHome(), FrameMsg.class);
		ListView list = tab.listView.getRefreshableView();
		AppRun.waitFor(() -> { AppRun.idleFor(100); return list.getCount() >= 2 && rowText(list, "Bob") != null; }); 
		View official = rowText(list, "官方消息");
		assertEquals("欢迎来到Zendezo", text(official, R.id.session_detail));
		assertEquals("1", text(official, R.id.session_red_point));
		View chat = rowText(list, "Bob");
		assertEquals("周末约球吗", text(chat, R.id.session_detail));
		assertEquals("1", text(chat, R.id.session_red_point));

		View row = rowText(list, "官方消息");
		list.performItemClick(row, list.getPositionForView(row), 0);
		MessageOldActivity old = AppRun.next(tab.getActivity(), MessageOldActivity.class);
		AppRun.waitFor(() -> old.messages.size() == 1);
		assertEquals("欢迎来到Zendezo", old.messages.get(0).title);
		AppRun.waitFor(() -> app.server.isRead(card));

		// swipe the chat's row open and tap its delete button
		((SwipeMenuLayout) rowText(list, "Bob")).getMenuView().getChildAt(0).performClick();
		assertEquals(0, TIMManager.getInstance().getConversationCount());
		assertEquals(null, rowText(list, "Bob"));
		assertEquals(1, tab.displayItems.size());
	}

	@Test
	public void aLeagueSessionPagesItsMessagesAndOpensAMessagesTarget() throws Exception {
		String[] cards = new String[12];
		long sent = System.currentTimeMillis() / 1000 - 3600;
		for (int i = 1; i <= 12; i++) {
			cards[i - 1] = app.server.deliver(me, "LEAGUE#1", new JSONObject().put("title", "第" + i + "轮赛程")
					.put("abstract", "联赛通知").put("display_type", 2).put("send_time", sent + i)
					.put("clickable", 1).put("click_type", 1).put("click_param", "target_type=2&target=1"));
		}
		FrameMsg tab = (FrameMsg) tab(AppRun.launchHome(), FrameMsg.class);
		ListView list = tab.listView.getRefreshableView();
		AppRun.waitFor(() -> rowText(list, "赛事消息") != null);
		assertEquals("第12轮赛程", text(rowText(list, "赛事消息"), R.id.session_detail));
		View row = rowText(list, "赛事消息");
		list.performItemClick(row, list.getPositionForView(row), 0);

		MsgSessionActivity sessions = AppRun.next(tab.getActivity(), MsgSessionActivity.class);
		AppRun.waitFor(() -> sessions.sessionList.size() == 1);
		assertEquals("12", text(rowWithText(sessions.listView.getRefreshableView(), "深圳业余联赛"), R.id.session_red_point));
		tapRowWithText(sessions.listView.getRefreshableView(), "深圳业余联赛");

		MessageActivity messages = AppRun.next(sessions, MessageActivity.class);
		assertEquals("深圳业余联赛", messages.getTitle().toString());
		AppRun.waitFor(() -> messages.messages.size() == 10);
		assertEquals("第12轮赛程", messages.messages.get(0).title);
		assertTrue(app.server.isRead(cards[0]));
		// scrolling to the end loads the older page
		ListView shown = messages.listView.getRefreshableView();
		shown.setSelection(shown.getCount() - 1);
		AppRun.waitFor(() -> messages.messages.size() == 12);
		assertEquals("第1轮赛程", messages.messages.get(11).title);

		tapRowWithText(shown, "第12轮赛程");
		android.content.Intent target = org.robolectric.Shadows.shadowOf(messages).getNextStartedActivity();
		assertEquals(LeaguePageActivity.class.getName(), target.getComponent().getClassName());
		assertEquals("1", target.getStringExtra("leagueid"));
	}

	static TIMMessage text(String text) {
		TIMMessage msg = new TIMMessage();
		TIMTextElem elem = new TIMTextElem();
		elem.setText(text);
		msg.addElement(elem);
		return msg;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The row of the list showing text, or null (a home tab's list is laid out here: it has no window). */
	static View rowText(ListView list, String text) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (FieldJobsTest.findText(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		return null;
	}
}
