/*
 * Hosts a pull-to-refresh web page and lets it drive native features: a JsBridge on the web view
 * calls the package-private methods here to set the title, menu and share data, request an image
 * upload or a stadium choice, show progress and broadcast refreshes. An image upload is a chain of
 * activity results: camera or album, then CropImageActivity, then an UpYunHelper upload handled by
 * ImageUploadListener. A stadium choice comes back from ChooseFieldActivity. Answers reach the
 * page as script posted to the main thread through callJs.
 */
package com.zendezo.activity.webview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.activity.BaseActivity;
import com.zendezo.activity.ChooseFieldActivity;
import com.zendezo.activity.CropImageActivity;
import com.zendezo.activity.HomeActivity;
import com.zendezo.log.Logger;
import com.zendezo.log.MainThreadHandler;
import com.zendezo.log.StoragePaths;
import com.zendezo.ui.dialog.DialogHelper2;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.ActionSheetDialog;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshWebView;
import com.zendezo.util.ShareUtil;
import com.upyun.block.api.UpYunHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 内嵌网页：页面通过 jsbridge:// 命令（JsBridge）调用客户端功能。
 * <p>
 * extras：url；refresh_action（关闭或刷新时发出的广播）；share_url、share_title、share_summary、
 * share_img_url（分享内容）；back_command（历史走完后依次执行：网址重开本页，N_Discovery 回到发现页）；
 * hide_back（隐藏返回，离开时确认并返回 RESULT_OK）。
 */
public class WebViewActivity extends BaseActivity {
    /**
     * These request codes keep the result flows apart in onActivityResult, which also handles code
     * 1, so they must stay distinct from it and from each other.
     */
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_ALBUM = 3;
    private static final int REQUEST_CROP = 4;
    private static final int REQUEST_STADIUM = 5;

    /**
     * Wraps the ZendezoWebview; every step that touches the page reaches it through
     * getRefreshableView.
     */
    PullToRefreshWebView webContainer;
    /**
     * Built once in onCreate and shown again by every showPickImg; the camera and album listeners
     * dismiss it after acting.
     */
    ActionSheetDialog photoPicker;
    /**
     * Created lazily by showProgressDialog and then reused, so a later message replaces the
     * earlier one in the same dialog.
     */
    ProgressDialog progressDialog;

    /** 图片上传：远端文件名、本地裁剪结果、页面回调函数名、回调序号、裁剪尺寸 */
    String uploadKey;
    /**
     * Set only when a crop result arrives, and then used as the local file handed to the upload.
     */
    String coverPath;
    String uploadPath;
    String uploadExtra;
    /**
     * Used as both the clip size and the output size in startCrop.
     */
    int targetWidth;
    int targetHeight;

    /** 页面留给下一次 f_onLoad 的数据 */
    String mH5CacheData;
    /**
     * Consumed from the front by handleBack, one command per back press once web history is
     * exhausted; a missing extra leaves it null, which counts as no commands.
     */
    ArrayList<String> backCommands;
    /** 评论草稿，key 为 commentid */
    Map<String, String> mCacheMap = new HashMap<String, String>();

    /**
     * Starts as the url extra and is overwritten by onPageStarted for every page that begins
     * loading, so the share fallback uses the current page rather than the first one.
     */
    private String url;
    private String refreshAction;
    private boolean hideBack;
    private String shareUrl;
    private String shareTitle;
    private String shareSummary;
    private String shareImage;
    /** 页面设置的右上角菜单：{name, callback, seq}，或 {name, items:[{name, callback, seq}]} */
    private JSONObject menu;
    /**
     * gotoSelectStadium stores stadiumCallback and stadiumSn until the chooser result arrives; an
     * empty callback means that result is dropped.
     */
    private String stadiumCallback;
    private String stadiumSn;
    /**
     * Set by startCamera; the camera result checks that the file exists before cropping it.
     */
    private File photoFile;

