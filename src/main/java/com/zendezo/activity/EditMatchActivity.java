/*
 * Lets the user edit an existing match whose id arrives in the launching intent. Without an id the
 * screen closes at once. Otherwise it sends a load request (cmd 0), and the match it gets back
 * fills the form through fillMatch. Pickers for opponent, time and field return through
 * onActivityResult into the same fields that saveMatch later sends (cmd 1). Mode and colour lists
 * call back through listener objects. Clicks do nothing until match is set, and every colour
 * bitmap made here is recycled in onDestroy.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.manager.LocationManager;
import com.zendezo.model.League;
import com.zendezo.model.Match;
import com.zendezo.model.MatchSetup;
import com.zendezo.ui.dialog.BitmapUtils2;
import com.zendezo.ui.dialog.ByteLengthInputFilter;
import com.zendezo.ui.dialog.DialogHelper;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.util.DateUtil;
import com.zendezo.util.DeviceInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 编辑比赛
 */
public class EditMatchActivity extends TitleBarActivity implements View.OnClickListener {
    /**
     * Read from the launching intent, and also used as the JSON key of the match id in both the
     * load and the save requests.
     */
    public static final String EXTRA_MATCH_ID = "matchid";

    private String matchId;
    private LinearLayout timeLayout;
    private LinearLayout modeLayout;
    private LinearLayout locationLayout;
    private LinearLayout homeColorLayout;
    private LinearLayout awayColorLayout;
    private TextView teamText;
    private EditText opponentEdit;
    private ImageView addOpponentButton;
    private TextView timeText;
    private TextView locationText;
    TextView modeText;
    TextView homeColorText;
    TextView awayColorText;

    /**
     * Stays null until the load response sets it; onClick and onRightViewClick both check for
     * null, so the form cannot be used or saved before the load finishes.
     */
    Match match;

    private double latitude;
    private double longitude;
    private String fieldId;
    private String locationName;
    private String location;
    /**
     * -1 means no time has been chosen; onClick passes the time to the time picker only when it is
     * above 0.
     */
    private long beginTime = -1;
    /**
     * Set together with opponentName, either from the loaded away team or from the opponent
     * picker; saveMatch sends this id only while the edit text still shows opponentName.
     */
    private String opponentTeamId;
    private String opponentName;

    LoadingDialog loadingDialog;
    /**
     * Built once when the activity is created and given as-is to the mode list dialog, so its
     * order is the order of the choices shown.
     */
    ArrayList<String> modeNames = League.allTypeNames();

    /**
     * Guards saveMatch against a second request; this file sets it but never clears it.
     */
    boolean saving = false;
    Bitmap homeColorBitmap;
    Bitmap awayColorBitmap;
    /**
     * Lazily built circle icons, one for each name in MatchSetup.getColorNames() and in the same
     * order, shared by the home and away colour dialogs.
     */
    private ArrayList<Bitmap> colorBitmaps;

    private long lastClickTime = 0;

