/*
 * Lets the user drill down from a province to a city to a district in the area tree held by
 * AreaRepository, showing one list at a time under a breadcrumb bar whose two images step back a
 * level. Separate item-click listener classes receive this activity and call selectProvince,
 * selectCity and selectDistrict, which refill the shared cities and districts lists in place so
 * their adapters see the change. When the tree is not loaded yet, a ChooseRegionLoadTask thread
 * runs behind a loading dialog; otherwise loadProvinces runs at once. The confirm label stays
 * dimmed until a district is picked.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.ui.adapter.CheckboxAdapter;
import com.zendezo.ui.adapter.RegionAdapter;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.util.AreaRepository;
import com.zendezo.util.AreaRepository.AreaNode;

import java.util.ArrayList;

/**
 * 地区选择
 */

public class ChooseRegionActivity extends TitleBarActivity implements
		View.OnClickListener {

	public static String EXTRA_REGION_RESULT = "region_result";
	public static String EXTRA_REGION_RESULT_ID = "region_result_id";

	/**
	 * Optional input in the same space-joined id format as EXTRA_REGION_RESULT_ID, so a previous
	 * result can be passed back to preselect it.
	 */
	public static String EXTRA_REGION_INIT = "region_init";
	private String initRegion;

	private String provinceId;
	private String provinceName;
	private String cityId;
	private String cityName;
	private String districtId;
	private String districtName;

	private LinearLayout topLayout;
	private ImageView topImage1;
	private ImageView topImage2;
	private TextView topText1;
	private TextView topText2;

	private LinearLayout cityLayout;
	private LinearLayout districtLayout;

	private ListView provinceListView;
	private ListView cityListView;
	private ListView districtListView;

	private ArrayList<AreaNode> provinces;
	/**
	 * These two lists are the very objects handed to the city and district adapters, so they must
	 * be mutated, never reassigned.
	 */
	private ArrayList<AreaNode> cities = new ArrayList<AreaNode>();
	private ArrayList<AreaNode> districts = new ArrayList<AreaNode>();

	private RegionAdapter provinceAdapter;
	private RegionAdapter cityAdapter;
	private CheckboxAdapter districtAdapter;

	LoadingDialog loadingDialog;

	private long lastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_region);

		initViews();

		initRegion = getIntent().getStringExtra(EXTRA_REGION_INIT);
		// Preselection only happens when initViews loaded the provinces synchronously; after an
		// asynchronous load provinces is still null here and the screen opens at the province
		// list.
		if (!TextUtils.isEmpty(initRegion) && provinces != null) {
			String[] arr = initRegion.split(" ");
			// 没有按照预期写回的实际值
			if (arr == null || arr.length < 3) {
				return;
			}

			// For "p1 c1 d1" this yields p1, c1 and d1; each matching select call fills the next
			// list before the next loop searches it.
			final String provinceIdInit = arr[0];
			final String cityIdInit = arr[1];
			final String dictrictIdInit = arr[2];

			for (int p = 0; p < provinces.size(); p++) {
				if (provinces.get(p).id.equals(provinceIdInit)) {
					selectProvince(p);

					for (int c = 0; c < cities.size(); c++) {
						if (cities.get(c).id.equals(cityIdInit)) {
							selectCity(c);

							for (int d = 0; d < districts.size(); d++) {
								if (districts.get(d).id.equals(dictrictIdInit)) {
									selectDistrict(d);
									return;
								}
							}
							return;
						}
					}
					return;
				}
			}
		}
	}

	private void initViews() {
		// The confirm label starts at 0.6 alpha and unclickable; only selectDistrict enables it.
		showCancelLabel();
		setTitle(getResources().getString(R.string.team_detail_chose_region));

		showRightLabel(R.string.sure);
		rightView.setAlpha(0.6f); // 一开始，不可点击状态，
		rightView.setClickable(false);

		topLayout = (LinearLayout) findViewById(R.id.chose_color_top);
		topImage1 = (ImageView) findViewById(R.id.chose_region_top_img1);
		topImage2 = (ImageView) findViewById(R.id.chose_region_top_img2);
		topText1 = (TextView) findViewById(R.id.chose_region_top_text1);
		topText2 = (TextView) findViewById(R.id.chose_region_top_text2);

		provinceListView = (ListView) findViewById(R.id.chose_color_prince_listview);
		cityListView = (ListView) findViewById(R.id.chose_color_city_listview);
		districtListView = (ListView) findViewById(R.id.chose_color_district_listview);

		cityLayout = (LinearLayout) findViewById(R.id.chose_region_1);
		districtLayout = (LinearLayout) findViewById(R.id.chose_region_2);

		topLayout.setVisibility(View.GONE);

		topImage1.setOnClickListener(this);
		topImage2.setOnClickListener(this);

		cityAdapter = new RegionAdapter(this, cities);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(new ChooseRegionCityClickListener(
				this));

		districtAdapter = new CheckboxAdapter(this, districts, -1);
		districtListView.setAdapter(districtAdapter);
		districtListView
				.setOnItemClickListener(new ChooseRegionDistrictClickListener(
						this));
		// Loading runs off the main thread so a first, possibly slow, read of the area tree does
		// not block the UI while the dialog shows.
		if (AreaRepository.isNotLoaded()) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(ChooseRegionActivity.this);
				loadingDialog.setMessage("数据初始化中");
			}
			loadingDialog.showLoading();

			new Thread(new ChooseRegionLoadTask(this)).start();
		} else {// 已经载入过 ，复用
			loadProvinces();
		}
	}

	/**
	 * Province list and its click listener are only wired here, so the province list stays empty
	 * until this has run.
	 */
	final void loadProvinces() {
		provinces = AreaRepository.getAreas();
		provinceAdapter = new RegionAdapter(this, provinces);
		provinceListView.setAdapter(provinceAdapter);
		provinceListView
				.setOnItemClickListener(new ChooseRegionProvinceClickListener(
						this));
	};

	@Override
	protected void onRightViewClick() {
		// 判断用户必须有选择，才能完成
		if (TextUtils.isEmpty(districtName) || TextUtils.isEmpty(provinceName)) {
			return;
		}

		Intent intent = new Intent();
		// The display text holds only city and district, e.g. "c-name d-name", while the id extra
		// keeps all three levels.
		intent.putExtra(EXTRA_REGION_RESULT, cityName + " " + districtName);

		intent.putExtra(EXTRA_REGION_RESULT_ID, provinceId + " " + cityId + " "
				+ districtId);

		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onLeftViewClick() {
		setResult(0);
		finish();
	}

	final void selectProvince(int position) {

		// Shows the city list, hides the others and makes the breadcrumb visible; districtLayout
		// uses INVISIBLE so it keeps its space in the bar.
		provinceName = provinces.get(position).name;
		provinceId = provinces.get(position).id;
		topText1.setText(provinceName);
		cityLayout.setVisibility(View.VISIBLE);
		districtLayout.setVisibility(View.INVISIBLE);
		topLayout.setVisibility(View.VISIBLE);

		ArrayList<AreaNode> arr = AreaRepository
				.getAreaChildren(provinces.get(position));
		// Filled in place because cityAdapter holds this same list.
		cities.clear();
		cities.addAll(arr);
		cityAdapter.notifyDataSetChanged();

		districtListView.setVisibility(View.GONE);
		cityListView.setVisibility(View.VISIBLE);
		provinceListView.setVisibility(View.GONE);
	}

	final void selectCity(int position) {
		cityName = cities.get(position).name;
		cityId = cities.get(position).id;
		topText2.setText(cityName);
		districtLayout.setVisibility(View.VISIBLE);
		topLayout.setVisibility(View.VISIBLE);

		ArrayList<AreaNode> arr = AreaRepository.getSubAreaChildren(cities
				.get(position));

		// When the repository returns null the district list is left as it was.
		if (arr != null) {
			districts.clear();
			districts.addAll(arr);
			districtAdapter.notifyDataSetChanged();
		}

		districtListView.setVisibility(View.VISIBLE);
		cityListView.setVisibility(View.GONE);
		provinceListView.setVisibility(View.GONE);
	}

	final void selectDistrict(int position) {
		districtName = districts.get(position).name;
		districtId = districts.get(position).id;

		// Marks the checked row in the adapter; topImage2 resets it with -1.
		districtAdapter.setSelectedIndex(position);

		rightView.setAlpha(1.0f);
		rightView.setClickable(true);
	}

	@Override
	public void onClick(View v) {
		// Clicks that isValideToDoAction rejects relative to the last accepted click are dropped,
		// and only accepted clicks move lastClickTime.
		if (!isValideToDoAction(lastClickTime, System.currentTimeMillis())) {
			return;
		} else {
			lastClickTime = System.currentTimeMillis();
		}

		// Going back to provinces discards every level of the selection and disables confirm
		// again.
		if (v == topImage1) {
			cityListView.setVisibility(View.GONE);
			districtListView.setVisibility(View.GONE);
			provinceListView.setVisibility(View.VISIBLE);
			topLayout.setVisibility(View.GONE);

			provinceName = "";
			cityName = "";
			districtName = "";

			provinceId = "";
			cityId = "";
			districtId = "";
			rightView.setAlpha(0.6f);
			rightView.setClickable(false);

		} else if (v == topImage2) {
			// Going back to cities keeps the province but clears the district checkmark and
			// disables confirm.
			districtAdapter.setSelectedIndex(-1);
			cityListView.setVisibility(View.VISIBLE);
			districtListView.setVisibility(View.GONE);
			provinceListView.setVisibility(View.GONE);
			districtLayout.setVisibility(View.INVISIBLE);

			cityName = "";
			districtName = "";

			cityId = "";
			cityId = "";
			rightView.setAlpha(0.6f);
			rightView.setClickable(false);
		}
	}

}
