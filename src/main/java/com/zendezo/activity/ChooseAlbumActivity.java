/*
 * Lists device albums sorted by count for the user to pick from. handleBack hides the title bar's
 * left view and shows a cancel label that returns RESULT_CANCELED. It then fills the list from
 * AlbumManager and hands item clicks to ChooseAlbumItemClickListener.
 */
package com.zendezo.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ListView;

import com.zendezo.R;
import com.zendezo.ui.adapter.AlbumAdapter;
import com.zendezo.ui.gallery.Album;
import com.zendezo.ui.gallery.AlbumManager;
import com.zendezo.ui.dialog.ToastUtils;

import java.util.ArrayList;

public class ChooseAlbumActivity extends TitleBarActivity {
	private ListView listView;
	private AlbumAdapter albumAdapter;
	ArrayList<Album> albums;
	
	@Override
	protected void onRightViewClick() {
		setResult(RESULT_CANCELED);
		finish();
	}
		
	private void handleBack() {
		// left view
		hideLeftView();
		// right
		showRightLabel(R.string.cancel);
		// title bar
		setTitle(R.string.choose_album);
		
		listView = (ListView) findViewById(R.id.activity_listview);
		listView.setPadding(0, 0, 0, 0);
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.l2_gray)));
		listView.setDividerHeight(1);
		
		// A null album list becomes an empty list with a toast, so the adapter never receives
		// null; an empty non-null list shows no toast.
		albums = AlbumManager.getInstance().getAlbumsSortedByCount();
		if(albums == null) {
			albums = new ArrayList<Album>();
			ToastUtils.getInstance().showToast("额，相册空空如也");
		}

		albumAdapter = new AlbumAdapter(this, albums);
		listView.setAdapter(albumAdapter);

		listView.setOnItemClickListener(new ChooseAlbumItemClickListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);
		handleBack();
	}
}
