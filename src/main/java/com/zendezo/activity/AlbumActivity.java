/*
 * Shows an empty-album prompt under the album title. onCreate loads the shared list layout, then
 * handleBack sets the title and back button and fills the layout's empty container with a prompt
 * label; no album contents are ever loaded here.
 */
package com.zendezo.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendezo.R;

public class AlbumActivity extends TitleBarActivity {
	private LinearLayout emptyLayout;
	private TextView emptyView;
	
	private void handleBack() {
		setTitle(R.string.album);
		
		showBackButton();
		
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		
		// The prompt is built in code with its image drawn above the text, so the layout only has
		// to supply the empty_layout container.
		emptyView = new TextView(this);
		Drawable emptyDrawable = getResources().getDrawable(R.drawable.empty_prompt_a4);
		emptyView.setCompoundDrawablesWithIntrinsicBounds(null, emptyDrawable, null, null);
		emptyView.setText("相册为空");
		emptyView.setTextColor(getResources().getColor(R.color.t1_black));
		emptyView.setTextSize(16);
		emptyView.setCompoundDrawablePadding(50);
		emptyView.setGravity(Gravity.CENTER);
		
		emptyLayout.addView(emptyView);
		emptyLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);
		handleBack();
	}
}
