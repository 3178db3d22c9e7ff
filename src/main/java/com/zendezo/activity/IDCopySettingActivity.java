/*
 * Lets the user set front and back ID-card photos by camera or album, crops each one, and uploads
 * the crops when leaving the screen. Each side runs as a chain: a picker request leads to
 * onActivityResult, then startCrop, then a crop result that stores frontPath or backPath and shows
 * the image. On back or title-bar back, uploadImages sends the front photo first and chains the
 * back photo from UploadCallback, collecting the upload suffixes in resultIntent. The activity
 * finishes with RESULT_OK only after every pending upload succeeds, and it finishes without a
 * result when nothing was picked.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zendezo.R;
import com.zendezo.log.Logger;
import com.zendezo.log.StoragePaths;
import com.zendezo.manager.PlayerManager;
import com.zendezo.model.PlayerProfile2;
import com.zendezo.ui.dialog.ImageLoaderUtils;
import com.zendezo.ui.dialog.ImagePicker;
import com.zendezo.ui.dialog.MediaScanUtils;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.ActionSheetDialog;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.util.Md5Util;
import com.upyun.block.api.UpYunHelper;

import java.io.File;

public class IDCopySettingActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * These result extras carry the upload suffix of each side that was uploaded successfully.
     */
    public static final String EXTRA_FRONT_SUFFIX = "ExtraFrontSuffix";
    public static final String EXTRA_BACK_SUFFIX = "ExtraBackSuffix";
    public static final String EXTRA_FRONT_REMOVED = "ExtraFrontRemoved";
    public static final String EXTRA_BACK_REMOVED = "ExtraBackRemoved";

    private final String frontKey = "id_copy_front";
    private final String backKey = "id_copy_back";
    /**
     * These keys are placeholders that onCreate replaces with hashed, time-stamped suffixes.
     */
    private String frontSuffix = frontKey;
    private String backSuffix = backKey;
    /**
     * Set only after a crop result decodes as a bitmap. A non-null path marks that side as pending
     * upload.
     */
    String frontPath;
    String backPath;
    /**
     * The values must stay distinct. The camera and delete buttons get the camera request as their
     * type and take type 1 (REQUEST_FRONT_CAMERA) for the front side.
     */
    private final int REQUEST_FRONT_CAMERA = 0x01;
    private final int REQUEST_FRONT_ALBUM = 0x02;
    private final int REQUEST_BACK_CAMERA = 0x03;
    private final int REQUEST_BACK_ALBUM = 0x04;
    private final int REQUEST_FRONT_CROP = 0x05;
    private final int REQUEST_BACK_CROP = 0x06;
    ImageView frontImage;
    ImageView backImage;
    /**
     * The camera branch of onActivityResult expects this file to hold the captured photo already.
     */
    File takenPhoto;
    protected ActionSheetDialog frontMenu;
    protected ActionSheetDialog backMenu;
    private LoadingDialog loadingDialog;
    /**
     * Extras accumulate here across the chained uploads before setResult.
     */
    private final Intent resultIntent = new Intent();

    private long lastClickTime = 0;

    private void bindPickerOptions(ActionSheetDialog picker, final int cameraRequest,
                                   final int albumRequest) {
        if (picker == null) {
            return;
        }
        picker.addButton(R.string.camera, R.drawable.fun_take_photo, new IDCopyCameraClickListener(this, cameraRequest, picker));
        picker.addButton(R.string.album, R.drawable.fun_local_photo, new IDCopyAlbumClickListener(this, albumRequest, picker));
        // The delete button receives the camera request code, so it can tell the front side (1)
        // from the back side.
        picker.addButton(R.string.delete_photo, R.drawable.fun_delete, new RemoveImageClickListener(this, cameraRequest, picker));
    }

    /**
     * Initializes the screen rather than handling back. It wires both image views and picker menus
     * and pre-fills the images from the player profile's stored photo URLs.
     */
    private void handleBack() {
        setTitle(R.string.title_setting_id_copy);
        backImage = (ImageView) findViewById(R.id.id_back_copy);
        frontImage = (ImageView) findViewById(R.id.id_front_copy);
        backImage.setOnClickListener(this);
        frontImage.setOnClickListener(this);
        frontMenu = new ActionSheetDialog(this);
        bindPickerOptions(frontMenu, REQUEST_FRONT_CAMERA, REQUEST_FRONT_ALBUM);
        backMenu = new ActionSheetDialog(this);
        bindPickerOptions(backMenu, REQUEST_BACK_CAMERA, REQUEST_BACK_ALBUM);
        PlayerProfile2 pf = PlayerManager.getInstance().getPlayer();
        if (pf != null && !TextUtils.isEmpty(pf.frontPhoto)) {
            ImageLoaderUtils.displayImage(pf.frontPhoto, frontImage);
        }
        if (pf != null && !TextUtils.isEmpty(pf.backPhoto)) {
            ImageLoaderUtils.displayImage(pf.backPhoto, backImage);
        }
    }

    private void startCrop(Uri uri, int isFront) {
        Intent it = new Intent(this, CropImageActivity.class);

        // The crop frame comes from dimension resources, and the saved output is 580x435 at
        // JPEG-style quality 85.
        it.putExtra("PhotoConst.CLIP_WIDTH",
                getResources().getDimensionPixelSize(R.dimen.user_detail_id_copy_width));
        it.putExtra("PhotoConst.CLIP_HEIGHT",
                getResources().getDimensionPixelSize(R.dimen.user_detail_id_copy_height));
        it.putExtra("PhotoConst.TARGET_WIDTH", 580);
        it.putExtra("PhotoConst.TARGET_HEIGHT", 435);
        it.putExtra("PhotoConst.COMPRESS_QUALITY", 85);
        it.putExtra("PhotoConst.SINGLE_PHOTO_PATH", uri);
        // Only 1 selects the front output path and request code, and any other value means the
        // back side.
        if (isFront == 1) {

            it.putExtra("PhotoConst.TARGET_PATH", StoragePaths.frontPhotoTargetPath);
            startActivityForResult(it, REQUEST_FRONT_CROP);
        } else {

            it.putExtra("PhotoConst.TARGET_PATH", StoragePaths.backPhotoTargetPath);
            startActivityForResult(it, REQUEST_BACK_CROP);
        }
    }

    @Override
    protected void onLeftViewClick() {
        super.onLeftViewClick();
        uploadImages();
    }

    private void uploadImages() {
        // With neither side picked, the activity finishes without setting a result.
        if (frontPath != null || backPath != null) {
            if(loadingDialog == null){
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.setMessage(getString(R.string.id_copy_uploading));
            loadingDialog.setCancelable(false);
            loadingDialog.showLoading();

            if (frontPath != null) {
                // The front side uploads first, and the back side is started from the front
                // callback so that the two uploads run one after the other.
                UpYunHelper.getInstance().upload(frontPath, frontSuffix, new UploadCallback(1));
            } else {
                UpYunHelper.getInstance().upload(backPath, backSuffix, new UploadCallback(2));
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, "onActivityResult, requestCode:" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_FRONT_CAMERA:
                case REQUEST_BACK_CAMERA:
                    // Nothing is cropped if the camera returned OK but the file is missing.
                    if (takenPhoto != null && takenPhoto.exists()) {
                        new MediaScanUtils.MediaScanClient(this, takenPhoto);
                        Uri uri = Uri.fromFile(takenPhoto);
                        // The value is mapped to startCrop's convention, 1 for front and 2 for
                        // back.
                        int i = REQUEST_FRONT_CAMERA == requestCode ? 1 : 2;
                        startCrop(uri, i);
                    } else {
                        Logger.error(TAG, "you didn't take a photo.");
                    }
                    break;
                case REQUEST_FRONT_ALBUM:
                case REQUEST_BACK_ALBUM:
                    Uri uri = data.getData();
                    if (uri != null) {
                        Logger.error(TAG, uri.toString());
                        int i = REQUEST_FRONT_ALBUM == requestCode ? 1 : 2;
                        startCrop(uri, i);
                    }
                    break;
                case REQUEST_FRONT_CROP:
                case REQUEST_BACK_CROP:

                    // The crop activity returns the path of its saved file under COVER_PATH.
                    String path = data.getStringExtra("COVER_PATH");
                    Bitmap bm = BitmapFactory.decodeFile(path);
                    // If decoding fails, the earlier path and image for that side are kept.
                    if (bm != null) {
                        if (REQUEST_FRONT_CROP == requestCode) {
                            frontPath = path;
                            frontImage.setImageBitmap(bm);
                        } else {
                            backPath = path;
                            backImage.setImageBitmap(bm);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass is not called, so back leaves only through uploadImages, which finishes
        // either at once or after successful uploads.
        uploadImages();
    }

    @Override
    public void onClick(View v) {
        // The last click time and the current time go to isValideToDoAction, and a menu opens only
        // when it returns true. This limits rapid repeat taps.
        if (isValideToDoAction(lastClickTime, System.currentTimeMillis())) {
            lastClickTime = System.currentTimeMillis();
            if(v == frontImage){
                frontMenu.show();
            }else if(v == backImage){
                backMenu.show();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_id_copy);
        // The seconds count, not milliseconds, is appended before hashing. For example, 5999 ms
        // gives "id_copy_front5", which is then hashed.
        frontSuffix = Md5Util.md5(frontKey + System.currentTimeMillis() / 1000l);
        backSuffix = Md5Util.md5(backKey + System.currentTimeMillis() / 1000l);
        handleBack();
    }

    private class UploadCallback implements UpYunHelper.OnUpYunListener{
        /**
         * The action is 1 for the front upload and 2 for the back upload.
         */
        int action;

        public UploadCallback(int action) {
            this.action = action;
        }

        @Override
        public void onSuccess(String key) {
            if(action == 1){
                if (key != null) {
                    resultIntent.putExtra(EXTRA_FRONT_SUFFIX, frontSuffix);
                }
                // The back upload is chained only when the front upload returned a key. A null key
                // ends the chain with the failure toast.
                if (backPath != null && key != null) {
                    UpYunHelper.getInstance().upload(backPath, backSuffix, new UploadCallback(2));
                } else {
                    loadingDialog.dismissLoading();
                    if(key != null){
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }else{
                        ToastUtils.getInstance().showToast("图片上传失败，请稍候再试");
                    }
                }
            }else if(action == 2){
                // The back upload is the last step, so the result is set here, including the front
                // suffix if that upload added one.
                loadingDialog.dismissLoading();
                if(key != null){
                    resultIntent.putExtra(EXTRA_BACK_SUFFIX, backSuffix);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }else{
                    ToastUtils.getInstance().showToast("图片上传失败，请稍候再试");
                }
            }
        }

        @Override
        public void onFailed(String res, String key) {
            // The activity stays open and both paths are kept, so the next back press retries
            // every pending side from the front.
            loadingDialog.dismissLoading();
            ToastUtils.getInstance().showToast("图片上传失败，请稍候再试");
        }

        @Override
        public void onUploading(String key, long progress, long size) {

        }
    }
}