    /**
     * Request codes that let onActivityResult tell which picker is returning.
     */
    private final int REQUEST_OPPONENT = 1;
    private final int REQUEST_TIME = 2;
    private final int REQUEST_LOCATION = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_match);

        // An empty or missing id finishes the activity before initView, so no other method here
        // runs without a matchId.
        matchId = getIntent().getStringExtra(EXTRA_MATCH_ID);
        if (TextUtils.isEmpty(matchId)) {
            Logger.error(TAG, "empty matchid. finish.");
            finish();
        } else {
            initView();
            loadData();
        }
    }

    private void initView() {
        showCancelLabel();
        setTitle(R.string.edit_match_title);
        showRightLabel(R.string.save);

        timeLayout = (LinearLayout) findViewById(R.id.create_match_time_layout);
        modeLayout = (LinearLayout) findViewById(R.id.create_match_mode_layout);
        locationLayout = (LinearLayout) findViewById(R.id.create_match_location_layout);
        homeColorLayout = (LinearLayout) findViewById(R.id.create_match_home_color_layout);
        awayColorLayout = (LinearLayout) findViewById(R.id.create_match_opponent_color_layout);

        teamText = (TextView) findViewById(R.id.create_match_team);
        // The home team is shown but cannot be changed, so its chooser arrow is hidden.
        findViewById(R.id.create_match_team_enter).setVisibility(View.GONE);
        opponentEdit = (EditText) findViewById(R.id.create_match_oppotent_edittext);
        addOpponentButton = (ImageView) findViewById(R.id.create_match_add_oppotent);
        timeText = (TextView) findViewById(R.id.create_match_time);
        locationText = (TextView) findViewById(R.id.create_match_location_text);
        modeText = (TextView) findViewById(R.id.create_match_mode);
        homeColorText = (TextView) findViewById(R.id.create_match_home_color);
        awayColorText = (TextView) findViewById(R.id.create_match_opponent_color);

        // Caps the typed opponent name at 16 as measured by ByteLengthInputFilter.
        opponentEdit.setFilters(new InputFilter[]{new ByteLengthInputFilter(16)});
        
        addOpponentButton.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        modeLayout.setOnClickListener(this);
        homeColorLayout.setOnClickListener(this);
        awayColorLayout.setOnClickListener(this);
    }

    /**
     * Copies the loaded match into the form and into the fields saveMatch reads; it does nothing
     * while match is null. The opponent id is kept only when the away team has a non-empty teamId,
     * so an away team known only by name is later sent as a typed name.
     */
    final void fillMatch() {
        if (match == null) {
            return;
        }

        if (match.homeTeam != null) {
            teamText.setText(match.homeTeam.abbrName);
        }
        if (match.awayTeam != null) {
            opponentEdit.setText(match.awayTeam.abbrName);
            if (!TextUtils.isEmpty(match.awayTeam.teamId)) {
                opponentTeamId = match.awayTeam.teamId;
                opponentName = match.awayTeam.abbrName;
            }
        }
        beginTime = match.beginTime;
        // The second argument of formatDateWithWeekday is passed as true. The text colour is then
        // set because the layout's default colour marks an empty field.
        timeText.setText(DateUtil.formatDateWithWeekday(beginTime, true));
        timeText.setTextColor(getResources().getColor(R.color.t1_black));
        latitude = match.latitude;
        longitude = match.longitude;
        fieldId = match.fieldId;
        locationName = match.fieldName;
        // A blank field name leaves the layout's placeholder text in place, but the colour below
        // is still switched.
        if (!TextUtils.isEmpty(locationName)) {
            locationText.setText(locationName);
        }

        locationText.setTextColor(getResources().getColor(R.color.t1_black));

        modeText.setText(League.typeName(match.mode));
        modeText.setTextColor(getResources().getColor(R.color.t1_black));

        if (match.homeColor != null) {
            // The colour name is shown with a trailing "色", which saveMatch strips off again
            // before sending.
            homeColorText.setText(match.homeColor + "色");
            // Any bitmap made by an earlier fill is recycled before it is replaced, so repeated
            // fills do not pile up bitmaps.
            if (homeColorBitmap != null && !homeColorBitmap.isRecycled()) {
                homeColorBitmap.recycle();
                homeColorBitmap = null;
            }
            // Each colour icon uses half of the converted common_top_bar_title dimension as its
            // size argument, the same value loadColorBitmaps uses.
            homeColorBitmap = BitmapUtils2.createCircleBitmap(MatchSetup.parseColor(match.homeColor),
                    DeviceInfo.dpToPx(EditMatchActivity.this,
                            getResources().getDimension(R.dimen.common_top_bar_title)) / 2);
            homeColorText.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(homeColorBitmap), null, null, null);
            homeColorText.setTextColor(getResources().getColor(R.color.t1_black));
        }

        if (match.awayColor != null) {
            awayColorText.setText(match.awayColor + "色");
            if (awayColorBitmap != null && !awayColorBitmap.isRecycled()) {
                awayColorBitmap.recycle();
                awayColorBitmap = null;
            }
            awayColorBitmap = BitmapUtils2.createCircleBitmap(MatchSetup.parseColor(match.awayColor),
                    DeviceInfo.dpToPx(EditMatchActivity.this,
                            getResources().getDimension(R.dimen.common_top_bar_title)) / 2);
            awayColorText.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(awayColorBitmap), null, null, null);
            awayColorText.setTextColor(getResources().getColor(R.color.t1_black));
        }
    }

    /**
     * The loading dialog appears only for the first load, while match is still null. The request
     * carries the common parameters, cmd 0 and the match id, and EditMatchInfoCallback handles the
     * reply.
     */
    private void loadData() {
        if (match == null) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.setMessage("数据加载中");
            loadingDialog.setCancelable(true);
            loadingDialog.showLoading();
        }

        JSONObject request = new JSONObject();
        try {
            CommonParams.putBaseParams(request);
            CommonParams.putDeviceInfo(request);
            CommonParams.putSignInfo(request);
            request.put("cmd", 0);

            JSONObject jsonMatch = new JSONObject();
            jsonMatch.put(EXTRA_MATCH_ID, matchId);

            request.put("match", jsonMatch);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        Logger.debug(TAG, "initData, request:" + request.toString());
        ZendezoApi.updateMatch(this, request.toString(), new EditMatchInfoCallback(this));
    }

    /**
     * Builds the update request (cmd 1) from the form's current state and sends it to
     * EditMatchSaveCallback. Only onRightViewClick calls it, after checking that match is set, so
     * match.fieldNo below is safe to read.
     */
    private void saveMatch() {
        if (saving) {
            return;
        }
        saving = true;

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage(getString(R.string.create_match_saving));
        loadingDialog.setCancelable(true);
        loadingDialog.showLoading();
        JSONObject request = new JSONObject();
        try {
            CommonParams.putBaseParams(request);
            CommonParams.putDeviceInfo(request);
            CommonParams.putSignInfo(request);
            request.put("cmd", 1);

            JSONObject jsonMatch = new JSONObject();
            jsonMatch.put(EXTRA_MATCH_ID, matchId);

            // For example, if the picker chose a team named "Lions" and the edit still reads
            // "Lions", atid is sent. If the user changed it to "Lions B", only atname "Lions B" is
            // sent, and the picked id is ignored.
            if (!TextUtils.isEmpty(opponentName) && opponentName.equals(opponentEdit.getText().toString())) {
                jsonMatch.put("atid", opponentTeamId);
            } else {
                jsonMatch.put("atname", opponentEdit.getText().toString());
            }
            // Numbers are sent as strings; beginTime can be -1 if a time result came back without
            // "time_long".
            jsonMatch.put("begintime", "" + beginTime);
            // The field name is taken from the text on screen, not from locationName, so it is
            // whatever the location row shows.
            String lName = locationText.getText().toString();
            jsonMatch.put("field_name", lName == null ? "" : lName);
            jsonMatch.put("longitude", "" + longitude);
            jsonMatch.put("latitude", "" + latitude);
            if (!TextUtils.isEmpty(fieldId)) {
                jsonMatch.put("field_id", fieldId);
            }
            if (match.fieldNo != null) {
                jsonMatch.put("field_no", match.fieldNo);
            }
            // typeFromName maps the shown mode label back to its type; a negative result means no
            // match, and then mmode is left out of the request.
            int imode = League.typeFromName(modeText.getText().toString());
            if (imode >= 0) {
                jsonMatch.put("mmode", imode);
            }
            // Strips the "色" suffix added in fillMatch, so "X色" is sent as "X". replace removes
            // every "色" in the text, not only the last one.
            jsonMatch.put("homecolor", homeColorText.getText().toString().replace("色", ""));
            jsonMatch.put("awaycolor", awayColorText.getText().toString().replace("色", ""));

            request.put("match", jsonMatch);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        Logger.debug(TAG, "save, request:" + request.toString());
        ZendezoApi.updateMatch(this, request.toString(), new EditMatchSaveCallback(this));

    }

    /**
     * Creates the icons only once, and only when the colour name list exists; if getColorNames()
     * returns null, colorBitmaps stays null and a later call tries again.
     */
    private void loadColorBitmaps() {
        if (colorBitmaps == null && MatchSetup.getColorNames() != null) {
            colorBitmaps = new ArrayList<Bitmap>();
            for (String name : MatchSetup.getColorNames()) {
                Bitmap bitmap = BitmapUtils2.createCircleBitmap(MatchSetup.parseColor(name),
                        DeviceInfo.dpToPx(EditMatchActivity.this,
                                getResources().getDimension(R.dimen.common_top_bar_title)) / 2);
                colorBitmaps.add(bitmap);
            }
        }
    }

    @Override
    protected void onRightViewClick() {
        if (match != null) {
            saveMatch();
        }
    }

    @Override
    protected void onLeftViewClick() {
        // The cancel label returns RESULT_CANCELED without saving anything.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(TAG, "onActivityResult,requestCode:" + requestCode + " resultCode:" + resultCode);
        // Only successful results are applied; a cancelled picker leaves every field unchanged,
        // and each branch also ignores a null data intent.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_OPPONENT) {
                if (data != null) {
                    opponentTeamId = data.getStringExtra("teamid");
                    opponentName = data.getStringExtra("team_name");
                    if (!TextUtils.isEmpty(opponentName)) {
                        opponentEdit.setText(opponentName);
                    }
                }
            } else if (requestCode == REQUEST_TIME) {
                if (data != null) {
                    String time = data.getStringExtra("time_string");
                    // beginTime is overwritten even when "time_string" is empty, becoming -1 if
                    // "time_long" is missing, while the shown text stays unchanged.
                    beginTime = data.getLongExtra("time_long", -1);
                    if (!TextUtils.isEmpty(time)) {
                        timeText.setText(time);
                        timeText.setTextColor(getResources().getColor(R.color.t1_black));
                    }
                }
            } else if (requestCode == REQUEST_LOCATION) {
                if (data != null) {
                    // Missing coordinates fall back to the device position held by
                    // LocationManager, not to the previous values.
                    latitude = data.getDoubleExtra("lat", LocationManager.getInstance().getLatitude());
                    longitude = data.getDoubleExtra("lng", LocationManager.getInstance().getLongitude());
                    fieldId = data.getStringExtra("field");
                    locationName = data.getStringExtra("location_name");
                    location = data.getStringExtra("location");
                    // All location fields are replaced by the result, but the row text changes
                    // only when a name came back.
                    if (locationName != null) {
                        locationText.setText(locationName);
                        locationText.setTextColor(getResources().getColor(R.color.t1_black));
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks too close to the last accepted one are dropped by isValideToDoAction;
        // lastClickTime moves only when a click passes.
        if (!isValideToDoAction(lastClickTime, System.currentTimeMillis())) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        if (match == null) {
            return;
        }

        if (v == addOpponentButton) {
            Intent intent = new Intent(EditMatchActivity.this, ChooseOpponentActivity.class);
            intent.putExtra("qballid", BaseApplication.getInstance().getId());
            // The chooser gets the id from BaseApplication.getInstance().getId() and type 3; its
            // result is read under REQUEST_OPPONENT.
            intent.putExtra("type", 3);
            startActivityForResult(intent, REQUEST_OPPONENT);
            return;
        }

        if (v == timeLayout) {
            // Once both scores are non-negative, a score has been entered, and the time is locked.
            if (match.homeScore >= 0 && match.awayScore >= 0) {
                ToastUtils.getInstance().showToast("已录入了比分，不能修改时间了");
            } else {
                Intent intent = new Intent(EditMatchActivity.this, ChooseTimeActivity.class);
                if (beginTime > 0) {
                    intent.putExtra("time_long", beginTime);
                }
                startActivityForResult(intent, REQUEST_TIME);
            }
            return;
        }

        if (v == locationLayout) {
            Intent intent = new Intent(EditMatchActivity.this, ChooseFieldActivity.class);
            // The current place is passed to the field chooser only when the row shows a real
            // value, meaning the text is not blank and not the hint string; otherwise the chooser
            // opens without any place data.
            if (!TextUtils.isEmpty(locationText.getText().toString().trim())
                    && !getResources().getString(R.string.create_match_location_hint).equals(
                            locationText.getText().toString())) {
                if (!TextUtils.isEmpty(fieldId)) {
                    intent.putExtra("field", fieldId);
                }
                intent.putExtra("lat", latitude);
                intent.putExtra("lng", longitude);
                intent.putExtra("location_name", locationName);
                if (location != null) {
                    intent.putExtra("location", location);
                }
            }
            startActivityForResult(intent, REQUEST_LOCATION);
            return;
        }

        if (v == modeLayout) {
            // The selected mode is handled by EditMatchStadiumItemClickListener.
            DialogHelper2.showListDialog(this, "选择赛制", modeNames, new EditMatchStadiumItemClickListener(this));
            return;
        }

        if (v == homeColorLayout) {
            if (colorBitmaps == null) {
                loadColorBitmaps();
            }
            // Home and away share the same names and icons but use different listeners, so the
            // choice goes to the right side.
            DialogHelper.createColorListDialog(this, MatchSetup.getColorNames(), colorBitmaps,
                    new EditMatchBitmapItemClickListener(this));
            return;
        }

        if (v == awayColorLayout) {
            if (colorBitmaps == null) {
                loadColorBitmaps();
            }
            DialogHelper.createColorListDialog(this, MatchSetup.getColorNames(), colorBitmaps,
                    new EditMatchTeamItemClickListener(this));
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each bitmap is checked with isRecycled first, because fillMatch may already have
        // recycled one.
        if (homeColorBitmap != null && !homeColorBitmap.isRecycled()) {
            homeColorBitmap.recycle();
        }
        if (awayColorBitmap != null && !awayColorBitmap.isRecycled()) {
            awayColorBitmap.recycle();
        }
        if (colorBitmaps != null) {
            for (Bitmap bitmap : colorBitmaps) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            // The list is cleared and set to null after its bitmaps are recycled.
            colorBitmaps.clear();
            colorBitmaps = null;
        }
    }
}
