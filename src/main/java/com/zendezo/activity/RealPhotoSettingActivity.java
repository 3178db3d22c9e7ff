/*
 * Lets the user pick, crop and upload a real photo in one of two modes chosen by the source-type
 * extra. In the user-setting mode the screen also edits a real name and returns it to the caller.
 * In the league-page mode it shows a certificate card with league, team, position, jersey number
 * and name, and sends changes to the server. Photos come from the camera or album through an
 * action sheet, pass through CropImageActivity, and the cropped path is kept in localPhotoPath.
 * Nothing is sent until the user leaves: handleExit compares current values with the originals
 * read in onCreate and then uploads or submits.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.log.StoragePaths;
import com.zendezo.manager.PlayerManager;
import com.zendezo.model.PlayerProfile2;
import com.zendezo.ui.dialog.ByteLengthInputFilter;
import com.zendezo.ui.dialog.DialogHelper;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.ui.dialog.MediaScanUtils;
import com.zendezo.ui.widget.ActionSheetDialog;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.util.Md5Util;
import com.zendezo.util.PlayerUtil;
import com.upyun.block.api.UpYunHelper;

import java.io.File;

import org.json.JSONObject;

public class RealPhotoSettingActivity extends BaseActivity implements View.OnClickListener{
	public static final String EXTRA_REAL_NAME = "real_name";
	public static final String EXTRA_PHOTO = "photo";
	public static final String EXTRA_URL_SUFFIX = "ExtraUrlSuffix";
	public static final String EXTRA_REMOVED = "Remove";
	public static final String EXTRA_SOURCE_TYPE = "source_type";
	public static final String EXTRA_LEAGUE_POS = "pos";//league need，位置
	public static final String EXTRA_LEAGUE_TEAM = "team";//league need， 球队
	public static final String EXTRA_LEAGUE_NAME = "league_name";// league need， 联赛名
	public static final String EXTRA_JERSEY_NO = "jersey_no";// league need，球衣号
	public static final String EXTRA_LEAGUE_CAN_EDIT = "can_edit";// league need，是否可以编辑

	public static final int TYPE_USER_SETTING = 0;//来自于用户设置首页
	public static final int TYPE_LEAGUE_PAGE = 1;//来自于联赛页访问
	
	/**
	 * onActivityResult dispatches on these codes; the crop screen is always started with
	 * REQUEST_CROP here.
	 */
	private final int REQUEST_ALBUM = 1;
    private final int REQUEST_CAMERA = 2;
    private final int REQUEST_CROP = 4;

    protected ActionSheetDialog photoMenu;
    
	private LinearLayout leftButton;
	
	//用户设置页
	ImageView photoView;
	EditText nameEdit;
    
	//球队实名认证页
	private LinearLayout userSettingWording;
	private LinearLayout leaguePageWording;
	private RelativeLayout posRealnameLayout;
	private TextView leagueNameView;
	private TextView teamNameView;
	TextView posView;
	private TextView skilledPosView;
	TextView realNameView;
	private boolean canEdit = true;
	
    /**
     * Read in onActivityResult for a camera result; the crop starts only if this file exists.
     */
    File takenPhotoFile;
    private final String photoFolder = "real_photo";
    /**
     * onCreate replaces this with the MD5 of the current time in seconds, so each opening normally
     * uploads under a new name.
     */
    String uploadFileName = "real_photo";
    /**
     * Upload listener for the user-setting mode; the next one is used for the league-page mode.
     */
    private UpYunHelper.OnUpYunListener uploadListener = new PhotoUploadResultListener(this);
    private UpYunHelper.OnUpYunListener leagueUploadListener = new PhotoUploadSubmitListener(this);
    
    
    private int sourceType;
    String realName;
    /**
     * Snapshot taken in onCreate; handleExit and modifyCertificateCard compare against it to tell
     * whether the name changed.
     */
    String originalRealName;
    String localPhotoPath;
    int jersey;
    /**
     * Snapshot of the jersey extra; a jersey equal to this is left out of the certificate request.
     */
    int originalJersey;
    private int pos;
    private String leaguePhotoUrl;
    /**
     * Created lazily in handleExit to carry the edited name back with RESULT_OK.
     */
    Intent resultIntent;
    
    private String teamName;
    private String leagueName;
    private String leagueId;
    
    LoadingDialog loadingDialog;
    
    /**
     * Depends on sourceType, canEdit and the league extras, so onCreate reads them before calling
     * this.
     */
    private void initViews(){
    	leftButton = (LinearLayout)findViewById(R.id.top_bar_layout_left);
    	photoView = (ImageView)findViewById(R.id.real_photo);
    	nameEdit = (EditText)findViewById(R.id.real_name);
    	
    	posRealnameLayout = (RelativeLayout)findViewById(R.id.pos_and_realname_layout);
    	posView = (TextView)findViewById(R.id.pos_textview);
    	realNameView = (TextView)findViewById(R.id.realname_textview);
    	userSettingWording = (LinearLayout)findViewById(R.id.wording_from_usersetting);
    	leaguePageWording = (LinearLayout)findViewById(R.id.wording_from_leaguepage);
    	leagueNameView = (TextView)findViewById(R.id.league_name);
    	teamNameView = (TextView)findViewById(R.id.team_name);
    	skilledPosView = (TextView)findViewById(R.id.skilled_pos);
    	    	
    	leftButton.setOnClickListener(this);
    	photoView.setOnClickListener(this);
    	posRealnameLayout.setOnClickListener(this);
    	
    	setViewTouchAlph(leftButton);
    	
    	//actionsheet options
		photoMenu = new ActionSheetDialog(this);
		// Because sourceType is already set here, the delete-photo button is added only in the
		// user-setting mode.
		showPhotoMenu(photoMenu, 2, 1);
		
        nameEdit.setFilters(new InputFilter[]{new ByteLengthInputFilter(20)});//防止输入过多字符
        
        if(sourceType == TYPE_USER_SETTING){
        	posRealnameLayout.setVisibility(View.GONE);
        	nameEdit.setVisibility(View.VISIBLE);
        	leaguePageWording.setVisibility(View.GONE);
        	userSettingWording.setVisibility(View.VISIBLE);
        	PlayerProfile2 player = PlayerManager.getInstance().getPlayer();
        	// The current face photo and the real-name extra are shown only when non-empty.
        	if (player != null && !TextUtils.isEmpty(player.facePhoto)) {
                ImageLoaderUtils.displayImage(player.facePhoto, photoView);
            }
        	if(!TextUtils.isEmpty(realName)){
        		nameEdit.setText(realName);
        	}
        }else{
        	posRealnameLayout.setVisibility(View.VISIBLE);
        	nameEdit.setVisibility(View.GONE);
        	if(canEdit){
        		leaguePageWording.setVisibility(View.VISIBLE);
        	}else{
        		// INVISIBLE rather than GONE keeps the wording's space in the layout when the card
        		// can't be edited.
        		leaguePageWording.setVisibility(View.INVISIBLE);
        	}
        	userSettingWording.setVisibility(View.GONE);
        	
        	if (!TextUtils.isEmpty(leaguePhotoUrl)) {
                ImageLoaderUtils.displayImage(leaguePhotoUrl, photoView);
            }
        	// A jersey of 10 shows as "10号"; without the extra it shows 0.
        	posView.setText(jersey + "号");
        	realNameView.setText(realName==null?"":realName);
        	if (!TextUtils.isEmpty(leagueName)) {
        		leagueNameView.setText(leagueName);
        		// A league name longer than 15 characters, for example 16, is shrunk to 14sp.
        		if(leagueName.length()>15){
        			leagueNameView.setTextSize(14f);
        		} 
            }
        	if (!TextUtils.isEmpty(teamName)) {
        		teamNameView.setText(teamName);
            }
        	skilledPosView.setText(PlayerUtil.getPositionName(pos));
        }
    }

    /**
    *
    * @param uri  原始图片路径
    * @param cropType  切图
    */
   private void startCrop(Uri uri, int cropType) {
       // The crop frame size comes from dimension resources, and the output is 480 by 480 at
       // quality 75, written to facePhotoTargetPath. The result returns under cropType, and
       // onActivityResult reads its COVER_PATH extra.
       Intent intent = new Intent(this, CropImageActivity.class);
       intent.putExtra("PhotoConst.CLIP_WIDTH", getResources().getDimensionPixelSize(R.dimen.layout_real_photo_width));
       intent.putExtra("PhotoConst.CLIP_HEIGHT", getResources().getDimensionPixelSize(R.dimen.layout_real_photo_height));

       intent.putExtra("PhotoConst.TARGET_WIDTH", 480);
       intent.putExtra("PhotoConst.TARGET_HEIGHT", 480);
       intent.putExtra("PhotoConst.SINGLE_PHOTO_PATH", uri);

       intent.putExtra("PhotoConst.TARGET_PATH", StoragePaths.facePhotoTargetPath);
       intent.putExtra("PhotoConst.COMPRESS_QUALITY", 75);
       startActivityForResult(intent, cropType);
   }

    /**
     * Does nothing for a null menu; the positions are passed on unchanged to the capture and album
     * listeners.
     */
    private void showPhotoMenu(ActionSheetDialog menu,
            int capturePosition, int albumPosition) {
        if (null != menu) {
            menu.addButton(R.string.camera, R.drawable.fun_take_photo,
                            new RealPhotoSettingCaptureClickListener(this, capturePosition, menu));
            menu.addButton(R.string.album, R.drawable.fun_local_photo,
                            new RealPhotoSettingAlbumClickListener(this, albumPosition, menu));
            if(sourceType == TYPE_USER_SETTING)
            	menu.addButton(R.string.delete_photo, R.drawable.fun_delete, new RealPhotoSettingRemoveClickListener(this, menu));
        }
    }	
    
    
    /**
     * The card holds only changed fields: realphoto when url is non-empty, realname when non-empty
     * and different from the original, and jersey_no when different from the original. For
     * example, with original jersey 7, jersey 7 and a new name, only realname is sent.
     * SettingSubmitCallback receives the same three values.
     */
    void modifyCertificateCard(final String url, final String realname, final int jersey){
    	JSONObject json = new JSONObject();
		try {
			CommonParams.putAppInfo(json);
			CommonParams.putDeviceInfo(json);
			CommonParams.putSignInfo(json);
			json.put("leagueid", leagueId);
			JSONObject card = new JSONObject();
			if(!TextUtils.isEmpty(url)){
				card.put("realphoto", url);
			}
			// An empty name is never put, so it can't clear the stored name.
			if(!TextUtils.isEmpty(realname) && !realname.equals(originalRealName)){
				card.put("realname", realname);
			}
			if(jersey != originalJersey){
				card.put("jersey_no", jersey);
			}
			
			json.put("certificate_card", card);

		} catch (Throwable e) {
			
			e.printStackTrace();
		}
		
		Logger.debug(TAG, "modifyCertificateCard, request:" + json.toString());
		ZendezoApi.updateCertificate(this, json.toString(), new SettingSubmitCallback(this, url, realname, jersey));
	
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_real_photo);
        
        uploadFileName = Md5Util.md5(System.currentTimeMillis()/1000 + "");
        // With no extra, the screen runs in the user-setting mode.
        sourceType = getIntent().getIntExtra(EXTRA_SOURCE_TYPE, TYPE_USER_SETTING);
        realName = getIntent().getStringExtra(EXTRA_REAL_NAME);
        originalRealName = realName;
        // League extras are read only in league mode; otherwise canEdit stays true and jersey
        // stays 0.
        if(sourceType == TYPE_LEAGUE_PAGE){
        	canEdit = getIntent().getBooleanExtra(EXTRA_LEAGUE_CAN_EDIT, true);
        	leaguePhotoUrl = getIntent().getStringExtra(EXTRA_PHOTO);
        	pos = getIntent().getIntExtra(EXTRA_LEAGUE_POS, 0);
            jersey = getIntent().getIntExtra(EXTRA_JERSEY_NO, 0);
            originalJersey = jersey;
            leagueId = getIntent().getStringExtra("leagueid");
            leagueName = getIntent().getStringExtra(EXTRA_LEAGUE_NAME);
            teamName = getIntent().getStringExtra(EXTRA_LEAGUE_TEAM);
        }
        
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, including a cancelled crop.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA: {
                    File f = takenPhotoFile;
                    if (f != null && f.exists()) {
                        new MediaScanUtils.MediaScanClient(this, f);
                        startCrop(Uri.fromFile(f), REQUEST_CROP);
                    } else {
                        Logger.verbose(TAG, "you didn't take a photo.");
                    }
                    break;
                }
                case REQUEST_ALBUM: {
                    Uri mImageCaptureUri = data.getData();
                    if (mImageCaptureUri != null) {
                        Logger.verbose(TAG, mImageCaptureUri.toString());
                        startCrop(mImageCaptureUri, REQUEST_CROP);
                    }
                    break;
                }
                case REQUEST_CROP: {
                    // localPhotoPath is set only when the file decodes, so a failed decode keeps
                    // any earlier choice.
                    String filePath = data.getStringExtra("COVER_PATH");
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);

                    if (bitmap != null) {

                   		localPhotoPath = filePath;
                        photoView.setImageBitmap(bitmap);
                    }

                    break;
                }
            }
        }
    }
 
    /**
     * Logged-out users and uneditable cards leave at once. In league mode, when nothing changed,
     * the screen just finishes. Otherwise a non-cancelable dialog appears, and the card is either
     * submitted directly or, when a new photo exists, the photo is uploaded with
     * leagueUploadListener first. In user-setting mode, when there is no new photo, the typed name
     * is returned to the caller.
     */
    private void handleExit() {
    	if(!PlayerManager.getInstance().isLoggedIn()){
    		finish();
    		return;
    	}
    	
    	if(!canEdit){
    		finish();
    		return;
    	}
    	
    	if(sourceType == TYPE_LEAGUE_PAGE){
    		// The == test covers both names being null, and equals covers equal text, so an
    		// unchanged null name counts as unchanged.
    		if(localPhotoPath == null && jersey == originalJersey && (realName == originalRealName || (realName != null && realName.equals(originalRealName)))){
    			finish();
    		}else{
    			if (loadingDialog == null) {
    				loadingDialog = new LoadingDialog(this);
    			}
    			loadingDialog.setMessage("正在提交");
    			loadingDialog.setCancelable(false);
    			loadingDialog.showLoading();
    			
    			if(localPhotoPath == null){
    				modifyCertificateCard(null, realName, jersey);
    			}else{
            		UpYunHelper.getInstance().upload(localPhotoPath, uploadFileName, leagueUploadListener);
            	}
    		}
    	}else{
        	// Any non-null text, even if unchanged, is returned with RESULT_OK when no new photo
        	// was chosen.
        	if(nameEdit.getText() != null && localPhotoPath == null){
    			if(resultIntent == null){
    				resultIntent = new Intent();
    			}
    			resultIntent.putExtra(EXTRA_REAL_NAME, nameEdit.getText().toString());
    			setResult(RESULT_OK, resultIntent);
    			finish();
    			return;
    		}else if(localPhotoPath == null){
    			finish();
    			return;
    		}
        	
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
			}
			loadingDialog.setMessage(getString(R.string.real_photo_uploading));
			loadingDialog.setCancelable(false);
			loadingDialog.showLoading();
			
			// The earlier returns leave localPhotoPath non-null here, so an upload always starts
			// with uploadListener.
			if(localPhotoPath != null){
				UpYunHelper.getInstance().upload(localPhotoPath, uploadFileName, uploadListener); // 上传
			}
		}
    }
    
	@Override
	public void onBackPressed() {
		handleExit();
	}
	
	/**
	 * Compared with the current time in isValideToDoAction before a click is handled, then set to
	 * the time of the accepted click.
	 */
	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {

		if (!isValideToDoAction(lastClickTime, System.currentTimeMillis())) {

			return;
		}
		lastClickTime = System.currentTimeMillis();


		if(v == photoView){
			// The photo menu opens only when the card is editable.
			if(canEdit){
				photoMenu.show();
			}
		}else if(v == leftButton){
			handleExit();
		}else if(v == posRealnameLayout){
			// Jersey and name can be edited only on an editable league card; JerseyInfoCallback
			// receives the dialog's result.
			if(canEdit && sourceType == TYPE_LEAGUE_PAGE){
				DialogHelper.showEditCertificateDialog(this, jersey, realName, new JerseyInfoCallback(this));
			}
		}
	}

}
