/*
 * Static factory methods that build and show the app's dialogs from custom layouts, from lists and
 * bottom sheets to red packet, text-input and share dialogs. Most follow one order: inflate the
 * layout, create an AlertDialog, call show(), install the view with getWindow().setContentView,
 * then find child views and attach small listener objects that hold the dialog. Input dialogs also
 * clear keyboard-blocking window flags and post a keyboard request 200 ms later on the main
 * handler. The class keeps no state, and callers get back the shown dialog, null when the inputs
 * rule one out, or nothing from the void methods.
 */
package com.zendezo.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.activity.BaseActivity;
import com.zendezo.activity.webview.WebViewActivity;
import com.zendezo.log.MainThreadHandler;
import com.zendezo.manager.ResultCallback;
import com.zendezo.model.RedPacket;
import com.zendezo.ui.adapter.CheckBoxListAdapter;
import com.zendezo.ui.widget.CircleImageView;
import com.zendezo.ui.widget.RoundCornorImageView;

import java.util.ArrayList;

/**
 * Holds only static methods and has no fields, so each dialog is built fresh on every call and
 * nothing is cached between calls.
 */
public class DialogHelper2 {

    /**
     * 展示一个带有Items的Dialog
     */
    public static AlertDialog showItemsDialog(Context context, int items, DialogInterface.OnClickListener listener){
        // Builder.setItems takes a string-array resource id. AlertDialog's own item handler closes
        // a plain items dialog after the listener runs, so no dismiss wiring is needed here.
        AlertDialog alertDialog = new AlertDialog.Builder(context).setItems(items, listener).create();
        alertDialog.show();
        return alertDialog;
    }

    /**
     * 展示一个通用的列表Dialog， 默认点击Item后会关闭
     * @param title 标题
     * @param itemList listview的item text
     */
    @SuppressLint("InflateParams")
    public static AlertDialog showListDialog(Context context, String title, ArrayList<String> itemList, AdapterView.OnItemClickListener listener) {
        // A null context is replaced by the application context, so the method always has
        // something to inflate with.
        if(context == null){
            context = BaseApplication.getAppContext();
        }

        if (context == null) {
            context = BaseApplication.getAppContext();
        }

        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated with a null parent because the view becomes the window content only after
        // show(), so root layout params from the XML are not applied at inflate time.
        View view = inflater.inflate(R.layout.dialog_list, null);
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCancelable(true);
        // show() must come before setContentView: AlertDialog installs its own content when first
        // shown, and a view set earlier would be replaced.
        alertDialog.show();
        alertDialog.getWindow().setContentView(view);

        TextView titleView = (TextView)view.findViewById(R.id.dialog_list_title);
        // A null title becomes an empty string, so the title view stays in place but is blank.
        titleView.setText(title == null ? "" : title);

        ListView listView = (ListView) view.findViewById(R.id.dialog_listview);

        ViewGroup.LayoutParams layoutParam = listView.getLayoutParams();
        // WRAP_CONTENT lets the list take only the height its rows need, whatever height the
        // layout file gives it.
        layoutParam.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        listView.setLayoutParams(layoutParam);

        CheckBoxListAdapter adapter = new CheckBoxListAdapter(context, itemList, false);
        listView.setAdapter(adapter);

        // With a null listener no item handler is set, so taps on rows do nothing and the dialog
        // closes only through the back key, since it is cancelable.
        if(listener != null){
            listView.setOnItemClickListener(new ItemClickDismissListener(listener, alertDialog));
        }

        return alertDialog;
    }

