/*
 * Collects a team's ladder signup form: team, region, one to three contacts with phones, match
 * mode, field, and optional weekly play times. Each pick opens a chooser with
 * startActivityForResult, and onActivityResult stores the returned values in fields, then calls
 * updateNextButton, which enables the next button only when isValid passes. submit sends
 * everything as one JSON request with cmd 0 through ZendezoApi.ladderSignup. startPay opens the
 * payment screen, and a RESULT_OK from it finishes this screen with RESULT_OK. onCreate goes on to
 * bind views only for a logged-in user with a non-empty ladderid extra.
 */
package com.zendezo.activity.langya;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zendezo.R;
import com.zendezo.activity.ChooseFieldActivity;
import com.zendezo.activity.ChooseManageTeamActivity;
import com.zendezo.activity.ChooseMemberActivity;
import com.zendezo.activity.ChooseRegionActivity;
import com.zendezo.activity.TitleBarActivity;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.manager.LocationManager;
import com.zendezo.manager.PlayerManager;
import com.zendezo.model.League;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.util.AreaRepository;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LangyaEnrollInfoActivity extends TitleBarActivity implements
		OnClickListener {
	/**
	 * Created on the first submit and reused by later ones.
	 */
	LoadingDialog progressDialog;
	private LinearLayout teamLayout;
	private TextView teamValue;
	private LinearLayout regionLayout;
	private TextView regionValue;
	/**
	 * Changed only through setRegion. isValid requires it to be non-empty, and the region chooser
	 * receives it as its initial selection.
	 */
	private String regionCode;
	private LinearLayout contactLayout;
	private LinearLayout contactPhoneLayout;
	private TextView contact1Value;
	private LinearLayout modeLayout;
	TextView modeValue;
	/**
	 * Display names for the list dialog; mode is meant to be an index into this list.
	 */
	ArrayList<String> modeNames = League.allTypeNames();
	/**
	 * Stays -1 until a mode is chosen. isValid rejects any negative value, and submit sends the
	 * value as mmode.
	 */
	int mode = -1;
	private LinearLayout fieldLayout;
	private TextView fieldValue;
	private ToggleButton fieldbookToggle;
	/**
	 * When true, isValid also requires non-empty week and begin-time lists, and submit sends a
	 * period array instead of period_type 0.
	 */
	boolean periodEnabled;
	private LinearLayout timeLayout;
	private TextView timeSettingValue;
	private TextView nextButton;

	/**
	 * Each item owns its row view; refreshContacts re-adds the views in list order.
	 */
	ArrayList<ContactItem> contacts = new ArrayList<ContactItem>();

	private String ladderId;
	String teamId;
	/**
	 * Parallel to weekList: begin time i belongs to day i, and submit pairs them by index.
	 */
	private ArrayList<String> beginTimeList;
	private ArrayList<Integer> weekList;
	private double longitude;
	private String location;
	private double latitude;
	private String fieldName;
	private String fieldId;
	/**
	 * Time of the last accepted click, passed to isValideToDoAction so rapid repeat taps are
	 * dropped.
	 */
	private long lastClickTime = 0;

	/**
	 * Once true, further submit calls return at once, so a second tap cannot send a duplicate
	 * request.
	 */
	boolean submitting = false;

	/**
	 * The request codes must stay distinct, because onActivityResult chooses its branch by request
	 * code alone.
	 */
	private int requestPay = 0;
	private int requestTeam = 1;
	private int requestRegion = 2;
	private int requestContact = 3;
	private int requestField = 5;
	private int requestTime = 6;

	/**
	 * A null or empty name blanks the label, but the code is stored as given, so a null code makes
	 * isValid fail.
	 */
	private void setRegion(String regionName, String regionCode) {
		if (!TextUtils.isEmpty(regionName)) {
			regionValue.setText(regionName);
		} else {
			regionValue.setText("");
		}
		this.regionCode = regionCode;
	}

	/**
	 * Does nothing unless tradeId, nick and payName are all non-null. payDetail is added only when
	 * non-empty, and the team name is read from the current label.
	 */
	final void startPay(String tradeId, String nick, String payName,
			String payDetail, int money) {
		if (tradeId != null && nick != null && payName != null) {
			Intent i = new Intent(this, LangyaEnrollPayActivity.class);
			i.putExtra("money", money);
			i.putExtra("trade_id", tradeId);
			i.putExtra("pay_name", payName);
			i.putExtra("team_name", teamValue.getText().toString());
			i.putExtra("nick", nick);
			if (!TextUtils.isEmpty(payDetail)) {
				i.putExtra("pay_detail", payDetail);
			}

			startActivityForResult(i, requestPay);
		}
	}

	/**
	 * One chosen contact and its inflated row. phone holds the value passed in until isValid
	 * copies in whatever the user typed in phoneEdit.
	 */
	class ContactItem {
		final LangyaEnrollInfoActivity activity = LangyaEnrollInfoActivity.this;
		String zendezoId;
		String contactName;
		String phone;
		TextView nameText;
		ImageView closeIcon;
		EditText phoneEdit;
		LinearLayout view;

		public void setData(String zendezoId, String contactName, String phone) {
			this.zendezoId = zendezoId;
			this.contactName = contactName;
			this.phone = phone;

			// Every setData call inflates a fresh row with no parent; refreshContacts attaches it
			// to contactPhoneLayout.
			view = (LinearLayout) LayoutInflater
					.from(LangyaEnrollInfoActivity.this).inflate(
							R.layout.activity_langya_enroll_contactly, null);
			closeIcon = (ImageView) view
					.findViewById(R.id.enroll_contact_close_iv1);
			nameText = (TextView) view.findViewById(R.id.enroll_contact_tv1);
			phoneEdit = (EditText) view
					.findViewById(R.id.enroll_contact1_phone_value_et);

			nameText.setText(contactName);
			// An empty phone leaves the edit field as the layout defines it; isValid treats the
			// click_input_phone text as no phone.
			if (!TextUtils.isEmpty(phone)) {
				phoneEdit.setText(phone);
			}
			setViewTouchAlph(closeIcon);
			// The listener is given this item, so it knows which contact to remove.
			closeIcon.setOnClickListener(new EnrollItemRemoveClickListener(this));
		}
	}

	/**
	 * Returns false at the first missing piece, checked in this order: team, region, mode,
	 * contacts, phones, field, then period lists when enabled. Example: team and region set, mode
	 * 2, one contact with a typed phone, field chosen, periodEnabled false, gives true. It also
	 * writes each contact's current phone text into item.phone.
	 */
	private boolean isValid() {
		boolean ret = true;
		if (TextUtils.isEmpty(teamId)) {
			ret = false;
		} else if (TextUtils.isEmpty(regionCode)) {
			ret = false;
		} else if (mode < 0) {
			ret = false;
		} else if (contacts == null || contacts.size() <= 0) {
			ret = false;
		}
		// check phone
		else {
			boolean hasPhone = true;
			for (ContactItem item : contacts) {
				// This copy is what submit later sends as mobileno.
				item.phone = item.phoneEdit.getText().toString();
				if (TextUtils.isEmpty(item.phone)
						|| getResources().getString(R.string.click_input_phone)
								.equals(item.phone)) {
					hasPhone = false;
				}
			}
			if (hasPhone == false) {
				ret = false;
			} else if (TextUtils.isEmpty(fieldValue.getText().toString().trim())
					|| getResources().getString(R.string.click_setting)
							.equals(fieldValue.getText().toString())) {
				ret = false;
			} else if (periodEnabled) {
				if (weekList == null || weekList.isEmpty()
						|| beginTimeList == null || beginTimeList.isEmpty()) {
					ret = false;
				}
			}
		}
		return ret;
	}

	// Queries the ladder signup service (cmd 3) for the given team.
	private void loadTeamInfo(String teamId) {
		// If adding a parameter throws, the error is only printed and the request is still sent.
		JSONObject param = new JSONObject();
		try {
			CommonParams.putBaseParams(param);
			CommonParams.putAppInfo(param);
			CommonParams.putSignInfo(param);
			param.put("cmd", 3);
			param.put("ladderid", ladderId);
			param.put("teamid", teamId);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// The response is handled by EnrollInfoErrorCallback.
		ZendezoApi.ladderSignup(param.toString(), new EnrollInfoErrorCallback(
				this));
	}

	/**
	 * Binds every form view and routes all clicks to onClick. The next button starts disabled,
	 * because nothing has been chosen yet.
	 */
	private void handleBack() {
		showCancelLabel();
		setTitle("报名");
		teamLayout = (LinearLayout) findViewById(R.id.enroll_team_ly);
		teamValue = (TextView) findViewById(R.id.enroll_team_value_tv);

		regionLayout = (LinearLayout) findViewById(R.id.enroll_region_ly);
		regionValue = (TextView) findViewById(R.id.enroll_region_value_tv);
		contactLayout = (LinearLayout) findViewById(R.id.enroll_contact_ly);
		contactPhoneLayout = (LinearLayout) findViewById(R.id.enroll_contactphone_ly);
		contact1Value = (TextView) findViewById(R.id.enroll_contact1_value_tv);
		modeLayout = (LinearLayout) findViewById(R.id.enroll_mode_ly);
		modeValue = (TextView) findViewById(R.id.enroll_mode_value_tv);
		fieldLayout = (LinearLayout) findViewById(R.id.enroll_field_ly);
		fieldValue = (TextView) findViewById(R.id.enroll_field_value_tv);
		fieldbookToggle = (ToggleButton) findViewById(R.id.enroll_fieldbook_togglebtn);
		timeLayout = (LinearLayout) findViewById(R.id.enroll_time_ly);
		timeSettingValue = (TextView) findViewById(R.id.enroll_time_setting_tv);

		nextButton = (TextView) findViewById(R.id.enroll_next_tv);

		teamLayout.setOnClickListener(this);
		regionLayout.setOnClickListener(this);
		contactLayout.setOnClickListener(this);
		modeLayout.setOnClickListener(this);
		fieldLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		// The toggle has its own listener rather than going through onClick.
		fieldbookToggle.setOnCheckedChangeListener(new EnrollFieldCheckListener(this));

		nextButton.setEnabled(false);
		nextButton.setClickable(false);
		// Area data is loaded on a background thread only when AreaRepository reports it is not
		// loaded yet.
		if (AreaRepository.isNotLoaded()) {
			new Thread(new RunDataRefreshTask(this)).start();
		}
	}

	/**
	 * Keeps the button's enabled and clickable state in step with isValid; setting both keeps
	 * tapping consistent with how the button looks.
	 */
	final void updateNextButton() {
		if (isValid() == true) {
			nextButton.setEnabled(true);
			nextButton.setClickable(true);
		} else {
			nextButton.setEnabled(false);
			nextButton.setClickable(false);
		}
	}

	/**
	 * Builds the request from the current field values. isValid has normally just run, so each
	 * item.phone holds the typed text.
	 */
	void submit() {
		if (submitting != true) {
			submitting = true;
			JSONObject param = new JSONObject();
			try {
				CommonParams.putBaseParams(param);
				CommonParams.putAppInfo(param);
				CommonParams.putUserInfo(param);
				CommonParams.putSignInfo(param);
				param.put("cmd", 0);
				param.put("ladderid", ladderId);
				param.put("teamid", teamId);
				param.put("region_code", regionCode);
				param.put("region", regionValue.getText().toString());
				param.put("mmode", mode);
				// fieldid is optional, for example when the chooser returned no field id; the name
				// and coordinates are always put.
				if (!TextUtils.isEmpty(fieldId)) {
					param.put("fieldid", fieldId);
				}
				param.put("field_name", fieldName);
				param.put("longitude", longitude);
				param.put("latitude", latitude);
				param.put("latitude", latitude);

				JSONArray contactJsons = new JSONArray();
				for (ContactItem item : contacts) {
					JSONObject contact = new JSONObject();
					contact.put("qballid", item.zendezoId);
					contact.put("mobileno", item.phone);
					contact.put("contactname", item.contactName);
					contactJsons.put(contact);
				}
				param.put("contact", contactJsons);

				// Example: weekList [1,3] with two begin times gives two period entries, each with
				// a fixed hours value of 2, plus period_type 1. With periods off or the lists
				// unset, only period_type 0 is sent.
				if (periodEnabled && weekList != null && beginTimeList != null
						&& weekList.size() >= beginTimeList.size()) {
					JSONArray periodsJson = new JSONArray();
					for (int i = 0; i < weekList.size(); i++) {
						JSONObject json = new JSONObject();
						json.put("day", weekList.get(i));
						json.put("begintime", beginTimeList.get(i));
						json.put("hours", 2);
						periodsJson.put(json);
					}
					param.put("period", periodsJson);
					param.put("period_type", 1);
				} else {
					param.put("period_type", 0);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			Logger.i(TAG, "submit, request:" + param.toString());
			if (progressDialog == null) {
				progressDialog = new LoadingDialog(
						LangyaEnrollInfoActivity.this);
			}
			// The dialog can be cancelled, but that does not clear submitting.
			progressDialog.setMessage("正在提交");
			progressDialog.setCancelable(true);
			progressDialog.showLoading();
			ZendezoApi.ladderSignup(param.toString(), new SignupCallback(this));
		}
	}

	/**
	 * Clears the container first, because the same item views are added again on each call and
	 * each view may have only one parent. With no contacts, the label goes back to the grey
	 * click_setting placeholder.
	 */
	final void refreshContacts() {
		contactPhoneLayout.removeAllViews();
		contact1Value.setText(R.string.click_setting);
		contact1Value
				.setTextColor(getResources().getColor(R.color.t2_litegray));
		if (contacts != null && contacts.size() > 0) {
			for (ContactItem item : contacts) {
				contactPhoneLayout.addView(item.view);
			}
			contact1Value.setText(R.string.setted);
			contact1Value.setTextColor(getResources()
					.getColor(R.color.t1_black));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.i(TAG, "onActivityResult,requestCode:" + requestCode
				+ " resultCode:" + resultCode);
		// Only RESULT_OK results are handled; a cancelled chooser leaves all state as it was.
		if (resultCode == RESULT_OK) {
			if (requestCode == requestPay) {
				setResult(RESULT_OK);
				finish();
			}
			// 选择球队
			else if (requestCode == requestTeam) {
				if (data != null) {
					String teamname = data.getStringExtra("team_name");
					if (teamname != null) {
						teamValue.setText(teamname);
					}
					String teamid = data.getStringExtra("teamid");
					// Contacts belong to a team, so choosing a different team drops them. The
					// region is reset from the region extras in the same result, and if those
					// extras are absent the region is cleared. Picking the same team again keeps
					// both.
					if (this.teamId == null || !this.teamId.equals(teamid)) {
						contacts.clear();
						refreshContacts();
						setRegion(data
								.getStringExtra(ChooseRegionActivity.EXTRA_REGION_RESULT),
								data.getStringExtra(ChooseRegionActivity.EXTRA_REGION_RESULT_ID));
					}
					this.teamId = teamid;
				}
			} else if (requestCode == requestRegion) {
				if (data != null) {
					setRegion(data
							.getStringExtra(ChooseRegionActivity.EXTRA_REGION_RESULT),
							data.getStringExtra(ChooseRegionActivity.EXTRA_REGION_RESULT_ID));
				}
			} else if (requestCode == requestContact) {
				if (data != null) {
					ArrayList<String> ids = data
							.getStringArrayListExtra("selected_player");
					ArrayList<String> names = data
							.getStringArrayListExtra("selected_name");
					ArrayList<String> phones = data
							.getStringArrayListExtra("selected_phone");
					// The three lists are read by the same index. Example: 2 ids with 3 names and
					// 3 phones gives 2 contacts. If any list is null or shorter than ids, the
					// previous contacts stay.
					if (ids != null && names != null && phones != null
							&& ids.size() <= names.size()
							&& ids.size() <= phones.size()) {
						// A valid result replaces the whole previous selection.
						contacts.clear();
						for (int i = 0; i < ids.size(); i++) {
							ContactItem item = new ContactItem();
							item.setData(ids.get(i), names.get(i), phones.get(i));
							contacts.add(item);
						}
						refreshContacts();
					}
				}
			} else if (requestCode == requestField) {
				if (data != null) {
					// Missing coordinates fall back to the device's current location from
					// LocationManager.
					this.latitude = data.getDoubleExtra("lat", LocationManager
							.getInstance().getLatitude());
					this.longitude = data.getDoubleExtra("lng", LocationManager
							.getInstance().getLongitude());
					this.fieldId = data.getStringExtra("field");
					this.fieldName = data.getStringExtra("location_name");
					this.location = data.getStringExtra("location");
					// The label changes only for a non-null name, while fieldId and location are
					// overwritten either way.
					if (this.fieldName != null) {
						fieldValue.setText(this.fieldName);
					}
				}
			} else if (requestCode == requestTime) {
				if (data != null) {
					String timeStr = data.getStringExtra("time_String");
					if (timeStr != null) {
						timeSettingValue.setText(timeStr);
					}
					// Both lists are replaced outright and become null if the extras are absent,
					// which fails isValid when periods are enabled.
					weekList = data.getIntegerArrayListExtra("week_list");
					beginTimeList = data
							.getStringArrayListExtra("begintime_list");
				}
			}
			// Any accepted result may complete or break the form, so the button state is
			// recomputed after every branch.
			updateNextButton();
		}
	}

	@Override
	public void onClick(View v) {
		// The timestamp is refreshed only for an accepted click, so a burst of taps counts from
		// the first one.
		if (isValideToDoAction(lastClickTime, System.currentTimeMillis())) {
			lastClickTime = System.currentTimeMillis();
			if (v == teamLayout) {
				Intent i = new Intent(this, ChooseManageTeamActivity.class);
				if (!TextUtils.isEmpty(this.teamId)) {
					i.putExtra("teamid", this.teamId);
				}
				startActivityForResult(i, requestTeam);
			} else if (v == regionLayout) {
				Intent i = new Intent(this, ChooseRegionActivity.class);
				if (!TextUtils.isEmpty(regionCode)) {
					i.putExtra(ChooseRegionActivity.EXTRA_REGION_INIT,
							regionCode);
				}
				startActivityForResult(i, requestRegion);
			} else if (v == contactLayout) {
				// Contact choices depend on the team, so the member chooser needs a teamId.
				if (TextUtils.isEmpty(teamId)) {
					ToastUtils.getInstance().showToast("请先选择球队");
				} else {
					Intent i = new Intent(this, ChooseMemberActivity.class);
					i.putExtra("teamid", this.teamId);
					// The chooser is limited to 3 picks, and the current contact ids are passed so
					// they show as already selected.
					i.putExtra("max_count", 3);
					i.putExtra("title_text", "请选择1～3名参赛联系人");
					if (contacts != null && contacts.size() > 0) {
						ArrayList<String> ids = new ArrayList<String>();
						for (ContactItem item : contacts) {
							ids.add(item.zendezoId);
						}
						i.putExtra("selected_player", ids);
					}
					startActivityForResult(i, requestContact);
				}
			} else if (v == modeLayout) {
				DialogHelper2.showListDialog(this, "选择赛制", modeNames,
						new EnrollItemClickListener(this));
			} else if (v == fieldLayout) {
				Intent i = new Intent(this, ChooseFieldActivity.class);
				// The previous field values are passed only when a field label is actually set.
				if (!TextUtils.isEmpty(fieldValue.getText().toString().trim())
						&& !getResources().getString(R.string.click_setting)
								.equals(fieldValue.getText().toString())) {
					if (!TextUtils.isEmpty(this.fieldId)) {
						i.putExtra("field", this.fieldId);
					}
					i.putExtra("lat", this.latitude);
					i.putExtra("lng", this.longitude);
					i.putExtra("location_name", this.fieldName);
					i.putExtra("location", this.location == null ? ""
							: this.location);
				}
				i.putExtra("limit_type", 1);
				i.putExtra("alow_custom_loc", false);
				i.putExtra("ladderid", ladderId);
				startActivityForResult(i, requestField);
			} else if (v == timeLayout) {
				// The previous week and begin-time lists are passed only when both exist.
				Intent i = new Intent(this, LangyaSetFieldTimeActivity.class);
				if (weekList != null && beginTimeList != null) {
					i.putExtra("week_list", weekList);
					i.putExtra("begintime_list", beginTimeList);
				}
				startActivityForResult(i, requestTime);
			} else if (v == nextButton) {
				// Validation runs again at tap time, so phone text typed after the last button
				// update is checked and copied into the items.
				if (isValid()) {
					submit();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_langya_enroll_info);
		// With no logged-in player or no ladderid, the screen closes before any view is bound.
		if (!PlayerManager.getInstance().isLoggedIn()) {
			Logger.d(TAG, "no login.finish!");
			finish();
		} else {
			ladderId = getIntent().getStringExtra("ladderid");
			if (TextUtils.isEmpty(ladderId)) {
				Logger.d(TAG, "mLadderid is empty, finish!");
				finish();
			} else {
				handleBack();
			}
		}
	}

}
