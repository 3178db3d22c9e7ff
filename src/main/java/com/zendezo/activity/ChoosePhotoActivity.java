/*
 * Shows the photos of one album in a grid and returns the paths the user picks. onCreate reads the
 * selection cap and any earlier picks from the Intent, shows a loading dialog and starts
 * PhotoInitRunnable on a new thread. initViews fills the grid from album when it has photos,
 * re-marking the earlier picks through AlbumManager, or shows an empty prompt otherwise. The left
 * title button opens ChooseAlbumActivity, and its result swaps the album into the same adapter
 * list; the OK view returns the adapter's selected paths. The ImageLoader thread started in
 * initViews is quit in onDestroy.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.log.Logger;
import com.zendezo.ui.adapter.PhotoGridAdapter;
import com.zendezo.ui.gallery.Album;
import com.zendezo.ui.gallery.AlbumManager;
import com.zendezo.ui.gallery.ImageItem;
import com.zendezo.ui.gallery.ImageLoader;
import com.zendezo.ui.widget.GridViewExt;
import com.zendezo.ui.widget.LoadingDialog;

import java.util.ArrayList;

/**
 * 相册中选择图片
 */
public class ChoosePhotoActivity extends TitleBarActivity implements OnClickListener{

	/** 相册ID */
	public static final String EXTRA_ALBUM_ID = "album_id";
	
	/** 可选择图片上限 */
	public static final String EXTRA_MOST_SELECTED_NUM = "most_select_num";
	/**
	 * One key serves both directions: onCreate reads earlier picks from it, and onClick returns
	 * the chosen paths under it.
	 */
	public static final String EXTRA_SELECTED_IMGITEM = "selected_item";
	
	Album album;
	String albumId;
	PhotoGridAdapter adapter;
	TextView selectedNumView;			//已选择照片数值
	private GridViewExt gridView;
	private TextView okView;
	/**
	 * Despite its name, this holds every photo of the current album; the adapter is built over
	 * this same list, so onActivityResult can clear, refill and notify it without building a new
	 * adapter.
	 */
	private ArrayList<ImageItem> selectedPhotos = new ArrayList<ImageItem>();
	/**
	 * Cap on how many photos may be picked; onCreate overwrites it from EXTRA_MOST_SELECTED_NUM
	 * with the same default of 8.
	 */
	int mostSelectNum = 8;				//允许选择的最多图片数
	private ImageLoader albumLoadThread;
	LoadingDialog loadingDialog;
	private LinearLayout emptyLayout;
	private ArrayList<String> selectedItems;		//历史已选择的图片，用于返回后界面更新
	/**
	 * Time of the last accepted click; isValideToDoAction compares it with the current time so
	 * rapid repeat taps on the OK view are dropped.
	 */
	private long lastClickTime = 0;

	/**
	 * The dialog is created once and reused on later calls; the album load then runs off the UI
	 * thread.
	 */
	private	void handleBack(){
		//加载相册时显示loading
		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setMessage("数据加载中");
		loadingDialog.showLoading();
		
		//在子线程中加载相册
		new Thread(new PhotoInitRunnable(this)).start();
	}
	
