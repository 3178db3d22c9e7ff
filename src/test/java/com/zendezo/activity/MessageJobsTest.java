/*
 * Robolectric tests that drive the message tab, session and message pages, and IM chats through
 * their own screens against the server that AppRun starts for each test. Each test seeds data
 * first, either as cards through StoreAccess.deliver or as IM messages injected with
 * TIMManager.receiveMessage. It then launches home, finds rows by the text they show, taps them,
 * and follows each newly started screen with AppRun.next. The package-visible helpers at the end
 * (say, sendPicture, text, waitForRow, tapRow, rowText) find and tap rows by their text. rowText
 * lays the list out itself on every call, because a home tab's list has no window.
 */
package com.zendezo.activity;

import static com.zendezo.AppRun.findText;
import static com.zendezo.AppRun.settle;
import static com.zendezo.activity.FieldJobsTest.rowWithText;
import static com.zendezo.activity.FieldJobsTest.tab;
import static com.zendezo.activity.FieldJobsTest.tapRowWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.TIMConversationType;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.zendezo.AppRun;
import com.zendezo.R;
import com.zendezo.server.StoreAccess;
import com.zendezo.ui.widget.swipemenu.SwipeMenuLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The message tab, a session's messages and chat, each from where a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

	/**
	 * The running app for one test, created in setUp and stopped in tearDown.
	 */
	private AppRun app;
	/**
	 * Each user's qballid, read from the reply to signUp.
	 */
	private String me, bob;

	@Before
	public void setUp() throws Exception {
		app = AppRun.start();
		// bob signs up first and me last. The tests treat me as the signed-in user: cards are
		// delivered to me, and what say sends carries me as its sender.
		bob = app.signUp("13800140002", "pwd123", "Bob").getJSONObject("user").getString("qballid");
		me = app.signUp("13800140001", "pwd123", "阿信").getJSONObject("user").getString("qballid");
	}

	@After
	public void tearDown() throws Exception {
		// Pairs with AppRun.start in setUp, so every test begins with a fresh app.
		app.stop();
	}

	@Test
	public void messageTabListsSessionsAndChatsClearsRedPointOnOpenAndDeletesAChat() throws Exception {
		// An hour ago, in seconds. The first card is sent at this time and the loop's cards at
		// sent + 1 to sent + 10, so card is the oldest of the eleven.
		long sent = System.currentTimeMillis() / 1000 - 3600;
		// The card's id is kept to check later that opening the session marked it read.
		String card = StoreAccess.deliver(app.server, me, "ST_OFFICIAL", new JSONObject().put("title", "新版本上线").put("send_time", sent));
		for (int i = 1; i <= 10; i++) {
			StoreAccess.deliver(app.server, me, "ST_OFFICIAL", new JSONObject().put("title", "欢迎来到Zendezo").put("send_time", sent + i));
		}
		// One unread C2C message from bob, so the chat's red point should read "1".
		TIMManager.getInstance().receiveMessage(TIMConversationType.C2C, bob, bob, text("周末约球吗"));

		FrameMsg tab = (FrameMsg) tab(AppRun.launchHome(), FrameMsg.class);
		ListView list = tab.listView.getRefreshableView();
		View official = waitForRow(list, "官方消息");
		// The session row's detail shows the newest card's title, which all ten later cards share.
		assertEquals("欢迎来到Zendezo", text(official, R.id.session_detail));
		// the red points come with their own request
		AppRun.waitFor(() -> "11".equals(text(rowText(list, "官方消息"), R.id.session_red_point)));
		// The chat row shows its last text and a count of one unread message.
		View chat = waitForRow(list, "Bob");
		assertEquals("周末约球吗", text(chat, R.id.session_detail));
		assertEquals("1", text(chat, R.id.session_red_point));

		tapRow(list, "官方消息");
		// The official session opens on its first page of ten cards, so the oldest of the eleven
		// is not shown yet.
		MessageOldActivity old = AppRun.next(tab.getActivity(), MessageOldActivity.class);
		AppRun.waitFor(() -> old.messages.size() == 10);
		// Opening the session marks card read on the server, even though card is not among the ten
		// shown.
		AppRun.waitFor(() -> StoreAccess.isRead(app.server, card));
		// the oldest card comes when the list is pulled down from its top
		old.listView.getRefreshableView().setSelection(0);
		// Runs the pending main-thread work so the selection takes effect before the drag starts.
		AppRun.idleFor(0);
		// Drags the list down by 600 from its top row, which asks for the older page.
		FieldJobsTest.drag(old.listView, 0, 600);
		// Gives the refresh 2000 ms on the app's clock to run.
		AppRun.idleFor(2000);
		AppRun.waitFor(() -> old.messages.size() == 11);
		// The older page goes before the others, so index 0 holds the oldest card.
		assertEquals("新版本上线", old.messages.get(0).title);

		// swipe the chat's row open and tap its delete button
		((SwipeMenuLayout) rowText(list, "Bob")).getMenuView().getChildAt(0).performClick();
		// Deleting the row also removes its IM conversation, leaving none.
		assertEquals(0, TIMManager.getInstance().getConversationCount());
		assertEquals(null, rowText(list, "Bob"));
		// Only the official session is left on the tab.
		assertEquals(1, tab.displayItems.size());
	}

	@Test
	public void aLeagueSessionPagesItsMessagesAndOpensAMessagesTarget() throws Exception {
		// Card i is sent at sent + i, so card 12 is the newest and card 1 the oldest.
		long sent = System.currentTimeMillis() / 1000 - 3600;
		java.util.List<String> cards = new java.util.ArrayList<>();
		for (int i = 1; i <= 12; i++) {
			// Every card is clickable, and its click_param points at target 1; the last assertions
			// check that a tap opens league 1.
			cards.add(StoreAccess.deliver(app.server, me, "LEAGUE#1", new JSONObject().put("title", "第" + i + "轮赛程")
					.put("abstract", "联赛通知").put("display_type", 2).put("send_time", sent + i)
					.put("clickable", 1).put("click_type", 1).put("click_param", "target_type=2&target=1")));
		}
		FrameMsg tab = (FrameMsg) tab(AppRun.launchHome(), FrameMsg.class);
		ListView list = tab.listView.getRefreshableView();
		// The league session row's detail shows the newest card, round 12.
		assertEquals("第12轮赛程", text(waitForRow(list, "赛事消息"), R.id.session_detail));
		tapRow(list, "赛事消息");

		// The sessions screen lists the one league that these twelve cards belong to.
		MsgSessionActivity sessions = AppRun.next(tab.getActivity(), MsgSessionActivity.class);
		AppRun.waitFor(() -> sessions.sessionList.size() == 1);
		// Its red point counts all twelve unread cards.
		AppRun.waitFor(() -> "12".equals(text(rowWithText(sessions.listView.getRefreshableView(), "深圳业余联赛"),
				R.id.session_red_point)));
		tapRowWithText(sessions.listView.getRefreshableView(), "深圳业余联赛");

		// The message screen is titled with the league's name.
		MessageActivity messages = AppRun.next(sessions, MessageActivity.class);
		assertEquals("深圳业余联赛", messages.getTitle().toString());
		// The first page holds ten cards, newest first, so index 0 is card 12.
		AppRun.waitFor(() -> messages.messages.size() == 10);
		assertEquals("第12轮赛程", messages.messages.get(0).title);
		// cards.get(11) is the id of card 12, the newest.
		AppRun.waitFor(() -> StoreAccess.isRead(app.server, cards.get(11)));
		// scrolling to the end loads the older page
		ListView shown = messages.listView.getRefreshableView();
		// Selecting the last row loads the older page, which adds cards 2 and 1. That makes 12 in
		// all, with card 1 at index 11.
		shown.setSelection(shown.getCount() - 1);
		AppRun.waitFor(() -> messages.messages.size() == 12);
		assertEquals("第1轮赛程", messages.messages.get(11).title);
		// The list is scrolled back up and down again, with idle runs between, so that the second
		// reach to the end is seen as a new request. No pages are left, so it ends in the
		// "没有更多数据了" toast.
		shown.setSelection(0);
		AppRun.idleFor(0);
		shown.setSelection(shown.getCount() - 1);
		AppRun.idleFor(0);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

		tapRowWithText(shown, "第12轮赛程");
		// A tap does not start the screen in Robolectric; the started intent is read from the
		// shadow instead.
		Intent target = shadowOf(messages).getNextStartedActivity();
		assertEquals(LeaguePageActivity.class.getName(), target.getComponent().getClassName());
		// target=1 from the card's click_param arrives as the "leagueid" extra.
		assertEquals("1", target.getStringExtra("leagueid"));
	}

	@Test
	public void chatWithAFollowedPlayerTextAndPictureKeptForTheNextVisit() throws Exception {
		HomeActivity home = AppRun.launchHome();
		// Bob is followed before the contacts open, so the chooser lists him.
		follow(home, bob);
		ChooseIMContactActivity contacts = openContacts(home);
		// The tab is kept so its list can be checked after the chat is finished.
		FrameMsg tab = (FrameMsg) home.tabFragments.get(FrameMsg.class.getName());
		// The chooser loads its rows asynchronously; once Bob is followed there are two.
		AppRun.waitFor(() -> contacts.rows.size() == 2);
		tapRowWithText(contacts.listView, "Bob");

		IMChatActivity chat = AppRun.next(contacts, IMChatActivity.class);
		assertEquals("Bob", chat.getTitle().toString());
		// The conversation is set up asynchronously; say would fail before it exists.
		AppRun.waitFor(() -> chat.conversation != null);
		say(chat, "周六下午踢球");
		chat.findViewById(R.id.et_msg_more).performClick();
		chat.findViewById(R.id.more_panel_picture).performClick();
		// Sends a 300 KB picture made of zero bytes.
		sendPicture(chat, 300 * 1024);
		assertEquals("正在发送图片", ShadowToast.getTextOfLatestToast());
		// Both the text and the picture are now in the chat.
		AppRun.waitFor(() -> chat.messages.size() == 2);
		TIMManager.getInstance().receiveMessage(TIMConversationType.C2C, bob, bob, text("好，几点？"));
		AppRun.waitFor(() -> chat.messages.size() == 3);
		assertEquals("Bob", chat.messages.get(2).peerId);
		// The picture sits at index 1, after the text that say sent at index 0.
		assertEquals(TIMElemType.Image, chat.messages.get(1).elem.getType());
		// Leaves the chat so the tab's row can open it again.
		chat.finish();

		// the chat's row on the message tab opens it again with its history
		ListView list = tab.listView.getRefreshableView();
		// Waits for the row to show the received reply as its last text.
		waitForRow(list, "好，几点？");
		tapRow(list, "Bob");
		IMChatActivity again = AppRun.next(tab.getActivity(), IMChatActivity.class);
		AppRun.waitFor(() -> again.messages.size() == 3);
		ListView shown = again.messageListView.getRefreshableView();
		rowWithText(shown, "周六下午踢球");
		// On the new visit, the first message shows read and the reply received from bob shows
		// unread.
		assertTrue(again.messages.get(0).read);
		assertFalse(again.messages.get(2).read);
	}

	@Test
	public void teamGroupChatShowsTheMembersNamesAndSendsToTheGroup() throws Exception {
		// A group message in team_1 from bob puts a group row with its text on the tab.
		TIMManager.getInstance().receiveMessage(TIMConversationType.Group, "team_1", bob, text("今晚训练"));
		IMChatActivity chat = openChat("今晚训练");
		assertEquals("team_1", chat.conversationPeer);
		AppRun.waitFor(() -> chat.messages.size() == 1);
		ListView shown = chat.messageListView.getRefreshableView();
		// A group chat shows each sender's name, so "Bob" appears in the message list.
		AppRun.waitFor(() -> findText(shown, "Bob") != null);
		say(chat, "收到");
		// The newest message in the group conversation is the one say just sent.
		TIMMessage sent = firstMessage(TIMConversationType.Group, "team_1");
		assertEquals(me, sent.getSender());
		assertEquals("收到", ((TIMTextElem) sent.getElement(0)).getText());
	}

	@Test
	public void searchingTheContactsStartsAChatWithTheFoundPlayer() throws Exception {
		HomeActivity home = AppRun.launchHome();
		follow(home, bob);
		ChooseIMContactActivity contacts = openContacts(home);
		AppRun.waitFor(() -> contacts.rows.size() == 2);
		settle();
		contacts.findViewById(R.id.search_layout).performClick();
		SearchIMContactActivity search = AppRun.next(contacts, SearchIMContactActivity.class);
		// A partial name is enough for the search to find Bob.
		search.searchEdit.setText("Bo");
		search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		View players = search.findViewById(R.id.discovery_search_player);
		// Found players are listed in the search screen's player section.
		tapRowWithText((ListView) players.findViewById(R.id.search_item_list_view), "Bob");
		IMChatActivity chat = AppRun.next(search, IMChatActivity.class);
		// The chat opened from the search is with bob's id and is titled with his name.
		assertEquals(bob, chat.conversationPeer);
		assertEquals("Bob", chat.getTitle().toString());
	}

	@Test
	public void chatRefusesAnEmptyPictureAndATextOverTheLimit() throws Exception {
		TIMManager.getInstance().receiveMessage(TIMConversationType.C2C, bob, bob, text("在吗"));
		IMChatActivity chat = openChat("在吗");
		AppRun.waitFor(() -> chat.messages.size() == 1);

		chat.findViewById(R.id.et_msg_more).performClick();
		chat.findViewById(R.id.more_panel_picture).performClick();
		// A zero-byte file must be refused with a "发送消息失败" toast.
		sendPicture(chat, 0);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("发送消息失败"));

		StringBuilder longText = new StringBuilder();
		// 342 repeated characters; the test expects this text to be refused as too long.
		for (int i = 0; i < 342; i++) {
			longText.append("球");
		}
		settle();
		chat.messageInput.setText(longText);
		chat.messageInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// shown before the send's failure takes the same toast: run the main thread a task at a time
		org.robolectric.shadows.ShadowLooper looper = org.robolectric.shadows.ShadowLooper.shadowMainLooper();
		// Runs queued main-thread tasks one at a time and stops as soon as the too-long toast
		// shows. Running them all at once would let the later toast from the failed send replace
		// it first.
		while (!"消息太长，最多1024个字符".equals(ShadowToast.getTextOfLatestToast()) && !looper.isIdle()) {
			looper.runOneTask();
		}
		assertEquals("消息太长，最多1024个字符", ShadowToast.getTextOfLatestToast());
		settle();
		// The conversation's newest message is still the one received, so nothing was sent.
		assertEquals("在吗", ((TIMTextElem) firstMessage(TIMConversationType.C2C, bob).getElement(0)).getText());
		// The chat list did not grow.
		assertEquals(1, chat.messages.size());
	}

	@Test
	public void contactsWithoutFollowsOfferNearbyPlayersAndASearchFindingNobodySaysSo() throws Exception {
		ChooseIMContactActivity contacts = openContacts(AppRun.launchHome());
		// The loading dialog may never have been created, hence the null check before asking
		// whether it shows.
		AppRun.waitFor(() -> contacts.loadingDialog == null || !contacts.loadingDialog.isDialogShowing());
		settle();
		assertTrue(contacts.rows.isEmpty());
		// With no follows and no rows, the chooser shows its nearby-players hint instead.
		assertTrue(contacts.listView.findViewById(R.id.search_near_user_tv).isShown());
		contacts.findViewById(R.id.search_layout).performClick();
		SearchIMContactActivity search = AppRun.next(contacts, SearchIMContactActivity.class);
		search.searchEdit.setText("Bob");
		search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A search that finds nobody names the query in the empty text.
		assertEquals("没有找到与“Bob”相关的结果", ((TextView) search.findViewById(R.id.empty_text)).getText().toString());
		assertTrue(search.findViewById(R.id.empty_layout).isShown());
	}

	@Test
	public void theMessageTabOffersARetryWhenTheServerIsOutOfReach() throws Exception {
		StoreAccess.deliver(app.server, me, "ST_OFFICIAL", new JSONObject().put("title", "欢迎来到Zendezo"));
		// The server is stopped before launch, so the tab's first load fails.
		app.server.stop();
		FrameMsg tab = (FrameMsg) tab(AppRun.launchHome(), FrameMsg.class);
		// The retry view exists only once the failed load has shown the error.
		AppRun.waitFor(() -> tab.findViewById(R.id.err_connect_refresh) != null);
		// Restarts on the configured port, where the app sends its requests.
		app.server.start(com.zendezo.server.ZendezoServer.settingPort());
		// The retry reloads the tab, and this time the official session arrives.
		tab.findViewById(R.id.err_connect_refresh).performClick();
		ListView list = tab.listView.getRefreshableView();
		waitForRow(list, "官方消息");
		// With rows loaded, the empty layout is hidden.
		assertFalse(tab.findViewById(R.id.empty_layout).isShown());
	}

	/** Home, the message tab, the chat's row showing text: the chat. */
	private static IMChatActivity openChat(String text) throws Exception {
		// Launches a fresh home each time it is called.
		FrameMsg tab = (FrameMsg) tab(AppRun.launchHome(), FrameMsg.class);
		tapRow(tab.listView.getRefreshableView(), text);
		return AppRun.next(tab.getActivity(), IMChatActivity.class);
	}

	/** The message tab's contacts button: the contacts chooser. */
	private static ChooseIMContactActivity openContacts(HomeActivity home) throws Exception {
		FrameMsg tab = (FrameMsg) tab(home, FrameMsg.class);
		// The top bar's right icon on the message tab opens the contacts chooser.
		tab.findViewById(R.id.top_bar_icon_right).performClick();
		return AppRun.next(tab.getActivity(), ChooseIMContactActivity.class);
	}

	/** The newest message of the IM conversation. */
	private static TIMMessage firstMessage(TIMConversationType type, String peer) throws Exception {
		// The callback fills got. onError adds nothing, so a failed read leaves it empty and
		// waitFor keeps polling.
		final java.util.List<TIMMessage> got = new java.util.ArrayList<>();
		TIMManager.getInstance().getConversation(type, peer).getMessage(1, null, new com.tencent.TIMValueCallBack<java.util.List<TIMMessage>>() {
			@Override
			public void onSuccess(java.util.List<TIMMessage> msgs) {
				got.addAll(msgs);
			}

			@Override
			public void onError(int code, String desc) {
			}
		});
		AppRun.waitFor(() -> !got.isEmpty());
		return got.get(0);
	}

	/** Follows the player as the player page does (requestFollow). */
	private static void follow(Activity from, String target) throws Exception {
		JSONObject request = new JSONObject();
		// Adds the signed-in user's info and the signature fields, as the app's own requests carry
		// them.
		com.zendezo.api.CommonParams.putUserInfo(request);
		com.zendezo.api.CommonParams.putSignInfo(request);
		request.put("cmd", 0).put("target_type", 0).put("target", target);
		AppRun.Reply reply = new AppRun.Reply();
		com.zendezo.api.ZendezoApi.requestFollow(from, request.toString(), reply);
		// The follow must succeed, with code 0, before the test goes on.
		assertEquals(0, reply.await().getInt("code"));
	}

	/** Types the text and presses the keyboard's send key. */
	static void say(IMChatActivity chat, String text) throws Exception {
		// The size is taken before sending, so the wait below can tell when the new message has
		// arrived.
		int before = chat.messages.size();
		chat.messageInput.setText(text);
		chat.messageInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// Also waits for isSending to clear, so that a send made right after this one is not
		// overlapped by this one.
		AppRun.waitFor(() -> chat.messages.size() > before && !chat.isSending);
	}

	/** Picks a picture of that size in the album and keeps it in the preview. */
	static void sendPicture(IMChatActivity chat, int size) throws Exception {
		// A temporary file of size zero bytes; a size of 0 gives an empty file.
		java.io.File file = java.io.File.createTempFile("pic", ".jpg");
		file.deleteOnExit();
		java.nio.file.Files.write(file.toPath(), new byte[size]);
		// The picture button started an album pick for a result; it is answered with the file's
		// Uri.
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// The pick's answer opens a preview with the file's path. Answering the preview OK with
		// the same path sends the picture.
		Intent preview = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(file.getPath(), preview.getStringExtra("image_path"));
		shadowOf(chat).receiveResult(preview, Activity.RESULT_OK, new Intent().putExtra("image_path", file.getPath()));
		// Runs the work queued by the answers.
		AppRun.idleFor(0);
	}

	/**
	 * A one-element text message, used for receiveMessage.
	 */
	static TIMMessage text(String text) {
		TIMMessage msg = new TIMMessage();
		TIMTextElem elem = new TIMTextElem();
		elem.setText(text);
		msg.addElement(elem);
		return msg;
	}

	/**
	 * Reads the text of a TextView found by id inside row.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Waits (the tab reloads its chats 100 ms after a change) until the tab's list shows text. */
	static View waitForRow(ListView list, String text) throws Exception {
		// Each poll moves the app clock 100 ms, so the tab's delayed reload gets a chance to run
		// before the row is looked for.
		AppRun.waitFor(() -> {
			AppRun.idleFor(100);
			return rowText(list, text) != null;
		});
		return rowText(list, text);
	}

	/** Taps the tab's row showing text. */
	static void tapRow(ListView list, String text) throws Exception {
		View row = waitForRow(list, text);
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	/** The row of the list showing text, or null (a home tab's list is laid out here: it has no window). */
	static View rowText(ListView list, String text) {
		// Measures and lays out the list at 480 by 800 on every call, so its children match the
		// adapter. Only rows that fit in 800 pixels exist as children, so a row further down is
		// returned as null.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// Searches only the child views laid out just above, not the adapter's items.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (findText(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		return null;
	}
}
