/*
 * Composes a topic of text and up to MAX_PIC_NUM photos, and posts it to whichever of the team,
 * league or ladder ids the intent carries. Two screens can change the selection: the picker
 * returns the full list of chosen ids, and the preview returns the paths that were deleted. Each
 * result rewrites selectedPics and then refreshes the adapter and the visibility. Publishing sets
 * isPublishing and shows the loading dialog. It then either calls publishTopic directly or first
 * uploads every picture through UploadManager, whose callback publishes. publishTopic reads remote
 * names and sizes from uploadItems, so it must run after the uploads finish.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.log.MainThreadHandler;
import com.zendezo.log.StoragePaths;
import com.zendezo.mgr.upload.UploadItem;
import com.zendezo.mgr.upload.UploadManager;
import com.zendezo.ui.adapter.SelectedPicAdapter;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.gallery.AlbumManager;
import com.zendezo.ui.gallery.ImageItem;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.SelectPicView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发表话题：文字加最多8张照片，发到球队（teamid）、赛事（leagueid）或天梯（ladderid）。
 * 照片先经UploadManager上传，全部成功后再发布；发布成功后返回RESULT_OK。
 */
public class AddTopicActivity extends TitleBarActivity implements View.OnClickListener {

	/** 最多可选的照片数 */
	public static final int MAX_PIC_NUM = 8;
	/**
	 * Request code for ChoosePhotoActivity, matched in onActivityResult.
	 */
	private static final int REQUEST_CHOOSE_PHOTO = 0;
	/** AddTopicPhotoClickListener打开预览用的requestCode */
	private static final int REQUEST_PREVIEW = 1;
	/** 上传前照片缩放到的最大尺寸 */
	private static final int MAX_PIC_SIZE = 1136;

	private String teamId;
	private String leagueId;
	private String ladderId;

	ScrollView scrollView;
	private EditText contentEdit;
	private SelectPicView selectPicView;
	private ImageView addPicButton;
	private SelectedPicAdapter adapter;
	ArrayList<ImageItem> selectedPics = new ArrayList<ImageItem>();