	/**
	 * 初始化相册
	 */
	final void initViews(){
		//组件初始化
		showLeftButton(R.string.album);
		showRightLabel(R.string.cancel);
		selectedNumView	= (TextView) findViewById(R.id.select_photo_selected_num);
		okView = (TextView)findViewById(R.id.select_photo_ok);
		okView.setOnClickListener(this);
		gridView = (GridViewExt) findViewById(R.id.select_photo_grid_view);
		
		// A transparent selector removes the default grid press highlight.
		gridView.setSelector(R.color.transparent);
		
		//内容初始化
		selectedNumView.setText(String.format(getString(R.string.add_topic_select_poc_num_x), 0, mostSelectNum));		//用于显示暂时没有设置选择的效果
		
		// Both the album and its photo list must be non-null to build the grid; otherwise the
		// empty prompt is shown and the title falls back to the plain album label.
		if(album != null && album.photos != null){
			//标题与相册名称统一
			setTitle(album.bucketName + "("+ album.count+")");

			// The loader thread is created only on this branch, which is why onDestroy checks it
			// for null before quitting it.
			albumLoadThread = new ImageLoader();
			albumLoadThread.start();
			
			for(ImageItem item: album.photos){
				selectedPhotos.add(item);
			}
			adapter = new PhotoGridAdapter(this, selectedPhotos, albumLoadThread);
			//返回到此页面时，界面正确展示，而非从头开始选
			if(selectedItems != null && selectedItems.size() > 0){
				ArrayList<ImageItem> selousePhotoItems = AlbumManager.getInstance().getPhotosById(selectedItems);
				adapter.setSelectedItems(selousePhotoItems);
				selectedNumView.setText(String.format(getString(R.string.add_topic_select_poc_num_x), selousePhotoItems.size(), mostSelectNum - selousePhotoItems.size()));
			}
			gridView.attachAdapter(adapter);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new PhotoItemClickListener(this));
		}else{
			// The empty prompt view is built only the first time; later empty cases reuse whatever
			// emptyLayout already holds.
			if(emptyLayout == null){
				showEmptyLayout();
				emptyLayout.setVisibility(View.VISIBLE);
			}
			onEmptyData();
		}
	}
	
	/**
	 * 没有照片时标题显示为“相册”（有照片时标题是相册名称和数量）
	 */
	void onEmptyData() {
		setTitle(R.string.album);
	}

	private void showEmptyLayout() {
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		// The empty prompt is a centred TextView with the drawable drawn above its text and 50 px
		// between them.
		Drawable drawable1 = getResources().getDrawable(com.zendezo.R.drawable.empty_prompt_a4);
		
		TextView textView1 = new TextView(this);
		textView1.setCompoundDrawablesWithIntrinsicBounds(null, drawable1, null, null);
		textView1.setText("相册空空如也～");
		textView1.setTextColor(getResources().getColor(com.zendezo.R.color.t1_black));
		textView1.setTextSize(16);
		textView1.setCompoundDrawablePadding(50);
		textView1.setGravity(Gravity.CENTER);
		emptyLayout.addView(textView1);
		
	}

	@Override
	protected void onRightViewClick() {
		// Cancel finishes with no result set, so the caller gets the default canceled result.
		finish();
	}
	
	@Override
	protected void onLeftViewClick() {
		Intent intent = new Intent(this, ChooseAlbumActivity.class);
		// Request code 0 is not checked on return; onActivityResult acts only on RESULT_OK and the
		// album id extra.
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug(TAG, "onActivityResult,requestCode:" + requestCode + " resultCode:" + resultCode);
		if (resultCode == RESULT_OK) {
			if(data != null && data.hasExtra(EXTRA_ALBUM_ID)){
				String selectedId = data.getStringExtra(EXTRA_ALBUM_ID);
				// A null id or the album already shown leaves everything unchanged.
				if(selectedId!=null && !selectedId.equals(albumId)){
					albumId = selectedId;
					album = AlbumManager.getInstance().getAlbum(albumId);
					// The list is cleared before the album is checked, so a missing or empty album
					// leaves the grid with no photos.
					selectedPhotos.clear();
					if(album != null && album.photos != null){
						if(emptyLayout != null){
							emptyLayout.setVisibility(View.GONE);
						}
						// The adapter is null when the first album had no photos; initViews copies
						// the photos and builds the grid itself, so returning here avoids adding
						// them twice.
						if(adapter == null){
							initViews();
							return;
						}
						for(ImageItem item: album.photos){
							selectedPhotos.add(item);
						}
						// Adapter exists here; it is created by initViews above when missing.
						adapter.notifyDataSetChanged();		//重新获取数据之后进行更新
						setTitle(album.bucketName + "("+ album.count+")");
					}else{
						if(emptyLayout == null){
							showEmptyLayout();
							emptyLayout.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (isValideToDoAction(lastClickTime, System.currentTimeMillis())) {
			lastClickTime = System.currentTimeMillis();
			if(v == okView){
				//点击确定之后，返回所选择文件路径
				Intent intent = new Intent();
				// With no adapter the result is still RESULT_OK but carries no path list.
				if(adapter!=null)
					intent.putStringArrayListExtra(EXTRA_SELECTED_IMGITEM,adapter.getSelectedPaths());
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_photo);
		mostSelectNum = getIntent().getIntExtra(EXTRA_MOST_SELECTED_NUM, 8);
		//历史选择图片
		selectedItems = getIntent().getStringArrayListExtra(EXTRA_SELECTED_IMGITEM);
		//先出界面，耗时操作放到子线程中
		handleBack();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loader exists only if initViews reached its photo branch.
		if(albumLoadThread != null){
			albumLoadThread.quit();
		}
	}
	
}
