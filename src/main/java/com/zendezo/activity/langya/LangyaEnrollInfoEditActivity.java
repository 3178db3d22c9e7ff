/*
 * Shows a team's signup details for a ladder and lets the team edit them: region, contacts, mmode,
 * resident field, weekly booking periods and rest state. onCreate reads the ladder and team from
 * the intent, renders the FieldInfo cached for the team, and requests fresh details with cmd 2
 * through ZendezoApi.ladderSignup. The right title button first switches into editing by copying
 * fieldInfo into working fields; pressed again, it validates those fields and submits them with
 * cmd 1. Chooser activities (via onActivityResult) and list dialogs update the working fields, and
 * the left button throws them away. refreshView draws everything from fieldInfo, and the pair
 * canEdit && editing decides whether the rows respond to clicks.
 */
package com.zendezo.activity.langya;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zendezo.R;
import com.zendezo.activity.ChooseFieldActivity;
import com.zendezo.activity.ChooseMemberActivity;
import com.zendezo.activity.ChooseRegionActivity;
import com.zendezo.activity.TitleBarActivity;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.manager.LocationManager;
import com.zendezo.manager.PlayerManager;
import com.zendezo.model.FieldInfo;
import com.zendezo.model.League;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LangyaEnrollInfoEditActivity extends TitleBarActivity implements View.OnClickListener {
    /**
     * Intent extra keys; onCreate reads only EXTRA_CAN_EDIT, while ladderid, teamid and team_name
     * are read under literal keys.
     */
    public static final String EXTRA_REGION = "region";
    public static final String EXTRA_FIX_FIELD = "fix_field";
    public static final String EXTRA_MMODE = "mmode";
    public static final String EXTRA_IN_REST = "in_rest";
    public static final String EXTRA_CAN_EDIT = "can_edit";
    /**
     * Created lazily and reused by both loadDetail and submit, so at most one loading dialog
     * exists per activity.
     */
    LoadingDialog loadingDialog;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; they must
     * stay distinct from each other or results would be routed to the wrong branch.
     */
    private int regionRequest = 2;
    private int memberRequest = 3;
    private int fieldRequest = 5;
    private int timeRequest = 6;

    private LinearLayout regionLayout;
    private LinearLayout modeLayout;
    private LinearLayout timeLayout;
    private LinearLayout fieldLayout;
    private LinearLayout fieldbookLayout;
    private LinearLayout fieldbookEditLayout;
    private LinearLayout contactLayout;
    private LinearLayout contactPhoneLayout;
    /**
     * Shown only when fieldInfo has booking periods and the screen is in edit mode.
     */
    LinearLayout fieldTimeLayout;
    private LinearLayout restLayout;

    private ImageView regionArrow;
    private ImageView modeArrow;
    private ImageView timeArrow;
    private ImageView restArrow;
    private ImageView fieldArrow;
    private TextView teamText;
    private TextView regionText;
    private TextView contactValueText;
    private TextView fieldText;
    private TextView fieldbookText;
    TextView modeText;
    TextView restText;
    private TextView timeText;
    ToggleButton fieldbookToggle;

    /**
     * Names offered in the mmode list dialog opened from modeLayout.
     */
    ArrayList<String> modes = League.allTypeNames();
    /**
     * Rows built by refreshView for view mode, kept apart from contacts so that rendering the
     * read-only list never touches the list that submit sends.
     */
    private ArrayList<ContactRow> readonlyContacts = new ArrayList<ContactRow>();

    /**
     * Starts from FieldInfo.load(teamId); while it is null, refreshView fills only the team name
     * and onRightViewClick does nothing.
     */
    FieldInfo fieldInfo;
    /**
     * canEdit comes from the intent and editing is toggled by the title buttons; the form is
     * interactive only when both are true.
     */
    boolean canEdit = false;
    boolean editing = false;

    /**
     * Working contact list for edit mode, filled when editing starts, by refreshView in edit mode
     * and by the member chooser; submit serializes exactly these rows.
     */
    ArrayList<ContactRow> contacts = new ArrayList<ContactRow>();
    /**
     * Time of the last accepted click, compared with the current time in onClick to drop rapid
     * repeat taps.
     */
    private long lastClickTime = 0;
    /**
     * Set before a submit request is sent; while it is true, submit returns without building
     * another request.
     */
    boolean submitting = false;

    private String ladderId;
    String teamId;
    private String teamName;
    String regionCode;

    /**
     * Working values for edit mode, copied from fieldInfo when editing starts, replaced by chooser
     * results and reset to null or -1 on cancel.
     */
    private double latitude;
    private double longitude;
    private String locationName;
    private String locationAddress;
    private String fieldId;
    private ArrayList<Integer> weekList;
    private ArrayList<String> beginTimes;
    /**
     * -1 marks state and mmode as unset after cancel; submit sends state only when it is >= 0, and
     * validateForm rejects a negative mmode.
     */
    int state;
    int mmode;

    /**
     * One contact plus its own inflated row view; bind must run before setDeletable or before
     * rowView is added to a layout, because bind creates the views.
     */
    class ContactRow {
        final LangyaEnrollInfoEditActivity activity = LangyaEnrollInfoEditActivity.this;
        LinearLayout rowView;
        ImageView closeIcon;
        TextView nameText;
        EditText phoneEdit;

        String zendezoId;
        String name;
        String phone;

        /**
         * Stores the values and inflates a new row on each call, so every bind produces a fresh
         * view detached from any parent. The close icon gets an EnrollItemDeleteClickListener that
         * holds this row.
         */
        public void bind(String zendezoId, String name, String phone) {
            this.zendezoId = zendezoId;
            this.name = name;
            this.phone = phone;

            rowView = (LinearLayout) LayoutInflater.from(LangyaEnrollInfoEditActivity.this)
                    .inflate(R.layout.activity_langya_enroll_contactly, null);
            closeIcon = (ImageView) rowView.findViewById(R.id.enroll_contact_close_iv1);
            nameText = (TextView) rowView.findViewById(R.id.enroll_contact_tv1);
            phoneEdit = (EditText) rowView.findViewById(R.id.enroll_contact1_phone_value_et);

            nameText.setText(name);
            // An empty phone leaves the EditText at its layout default; validateForm treats an
            // empty field or the click_input_phone text as missing.
            if (!TextUtils.isEmpty(phone)) {
                phoneEdit.setText(phone);
            }
            setViewTouchAlph(closeIcon);
            closeIcon.setOnClickListener(new EnrollItemDeleteClickListener(this));
        }

        /**
         * Used with false for read-only rows: the close icon becomes INVISIBLE rather than GONE,
         * so the row keeps its width, and the phone field stops accepting input.
         */
        public void setDeletable(boolean deletable) {
            if (deletable) {
                closeIcon.setVisibility(View.VISIBLE);
                phoneEdit.setClickable(true);
                phoneEdit.setEnabled(true);
            } else {
                closeIcon.setVisibility(View.INVISIBLE);
                phoneEdit.setClickable(false);
                phoneEdit.setEnabled(false);
            }
        }
    }

    /**
     * Clears contactPhoneLayout first, so the same row views can be re-added on later calls
     * without already having a parent. The label is reset to click_setting in grey and switched to
     * setted in black only when at least one row exists; passing null or an empty list leaves the
     * grey placeholder.
     */
    void showContacts(ArrayList<ContactRow> contacts) {
        contactPhoneLayout.removeAllViews();
        contactValueText.setText(R.string.click_setting);
        contactValueText.setTextColor(getResources().getColor(R.color.t2_litegray));

        if (contacts != null && contacts.size() > 0) {
            for (ContactRow contactRow : contacts) {
                contactPhoneLayout.addView(contactRow.rowView);
            }

            contactValueText.setText(R.string.setted);
            contactValueText.setTextColor(getResources().getColor(R.color.t1_black));
        }
    }

    /**
     * Checks run in a fixed order (region, contacts, phones, mmode, field, booking) and the first
     * failure shows a toast and returns false. As a side effect, each row's phone is copied from
     * its EditText into contactRow.phone, which submit reads, so submit must follow a successful
     * call.
     */
    private boolean validateForm() {
        boolean valid = false;

        // 地区
        if (TextUtils.isEmpty(regionText.getText().toString())) {
            ToastUtils.getInstance().showToast("请选择地区");
            return valid;
        }

        // 联系电话
        if (contacts.size() <= 0) {
            ToastUtils.getInstance().showToast("请完善联系人信息");
            return valid;
        }

        boolean isPhoneValide = true;
        // Uses &= so the loop visits every row and copies every phone even after one fails; with
        // phones "13800000000" and "" the result is false.
        for (ContactRow contactRow : contacts) {

            contactRow.phone = contactRow.phoneEdit.getText().toString();
            isPhoneValide &= !TextUtils.isEmpty(contactRow.phone) && !getResources().getString(R.string.click_input_phone).equals(contactRow.phone);
        }

        if (!isPhoneValide) {
            ToastUtils.getInstance().showToast("请完善联系人信息");
            return valid;
        }

        //赛制
        if (mmode < 0) {
            ToastUtils.getInstance().showToast("请选择赛制");
            return valid;
        }

        //常驻场馆
        if (TextUtils.isEmpty(fieldText.getText().toString().trim()) || getResources().getString(R.string.click_setting).equals(fieldText.getText().toString())) {
            ToastUtils.getInstance().showToast("请选择常驻球场");
            return valid;
        }

        //时间设置
        if (fieldbookToggle.isChecked()) {
            if (weekList == null || weekList.isEmpty()) {
                ToastUtils.getInstance().showToast("请完善球场预定信息");
                return valid;
            }
            if (beginTimes == null || beginTimes.isEmpty()) {
                ToastUtils.getInstance().showToast("请完善球场预定信息");
                return valid;
            }
        }
        valid = true;
        return valid;
    }

    /**
     * Binds the views and registers this activity as click listener for the six rows, with a
     * separate listener for the booking toggle. It ends with refreshView so that any cached
     * fieldInfo is drawn before loadDetail runs.
     */
    private void initViews() {
        showBackButton();

        setTitle("报名资料");

        teamText = (TextView) findViewById(R.id.enroll_team_value_tv);
        regionLayout = (LinearLayout) findViewById(R.id.enroll_region_ly);
        regionText = (TextView) findViewById(R.id.enroll_region_value_tv);
        regionArrow = (ImageView) findViewById(R.id.enroll_region_enter_iv);

        contactLayout = (LinearLayout) findViewById(R.id.enroll_contact_ly);
        contactPhoneLayout = (LinearLayout) findViewById(R.id.enroll_contactphone_ly);
        contactValueText = (TextView) findViewById(R.id.enroll_contact1_value_tv);

        modeLayout = (LinearLayout) findViewById(R.id.enroll_mode_ly);
        modeText = (TextView) findViewById(R.id.enroll_mode_value_tv);
        modeArrow = (ImageView) findViewById(R.id.enroll_mode_enter_iv);

        fieldLayout = (LinearLayout) findViewById(R.id.enroll_field_ly);
        fieldText = (TextView) findViewById(R.id.enroll_field_value_tv);
        fieldArrow = (ImageView) findViewById(R.id.enroll_field_enter_iv);
        fieldbookLayout = (LinearLayout) findViewById(R.id.enroll_fieldbook_ly);
        fieldbookText = (TextView) findViewById(R.id.enroll_fieldbook_tv);
        fieldbookEditLayout = (LinearLayout) findViewById(R.id.enroll_fieldbook_edit_ly);
        fieldbookToggle = (ToggleButton) findViewById(R.id.enroll_fieldbook_togglebtn);
        fieldTimeLayout = (LinearLayout) findViewById(R.id.enroll_fieldtime_ly);

        timeLayout = (LinearLayout) findViewById(R.id.enroll_time_ly);
        timeText = (TextView) findViewById(R.id.enroll_time_setting_tv);
        timeArrow = (ImageView) findViewById(R.id.enroll_time_enter_iv);

        restLayout = (LinearLayout) findViewById(R.id.enroll_in_rest_ly);
        restText = (TextView) findViewById(R.id.enroll_rest_value_tv);
        restArrow = (ImageView) findViewById(R.id.enroll_rest_enter_iv);

        regionLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        modeLayout.setOnClickListener(this);
        fieldLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        restLayout.setOnClickListener(this);
        fieldbookToggle.setOnCheckedChangeListener(new EnrollFidleToggleListener(this));

        refreshView();
    }

    /**
     * Builds a cmd 2 request; if filling it throws, the trace is printed and the request is still
     * sent with whatever keys were already put.
     */
    private void loadDetail() {
        JSONObject request = new JSONObject();
        try {
            CommonParams.putAppInfo(request);
            CommonParams.putDeviceInfo(request);
            CommonParams.putSignInfo(request);
            request.put("cmd", 2);
            request.put("ladderid", ladderId);
            request.put("teamid", teamId);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The blocking dialog appears only when nothing is cached, so cached data stays visible
        // and usable while the refresh runs.
        if (fieldInfo == null) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.setMessage("数据加载中");
            loadingDialog.setCancelable(true);
            loadingDialog.showLoading();
        }

        ZendezoApi.ladderSignup(request.toString(), new EnrollInfoLoadCallback(this));
    }

    /**
     * First sets arrows, backgrounds and the booking rows for edit or view mode, then fills the
     * texts from fieldInfo when one exists. In edit mode it clears contacts and rebuilds them from
     * fieldInfo, so any call made while editing replaces contacts picked in the chooser with the
     * saved ones.
     */
    final void refreshView() {
        if (canEdit && editing) {
            regionArrow.setVisibility(View.VISIBLE);
            modeArrow.setVisibility(View.VISIBLE);
            fieldArrow.setVisibility(View.VISIBLE);
            fieldbookEditLayout.setVisibility(View.VISIBLE);
            fieldbookLayout.setVisibility(View.GONE);
            timeArrow.setVisibility(View.VISIBLE);
            restArrow.setVisibility(View.VISIBLE);

            regionLayout.setBackgroundResource(R.drawable.public_bg_change);
            contactLayout.setBackgroundResource(R.drawable.public_bg_change);
            modeLayout.setBackgroundResource(R.drawable.public_bg_change);
            fieldLayout.setBackgroundResource(R.drawable.public_bg_change);
            timeLayout.setBackgroundResource(R.drawable.public_bg_change);
        } else {
            regionArrow.setVisibility(View.GONE);
            modeArrow.setVisibility(View.GONE);
            fieldArrow.setVisibility(View.GONE);
            fieldbookEditLayout.setVisibility(View.GONE);
            fieldbookLayout.setVisibility(View.GONE);
            timeArrow.setVisibility(View.GONE);
            restArrow.setVisibility(View.GONE);

            regionLayout.setBackgroundResource(R.color.white_color);
            contactLayout.setBackgroundResource(R.color.white_color);
            modeLayout.setBackgroundResource(R.color.white_color);
            fieldLayout.setBackgroundResource(R.color.white_color);
            timeLayout.setBackgroundResource(R.color.white_color);
        }

        teamText.setText(teamName);
        if (fieldInfo != null) {
            regionText.setText(fieldInfo.region);
            if (canEdit && editing) {
                contacts.clear();
                // Index i pairs the three lists, so rows are built only when the id list is no
                // longer than the names and phones lists. When a list is null, an empty list is
                // shown; when the sizes do not line up, showContacts is skipped and the previous
                // rows stay on screen.
                if (fieldInfo.contactIds != null && fieldInfo.contactNames != null
                        && fieldInfo.contactPhones != null) {
                    if (fieldInfo.contactIds.size() <= fieldInfo.contactNames.size()
                            && fieldInfo.contactIds.size() <= fieldInfo.contactPhones.size()) {
                        for (int i = 0; i < fieldInfo.contactIds.size(); i++) {
                            ContactRow contactRow = new ContactRow();
                            contactRow.bind(fieldInfo.contactIds.get(i), fieldInfo.contactNames.get(i), fieldInfo.contactPhones.get(i));
                            contacts.add(contactRow);
                        }

                        showContacts(contacts);
                    }
                } else {
                    showContacts(contacts);
                }

            } else {
                readonlyContacts.clear();
                if (fieldInfo.contactIds != null && fieldInfo.contactNames != null
                        && fieldInfo.contactPhones != null) {
                    if (fieldInfo.contactIds.size() <= fieldInfo.contactNames.size()
                            && fieldInfo.contactIds.size() <= fieldInfo.contactPhones.size()) {
                        // Same pairing rule as in edit mode, except that every row is made
                        // read-only before it is shown.
                        for (int i = 0; i < fieldInfo.contactIds.size(); i++) {
                            ContactRow contactRow = new ContactRow();
                            contactRow.bind(fieldInfo.contactIds.get(i), fieldInfo.contactNames.get(i), fieldInfo.contactPhones.get(i));
                            contactRow.setDeletable(false);
                            readonlyContacts.add(contactRow);
                        }

                        showContacts(readonlyContacts);
                    }
                } else {
                    showContacts(readonlyContacts);
                }
            }

            modeText.setText(League.typeName(fieldInfo.mmode));

            fieldText.setText(fieldInfo.fieldName);
            fieldTimeLayout.setVisibility(View.GONE);
            findViewById(R.id.enroll_fidle_line).setVisibility(View.VISIBLE);

            // A non-empty periodDays list means a standing booking exists: the toggle is checked,
            // and a summary row appears.
            if (fieldInfo.periodDays != null && !fieldInfo.periodDays.isEmpty()) {
                fieldbookToggle.setChecked(true);

                // Checks only editing, so the summary row also appears for a user who cannot edit.
                if (!editing) {
                    fieldbookLayout.setVisibility(View.VISIBLE);
                }

                if (canEdit && editing) {
                    fieldTimeLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.enroll_fidle_line).setVisibility(View.GONE);
                }

                // Builds one entry per day, pairing it with the start time at the same index. For
                // example, periodDays [1, 6] and times ["19:00", "20:00"] give the Monday label
                // plus 19:00 and the Saturday label plus 20:00. Day 0 is Sunday; a value outside
                // 0–6 adds no label but still appends its time. periodBeginTimes needs at least as
                // many entries as periodDays.
                StringBuilder timeDesc = new StringBuilder();
                for (int j = 0; j < fieldInfo.periodDays.size(); j++) {
                    switch (fieldInfo.periodDays.get(j)) {
                        case 1:
                            timeDesc.append("每周一 ");
                            break;
                        case 2:
                            timeDesc.append("每周二 ");
                            break;
                        case 3:
                            timeDesc.append("每周三 ");
                            break;
                        case 4:
                            timeDesc.append("每周四 ");
                            break;
                        case 5:
                            timeDesc.append("每周五 ");
                            break;
                        case 6:
                            timeDesc.append("每周六 ");
                            break;
                        case 0:
                            timeDesc.append("每周日 ");
                            break;
                    }

                    timeDesc.append(fieldInfo.periodBeginTimes.get(j));

                    // Two spaces separate entries, with nothing after the last one.
                    if (j < fieldInfo.periodDays.size() - 1) {
                        timeDesc.append("  ");
                    }
                }

                timeText.setText(timeDesc.toString());

                // The same description appears in the edit row and, with a booked prefix, in the
                // read-only summary.
                fieldbookText.setText("已长期预定, " + timeDesc.toString());

            } else {
                // Without periods, the toggle is unchecked and both booking rows are hidden.
                fieldbookToggle.setChecked(false);
                fieldbookLayout.setVisibility(View.GONE);
                findViewById(R.id.enroll_fieldtime_ly).setVisibility(View.GONE);
            }

            // Only state 1 shows the rest-period text; any other value shows the accepting-matches
            // text.
            if (fieldInfo.state == 1) {
                restText.setText("休整期，不接受约战");
            } else {
                restText.setText("约战中，接受比赛分配");
            }
        }
    }

    /**
     * Builds the cmd 1 request from the working fields, not from fieldInfo, after validateForm has
     * copied the typed phones into the rows.
     */
    private void submit() {
        if (!submitting) {
            submitting = true;

            JSONObject request = new JSONObject();
            try {
                CommonParams.putAppInfo(request);
                CommonParams.putDeviceInfo(request);
                CommonParams.putUserInfo(request);
                CommonParams.putSignInfo(request);

                request.put("cmd", 1);
                request.put("ladderid", ladderId);
                request.put("teamid", teamId);
                request.put("region_code", regionCode);
                request.put("region", regionText.getText().toString());

                JSONArray contactJS = new JSONArray();
                // Each contact goes out as an object with qballid, mobileno and contactname, taken
                // from the row's zendezoId, phone and name.
                for (ContactRow contactRow : contacts) {
                    JSONObject contact = new JSONObject();
                    contact.put("qballid", contactRow.zendezoId);
                    contact.put("mobileno", contactRow.phone);
                    contact.put("contactname", contactRow.name);

                    contactJS.put(contact);
                }

                request.put("contact", contactJS);

                request.put("mmode", mmode);

                // fieldid is added only when a field id exists, because a custom location may have
                // only a name and coordinates.
                if (!TextUtils.isEmpty(fieldId)) {
                    request.put("fieldid", fieldId);
                }
                request.put("field_name", locationName);

                request.put("longitude", longitude);
                request.put("latitude", latitude);

                // Periods are sent only when the toggle is on and both lists exist, with
                // period_type 1; otherwise period_type is 0. For weekList [2] and beginTimes
                // ["18:00"], the array is [{day: 2, begintime: "18:00", hours: 2}]; hours is
                // always 2.
                if (fieldbookToggle.isChecked() && weekList != null && beginTimes != null && weekList.size() >= beginTimes.size()) {
                    JSONArray periodArray = new JSONArray();
                    for (int i = 0; i < weekList.size(); i++) {
                        JSONObject period = new JSONObject();
                        period.put("day", weekList.get(i));
                        period.put("begintime", beginTimes.get(i));
                        period.put("hours", 2);

                        periodArray.put(period);
                    }

                    request.put("period", periodArray);
                    request.put("period_type", 1);
                } else {
                    request.put("period_type", 0);
                }

                // After a cancel, state is -1 and is left out of the request.
                if (state >= 0) {
                    request.put("state", state);
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }

            Logger.info(TAG, "submit, request:" + request.toString());

            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.setMessage("正在提交");
            loadingDialog.setCancelable(true);
            loadingDialog.showLoading();

            ZendezoApi.ladderSignup(request.toString(), new EnrollSubmitCallback(this));
        }
    }

    /**
     * Does nothing without fieldInfo or canEdit. While editing it acts as save; otherwise it
     * enters edit mode.
     */
    @Override
    protected void onRightViewClick() {
        if (fieldInfo != null && canEdit) {
            if (editing) {
                if (validateForm()) {
                    submit();
                }
            } else {
                // editing is set before the copy and before refreshView so that the refresh draws
                // edit rows; the labels change to save and cancel.
                editing = true;

                regionCode = fieldInfo.regionCode;
                contacts.clear();
                if (fieldInfo.contactIds != null && fieldInfo.contactNames != null
                        && fieldInfo.contactPhones != null
                        && fieldInfo.contactIds.size() <= fieldInfo.contactNames.size()
                        && fieldInfo.contactIds.size() <= fieldInfo.contactPhones.size()) {
                    for (int i = 0; i < fieldInfo.contactIds.size(); i++) {
                        ContactRow contactRow = new ContactRow();
                        contactRow.bind(fieldInfo.contactIds.get(i), fieldInfo.contactNames.get(i), fieldInfo.contactPhones.get(i));
                        contacts.add(contactRow);
                    }
                }
                mmode = fieldInfo.mmode;
                fieldId = fieldInfo.fieldId;
                locationName = fieldInfo.fieldName;
                latitude = fieldInfo.latitude;
                longitude = fieldInfo.longitude;
                // The lists are assigned by reference and shared with fieldInfo until a
                // time-chooser result replaces them.
                weekList = fieldInfo.periodDays;
                beginTimes = fieldInfo.periodBeginTimes;
                state = fieldInfo.state;

                refreshView();
                showRightLabel(R.string.save);
                showLeftLabel(R.string.cancel);
            }
        }
    }

    /**
     * While editing, this cancels: it returns to view mode, redraws from fieldInfo and resets the
     * working fields to null or -1. Outside edit mode, it closes the screen. refreshView reads
     * only fieldInfo, teamName and the mode flags, so resetting after the redraw does not affect
     * what is drawn.
     */
    @Override
    protected void onLeftViewClick() {
        if (canEdit && editing) {
            editing = false;

            refreshView();
            showRightLabel(R.string.edit);
            showBackButton();

            regionCode = null;
            contacts.clear();
            mmode = -1;
            fieldId = null;
            locationName = null;
            latitude = -1;
            longitude = -1;
            weekList = null;
            beginTimes = null;
            state = -1;
        } else {
            finish();
        }
    }

    /**
     * Only RESULT_OK results are handled; each request code updates its own working fields and the
     * matching text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent paramIntent) {
        super.onActivityResult(requestCode, resultCode, paramIntent);

        Logger.info(TAG, "onActivityResult,requestCode:" + requestCode + " resultCode:" + resultCode);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == regionRequest) {
                if (paramIntent != null) {
                    String text = paramIntent.getStringExtra(ChooseRegionActivity.EXTRA_REGION_RESULT);
                    regionCode = paramIntent.getStringExtra(ChooseRegionActivity.EXTRA_REGION_RESULT_ID);
                    // 设置显示
                    regionText.setText(text);
                }
            } else if (requestCode == memberRequest) {
                if (paramIntent != null) {
                    ArrayList<String> playerIds = paramIntent.getStringArrayListExtra("selected_player");
                    ArrayList<String> names = paramIntent.getStringArrayListExtra("selected_name");
                    ArrayList<String> phones = paramIntent.getStringArrayListExtra("selected_phone");
                    // The selection replaces contacts only when the id list is no longer than the
                    // name and phone lists, matching the pairing used elsewhere.
                    if (playerIds != null && names != null && phones != null
                            && playerIds.size() <= names.size() && playerIds.size() <= phones.size()) {
                        contacts.clear();
                        for (int i = 0; i < playerIds.size(); i++) {
                            ContactRow contactRow = new ContactRow();
                            contactRow.bind(playerIds.get(i), names.get(i), phones.get(i));
                            contacts.add(contactRow);
                        }

                        showContacts(contacts);
                    }
                }
            } else if (requestCode == fieldRequest) {
                if (paramIntent != null) {
                    // When the chooser returns no coordinates, they default to the device's
                    // current location from LocationManager.
                    latitude = paramIntent.getDoubleExtra("lat", LocationManager.getInstance().getLatitude());
                    longitude = paramIntent.getDoubleExtra("lng", LocationManager.getInstance().getLongitude());

                    fieldId = paramIntent.getStringExtra("field");
                    locationName = paramIntent.getStringExtra("location_name");
                    locationAddress = paramIntent.getStringExtra("location");

                    if (locationName != null) {
                        fieldText.setText(locationName);
                    }
                }
            } else if (requestCode == timeRequest) {
                if (paramIntent != null) {
                    String timeString = paramIntent.getStringExtra("time_String");
                    if (timeString != null) {
                        timeText.setText(timeString);
                    }
                    // Both lists are overwritten even when the extras are missing, in which case
                    // they become null and validateForm then rejects a checked booking toggle.
                    this.weekList = paramIntent.getIntegerArrayListExtra("week_list");
                    this.beginTimes = paramIntent.getStringArrayListExtra("begintime_list");
                }
            }
        }
    }

    /**
     * The click is handled only when isValideToDoAction accepts the time since the previous
     * accepted click, and only in edit mode; otherwise the tap is ignored.
     */
    @Override
    public void onClick(View v) {
        if (isValideToDoAction(lastClickTime, System.currentTimeMillis())) {
            lastClickTime = System.currentTimeMillis();
            if (canEdit && editing) {
                // 点击地区
                if (v == regionLayout) {
                    Intent intent_region = new Intent(this, ChooseRegionActivity.class);
                    if(!TextUtils.isEmpty(regionCode)){
                        intent_region.putExtra(ChooseRegionActivity.EXTRA_REGION_INIT,regionCode);
                    }
                    startActivityForResult(intent_region, regionRequest);
                } else if (v == contactLayout) {//联系人
                    Intent intent = new Intent(this, ChooseMemberActivity.class);
                    intent.putExtra("teamid",teamId);
                    // The member chooser allows at most 3 contacts and is given the ids already
                    // chosen, so it can preselect them.
                    intent.putExtra("max_count", 3);
                    intent.putExtra("title_text", "请选择1～3名参赛联系人");
                    if (contacts != null && contacts.size() > 0) {
                        ArrayList<String> playerList = new ArrayList<>();
                        for (ContactRow contactRow : contacts) {
                            playerList.add(contactRow.zendezoId);
                        }
                        intent.putExtra("selected_player", playerList);
                    }
                    startActivityForResult(intent, memberRequest);
                } else if (v == modeLayout) {
                    DialogHelper2.showListDialog(this, "选择赛制", modes, new EnrollSpinnerItemClickListener(this));
                } else if (v == fieldLayout) {
                    Intent intent = new Intent(this, ChooseFieldActivity.class);
                    // The chooser is given the current field only when one is actually shown;
                    // otherwise it opens with no starting field.
                    if (!TextUtils.isEmpty(fieldText.getText().toString().trim()) && !getResources().getString(R.string.click_setting).equals(fieldText.getText().toString())) {
                        if (!TextUtils.isEmpty(fieldId)) {
                            intent.putExtra("field", fieldId);
                        }

                        intent.putExtra("lat", latitude);
                        intent.putExtra("lng", longitude);
                        intent.putExtra("location_name", locationName);
                        intent.putExtra("location", locationAddress == null ? "" : locationAddress);
                        intent.putExtra("limit_type", 1);
                        intent.putExtra("alow_custom_loc", false);
                        intent.putExtra("ladderid", ladderId);
                    }
                    startActivityForResult(intent, fieldRequest);
                } else if (v == timeLayout) {
                    Intent intent = new Intent(this, LangyaSetFieldTimeActivity.class);
                    if (weekList != null && beginTimes != null) {
                        intent.putExtra("week_list", weekList);
                        intent.putExtra("begintime_list", beginTimes);
                    }
                    startActivityForResult(intent, timeRequest);
                } else if (v == restLayout) {
                    ArrayList<String> restList = new ArrayList<String>();
                    restList.add("约战中，接受比赛分配");
                    restList.add("休整期，不接受约战");
                    // The list order is passed to the listener along with the list, so the two
                    // option strings must stay in the order the listener expects.
                    DialogHelper2.showListDialog(this, "选择球队状态", restList, new EnrollRegionItemClickListener(this, restList));
                }
            }
        }
    }

    /**
     * Closes the screen when no one is logged in or when ladderid, teamid or team_name is empty.
     * finish does not stop onCreate, so the else branches keep views and requests from being set
     * up after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_langya_enroll_info_edit);

        if (!PlayerManager.getInstance().isLoggedIn()) {
            Logger.warn(TAG, "no login.finish!");
            finish();
        } else {
            ladderId = getIntent().getStringExtra("ladderid");
            teamId = getIntent().getStringExtra("teamid");
            teamName = getIntent().getStringExtra("team_name");
            canEdit = getIntent().getBooleanExtra(EXTRA_CAN_EDIT, false);
            if (TextUtils.isEmpty(ladderId) || TextUtils.isEmpty(teamId) || TextUtils.isEmpty(teamName)) {
                Logger.warn(TAG, "mLadderid or mTeamid or mTeamName is empty, finish!");
                finish();
            } else {
                fieldInfo = FieldInfo.load(teamId);

                initViews();
                loadDetail();
            }
        }
    }

}