    private View rightView;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private TextView leftLabel;
    private TextView middleLabel;
    private TextView rightLabel;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        refreshAction = intent.getStringExtra("refresh_action");
        hideBack = intent.getBooleanExtra("hide_back", false);
        shareUrl = intent.getStringExtra("share_url");
        shareTitle = intent.getStringExtra("share_title");
        shareSummary = intent.getStringExtra("share_summary");
        shareImage = intent.getStringExtra("share_img_url");
        // The cast is unchecked, so the extra must be an ArrayList of strings.
        backCommands = (ArrayList<String>) intent.getSerializableExtra("back_command");
        Logger.info(TAG, "onCreate, url:" + url);

        leftButton = (ImageButton) findViewById(R.id.top_bar_icon_left);
        leftLabel = (TextView) findViewById(R.id.top_bar_label_left);
        middleLabel = (TextView) findViewById(R.id.top_bar_label_middle);
        rightView = findViewById(R.id.top_bar_layout_right);
        rightLabel = (TextView) findViewById(R.id.top_bar_label_right);
        rightButton = (ImageButton) findViewById(R.id.top_bar_icon_right);
        leftButton.setImageResource(R.drawable.top_bar_back_icon);
        // With hide_back the back icon is hidden and handleBack always goes to the leave dialog
        // instead of navigating.
        leftButton.setVisibility(hideBack ? View.GONE : View.VISIBLE);
        leftButton.setOnClickListener(new LeftButtonClickListener(this));
        // Only the text is set here; showCloseView is what makes this label visible.
        leftLabel.setText(R.string.web_close);
        leftLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right area and the right icon each get their own RightButtonClickListener, so a tap
        // on either is handled by the same class.
        rightView.setOnClickListener(new RightButtonClickListener(this));
        rightButton.setOnClickListener(new RightButtonClickListener(this));
        // Runs before any page loads, so at this point the right area reflects only the share
        // extras.
        updateRightView();

        photoPicker = new ActionSheetDialog(this);
        // The order of addButton calls sets the order of the options: camera first, album second.
        photoPicker.addButton(R.string.camera, R.drawable.fun_take_photo, new CameraMenuClickListener(this));
        photoPicker.addButton(R.string.album, R.drawable.fun_local_photo, new AlbumMenuClickListener(this));