	LoadingDialog loadingDialog;
	/**
	 * Stops onRightViewClick from starting a second publish while one is running; this class only
	 * ever sets it to true.
	 */
	boolean isPublishing = false;
	/** 发布成功后延时关闭页面的任务 */
	Runnable pendingRunnable;
	private ArrayList<UploadItem> uploadItems;
	/**
	 * Time of the last accepted click, passed to isValideToDoAction to drop rapid repeat taps.
	 */
	private long lastClickTime = 0L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_topic);

		// Each target id is optional; publishTopic sends only the non-empty ones.
		teamId = getIntent().getStringExtra("teamid");
		leagueId = getIntent().getStringExtra("leagueid");
		ladderId = getIntent().getStringExtra("ladderid");

		setTitle("发表话题");
		showCancelLabel();
		showRightText("发布");

		scrollView = (ScrollView) findViewById(R.id.add_topic_scroll_view);
		contentEdit = (EditText) findViewById(R.id.add_topic_content);
		selectPicView = (SelectPicView) findViewById(R.id.add_topic_pic_view);
		addPicButton = (ImageView) findViewById(R.id.add_topic_add_pic);
		addPicButton.setOnClickListener(this);

		adapter = new SelectedPicAdapter(this, selectedPics);
		adapter.setOnItemClickListener(new AddTopicPhotoClickListener(this));
		adapter.setOnDeleteListener(new AddTopicPocListener(this));
		selectPicView.setListener(new AddTopicPicListener(this));
		selectPicView.setAdapter(adapter);
		// Run once at start, so an empty selection hides the picture bar and shows the add button.
		updatePicVisibility();
	}

	/**
	 * 有照片时显示照片栏，不足MAX_PIC_NUM张时显示添加按钮
	 */
	void updatePicVisibility() {
		selectPicView.setVisibility(selectedPics.isEmpty() ? View.GONE : View.VISIBLE);
		// With 8 pictures the add button is hidden, and deleting one brings it back.
		addPicButton.setVisibility(selectedPics.size() < MAX_PIC_NUM ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (!isValideToDoAction(lastClickTime, System.currentTimeMillis())) {
			return;
		}
		// The time is recorded only after the check passes, so a blocked tap does not extend the
		// wait.
		lastClickTime = System.currentTimeMillis();
		if (v == addPicButton) {
			// ChoosePhotoActivity takes and returns the ids of the chosen photos.
			ArrayList<String> ids = new ArrayList<String>();
			for (ImageItem item : selectedPics) {
				ids.add(item.id);
			}
			Intent intent = new Intent(this, ChoosePhotoActivity.class);
			intent.putExtra(ChoosePhotoActivity.EXTRA_MOST_SELECTED_NUM, MAX_PIC_NUM);
			intent.putStringArrayListExtra(ChoosePhotoActivity.EXTRA_SELECTED_IMGITEM, ids);
			startActivityForResult(intent, REQUEST_CHOOSE_PHOTO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug(TAG, "onActivityResult,requestCode:" + requestCode + " resultCode:" + resultCode);
		// A cancelled or empty result leaves the selection as it was.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_CHOOSE_PHOTO) {
			// The picker returns the whole selection, so it replaces the current one.
			ArrayList<ImageItem> photos = AlbumManager.getInstance().getPhotosById(
					data.getStringArrayListExtra(ChoosePhotoActivity.EXTRA_SELECTED_IMGITEM));
			// The list is cleared even when the lookup returns null, so a null result empties the
			// selection.
			selectedPics.clear();
			if (photos != null) {
				selectedPics.addAll(photos);
			}
		} else if (requestCode == REQUEST_PREVIEW) {
			ArrayList<String> deleted = data.getStringArrayListExtra(PhotosPreviewActivity.EXTRA_KEY_LIST_DELETED);
			if (deleted != null) {
				// Walks backwards so that removing an index does not shift the ones still to be
				// checked. Preview deletions are matched by path, while picker results are matched
				// by id.
				for (int i = selectedPics.size() - 1; i >= 0; i--) {
					if (deleted.contains(selectedPics.get(i).path)) {
						selectedPics.remove(i);
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
		updatePicVisibility();
	}

	@Override
	protected void onRightViewClick() {
		if (isPublishing) {
			return;
		}
		String content = contentEdit.getText().toString().trim();
		// Either text or at least one picture is enough. The text is trimmed, so input of only
		// spaces counts as empty.
		if (TextUtils.isEmpty(content) && selectedPics.isEmpty()) {
			ToastUtils.getInstance().showToast("请输入话题内容");
			return;
		}
		hideKeyBoard();
		isPublishing = true;
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setMessage("正在发布");
		loadingDialog.showLoading();

		// A new list is made for every publish, so publishTopic never sees items from an earlier
		// attempt. With no pictures it stays empty, and empty photo arrays are sent.
		uploadItems = new ArrayList<UploadItem>();
		if (selectedPics.isEmpty()) {
			publishTopic();
		} else {
			// AddTopicUploadCallback publishes once every picture is uploaded.
			for (ImageItem pic : selectedPics) {
				uploadItems.add(new UploadItem(pic));
			}
			UploadManager uploadManager = new UploadManager();
			// Pictures are scaled to at most MAX_PIC_SIZE on each side and staged under the topic
			// folder of the app directory.
			uploadManager.configure(uploadItems, new AddTopicUploadCallback(this), MAX_PIC_SIZE, MAX_PIC_SIZE,
					StoragePaths.zendezoDir + "/topic");
			uploadManager.start2();
		}
	}

	/**
	 * 发布话题：文字和已上传照片的地址、尺寸
	 */
	void publishTopic() {
		JSONObject request = new JSONObject();
		try {
			CommonParams.putUserInfo(request);
			CommonParams.putSignInfo(request);
			CommonParams.putBaseParams(request);
			// Command 1 publishes a topic (3 likes, 4 comments, 6 replies).
			request.put("cmd", 1);
			// Only non-empty target ids are sent, so the intent alone decides where the topic
			// goes.
			if (!TextUtils.isEmpty(teamId))
				request.put("teamid", teamId);
			if (!TextUtils.isEmpty(leagueId))
				request.put("leagueid", leagueId);
			if (!TextUtils.isEmpty(ladderId))
				request.put("ladderid", ladderId);
			request.put("text", contentEdit.getText().toString().trim());

			JSONArray photos = new JSONArray();
			JSONArray attrs = new JSONArray();
			if (uploadItems != null) {
				for (UploadItem item : uploadItems) {
					// Each photo URL is the media_base_url string followed by the item's remote
					// name. Its width and height go at the same index of photo_attr.
					photos.put(getString(R.string.media_base_url) + item.remoteName);
					JSONObject attr = new JSONObject();
					attr.put("width", item.width);
					attr.put("height", item.height);
					attrs.put(attr);
				}
			}
			request.put("photo", photos);
			request.put("photo_attr", attrs);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		Logger.debug(TAG, "publishTopic, request:" + request);
		// The server reply is handled by PublishTopicCallback.
		ZendezoApi.opFeeds(this, request.toString(), new PublishTopicCallback(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the delayed close if the activity is destroyed first, so it does not run against
		// a finished activity.
		if (pendingRunnable != null) {
			MainThreadHandler.getMainHandler().removeCallbacks(pendingRunnable);
			pendingRunnable = null;
		}
	}
}
