/*
 * Shows the default team badges as a grid and returns the chosen URL. onCreate fills logoUrls from
 * the "default_team_badge" array of the cached config, builds the grid, asks getStartConfig for
 * fresh config and preselects the URL passed in. The right label ends the activity with the URL in
 * EXTRA_SELECTED_URL and RESULT_OK, or with RESULT_CANCELED when nothing is selected.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zendezo.R;
import com.zendezo.api.ZendezoApi;
import com.zendezo.manager.PageCache;
import com.zendezo.ui.adapter.LogoGridAdapter;
import com.zendezo.ui.widget.GridViewExt;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 系统默认头像
 */
public class ChooseLogoActivity extends TitleBarActivity {

	public static final String EXTRA_SELECTED_URL = "selected_url";

	ArrayList<String> logoUrls = new ArrayList<String>();
	LogoGridAdapter logoAdapter;

	private GridViewExt gridView;

	private void handleBack() {
		setTitle(R.string.choose_team_logo);
		showBackButton();
		showRightLabel(R.string.sure);
		gridView = (GridViewExt) findViewById(R.id.select_logo_grid_view);
		logoAdapter = new LogoGridAdapter(this, logoUrls);
		gridView.setAdapter(logoAdapter);
		gridView.setOnItemClickListener(new LogoItemClickListener(this));
	}

	private void loadLogos() {
		ZendezoApi.getStartConfig(new DefaultLogoRequestCallback(this));
	}

	@Override
	protected void onRightViewClick() {
		int position = logoAdapter.getSelectedPosition();
		// A negative position means no badge is selected.
		if (position < 0) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent data = new Intent();
		data.putExtra(EXTRA_SELECTED_URL, logoUrls.get(position));
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_logo);
		String configJson = PageCache.getInstance().get(PageCache.defaultLogo);
		JSONArray data = null;
		if (!TextUtils.isEmpty(configJson)) {
			// A parse failure is only printed; URLs added before it stay in the list.
			try {
				JSONObject obj = new JSONObject(configJson);
				data = obj.optJSONArray("default_team_badge");
				if (data != null && data.length() > 0) {
					for (int i = 0; i < data.length(); i++) {
						logoUrls.add(data.getString(i));
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		handleBack();
		loadLogos();
		String initialUrl = getIntent().getStringExtra(EXTRA_SELECTED_URL);
		// The preselection is applied only when the passed URL is in the cached list, and after
		// handleBack has created the adapter.
		if (!TextUtils.isEmpty(initialUrl) && logoUrls.contains(initialUrl)) {
			int initialIndex = logoUrls.indexOf(initialUrl);
			logoAdapter.setSelectedPosition(initialIndex);
		}
	}
}
