/*
 * Robolectric tests that drive the app's topic screens from start to finish against the server
 * that app.server holds. These screens cover the team and ladder topic lists, likes, comments and
 * replies, publishing with photos, and the photo gallery and previews. Each test registers users
 * through user(), which keeps every user's skey so that publish() and feeds() can make opFeeds
 * calls as that user's other device and change server data behind the app's back. The screens are
 * then opened with openList or openListScreen and driven with tap, drag and the gesture helpers.
 * waitFor, settle and idleFor let queued work finish before the test checks views, toasts and the
 * feeds stored on the server.
 */
package com.zendezo.activity;

import static com.zendezo.AppRun.findText;
import static com.zendezo.AppRun.settle;
import static com.zendezo.AppRun.tap;
import static com.zendezo.AppRun.text;
import static com.zendezo.activity.FieldJobsTest.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zendezo.AppRun;
import com.zendezo.MediaStandIn;
import com.zendezo.R;
import com.zendezo.log.StoragePaths;
import com.zendezo.manager.PlayerManager;
import com.zendezo.server.StoreAccess;
import com.zendezo.ui.widget.NetworkImageView;
import com.zendezo.ui.widget.PicGallery;
import com.zendezo.ui.widget.SelectPicView;
import com.zendezo.util.Md5Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Topics (lists, like, comment, reply, publish) and photos, each from where a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {

	/** a team member's role: creator and member (TeamHandlers' bits) */
	static final int CREATOR = 17;

	/**
	 * Created fresh in setUp and stopped in tearDown, so each test works against its own
	 * app.server, which StoreAccess reads and writes.
	 */
	private AppRun app;
	/** qballid -> the skey the user's other device sends */
	private final Map<String, String> skeys = new HashMap<>();

	@Before
	public void setUp() throws Exception {
		// JUnit makes a new test instance for every test method, so the skeys map also starts
		// empty each time.
		app = AppRun.start();
		MediaStandIn.install();
	}

	@After
	public void tearDown() throws Exception {
		// settle() runs first so that work still queued has finished before the app is stopped.
		settle();
		app.stop();
	}

	@Test
	public void teamTopicsLoadMoreAndRefresh() throws Exception {
		// The last user registered stays logged in, so the app acts as me, and me is also handed
		// to addTeam.
		String me = user("13800150001", "阿话");
		String teamId = StoreAccess.addTeam(app.server, "猛龙足球队", "猛龙", me);
		// The same check runs on a team list, opened with the creator role as the team tab opens
		// it.
		listLoadsMoreAndRefreshes(me, new JSONObject().put("teamid", teamId),
				new Intent().putExtra("teamid", teamId).putExtra("team_role", CREATOR));
	}

	@Test
	public void ladderTopicsLoadMoreAndRefresh() throws Exception {
		// The ladder variant: the target is ladderid "1" and the intent carries TYPE_LANGYA and
		// has_signup.
		listLoadsMoreAndRefreshes(user("13800150001", "阿话"), new JSONObject().put("ladderid", "1"),
				new Intent().putExtra("type", TopicListActivity.TYPE_LANGYA).putExtra("ladderid", "1")
						.putExtra("has_signup", true));
	}

	/**
	 * Eleven topics a second apart; the list shows the newest ten, the eleventh when scrolled to
	 * the end, then says there are no more; a pull down shows one published meanwhile on top.
	 */
	private void listLoadsMoreAndRefreshes(String me, JSONObject target, Intent open) throws Exception {
		// publish() ages every stored feed by 1 before it adds the next one. Topic i is therefore
		// aged 11 - i times: 话题1 ends up 10 older than 话题11, which is the newest.
		for (int i = 1; i <= 11; i++) {
			publish(me, target, "话题" + i);
		}
		TopicListActivity list = openList(open);
		ListView rows = list.topicListView.getRefreshableView();
		// Only the first page of ten arrives, newest first, so row 0 is 话题11 and 话题1 has not been
		// loaded yet.
		assertEquals(10, rows.getCount());
		assertNotNull(findText(rows.getChildAt(0), "话题11"));

		// Selecting row 9, the last of the ten, asks for the next page. The wait holds until the
		// eleventh item is in and loading has stopped.
		rows.setSelection(9);
		AppRun.waitFor(() -> list.topicItems.size() == 11 && !list.isLoading);
		assertEquals("话题1", list.topicItems.get(10).content);
		// The list goes to the top and then back to the end, so it arrives at the end again with
		// nothing left to load, and the no-more toast appears.
		rows.setSelection(0);
		AppRun.idleFor(0);
		rows.setSelection(rows.getCount() - 1);
		AppRun.idleFor(0);
		assertEquals("没有更多话题了～", ShadowToast.getTextOfLatestToast());

		// A topic is published while the list is showing. It only appears after the pull down.
		publish(me, target, "新话题");
		rows.setSelection(0);
		AppRun.idleFor(0);
		// A 400 px drag down from the top of the list triggers the pull-to-refresh.
		drag(list.topicListView, 0, 400);
		AppRun.waitFor(() -> "新话题".equals(list.topicItems.get(0).content));
		// The refresh replaces the list with the first page again: 新话题 plus 话题11 to 话题3, which is
		// ten items, not twelve.
		assertEquals(10, list.topicItems.size());
		assertNotNull(findText(rows.getChildAt(0), "新话题"));
	}

	@Test
	public void likeCommentAndReplyToATopic() throws Exception {
		// other is registered first, so the app stays logged in as me.
		String other = user("13800150002", "阿乙");
		String me = user("13800150001", "阿话");
		String teamId = StoreAccess.addTeam(app.server, "猛龙足球队", "猛龙", me);
		publish(me, new JSONObject().put("teamid", teamId), "周六踢球");
		// The only feed on the server so far.
		String newsId = StoreAccess.feedIds(app.server).get(0);
		TopicListActivity list = openList(new Intent().putExtra("teamid", teamId).putExtra("team_role", CREATOR));
		ListView rows = list.topicListView.getRefreshableView();
		// home loads my page (its name goes on the comments I write)
		AppRun.waitFor(() -> PlayerManager.getInstance().getPlayerPage() != null);

		// the first like and the first comment of a topic that has none
		tap(rows.getChildAt(0).findViewById(R.id.topic_like));
		// The like is checked on the server before the label; settle then lets the row redraw.
		AppRun.waitFor(() -> StoreAccess.feed(app.server, newsId).getJSONArray("likes").length() == 1);
		settle();
		assertEquals("1人觉得赞", text(list, R.id.topic_like_num_tv));

		// The comment button opens a dialog, and writeAndSend fills in and sends the latest
		// dialog.
		tap(rows.getChildAt(0).findViewById(R.id.topic_comment));
		writeAndSend("我来");
		AppRun.waitFor(() -> StoreAccess.feed(app.server, newsId).getJSONArray("replies").length() == 1);
		settle();
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		// another player's comment, after a pull down, answered
		feeds(other, new JSONObject().put("cmd", 4).put("newsid", newsId).put("text", "加油"));
		drag(list.topicListView, 0, 400);
		// After the refresh the row holds two replies: my comment and other's.
		AppRun.waitFor(() -> list.topicItems.get(0).replies == 2);
		settle();
		ListView comments = (ListView) rows.getChildAt(0).findViewById(R.id.topic_comment_lv);
		// Tapping other's comment line opens a reply to other rather than a plain comment.
		tap(findText(comments, "阿乙：加油"));
		writeAndSend("好的");
		AppRun.waitFor(() -> StoreAccess.feed(app.server, newsId).getJSONArray("replies").length() == 3);
		// The third reply, at index 2, is the answer. It must carry me as author and other as
		// replyto.
		JSONObject reply = StoreAccess.feed(app.server, newsId).getJSONArray("replies").getJSONObject(2);
		assertEquals(me, reply.getString("author"));
		assertEquals(other, reply.getString("replyto"));

		// what the list shows after: the new comment under the name of my page
		settle();
		// Before any refresh, the list shows the like and both of my entries, drawn with my page's
		// nickname.
		assertEquals("1人觉得赞", text(list, R.id.topic_like_num_tv));
		assertNotNull(findText(rows.getChildAt(0), "阿话：我来"));
		assertNotNull(findText(rows.getChildAt(0), "阿话回复阿乙：好的"));
		// and after a pull down, from the server
		drag(list.topicListView, 0, 400);
		// The author's nickname on reply 2 is only filled once the refreshed server data has
		// replaced the local entries.
		AppRun.waitFor(() -> list.topicItems.get(0).replyList.get(2).author.nickname != null);
		assertEquals("1人觉得赞", text(list, R.id.topic_like_num_tv));
		assertNotNull(findText(rows.getChildAt(0), "阿话：我来"));
		assertNotNull(findText(rows.getChildAt(0), "阿话回复阿乙：好的"));
	}

	@Test
	public void publishATopicWithPhotosFromTwoAlbums() throws Exception {
		String me = user("13800150001", "阿话");
		String teamId = StoreAccess.addTeam(app.server, "猛龙足球队", "猛龙", me);
		publish(me, new JSONObject().put("teamid", teamId), "上周的比赛");
		// Three photos in two albums: two in Camera and one in Screenshots.
		MediaStandIn.add("Camera", "a.jpg", 400, 300);
		MediaStandIn.add("Camera", "b.jpg", 300, 400);
		MediaStandIn.add("Screenshots", "c.jpg", 200, 200);
		TopicListActivity list = openList(new Intent().putExtra("teamid", teamId).putExtra("team_role", CREATOR));
		tap(list.findViewById(R.id.teamframe_add_topic));
		AddTopicActivity add = AppRun.next(list, AddTopicActivity.class);
		((EditText) add.findViewById(R.id.add_topic_content)).setText("今晚训练，带上球衣");

		// the picker opens on the camera's album: both of its photos, then one of the screenshots
		tap(add.findViewById(R.id.add_topic_add_pic));
		ChoosePhotoActivity choose = AppRun.next(add, ChoosePhotoActivity.class);
		AppRun.waitFor(() -> choose.adapter != null);
		// The picker's title is the album name with its photo count and no space.
		assertEquals("Camera(2)", choose.getTitle().toString());
		tapCell(choose, 0);
		tapCell(choose, 1);
		// The count label formats the number selected, 2, against the limit given, 6.
		assertEquals(String.format(choose.getString(R.string.add_topic_select_poc_num_x), 2, 6),
				text(choose, R.id.select_photo_selected_num));
		// The top-left button goes back to the album list. returnTo then passes the album list's
		// result back to the picker.
		tap(choose.findViewById(R.id.top_bar_layout_left));
		ChooseAlbumActivity albums = AppRun.next(choose, ChooseAlbumActivity.class);
		// The album row's text has a space before the count, unlike the picker's title.
		FieldJobsTest.tapRowWithText((ListView) albums.findViewById(R.id.activity_listview), "Screenshots (1)");
		AppRun.returnTo(choose, albums);
		settle();
		assertEquals("Screenshots(1)", choose.getTitle().toString());
		tapCell(choose, 0);
		// OK returns all three picks, two from Camera and one from Screenshots, so the strip holds
		// 3 children.
		tap(choose.findViewById(R.id.select_photo_ok));
		AppRun.returnTo(add, choose);
		settle();
		SelectPicView picked = (SelectPicView) add.findViewById(R.id.add_topic_pic_view);
		assertEquals(3, picked.getChildCount());

		// the preview of the first photo, deleted there
		tap(picked.getChildAt(0).findViewById(R.id.horizontal_item_pic));
		PhotosPreviewActivity preview = AppRun.next(add, PhotosPreviewActivity.class);
		tap(preview.findViewById(R.id.photo_bt_del));
		// pause() is needed because taps less than 1.2 s apart on one screen count as one tap, and
		// the delete would swallow the confirm.
		pause();
		tap(preview.findViewById(R.id.photo_bt_enter));
		AppRun.returnTo(add, preview);
		settle();
		assertEquals(2, picked.getChildCount());

		// Publishing adds a second feed. The new one is at index 1 of feedIds.
		tap(add.findViewById(R.id.top_bar_layout_right));
		AppRun.waitFor(() -> StoreAccess.feedIds(app.server).size() == 2);
		JSONObject topic = StoreAccess.feed(app.server, StoreAccess.feedIds(app.server).get(1));
		assertEquals("今晚训练，带上球衣", topic.getString("text"));
		assertEquals(2, topic.getJSONArray("photo").length());
		for (int i = 0; i < 2; i++) {
			String url = topic.getJSONArray("photo").getString(i);
			// Each photo URL's last path segment must name a file the server received. The URL is
			// the assertion message.
			assertNotNull(url, app.server.uploaded(url.substring(url.lastIndexOf('/') + 1)));
		}
		// The test waits until the add screen has queued pendingRunnable, then lets 2000 ms of
		// clock pass so that runnable runs before the result returns to the list.
		AppRun.waitFor(() -> add.pendingRunnable != null);
		AppRun.idleFor(2000);
		AppRun.returnTo(list, add);
		settle();
		// The list reloads, and the new topic is row 0.
		AppRun.waitFor(() -> list.topicItems.size() == 2);
		settle();
		assertNotNull(findText(list.topicListView.getRefreshableView().getChildAt(0), "今晚训练，带上球衣"));

		// its first photo loads from the address the app gave it, and saves to the device
		tap(list.topicListView.getRefreshableView().getChildAt(0).findViewById(R.id.topic_photo1));
		PhotoGalleryActivity gallery = AppRun.next(list, PhotoGalleryActivity.class);
		PicGallery pics = (PicGallery) gallery.findViewById(R.id.pic_gallery);
		AppRun.waitFor(() -> ((NetworkImageView) pics.getSelectedView()).isLoaded());
		String url = topic.getJSONArray("photo").getString(0);
		// The saved file is named by the MD5 of the photo's URL plus ".jpg" in the image
		// directory.
		File saved = new File(StoragePaths.zendezoImageDir + Md5Util.md5(url) + ".jpg");
		longPress(pics);
		FieldJobsTest.tapRowWithText(FieldJobsTest.dialogList(), "保存图片");
		AppRun.waitFor(saved::isFile);
		settle();
		assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
		// The saved file must match the uploaded bytes byte for byte.
		assertTrue(java.util.Arrays.equals(app.server.uploaded(url.substring(url.lastIndexOf('/') + 1)),
				java.nio.file.Files.readAllBytes(saved.toPath())));
	}

	@Test
	public void photosOfATopicInTheGallery() throws Exception {
		String me = user("13800150001", "阿话");
		String teamId = StoreAccess.addTeam(app.server, "猛龙足球队", "猛龙", me);
		// keepFile stores the bytes and returns the address used in the topic's photo array.
		String first = StoreAccess.keepFile(app.server, "p1.jpg", MediaStandIn.jpeg(640, 480));
		byte[] second = MediaStandIn.jpeg(480, 640);
		String secondUrl = StoreAccess.keepFile(app.server, "p2.jpg", second);
		// The topic with photos is published last, so it is row 0, above 两张照片.
		publish(me, new JSONObject().put("teamid", teamId), "两张照片");
		feeds(me, new JSONObject().put("cmd", 1).put("teamid", teamId).put("text", "赛后合影")
				.put("photo", new org.json.JSONArray().put(first).put(secondUrl)));
		TopicListActivity list = openList(new Intent().putExtra("teamid", teamId).putExtra("team_role", CREATOR));
		tap(list.topicListView.getRefreshableView().getChildAt(0).findViewById(R.id.topic_photo1));
		PhotoGalleryActivity gallery = AppRun.next(list, PhotoGalleryActivity.class);
		PicGallery pics = (PicGallery) gallery.findViewById(R.id.pic_gallery);
		AppRun.waitFor(() -> ((NetworkImageView) pics.getSelectedView()).isLoaded());
		// The index label shows the selected picture's position out of the photo count.
		assertEquals("1/2", text(gallery, R.id.pic_gallery_index));

		// a swipe to the left shows the second picture, loaded from the server
		swipe(pics, -200);
		AppRun.waitFor(() -> pics.getSelectedItemPosition() == 1 && ((NetworkImageView) pics.getSelectedView()).isLoaded());
		assertEquals("2/2", text(gallery, R.id.pic_gallery_index));
		NetworkImageView shown = (NetworkImageView) pics.getSelectedView();
		// The fitted scale is read before the pinch. Fingers moving from 100 to 200 px apart
		// should double it, with a tolerance of 0.01.
		float fit = scale(shown);
		pinch(pics, 100, 200);
		assertEquals(fit * 2, scale(shown), 0.01);
	}

	/** The scale the image is drawn at. */
	static float scale(NetworkImageView image) {
		// getValues fills the matrix's nine entries, and MSCALE_X is the horizontal scale. The
		// test treats that as the drawn scale.
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		return values[android.graphics.Matrix.MSCALE_X];
	}

	@Test
	public void previewSavesAPictureToTheDevice() throws Exception {
		// The picture is on the device, so the saved name uses the MD5 of its file path instead of
		// a URL.
		File picture = MediaStandIn.add("Chat", "received.jpg", 300, 300);
		HomeActivity home = AppRun.launchHome();
		// as a chat opens a picture it received
		home.startActivity(new Intent(home, PhotoPreviewActivity.class).putExtra("image_path", picture.getPath()));
		PhotoPreviewActivity preview = AppRun.next(home, PhotoPreviewActivity.class);
		longPress(preview.findViewById(R.id.photo_preview_image));
		FieldJobsTest.tapRowWithText(FieldJobsTest.dialogList(), "保存图片");
		File saved = new File(StoragePaths.zendezoImageDir + Md5Util.md5(picture.getPath()) + ".jpg");
		// The wait holds until a media-scanner broadcast names the saved file's URI. Only then
		// does the test check the toast and bytes.
		AppRun.waitFor(() -> shadowOf(preview.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
						&& android.net.Uri.fromFile(saved).equals(i.getData())));
		assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(picture.toPath()),
				java.nio.file.Files.readAllBytes(saved.toPath())));
	}

	@Test
	public void publishChecksContentAndShowsTheServersRefusal() throws Exception {
		String other = user("13800150002", "阿乙");
		user("13800150001", "阿话");
		// a team the user was a member of when the team tab was loaded
		String teamId = StoreAccess.addTeam(app.server, "猛龙足球队", "猛龙", other);
		// Role 16 is CREATOR's value without its lowest bit. The screen lets me open the publish
		// page anyway.
		TopicListActivity list = openListScreen(new Intent().putExtra("teamid", teamId).putExtra("team_role", 16));
		tap(list.findViewById(R.id.teamframe_add_topic));
		AddTopicActivity add = AppRun.next(list, AddTopicActivity.class);

		// Empty content gives a toast at once and sends no request.
		assertEquals("请输入话题内容", FieldJobsTest.toastAfter(add.findViewById(R.id.top_bar_layout_right)));
		((EditText) add.findViewById(R.id.add_topic_content)).setText("有人吗");
		// The first tap on the same button was just made, so pause() stops the two taps from
		// counting as one.
		pause();
		tap(add.findViewById(R.id.top_bar_layout_right));
		// The refusal toast is checked once publishing has ended. The screen must stay open and
		// the server must hold no feed.
		AppRun.waitFor(() -> !add.isPublishing);
		settle();
		assertEquals("只有球队成员才能发表话题", ShadowToast.getTextOfLatestToast());
		assertTrue(!add.isFinishing() && StoreAccess.feedIds(app.server).isEmpty());
	}

	@Test
	public void aLikeTheServerRefusesIsTakenBackAndAnEmptyCommentIsNotSent() throws Exception {
		String me = user("13800150001", "阿话");
		String teamId = StoreAccess.addTeam(app.server, "猛龙足球队", "猛龙", me);
		publish(me, new JSONObject().put("teamid", teamId), "周六踢球");
		String newsId = StoreAccess.feedIds(app.server).get(0);
		TopicListActivity list = openList(new Intent().putExtra("teamid", teamId).putExtra("team_role", CREATOR));
		View row = list.topicListView.getRefreshableView().getChildAt(0);
		// liked meanwhile on the user's other device
		feeds(me, new JSONObject().put("cmd", 3).put("newsid", newsId));

		tap(row.findViewById(R.id.topic_like));
		// The server's refusal turns hasLike back to false. The operation layout is then hidden.
		AppRun.waitFor(() -> !list.topicItems.get(0).hasLike);
		settle();
		assertEquals("已经赞过了", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, list.findViewById(R.id.topic_op_layout).getVisibility());

		tap(list.topicListView.getRefreshableView().getChildAt(0).findViewById(R.id.topic_comment));
		// The empty comment is kept out: a toast appears, the dialog stays open, and the server
		// has zero replies.
		writeAndSend("");
		assertEquals("内容为空？", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, StoreAccess.feed(app.server, newsId).getJSONArray("replies").length());
	}

	/** A finger held on the view's middle for a second. */
	static void longPress(View view) {
		// One pointer, down and then up 1000 ms later, with 1000 ms of idling in between so the
		// long-press timeout is reached.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		AppRun.idleFor(1000);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
		AppRun.idleFor(0);
	}

	/** Two fingers on the view moving apart from distance `from` to distance `to` (px). */
	static void pinch(View view, float from, float to) {
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_DOWN, x, y, 1));
		// ACTION_POINTER_DOWN with pointer index 1 shifted into the action's index bits puts the
		// second finger down.
		view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, from));
		view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, x, y, from));
		view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, x, y, to));
		view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, to));
		view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_UP, x, y, 1));
		// frames() lets the zoom run over a second of clock before the scale is read.
		frames(1000);
	}

	/** A finger's swipe by dx px across the view's middle, and the second after. */
	static void swipe(View view, float dx) {
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Five moves 20 ms apart cover dx in equal steps. With dx -200 they land at x-40, x-80,
		// and so on to x-200, and the up follows at t+120.
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y, 0));
		frames(1000);
	}

	/**
	 * Lets ms of clock pass a frame (16 ms) per task, as on a device: the gallery's scrolling
	 * re-posts itself until its time is up, which idling at one instant never reaches.
	 */
	static void frames(long ms) {
		org.robolectric.shadows.ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
		// Each pass runs at most one queued task and then advances 16 ms. For ms 1000 that is 63
		// passes, or 1008 ms.
		for (long passed = 0; passed < ms; passed += 16) {
			if (!main.isIdle()) {
				main.runOneTask();
			}
			org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
		}
		// Anything still queued is run at the current time.
		AppRun.idleFor(0);
	}

	/** One finger at (x, y), or two `apart` px apart across it (apart > 1). */
	private static MotionEvent fingers(long t, int action, float x, float y, float apart) {
		// Callers pass 1 for a single finger; any value above 1 gives two fingers.
		int n = apart > 1 ? 2 : 1;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			// The two fingers straddle x by apart/2 each side. With apart 100 and x 240 they sit
			// at 190 and 290.
			at[i].x = n == 1 ? x : x + (i == 0 ? -apart : apart) / 2;
			at[i].y = y;
		}
		// The down time is t and the event time is now. The trailing arguments are a meta state of
		// 0, button state 0, x and y precision 1, device 0, edge flags 0, source 0 and flags 0.
		return MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** A user's pause between two taps on one screen (taps closer than 1.2 s count as one). */
	static void pause() throws Exception {
		// 1300 ms of wall clock, just over the 1.2 s at which two taps count as one.
		long end = System.currentTimeMillis() + 1300;
		AppRun.waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Taps the picker's photo cell at position. */
	private static void tapCell(ChoosePhotoActivity choose, int position) throws Exception {
		// settle() first lets the grid lay out its cells. The child index matches position only
		// while the grid is scrolled to the top.
		settle();
		android.widget.GridView grid = (android.widget.GridView) choose.findViewById(R.id.select_photo_grid_view);
		grid.performItemClick(grid.getChildAt(position), position, 0);
	}

	/** Types into the comment dialog shown last and sends it. */
	static void writeAndSend(String text) {
		// The comment or reply dialog is taken to be the latest dialog shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_edittext)).setText(text);
		tap(dialog.findViewById(R.id.dialog_right_text));
		AppRun.idleFor(0);
	}

	/** Registers and logs in a user; the app keeps the login of the last one. Its qballid. */
	private String user(String phone, String nick) throws Exception {
		JSONObject login = app.signUp(phone, "pwd123", nick);
		String qballid = login.getJSONObject("user").getString("qballid");
		// The skey lets feeds() sign opFeeds calls as this user without going through the app's
		// login.
		skeys.put(qballid, login.getJSONObject("sign").getString("skey"));
		return qballid;
	}

	/** Publishes a topic from the user's other device, a second after the one before. */
	private void publish(String author, JSONObject target, String text) throws Exception {
		// The age is added before each publish, so each topic is one older than the next one
		// published.
		StoreAccess.ageFeeds(app.server, 1);
		// The target is copied through toString so that cmd, text and sign never pile up on the
		// caller's object, which listLoadsMoreAndRefreshes reuses for twelve topics.
		feeds(author, new JSONObject(target.toString()).put("cmd", 1).put("text", text));
	}

	/** An opFeeds call from the user's other device. */
	private void feeds(String user, JSONObject body) throws Exception {
		body.put("sign", new JSONObject().put("skey", skeys.get(user)));
		// Every call must succeed with code 0, so a refused setup step fails the test at once.
		assertEquals(0, StoreAccess.request(app.server, "opFeeds", body).getInt("code"));
	}

	/** Home, then the topic list as the team tab or the ladder page opens it. */
	private TopicListActivity openList(Intent open) throws Exception {
		TopicListActivity list = openListScreen(open);
		// The caller gets the list only after at least one topic has been loaded and drawn.
		AppRun.waitFor(() -> !list.topicItems.isEmpty());
		settle();
		return list;
	}

	/** The same, without waiting for topics. */
	private TopicListActivity openListScreen(Intent open) throws Exception {
		HomeActivity home = AppRun.launchHome();
		// setClass points the caller's intent at the list, keeping its extras.
		home.startActivity(open.setClass(home, TopicListActivity.class));
		TopicListActivity list = AppRun.next(home, TopicListActivity.class);
		settle();
		return list;
	}
}