    /**
     * Shows the list as a sheet pinned to the bottom of the screen across its full width, with its
     * own cancel text view and the bottom_dialog window animation.
     */
    @SuppressLint("InflateParams")
    public static AlertDialog showBottomListDialog(Context context, ArrayList<String> itemList, AdapterView.OnItemClickListener listener){
        if (context == null) {
            context = BaseApplication.getAppContext();
        }

        if (context == null) {
            context = BaseApplication.getAppContext();
        }

        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.dialog_bottom_list, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();

        final Window window = alertDialog.getWindow();
        window.setContentView(view);
        alertDialog.setCancelable(true);

        DisplayMetrics metrics = new DisplayMetrics();
        // The screen width is read from the application context's display metrics, not from the
        // context that was passed in.
        metrics = BaseApplication.getAppContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams layoutParams = alertDialog.getWindow()
                .getAttributes();
        // Gravity BOTTOM anchors the window to the lower edge, and a width of widthPixels makes it
        // span the screen.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = metrics.widthPixels;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.bottom_dialog);

        TextView btnCancel = (TextView)view.findViewById(R.id.dialog_cancel);
        btnCancel.setOnClickListener(new AlertDismissListener(alertDialog));

        ListView listView = (ListView) view.findViewById(R.id.dialog_listview);

        ViewGroup.LayoutParams layoutParam = listView.getLayoutParams();
        layoutParam.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        listView.setLayoutParams(layoutParam);

        CheckBoxListAdapter adapter = new CheckBoxListAdapter(context, itemList, false);
        adapter.setStyle(true, 16);
        listView.setAdapter(adapter);

        if(listener != null){
            // Item taps go through a wrapper that holds the dialog as well as the caller's
            // listener; with no listener, only the cancel view or the back key closes the sheet.
            listView.setOnItemClickListener(new ItemClickDismissAlertListener(listener, alertDialog));
        }

        return alertDialog;
    }