        webContainer = (PullToRefreshWebView) findViewById(R.id.webview_container);
        webContainer.setOnRefreshListener(new PullToRefreshListener(this));
        ZendezoWebview webView = webContainer.getRefreshableView();
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage, the bridge and both clients are all set up before loadUrl,
        // so the first page already has them.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setJsBridge(new JsBridge(this, webContainer));
        webView.setWebViewClient(new WebClientHandler());
        webView.setWebChromeClient(new WebChromeHandler());
        webView.loadUrl(url);
    }

    /** 在页面里执行一段脚本（主线程） */
    static void callJs(WebView view, String script) {
        // Posting to the main handler lets callers on any thread run script, because a WebView
        // must be used from the main thread.
        MainThreadHandler.getMainHandler().post(new JsEvalTask(view, script));
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /** 返回：先走网页历史，再执行 back_command，最后关闭 */
    void handleBack() {
        ZendezoWebview webView = webContainer.getRefreshableView();
        // hide_back takes priority over history: while it is set, back never navigates the page
        // and only shows the leave dialog.
        if (hideBack) {
            showLeaveDialog();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else if (backCommands != null && !backCommands.isEmpty()) {
            // remove(0) takes the oldest remaining command, so each command runs at most once and
            // the next back press uses the next one.
            String command = backCommands.remove(0);
            if ("N_Discovery".equals(command)) {
                Intent intent = new Intent(this, HomeActivity.class);
                // CLEAR_TOP removes activities above an existing HomeActivity in the task, and the
                // extra selects the discovery tab.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(HomeActivity.EXTRA_INIT_TAB, HomeActivity.TAB_DISCOVERY);
                startActivity(intent);
                finish();
            } else {
                // Any command other than N_Discovery is handed to ReopenWebViewTask on the main
                // handler.
                MainThreadHandler.getMainHandler().post(new ReopenWebViewTask(this, command));
            }
        } else {
            finish();
        }
    }

    private void showLeaveDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_common, null);
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // show comes before setContentView because an AlertDialog sets up its own window content
        // when it is first shown, which would replace a view set earlier.
        dialog.show();
        dialog.getWindow().setContentView(view);
        view.findViewById(R.id.dialog_title).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.dialog_msg)).setText(R.string.web_leave_confirm);
        // The left button only dismisses the dialog, so the user stays on the page; the right
        // button goes through ConfirmResultClickListener.
        view.findViewById(R.id.dialog_left_btn).setOnClickListener(new DismissDialogClickListener(this, dialog));
        view.findViewById(R.id.dialog_right_btn).setOnClickListener(new ConfirmResultClickListener(this));
    }

    /** 打开了第二个网址后，显示“关闭”直接退出 */
    void showCloseView() {
        if (!hideBack) {
            leftLabel.setVisibility(View.VISIBLE);
        }
    }

    void setPageTitle(String title) {
        middleLabel.setText(title);
    }

    void setMenu(JSONObject menu) {
        this.menu = menu;
        // Each setter refreshes the right area at once; for example, setMenu(null) after a menu
        // switches the area back to share mode or hides it.
        updateRightView();
    }

    void setShareUrl(String url) {
        this.shareUrl = url;
        updateRightView();
    }

    void setShareInfo(String name, String desc, String image) {
        this.shareTitle = name;
        this.shareSummary = desc;
        this.shareImage = image;
        updateRightView();
    }

    /** 右上角：页面菜单优先，否则有分享内容时显示分享 */
    private void updateRightView() {
        // A menu hides the share button entirely; share shows when shareUrl or shareTitle is
        // non-empty, so a title alone is enough, while a summary or image alone is not.
        if (menu != null) {
            rightView.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.GONE);
            rightLabel.setVisibility(View.VISIBLE);
            // optString gives an empty string when the menu has no name, which leaves a blank
            // label.
            rightLabel.setText(menu.optString("name"));
        } else if (!TextUtils.isEmpty(shareUrl) || !TextUtils.isEmpty(shareTitle)) {
            rightView.setVisibility(View.VISIBLE);
            rightLabel.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setImageResource(R.drawable.btn_more_selector);
        } else {
            rightView.setVisibility(View.GONE);
        }
    }

    void onTopRightClick() {
        if (menu != null) {
            // Without an items array, the menu itself is the single action and fires at once, with
            // null because there is no sheet.
            JSONArray items = menu.optJSONArray("items");
            if (items == null) {
                new CallbackDialogClickListener(this, menu, null).onClick(rightView);
            } else {
                // A new sheet is built on every tap; entries that are not JSON objects are
                // skipped, and each listener is given this sheet.
                ActionSheetDialog sheet = new ActionSheetDialog(this);
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    if (item != null) {
                        sheet.addButton(item.optString("name"), 0, new CallbackDialogClickListener(this, item, sheet));
                    }
                }
                sheet.show();
            }
        } else {
            // With no menu the share dialog opens, using the same title and target fallbacks as
            // doShare.
            DialogHelper2.showShareDialog(this, getShareTitle(), shareSummary, shareSummary, getShareTarget(), shareImage);
        }
    }

    private String getShareTarget() {
        // An empty shareUrl falls back to the url field, which onPageStarted keeps at the current
        // page.
        return TextUtils.isEmpty(shareUrl) ? url : shareUrl;
    }

    private String getShareTitle() {
        // An empty shareTitle falls back to the title bar text, which is whatever setPageTitle
        // last set.
        return TextUtils.isEmpty(shareTitle) ? middleLabel.getText().toString() : shareTitle;
    }

    /** 1 微信好友，2 朋友圈，3 QQ，4 QQ空间 */
    void doShare(int type) {
        // Any type outside 1 to 4 does nothing.
        switch (type) {
            case 1:
                ShareUtil.share(0, this, getShareTitle(), shareSummary, getShareTarget(), shareImage);
                break;
            case 2:
                ShareUtil.share(1, this, getShareTitle(), shareSummary, getShareTarget(), shareImage);
                break;
            case 3:
                ShareUtil.shareToQQ(this, getShareTitle(), shareSummary, getShareTarget(), shareImage);
                break;
            case 4:
                ShareUtil.shareToQzone(this, getShareTitle(), shareSummary, getShareTarget(), shareImage);
                break;
            default:
                break;
        }
    }

    void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    void dismissProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden, so onDestroy can
        // call it unconditionally.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** 发出 refresh_action 广播（extra_data 为页面数据），finish 为 true 时关闭本页 */
    void sendRefreshBoradcast(boolean finish, String data) {
        // Without refresh_action nothing is broadcast, but finish is still honoured.
        if (!TextUtils.isEmpty(refreshAction)) {
            Intent intent = new Intent(refreshAction);
            intent.putExtra("extra_data", data);
            sendBroadcast(intent);
        }
        if (finish) {
            finish();
        }
    }

    void gotoSelectStadium(int limitType, String ladderid, String callback, String sn) {
        // The callback and sn are stored rather than passed on, because the answer arrives later
        // in onActivityResult under REQUEST_STADIUM.
        stadiumCallback = callback;
        stadiumSn = sn;
        Intent intent = new Intent(this, ChooseFieldActivity.class);
        intent.putExtra(ChooseFieldActivity.EXTRA_LIMIT_TYPE, limitType);
        intent.putExtra("ladderid", ladderid);
        startActivityForResult(intent, REQUEST_STADIUM);
    }

    /** 页面要求上传图片：path 为上传后的文件名，h/w 为裁剪尺寸，结果回调 callbackFn(sn, {url}) */
    void showPickImg(String path, int h, int w, String callbackFn, String sn) {
        // Each request overwrites these fields, so only the latest pending upload receives a
        // result.
        uploadKey = path;
        targetHeight = h;
        targetWidth = w;
        uploadPath = callbackFn;
        uploadExtra = sn;
        photoPicker.show();
    }

    void startCamera() {
        try {
            // The file name is fixed, so each capture replaces the previous one.
            photoFile = new File(StoragePaths.cacheImageDir + "web_camera_temp.jpg");
            // Creates the cache image directory if it is absent, so the camera app has a place to
            // write.
            if (!photoFile.getParentFile().exists()) {
                photoFile.getParentFile().mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtils.getInstance().showToast("没有找到系统照相机程序");
        }
    }

    void openAlbum() {
        // Picks from external image content, narrowed to image types.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    private void startCrop(Uri photoUri) {
        Intent intent = new Intent(this, CropImageActivity.class);
        // The same numbers go out as clip and target size; for example, showPickImg(key, 200, 300,
        // fn, sn) sends width 300 and height 200 for both.
        intent.putExtra("PhotoConst.CLIP_WIDTH", targetWidth);
        intent.putExtra("PhotoConst.CLIP_HEIGHT", targetHeight);
        intent.putExtra("PhotoConst.TARGET_WIDTH", targetWidth);
        intent.putExtra("PhotoConst.TARGET_HEIGHT", targetHeight);
        intent.putExtra("PhotoConst.SINGLE_PHOTO_PATH", photoUri);
        // The output goes to a fixed cache file at quality 75, but the upload uses the path the
        // crop reports back in COVER_PATH.
        intent.putExtra("PhotoConst.TARGET_PATH", StoragePaths.cacheImageDir + "web_upload_target.jpg");
        intent.putExtra("PhotoConst.COMPRESS_QUALITY", 75);
        startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(TAG, "onActivityResult,requestCode:" + requestCode + " resultCode:" + resultCode);
        // Any cancelled or failed result ends the flow without calling the page back; for an
        // upload, the saved key and callback stay until they are overwritten.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // The camera writes its image to the file given in EXTRA_OUTPUT instead of returning
            // it in data, so the file is checked instead.
            if (photoFile != null && photoFile.exists()) {
                startCrop(Uri.fromFile(photoFile));
            }
        } else if (requestCode == REQUEST_ALBUM) {
            // An album result carries the picked content Uri in data.
            if (data != null && data.getData() != null) {
                startCrop(data.getData());
            }
        } else if (requestCode == REQUEST_CROP) {
            if (data != null) {
                coverPath = data.getStringExtra(CropImageActivity.COVER_PATH);
                // The progress dialog is shown before the upload starts, and nothing in this
                // method dismisses it.
                showProgressDialog("正在上传");
                UpYunHelper.getInstance().upload(coverPath, uploadKey, new ImageUploadListener(this));
            }
        } else if (requestCode == REQUEST_STADIUM) {
            // Without a stored callback the chosen field is discarded.
            if (data != null && !TextUtils.isEmpty(stadiumCallback)) {
                JSONObject field = new JSONObject();
                try {
                    // JSONObject.put with a null value removes the key, so a missing string extra
                    // is left out of the object, while lat and lng default to 0.
                    field.put("field", data.getStringExtra("field"));
                    field.put("location_name", data.getStringExtra("location_name"));
                    field.put("location", data.getStringExtra("location"));
                    field.put("lat", data.getDoubleExtra("lat", 0));
                    field.put("lng", data.getDoubleExtra("lng", 0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The script is built by plain concatenation; for example, callback cb with sn 7
                // gives cb(7, {"field":...}), and sn is inserted as is, so it must already be a
                // valid script value.
                callJs(webContainer.getRefreshableView(), stadiumCallback + "(" + stadiumSn + ", " + field + ")");
            }
        } else if (requestCode == 1) {
            // 编辑比赛、私信、约战回来后刷新页面
            webContainer.getRefreshableView().reload();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and the web view destroyed before super.onDestroy, so neither
        // outlives the activity.
        dismissProgressDialog();
        webContainer.getRefreshableView().destroy();
        super.onDestroy();
    }

    class WebClientHandler extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // jsbridge:// 命令和 tel: 由 ZendezoWebview.loadUrl 处理
            view.loadUrl(url);
            // Returning true tells WebView that the app handled the URL, so it never leaves for
            // another app; the load itself goes back through ZendezoWebview.loadUrl.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Records each page as it starts; getShareTarget reads this value.
            WebViewActivity.this.url = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Ends the pull-to-refresh state, then posts PageLoadedTask so that it runs after this
            // callback returns.
            webContainer.onRefreshComplete();
            MainThreadHandler.getMainHandler().post(new PageLoadedTask(WebViewActivity.this));
        }
    }

    class WebChromeHandler extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page's title replaces the bar text, which also becomes the default share title.
            setPageTitle(title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning true means the app shows the alert itself; the JsResult must be confirmed
            // by the listener, or the page's alert call never returns.
            DialogHelper2.showIKnowDialog(WebViewActivity.this, null, message, 0, new JsAlertConfirmListener(this, result));
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // Cancel goes on the left and confirm on the right; both listeners share the one
            // JsResult, and exactly one of them should resolve it so that the page's confirm call
            // returns.
            DialogHelper2.showCommonTextDialog(WebViewActivity.this, null, message, getString(R.string.cancel),
                    getString(R.string.sure), new JsConfirmAcceptListener(this, result),
                    new JsConfirmCancelListener(this, result), true);
            return true;
        }
    }
}
