package com.zendezo.activity;

import static com.zendezo.activity.FieldJobsTest.drag;
import static com.zendezo.activity.FieldJobsTest.findText;
import static com.zendezo.activity.FieldJobsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zendezo.AppRun;
import com.zendezo.R;
import com.zendezo.ui.widget.SelectPicView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Issue 15: topics (lists, like, comment, reply, publish) and photos, each from where a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {

	/** a team member's role: creator and member (TeamHandlers' bits) */
	static final int CREATOR = 17;

	private AppRun app;
	/** qballid -> the skey the user's other device sends */
	private final Map<String, String> skeys = new HashMap<>();

	@Before
	public void setUp() throws Exception {
		app = AppRun.start();
		MediaStoreStandIn.install();
	}

	@After
	public void tearDown() throws Exception {
		settle();
		app.stop();
	}

	@Test
	public void teamTopicsLoadMoreAndRefresh() throws Exception {
		String me = user("13800150001", "阿话");
		String teamId = app.server.addTeam("猛龙", me, CREATOR);
		listLoadsMoreAndRefreshes(me, new JSONObject().put("teamid", teamId),
				new Intent().putExtra("teamid", teamId).putExtra("team_role", CREATOR));
	}

	@Test
	public void ladderTopicsLoadMoreAndRefresh() throws Exception {
		listLoadsMoreAndRefreshes(user("13800150001", "阿话"), new JSONObject().put("ladderid", "1"),
				new Intent().putExtra("type", TopicListActivity.TYPE_LANGYA).putExtra("ladderid", "1")
						.putExtra("has_signup", true));
	}

	/**
	 * Eleven topics a second apart; the list shows the newest ten, the eleventh when scrolled to
	 * the end, then says there are no more; a pull down shows one published meanwhile on top.
	 */
	private void listLoadsMoreAndRefreshes(String me, JSONObject target, Intent open) throws Exception {
		for (int i = 1; i <= 11; i++) {
			publish(me, target, "话题" + i);
		}
		TopicListActivity list = openList(open);
		ListView rows = list.topicListView.getRefreshableView();
		assertEquals(10, rows.getCount());
		assertNotNull(findText(rows.getChildAt(0), "话题11"));

		rows.setSelection(9);
		AppRun.waitFor(() -> list.topicItems.size() == 11 && !list.isLoading);
		assertEquals("话题1", list.topicItems.get(10).content);
		rows.setSelection(0);
		AppRun.idleFor(0);
		rows.setSelection(rows.getCount() - 1);
		AppRun.idleFor(0);
		assertEquals("没有更多话题了～", ShadowToast.getTextOfLatestToast());

		publish(me, target, "新话题");
		rows.setSelection(0);
		AppRun.idleFor(0);
		drag(list.topicListView, 0, 400);
		AppRun.waitFor(() -> "新话题".equals(list.topicItems.get(0).content));
		assertEquals(10, list.topicItems.size());
		assertNotNull(findText(rows.getChildAt(0), "新话题"));
	}

	@Test
	public void likeCommentAndReplyToATopic() throws Exception {
		String other = user("13800150002", "阿乙");
		String me = user("13800150001", "阿话");
		String teamId = app.server.addTeam("猛龙", me, CREATOR);
		publish(me, new JSONObject().put("teamid", teamId), "周六踢球");
		String newsId = app.server.feedIds().get(0);
		feeds(other, new JSONObject().put("cmd", 4).put("newsid", newsId).put("text", "加油"));
		TopicListActivity list = openList(new Intent().putExtra("teamid", teamId).putExtra("team_role", CREATOR));
		ListView rows = list.topicListView.getRefreshableView();

		rows.getChildAt(0).findViewById(R.id.topic_like).performClick();
		AppRun.waitFor(() -> app.server.feed(newsId).getJSONArray("likes").length() == 1);
		settle();
		assertEquals("1人觉得赞", FieldJobsTest.text(list, R.id.topic_like_num_tv));

		rows.getChildAt(0).findViewById(R.id.topic_comment).performClick();
		writeAndSend("我来");
		AppRun.waitFor(() -> app.server.feed(newsId).getJSONArray("replies").length() == 2);
		settle();
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		ListView comments = (ListView) rows.getChildAt(0).findViewById(R.id.topic_comment_lv);
		findText(comments, "阿乙：加油").performClick();
		writeAndSend("好的");
		AppRun.waitFor(() -> app.server.feed(newsId).getJSONArray("replies").length() == 3);
		JSONObject reply = app.server.feed(newsId).getJSONArray("replies").getJSONObject(2);
		assertEquals(me, reply.getString("author"));
		assertEquals(other, reply.getString("replyto"));

		// what the list shows after (the profile is not loaded: the new comments have no name yet)
		settle();
		assertEquals("1人觉得赞", FieldJobsTest.text(list, R.id.topic_like_num_tv));
		assertNotNull(findText(rows.getChildAt(0), "：我来"));
		assertNotNull(findText(rows.getChildAt(0), "回复阿乙：好的"));
		// and after a pull down, from the server
		drag(list.topicListView, 0, 400);
		AppRun.waitFor(() -> list.topicItems.get(0).replyList.get(2).author.nickname != null);
		assertEquals("1人觉得赞", FieldJobsTest.text(list, R.id.topic_like_num_tv));
		assertNotNull(findText(rows.getChildAt(0), "阿话：我来"));
		assertNotNull(findText(rows.getChildAt(0), "阿话回复阿乙：好的"));
	}

	@Test
	public void publishATopicWithPhotosFromTwoAlbums() throws Exception {
		String me = user("13800150001", "阿话");
		String teamId = app.server.addTeam("猛龙", me, CREATOR);
		publish(me, new JSONObject().put("teamid", teamId), "上周的比赛");
		MediaStoreStandIn.add("Camera", "a.jpg", 400, 300);
		MediaStoreStandIn.add("Camera", "b.jpg", 300, 400);
		MediaStoreStandIn.add("Screenshots", "c.jpg", 200, 200);
		TopicListActivity list = openList(new Intent().putExtra("teamid", teamId).putExtra("team_role", CREATOR));
		list.findViewById(R.id.teamframe_add_topic).performClick();
		AddTopicActivity add = AppRun.next(list, AddTopicActivity.class);
		((EditText) add.findViewById(R.id.add_topic_content)).setText("今晚训练，带上球衣");

		// the picker opens on the camera's album: both of its photos, then one of the screenshots
		add.findViewById(R.id.add_topic_add_pic).performClick();
		ChoosePhotoActivity choose = AppRun.next(add, ChoosePhotoActivity.class);
		AppRun.waitFor(() -> choose.adapter != null);
		assertEquals("Camera(2)", choose.getTitle().toString());
		tapCell(choose, 0);
		tapCell(choose, 1);
		assertEquals(String.format(choose.getString(R.string.add_topic_select_poc_num_x), 2, 6),
				FieldJobsTest.text(choose, R.id.select_photo_selected_num));
		choose.findViewById(R.id.top_bar_layout_left).performClick();
		ChooseAlbumActivity albums = AppRun.next(choose, ChooseAlbumActivity.class);
		FieldJobsTest.tapRowWithText((ListView) albums.findViewById(R.id.activity_listview), "Screenshots (1)");
		returnResult(albums, choose);
		assertEquals("Screenshots(1)", choose.getTitle().toString());
		tapCell(choose, 0);
		choose.findViewById(R.id.select_photo_ok).performClick();
		returnResult(choose, add);
		SelectPicView picked = (SelectPicView) add.findViewById(R.id.add_topic_pic_view);
		assertEquals(3, picked.getChildCount());

		// the preview of the first photo, deleted there
		picked.getChildAt(0).findViewById(R.id.horizontal_item_pic).performClick();
		PhotosPreviewActivity preview = AppRun.next(add, PhotosPreviewActivity.class);
		preview.findViewById(R.id.photo_bt_del).performClick();
		pause();
		preview.findViewById(R.id.photo_bt_enter).performClick();
		returnResult(preview, add);
		assertEquals(2, picked.getChildCount());

		add.findViewById(R.id.top_bar_layout_right).performClick();
		AppRun.waitFor(() -> app.server.feedIds().size() == 2);
		JSONObject topic = app.server.feed(app.server.feedIds().get(1));
		assertEquals("今晚训练，带上球衣", topic.getString("text"));
		assertEquals(2, topic.getJSONArray("photo").length());
		for (int i = 0; i < 2; i++) {
			String url = topic.getJSONArray("photo").getString(i);
			assertNotNull(url, app.server.uploaded(url.substring(url.lastIndexOf('/') + 1)));
		}
		AppRun.waitFor(() -> add.pendingRunnable != null);
		AppRun.idleFor(2000);
		returnResult(add, list);
		AppRun.waitFor(() -> list.topicItems.size() == 2);
		settle();
		assertNotNull(findText(list.topicListView.getRefreshableView().getChildAt(0), "今晚训练，带上球衣"));
	}

	/** A user's pause between two taps on one screen (taps closer than 1.2 s count as one). */
	static void pause() throws Exception {
		long end = System.currentTimeMillis() + 1300;
		AppRun.waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Taps the picker's photo cell at position. */
	private static void tapCell(ChoosePhotoActivity choose, int position) throws Exception {
		settle();
		android.widget.GridView grid = (android.widget.GridView) choose.findViewById(R.id.select_photo_grid_view);
		grid.performItemClick(grid.getChildAt(position), position, 0);
	}

	/** Hands the finished child's result to the activity that started it. */
	private static void returnResult(android.app.Activity child, android.app.Activity parent) throws Exception {
		assertTrue("still open", child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle();
	}

	/** Types into the comment dialog shown last and sends it. */
	static void writeAndSend(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_edittext)).setText(text);
		dialog.findViewById(R.id.dialog_right_text).performClick();
		AppRun.idleFor(0);
	}

	/** Registers and logs in a user; the app keeps the login of the last one. Its qballid. */
	private String user(String phone, String nick) throws Exception {
		JSONObject login = app.signUp(phone, "pwd123", nick);
		String qballid = login.getJSONObject("user").getString("qballid");
		skeys.put(qballid, login.getJSONObject("sign").getString("skey"));
		return qballid;
	}

	/** Publishes a topic from the user's other device, a second after the one before. */
	private void publish(String author, JSONObject target, String text) throws Exception {
		app.server.ageFeeds(1);
		feeds(author, new JSONObject(target.toString()).put("cmd", 1).put("text", text));
	}

	/** An opFeeds call from the user's other device. */
	private void feeds(String user, JSONObject body) throws Exception {
		body.put("sign", new JSONObject().put("skey", skeys.get(user)));
		assertEquals(0, app.server.request("opFeeds", body).getInt("code"));
	}

	/** Home, then the topic list as the team tab or the ladder page opens it. */
	private TopicListActivity openList(Intent open) throws Exception {
		HomeActivity home = AppRun.launchHome();
		home.startActivity(open.setClass(home, TopicListActivity.class));
		TopicListActivity list = AppRun.next(home, TopicListActivity.class);
		AppRun.waitFor(() -> !list.topicItems.isEmpty());
		return list;
	}
}