    /**
     * Shows an image strip across the screen width at the top: topMargin moves the window down
     * from the top edge, and guideHeight sets both the window height and the image height.
     * Example: topMargin 120 and guideHeight 300 place the window from about y=120 down to y=420,
     * in pixels.
     */
    public static Dialog showGuideDialog(Context context, int resid, int guideHeight, int topMargin) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_guide, null);
        // Built with the darkgraydialog theme, while the other methods here use the default theme.
        AlertDialog dialog = new AlertDialog.Builder(context,R.style.darkgraydialog).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity=Gravity.TOP;
        lp.x=0;
        lp.y=topMargin;
        lp.width=ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height=guideHeight;
        window.setAttributes(lp);

        ImageView ivImg = (ImageView) view.findViewById(R.id.dialog_guide_img);
        ViewGroup.LayoutParams p = ivImg.getLayoutParams();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = guideHeight;
        ivImg.setLayoutParams(p);
        ivImg.setImageResource(resid);
        // Tapping the image is the only click handler wired here; the back key also cancels it
        // because setCancelable(true) is set.
        ivImg.setOnClickListener(new AlertHideListener(dialog));

        return dialog;
    }


    /**
     * Returns null without showing anything when context is null. The window width and the image
     * width and height come from the caller in pixels, and the window height wraps the content.
     */
    public static Dialog showImageDialog(Context context, int resid, int width , int height, View.OnClickListener cancelClick) {
        AlertDialog dialog = null;
        if (context != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.dialog_wrapcontent_img, null);
            dialog = new AlertDialog.Builder(context).create();
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(view);
            // Not cancelable, so the back key does not close it; the close icon's listener
            // receives both cancelClick and the dialog.
            dialog.setCancelable(false);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width=width;
            lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            RoundCornorImageView ivImg = (RoundCornorImageView) view.findViewById(R.id.dialog_img_iv);
            ImageView close = (ImageView) view.findViewById(R.id.dialog_close_iv);
            ViewGroup.LayoutParams p = ivImg.getLayoutParams();
            p.width = width;
            p.height = height;
            ivImg.setLayoutParams(p);
            ivImg.setImageResource(resid);

            DialogHelper.applyPressAlpha(close, 0.9f);
            close.setOnClickListener(new ChainedAlertClickListener2(cancelClick,dialog));
        }

        return dialog;
    }



    /**
     * Has three outcomes. A packet in state 1 opens WebViewActivity when it has a url, or does
     * nothing without one, and returns null either way. Any other state shows the dialog only if
     * manAvatar is non-empty and wishing and manNickname are non-null; otherwise it returns null.
     * Example: state 0 with a null manAvatar fails the TextUtils.isEmpty check, so nothing is
     * shown.
     */
    public static Dialog showRedPacketDialog (Context context, RedPacket redPacket, ResultCallback callback){
        AlertDialog dialog = null;
        if (redPacket != null && redPacket.state == 1) {
            if (redPacket.url != null) {
                // The url reaches WebViewActivity under the extra key "url"; the context is used
                // as given, with no new-task flag added.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", redPacket.url);
                context.startActivity(intent);
            }
        } else if (redPacket != null && !TextUtils.isEmpty(redPacket.manAvatar) && redPacket.wishing != null && redPacket.manNickname != null) {
            LayoutInflater inflater = LayoutInflater.from(context);

            View view = inflater.inflate(R.layout.dialog_redpkg, null);
            dialog = new AlertDialog.Builder(context).create();
            dialog.show();
            dialog.getWindow().setContentView(view);
            // Not cancelable; the close icon, the detail link and the open view are the controls
            // that get listeners.
            dialog.setCancelable(false);

            CircleImageView ivHeader = (CircleImageView) view.findViewById(R.id.redpkg_logo_iv);

            ImageLoaderUtils.displayImage(redPacket.manAvatar, ivHeader);

            TextView name = (TextView)view.findViewById(R.id.redpkg_name_tv);
            name.setText(redPacket.manNickname);

            ImageView ivClose = (ImageView)view.findViewById(R.id.redpkg_close_iv);
            ivClose.setOnClickListener(new AlertDismissOnClickListener(dialog));

            TextView tvRedPkg = (TextView) view.findViewById(R.id.redpkg_content_tv);
            TextView tvCheckDetail = (TextView) view.findViewById(R.id.redpkg_check_detail_tv);
            DialogHelper.applyPressAlpha(tvCheckDetail, 0.6f);
            tvCheckDetail.setOnClickListener(new OpenWebViewClickListener(redPacket, dialog, context));

            //已被抢完
            if(redPacket.state == 2 ){
                tvRedPkg.setText("红包被抢完了,亲下次早点来哟!");
                // INVISIBLE keeps this view's space in the layout, while GONE on the open
                // container removes it entirely; the detail link is made visible only in this
                // branch.
                View tvAdd = view.findViewById(R.id.redpkg_anwen_tv);
                tvAdd.setVisibility(View.INVISIBLE);
                View container = view.findViewById(R.id.redpkg_open_ly);
                container.setVisibility(View.GONE);
                tvCheckDetail.setVisibility(View.VISIBLE);
            } else {
                tvRedPkg.setText(redPacket.wishing);
            }

            View flOpen = view.findViewById(R.id.redpkg_open_ic);
            TextView tvOpen = (TextView)view.findViewById(R.id.redpkg_open_tv);
            ProgressBar pbOpen = (ProgressBar)view.findViewById(R.id.redpkg_loading);
            // The open listener is given the open label, progress bar, content text, whole view
            // and detail link, along with the packet, callback, context and dialog. It is attached
            // whatever the state.
            flOpen.setOnClickListener(new RedPacketOpenClickListener(tvOpen, pbOpen, redPacket, callback, tvRedPkg, view, tvCheckDetail, context, dialog));
        }
        // dialog stays null on the state 1 path and whenever the field checks fail.
        return dialog;
    }

    /**
     * Shows a two-button dialog and returns null when context is null. setCancelable(false) is set
     * before show(), so the back key does not close it.
     */
    @SuppressLint("InflateParams")
    public static Dialog showCommonDialog (Context context, String title, SpannableString message,
                                           String btnLeft,
                                           String btnRight,
                                           View.OnClickListener rightListener,
                                           View.OnClickListener leftListener,
                                           boolean needDismiss){

        Dialog dialog = null;

        if (context != null) {
            LayoutInflater inflater = LayoutInflater.from(context);

            View view = inflater.inflate(R.layout.dialog_common, null);
            dialog = new AlertDialog.Builder(context).create();
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setContentView(view);

            TextView titleTv = (TextView) view.findViewById(R.id.dialog_title);
            // An empty or null title hides the title view with GONE, so no blank space is left;
            // the message is handled the same way.
            if (TextUtils.isEmpty(title)) {
                titleTv.setVisibility(View.GONE);
            } else {
                titleTv.setText(title);
            }

            TextView msgTv = (TextView) view.findViewById(R.id.dialog_msg);
            if (TextUtils.isEmpty(message)) {
                msgTv.setVisibility(View.GONE);
            } else {
                msgTv.setText(message);
            }

            TextView btnRightTv = (TextView) view.findViewById(R.id.dialog_right_btn);
            // An empty button label leaves the layout's default text in place.
            if (!TextUtils.isEmpty(btnRight)) {
                btnRightTv.setText(btnRight);
            }
            // needDismiss goes to both button wrappers along with that button's listener and the
            // dialog.
            btnRightTv.setOnClickListener(new ConditionalDismissClick(rightListener, needDismiss, dialog));
            DialogHelper.applyPressAlpha(btnRightTv, 0.9f);

            TextView btnLeftTv = (TextView) view.findViewById(R.id.dialog_left_btn);
            if (!TextUtils.isEmpty(btnLeft)) {
                btnLeftTv.setText(btnLeft);
            }
            btnLeftTv.setOnClickListener(new ChainedDismissClickListener(leftListener, needDismiss, dialog));
            DialogHelper.applyPressAlpha(btnLeftTv, 0.9f);

        }

        return dialog;
    }

 /*
 * @Title: showCommonDialog
 * @Description: (通用的Dialog弹窗，文本内容，左右按钮点击事件)
 * @param title dialog的标题
 * @param message 文本内容
 * @param btnLeft 左侧按钮文字
 * @param btnRight 右侧按钮文字
 * @param rightListener 右侧按钮事件
 * @param leftListener 左侧按钮事件
 * @param needDismiss 按钮事件是否需要关闭上层
 */
    @SuppressLint("InflateParams")
    public static Dialog showCommonTextDialog (Context context, String title, String message,
                                           String btnLeft,
                                           String btnRight,
                                           View.OnClickListener rightListener,
                                           View.OnClickListener leftListener,
                                           boolean needDismiss) {
        // Wraps the plain message in a SpannableString so that the text variant shares
        // showCommonDialog's layout and handling.
        return showCommonDialog(context, title, new SpannableString(message), btnLeft, btnRight, rightListener, leftListener, needDismiss);
    }

    /**
     * Shows a success layout with one required line and one optional line, and returns null when
     * context is null. It is not cancelable and this method attaches no click handler, so the
     * caller must keep the returned dialog to close it.
     */
    @SuppressLint("InflateParams")
    public static Dialog showSuccessDialog(Context context, String msg0, String msg1){
        Dialog dialog = null;
        if(context != null){
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.dialog_common_success, null);
            dialog = new AlertDialog.Builder(context).create();
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setContentView(view);

            TextView tv0 = (TextView)view.findViewById(R.id.dialog_msg);
            // A null msg0 is shown as an empty line.
            tv0.setText(msg0 == null ? "" :msg0);

            TextView tv1 = (TextView) view.findViewById(R.id.dialog_msg_1);
            if (TextUtils.isEmpty(msg1)) {
                tv1.setVisibility(View.GONE);
            } else {
                tv1.setText(msg1);
                // VISIBLE is set explicitly for the non-empty case instead of relying on the
                // layout default.
                tv1.setVisibility(View.VISIBLE);
            }
        }
        return dialog;
    }

    /**
     * 带输入框的弹窗
     * @param inputType 输入类型 {@link android.view.inputmethod.EditorInfo#TYPE_CLASS_TEXT}
     * @param maxLen 期望输入最大长度 英文长度 & 中文双倍长度
     */
    @SuppressLint("InflateParams")
    public static Dialog showEditDialog (Context context, String hintText, String text, int inputType, int maxLen, final DialogHelper.InputCallback callback) {
        // Returns null without showing anything when context is null or hintText is empty;
        // hintText is the prompt shown above the field.
        AlertDialog dialog = null;
        if (context != null && !TextUtils.isEmpty(hintText)) {
            LayoutInflater inflater = LayoutInflater.from(context);

            View view = inflater.inflate(R.layout.dialog_edittext_common, null);
            dialog = new AlertDialog.Builder(context).create();
            dialog.setCancelable(false);
            dialog.show();
            dialog.getWindow().setContentView(view);

            TextView titleTv = (TextView) view.findViewById(R.id.dialog_msg);
            titleTv.setText(hintText);

            EditText editText = (EditText) view.findViewById(R.id.dialog_edittext);
            editText.setInputType(inputType);

            // setFilters replaces the whole filter array, so this byte-length filter is the only
            // one on the field, including in place of any length limit set in the layout XML.
            ByteLengthInputFilter filter = new ByteLengthInputFilter(maxLen);
            editText.setFilters(new InputFilter[]{filter});
            // Prefilled text is set after the filter, so TextView.setText runs it through maxLen
            // as well; the cursor is then moved to the end of the text.
            if (!TextUtils.isEmpty(text)) {
                editText.setText(text);
                editText.setSelection(text.length());
            }

            // AlertDialog's own layout has no text field, so its window was flagged to stay away
            // from the input method when first shown. Clearing FLAG_ALT_FOCUSABLE_IM and
            // FLAG_NOT_FOCUSABLE after swapping in this EditText layout lets the soft keyboard
            // appear.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // SOFT_INPUT_STATE_VISIBLE asks for the keyboard when the window gains focus; the
            // delayed task below asks again for the field itself.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            // postDelayed takes milliseconds, so the task runs 200 ms after this call, well after
            // this method has returned.
            MainThreadHandler.getMainHandler().postDelayed(new ShowKeyboardRunnable(editText), 200);

            TextView btnRight = (TextView) view.findViewById(R.id.dialog_right_btn);
            // The confirm button gets the callback, the field and the dialog; the left button's
            // listener below gets only the dialog.
            btnRight.setOnClickListener(new InputConfirmClickListener(callback, editText, dialog));
            DialogHelper.applyPressAlpha(btnRight, 0.9f);

            TextView btnLeft = (TextView) view.findViewById(R.id.dialog_left_btn);
            btnLeft.setOnClickListener(new DialogDismissListener(dialog));
            DialogHelper.applyPressAlpha(btnLeft, 0.9f);

        }
        return dialog;

    }

    /**
     * Shows a one-button notice and returns nothing, so the caller holds no reference for closing
     * it. The views are filled in before show(), which works because the inflated view is
     * installed afterwards as it is.
     */
    @SuppressLint("InflateParams")
    public static void showIKnowDialog(final Context context, final String title, final String content, final int iconResId, final View.OnClickListener listener){
        if(context == null){
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_common_iknow, null);

        TextView tvTitle = (TextView)view.findViewById(R.id.dialog_title);
        TextView tvContent = (TextView)view.findViewById(R.id.dialog_content);
        ImageView imgView = (ImageView)view.findViewById(R.id.dialog_content_img);

        if(!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }else{
            tvTitle.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(content)){
            tvContent.setText(content);
        }else{
            tvContent.setVisibility(View.GONE);
        }

        // Only a positive resource id shows the icon; 0 or a negative value hides it with GONE.
        if(iconResId > 0){
            imgView.setImageResource(iconResId);
        }else{
            imgView.setVisibility(View.GONE);
        }

        Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(view);

        TextView btnRightTv = (TextView) view.findViewById(R.id.dialog_right_btn);
        // The single button's wrapper receives the caller's listener as given, null included,
        // together with the dialog.
        btnRightTv.setOnClickListener(new ChainedDialogClickWrapper2(listener, dialog));
        DialogHelper.applyPressAlpha(btnRightTv, 0.9f);

    }


    /**
     * 提示dialog对话框
     */
    @SuppressLint("InflateParams")
    public static void showWarningDialog(Context context, String message, String rightButton,View.OnClickListener rightListener,View.OnClickListener leftListener){
        // Returns at once on a null context. Otherwise it shows a non-cancelable two-button
        // message, showing a null message as empty text, and returns nothing.
        if(context == null){
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_common_warning, null);

        Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(view);

        TextView msg = (TextView)view.findViewById(R.id.dialog_msg);
        msg.setText(message == null ? "" : message);

        TextView btnRightTv = (TextView) view.findViewById(R.id.dialog_right_btn);
        // Each button gets its own wrapper that holds that button's listener and the dialog.
        btnRightTv.setOnClickListener(new ChainedDialogClickListener2(rightListener, dialog));
        DialogHelper.applyPressAlpha(btnRightTv, 0.9f);

        TextView btnLeftTv = (TextView) view.findViewById(R.id.dialog_left_btn);
        if (!TextUtils.isEmpty(rightButton)) {
            btnLeftTv.setText(rightButton);
        }
        btnLeftTv.setOnClickListener(new ChainedDialogClick(leftListener, dialog));
        DialogHelper.applyPressAlpha(btnLeftTv, 0.9f);

    }


    /**
     * Shows an input sheet across the full width at the bottom: hintText is the title and is
     * hidden when empty, text prefills the field, and hint is the field's placeholder. Unlike
     * showEditDialog, no input filter is set here.
     */
    @SuppressLint("InflateParams")
    public static void showBottomEditDialog(Context context, String hintText, String text, String hint, final DialogHelper.InputCallback rightBtnCallback,
                                            final DialogHelper.InputCallback leftBtnCallback){
        if(context == null){
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_common_bottom_edit, null);
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();

        final Window window = dialog.getWindow();
        window.setContentView(view);
        dialog.setCancelable(false);
        // window.setGravity pins it to the bottom, and the width is then set to the screen width
        // taken from the application context.
        window.setGravity(Gravity.BOTTOM);

        DisplayMetrics metrics = new DisplayMetrics();
        metrics = BaseApplication.getAppContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams layoutParams = dialog.getWindow()
                .getAttributes();
        layoutParams.width = metrics.widthPixels;
        window.setAttributes(layoutParams);

        TextView title = (TextView)view.findViewById(R.id.dialog_title);
        TextView leftText = (TextView)view.findViewById(R.id.dialog_left_text);
        TextView rightText = (TextView)view.findViewById(R.id.dialog_right_text);
        EditText editText = (EditText)view.findViewById(R.id.dialog_edittext);

        if(!TextUtils.isEmpty(hintText)){
            title.setText(hintText);
        }else{
            title.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
            editText.setSelection(text.length());
        }

        // An empty hint keeps whatever hint the layout defines.
        if(!TextUtils.isEmpty(hint)){
            editText.setHint(hint);
        }

        // Cleared for the same reason as in showEditDialog: AlertDialog's built-in layout has no
        // text field, so its window starts out unable to take keyboard input.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        MainThreadHandler.getMainHandler().postDelayed(new ShowKeyboardRunnable2(editText), 200);

        // Each callback is paired with the field and the dialog; the right button uses
        // InputConfirmClickListener and the left uses InputSubmitClickListener.
        rightText.setOnClickListener(new InputConfirmClickListener(rightBtnCallback, editText, dialog));
        leftText.setOnClickListener(new InputSubmitClickListener(leftBtnCallback, editText, dialog));

        DialogHelper.applyPressAlpha(rightText,0.6f);
        DialogHelper.applyPressAlpha(leftText,0.6f);
    }

    /**
     * Shows a bottom share sheet with four targets for the given activity and returns early on a
     * null activity. It is not cancelable, so the cancel view and the four target buttons are the
     * wired controls.
     */
    @SuppressLint("InflateParams")
    public static void showShareDialog(final BaseActivity activity, String title, String content, String contentTo, String targetUrl, String imageUrl){
        if(activity == null){
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_share, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();

        final Window window = dialog.getWindow();
        window.setContentView(view);
        dialog.setCancelable(false);
        window.setGravity(Gravity.BOTTOM);

        DisplayMetrics metrics = new DisplayMetrics();
        metrics = BaseApplication.getAppContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams layoutParams = dialog.getWindow()
                .getAttributes();
        layoutParams.width = metrics.widthPixels;
        window.setAttributes(layoutParams);



        TextView btnCancel = (TextView)view.findViewById(R.id.share_cancel);
        btnCancel.setOnClickListener(new AlertCloseListener(dialog));

        LinearLayout wxBtn = (LinearLayout)view.findViewById(R.id.share_wx_ly);
        LinearLayout wxFriendBtn = (LinearLayout)view.findViewById(R.id.share_wx_friend_ly);
        LinearLayout qqBtn = (LinearLayout)view.findViewById(R.id.share_qq_ly);
        LinearLayout qzoneBtn = (LinearLayout)view.findViewById(R.id.share_qzone_ly);

        // Each target's listener receives the activity, share strings and dialog; the fourth
        // receives content in the second position, where the other three receive title.
        qqBtn.setOnClickListener(new ActionOneClickListener(activity,title,contentTo,targetUrl,imageUrl,dialog));

        qzoneBtn.setOnClickListener(new ActionTwoClickListener(activity,title,contentTo,targetUrl,imageUrl,dialog));

        wxBtn.setOnClickListener(new ActionTypeZeroListener(activity,title,contentTo,targetUrl,imageUrl,dialog));

        wxFriendBtn.setOnClickListener(new ActionTypeOneListener(activity,content,contentTo,targetUrl,imageUrl,dialog));

    }


}
