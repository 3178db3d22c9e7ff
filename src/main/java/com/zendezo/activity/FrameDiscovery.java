/*
 * Discovery tab page showing a city label, a search entry, three category shortcuts, a banner
 * pager and a list of items. onNewIntent drives setup: it loads cached HomeTabs, builds the views
 * and creates the handler. It then either reloads area data on a background thread or checks the
 * city and requests fresh data. The banners and teams lists are the same objects the adapters
 * display, so updates clear and refill them and then notify. Messages with what scrollMessageWhat
 * advance the banner one page, onPageStart schedules one and onPageEnd cancels it. An update
 * broadcast triggers a reload until onDestroy unregisters the receiver.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.manager.LocationManager;
import com.zendezo.manager.RedPointManager;
import com.zendezo.model.BannerItem;
import com.zendezo.model.HomeTabs;
import com.zendezo.ui.adapter.CellListAdapter;
import com.zendezo.ui.adapter.RecommendPagerAdapter;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.WrapContentListView;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshObservableScrollView;
import com.zendezo.util.AreaRepository;
import com.zendezo.util.DeviceInfo;
import com.zendezo.util.NetworkUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;

/***
 * 发现页面
 * 
 * 
 */
public class FrameDiscovery extends BasePage implements Handler.Callback,
		View.OnClickListener {

	/**
	 * Holds the cached data until a server response replaces it. While it is null,
	 * loadDiscoveryData shows a loading dialog.
	 */
	HomeTabs discoveryData;

	private WrapContentListView cellListView;
	private CellListAdapter teamAdapter;

	PullToRefreshObservableScrollView scrollView;
	private ViewPager recommendPager;
	private RecommendPagerAdapter bannerAdapter;
	private LinearLayout recommendLayout;

	private LinearLayout searchLayout;

	private TextView leagueTv, teamTv, fieldTv, cityLabel;

	/**
	 * Owned by this page and shared with bannerAdapter and teamAdapter. Contents are replaced in
	 * place and never reassigned.
	 */
	ArrayList<BannerItem> banners = new ArrayList<BannerItem>();
	private ArrayList<BannerItem> teams = new ArrayList<BannerItem>();

	LoadingDialog loadingDialog;
	Handler messageHandler;

	/* 自动滑动延时 **/
	int autoScrollDelay = 4000;

	private long lastClickTime = 0;

	/**
	 * Matched against the request code in onActivityResult to recognise the city picker's result.
	 */
	private int cityRequestCode = 1;

	/**
	 * The only message code handleMessage acts on. Each time it is posted, the delay is
	 * autoScrollDelay, 4000 ms.
	 */
	int scrollMessageWhat = 0;

	private void initTopBar() {
		((TextView) findViewById(R.id.top_bar_label_middle))
				.setText(R.string.home_discovery);

		cityLabel = (TextView) findViewById(R.id.top_bar_label_left);
		// Draws the drop-down arrow to the right of the city text.
		cityLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.city_icon_drop), null);

		cityLabel.setOnClickListener(this);
		setTouchAlpha(cityLabel);
	}

	/**
	 * 从后台加载数据
	 */
	final void loadDiscoveryData() {
		// The blocking dialog appears only when there is no data yet, so cached content stays
		// usable during a refresh. The request is sent either way.
		if (this.discoveryData == null) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(getActivity());
			}

			loadingDialog.setMessage("数据加载中");
			loadingDialog.setCancelable(true);
			loadingDialog.showLoading();
		}

		JSONObject obj = new JSONObject();//创建一个JSONObject
		// Any failure while adding common fields is only printed, and whatever obj holds is still
		// sent.
		try {
			CommonParams.putDeviceInfo(obj);
			CommonParams.putAppInfo(obj);
			CommonParams.putUserInfo(obj);
			CommonParams.putBaseParams(obj);
		} catch (Throwable e1) {
			e1.printStackTrace();
		}

		Logger.debug(pageName,
				"getDiscoveryTop, request : " + obj.toString());//打印请求
		// The response is handled asynchronously by DiscoveryDataCallback, which holds this page.
		ZendezoApi.findRecommend(obj.toString(),//查找推荐
				new DiscoveryDataCallback(this));
	}

	@SuppressWarnings({ "unused", "deprecation" })
	@SuppressLint("InflateParams")
	private void initViews() {

		// 顶部工具栏
		initTopBar();

		searchLayout = (LinearLayout) findViewById(R.id.search_layout);
		recommendLayout = (LinearLayout) findViewById(R.id.recommand_layout);

		leagueTv = (TextView) findViewById(R.id.discovery_league_tv);
		teamTv = (TextView) findViewById(R.id.discovery_team_tv);
		fieldTv = (TextView) findViewById(R.id.discovery_field_tv);

		scrollView = (PullToRefreshObservableScrollView) findViewById(R.id.discovery_scrollview);

		findViewById(R.id.cell_title_tv).setVisibility(View.GONE);

		cellListView = (WrapContentListView) findViewById(R.id.cell_listview);

		// Fills the list from the cached data that onNewIntent loaded before calling initViews.
		if (discoveryData != null && discoveryData.list != null) {
			if (!discoveryData.list.isEmpty())
				teams.addAll(discoveryData.list);
		}

		teamAdapter = new CellListAdapter(getActivity(), teams);

		cellListView.setAdapter(teamAdapter);

		/* 设置点击效果 **/
		setTouchAlpha(leagueTv);
		setTouchAlpha(teamTv);
		setTouchAlpha(fieldTv);

		searchLayout.setOnClickListener(this);
		leagueTv.setOnClickListener(this);
		teamTv.setOnClickListener(this);
		fieldTv.setOnClickListener(this);

		recommendPager = (ViewPager) findViewById(R.id.recommand_pager);
		
		// 通过反射替换ViewPager的Scroller, 以固定翻页动画时长
		try {
			Field mScroller = null;
			// Replaces the pager's private scroller field, looked up by the name "a", so page
			// flips take 300 ms. Any failure, such as a missing field or a wrong type, is caught,
			// and the pager keeps its own scroller.
			mScroller = ViewPager.class.getDeclaredField("a");
			mScroller.setAccessible(true);
			FixedDurationScroller scroller = new FixedDurationScroller(
					recommendPager.getContext(), new AccelerateInterpolator());
			mScroller.set(recommendPager, scroller);
			scroller.setDuration(300);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		
		// 首页推荐的ViewPager
		int width = DeviceInfo.getScreenWidth()
				- DeviceInfo.dpToPx(getActivity(), 36.0F);
		// Example: a screen 1080 px wide at density 3 loses 108 px for 36 dp, giving width 972 and
		// height 972*308/580 = 516 after integer division.
		int height = width * 308 / 580;//按图片580:308的宽高比得出高度
		// 设置尺寸
		ViewGroup.LayoutParams params = recommendPager.getLayoutParams();
		params.height = height;
		params.width = width;
		recommendPager.setLayoutParams(params);

		// 初始化Banner数据
		if (discoveryData != null && discoveryData.tabs != null) {
			banners.addAll(discoveryData.tabs);//所有tab都是banner
		}

		// The banner area stays hidden with no banner data. refreshViews shows it again once
		// banners arrive.
		if (banners.size() <= 0) {
			recommendLayout.setVisibility(View.GONE);//隐藏
		}

		bannerAdapter = new RecommendPagerAdapter(getActivity(), banners,
				width, height, true);
		recommendPager.setAdapter(bannerAdapter);
		bannerAdapter.setOnItemClickListener(new DiscoveryBannerItemClickListener(
				this));

		// 设置Indicator
		CirclePageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.recommand_pager_indicator);
		pageIndicator.setViewPager(recommendPager);
		pageIndicator.setOnPageChangeListener(new DiscoveryPageChangeListener(this));

		// 设置下拉刷新
		scrollView.setOnRefreshListener(new DiscoveryRefreshListener(this));

		// 开始启动自动播放
		if (messageHandler != null) {
			// messageHandler is created in onNewIntent before initViews runs, so the first
			// auto-advance is queued here.
			messageHandler.sendEmptyMessageDelayed(scrollMessageWhat,
					autoScrollDelay);// 发送信息
		}
	}

	/**
	 * 检查和界面显示的城市是否相同
	 */
	final void checkCityChange() {
		// 加载定位信息
		LocationManager.getInstance().loadLocations();
		// Locations are loaded and restored before secondaryLocation and savedLocation are read
		// below.
		LocationManager.getInstance().restoreSavedLocation();

		// 更新城市标签
		updateCityLabel();

		AreaRepository.AreaNode secondary = LocationManager.getInstance().secondaryLocation;
		AreaRepository.AreaNode local = LocationManager.getInstance().savedLocation;

		// The prompt appears only when both locations are known and their ids differ. The name is
		// shown with "市" removed, and the switch button is handled by
		// DiscoveryBannerClickListener.
		if (secondary != null && local != null && secondary.id != null
				&& !secondary.id.equals(local.id)) {

			// 提示用户是否要切换城市
			DialogHelper2.showCommonTextDialog(getActivity(), null, "发现你现在在"
					+ secondary.name.replace("市", "") + ",是否切换城市?", null, "切换",
					new DiscoveryBannerClickListener(this), null, true);
		}
	}

	/**
	 * 更新城市标签
	 */
	final void updateCityLabel() {
		// Order of choice: the saved city, or else the secondary city, or else a fixed default
		// label. The secondary city is copied into a new savedLocation with the current latitude
		// and longitude. The fixed default saves nothing.
		if (LocationManager.getInstance().savedLocation != null) {
			cityLabel.setText(LocationManager.getInstance().savedLocation.name
					.replace("市", ""));
		} else {
			if (LocationManager.getInstance().secondaryLocation != null) {
				cityLabel
						.setText(LocationManager.getInstance().secondaryLocation.name
								.replace("市", ""));
				LocationManager.getInstance().savedLocation = new AreaRepository.AreaNode();
				LocationManager.getInstance().savedLocation.id = LocationManager
						.getInstance().secondaryLocation.id;
				LocationManager.getInstance().savedLocation.name = LocationManager
						.getInstance().secondaryLocation.name;
				LocationManager.getInstance().savedLocation.pinyin = LocationManager
						.getInstance().secondaryLocation.pinyin;
				LocationManager.getInstance().savedLocation.lat = LocationManager
						.getInstance().getLatitude();
				LocationManager.getInstance().savedLocation.lng = LocationManager
						.getInstance().getLongitude();
			} else {
				cityLabel.setText("深圳");
			}
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	final void refreshViews() {
		if (discoveryData != null) {

			/** 初始化Banner数据 **/
			if (discoveryData.tabs != null && discoveryData.tabs.size() >= 0) {
				banners.clear();
				banners.addAll(discoveryData.tabs);

				bannerAdapter.notifyDataSetChanged();
			}

			/** 加载团队数据 **/
			if (discoveryData.list != null && discoveryData.list.size() > 0) {
				teams.clear();
				teams.addAll(discoveryData.list);

				teamAdapter.notifyDataSetChanged();
			}

		}
		
		// Visibility is recomputed on every call, so the area reappears once banners exist.
		if (banners.size() <= 0) {
			recommendLayout.setVisibility(View.GONE);
		} else {
			recommendLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Logger.info(pageName, "onActivityResult,requestCode:" + requestCode
				+ " resultCode:" + resultCode);

		// Only the city picker's successful result is handled. Missing latitude and longitude
		// extras default to 0.0.
		if (resultCode == Activity.RESULT_OK && requestCode == cityRequestCode) {
			if (data != null) {
				String regionId = data.getStringExtra("region_id");// 地区码
				String regionName = data.getStringExtra("region_name");// 地区名称
				double regionLat = data.getDoubleExtra("region_lat", 0.0);// 地区纬度
				double regionLng = data.getDoubleExtra("region_lng", 0.0);// 地区经度

				// 设置当前地域
				LocationManager.getInstance().saveLocation(regionId, regionName,
						regionLat, regionLng);

				// 更新城市标签
				updateCityLabel();

				// Reloads after the new city is saved and shown on the label.
				loadDiscoveryData();// 重新加载发现页数据

			}
		}

	}

	@SuppressLint("InflateParams")
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 载入本地缓存数据,有的话后面替换掉
		discoveryData = HomeTabs.loadCache();

		// Created before initViews so the first scroll message can be posted there. It runs on the
		// thread calling onNewIntent.
		messageHandler = new Handler(this);

		initViews();
		// While area data is not loaded, ReloadRunnable runs on a new thread behind the dialog.
		// The city check and data load run here only when area data is already loaded.
		if (AreaRepository.isNotLoaded()) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(getActivity());
			}

			loadingDialog.setMessage("数据加载中");
			loadingDialog.setCancelable(true);
			loadingDialog.showLoading();

			Thread thread = new Thread(new ReloadRunnable(this));
			thread.start();
		} else {
			checkCityChange();// 检查城市变化
			loadDiscoveryData();// 加载发现页数据
		}

		// 刷新小红点
		RedPointManager.getInstance().refreshRedPoints();//刷新小红点

		// 接收更新广播
		updateReceiver = new DiscoveryUpdateReceiver();//接收器
		// The receiver is registered on the host activity, so it must be unregistered in
		// onDestroy.
		IntentFilter filter = new IntentFilter();//过滤器
		filter.addAction("com.zendezo.action.discovery.update");//添加意图
		// Registered on every onNewIntent and unregistered in onDestroy. The same action string is
		// checked again in onReceive.
		getActivity().registerReceiver(updateReceiver, filter);// 注册广播

	}

	@Override
	protected void onPageStart(boolean selected) {
		super.onPageStart(selected);

		if (messageHandler != null) {
			// Pending messages are removed first so repeated starts never queue more than one
			// advance.
			messageHandler.removeMessages(scrollMessageWhat);
			messageHandler.sendEmptyMessageDelayed(scrollMessageWhat,
					autoScrollDelay);// 发送信息
		}
	}

	@Override
	protected void onPageEnd() {
		super.onPageEnd();

		if (messageHandler != null) {
			messageHandler.removeMessages(scrollMessageWhat);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 解除广播绑定
		if (updateReceiver != null) {
			getActivity().unregisterReceiver(updateReceiver);
			updateReceiver = null;
		}

		// Later onPageStart and onPageEnd calls see null and skip scheduling.
		messageHandler = null;
	}

	@Override
	protected void onNetWorkChange() {
		super.onNetWorkChange();

		// Reloads only when no banners are shown yet and the network is available.
		if (banners.size() <= 0 && NetworkUtils.isNetworkAvailable()) {
			loadDiscoveryData();
		}
	}

	public boolean handleMessage(Message msg) {
		if (msg.what == scrollMessageWhat) {
			if (banners.size() > 0) {
				// Example with 3 banners: at index 0 the pager slides to 1. At index 2 it jumps
				// back to 0 without animation. Returns false in every case.
				int cur = recommendPager.getCurrentItem();
				if (cur < banners.size() - 1) {
					recommendPager.setCurrentItem(cur + 1, true);
				} else {
					recommendPager.setCurrentItem(0, false);
				}
			}
		}

		return false;
	}

	public void onClick(View v) {
		// Debounce: taps too close to lastClickTime, as judged by the base-class check, are
		// dropped.
		if (!isValidAction(lastClickTime, System.currentTimeMillis()))
			return;

		lastClickTime = System.currentTimeMillis();

		if (v == searchLayout) {
			Intent intent = new Intent(getActivity(),
					SearchDiscoveryActivity.class);
			startActivity(intent);
		} else if (v == leagueTv) {
			Intent intent = new Intent(getActivity(), DiscoveryActivity.class);
			// The three category taps differ only in this "target" extra passed to
			// DiscoveryActivity.
			intent.putExtra("target", 0);//比赛
			startActivity(intent);
		} else if (v == teamTv) {
			Intent intent = new Intent(getActivity(), DiscoveryActivity.class);
			intent.putExtra("target", 1);//赛队
			startActivity(intent);
		} else if (v == fieldTv) {
			Intent intent = new Intent(getActivity(), DiscoveryActivity.class);
			intent.putExtra("target", 2);//球场
			startActivity(intent);
		} else if (v == cityLabel) {
			// 切换城市
			Intent intent = new Intent(getActivity(), ChooseCityActivity.class);
			// The chosen city returns through onActivityResult, matched by cityRequestCode.
			startActivityForResult(intent, cityRequestCode);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater layoutInflater) {
		// Inflated without a parent. FrameActivity uses the returned view as the tab content.
		return layoutInflater.inflate(R.layout.activity_frame_discovery, null);
	}

	@Override
	public void onRedPointStateChange() {
		Logger.debug(pageName, "onRedPointStateChange");
		// Red point changes only redraw the list rows.
		teamAdapter.notifyDataSetChanged();
	}

	private DiscoveryUpdateReceiver updateReceiver;

	/**
	 * 消息接收广播
	 */
	private class DiscoveryUpdateReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.zendezo.action.discovery.update".equals(action)) {
				Logger.debug(pageName, "onReceiver brocast:" + action);
				loadDiscoveryData();
			}
		}
	}

	/** 自定义的Scroller **/
	public class FixedDurationScroller extends Scroller {
		/**
		 * Defaults to 1000 ms until setDuration is called. initViews sets it to 300.
		 */
		private int duration = 1000;

		public FixedDurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			// Both overloads pass the stored duration, so any duration the caller supplies is
			// replaced.
			super.startScroll(startX, startY, dx, dy, duration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
				int duration) {
			super.startScroll(startX, startY, dx, dy, this.duration);
		}
	}
}
