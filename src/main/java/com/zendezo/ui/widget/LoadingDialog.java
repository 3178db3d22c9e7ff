/*
 * Wraps an AlertDialog that shows an animated loading drawable above a message. The constructor
 * inflates the layout and puts the drawable on top of the text. showLoading shows the dialog,
 * starts the animation and then sets the content. dismissLoading hides the dialog and stops the
 * animation. Both methods cast the drawable to Animatable, so the resource must be animatable.
 */
package com.zendezo.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zendezo.R;

public class LoadingDialog {

    private TextView loadingText;
    private Dialog dialog;
    private Activity activity;
    private View contentView;
    private Drawable loadingDrawable;

    @SuppressLint("InflateParams") public LoadingDialog(Activity context) {
        activity = context;
        dialog = new AlertDialog.Builder(context).create();
        // Inflated with no parent because the dialog's window becomes its container when
        // showLoading sets it as content.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_common_loading, null);
        loadingText = (TextView) contentView.findViewById(R.id.loading_text);
        loadingDrawable = context.getResources().getDrawable(R.drawable.common_loading);
        loadingText.setCompoundDrawablesWithIntrinsicBounds(null, loadingDrawable, null, null);
    }

    public void showLoading() {
        // 在显示之前检查activity的状态，以免抛出异常
        if (activity != null && !activity.isFinishing()) dialog.show();
        ((Animatable) loadingDrawable).start();
        // Set after show() so that the inflated layout replaces the content the AlertDialog puts
        // in its window when shown.
        dialog.getWindow().setContentView(contentView);
    }

    public void setMessage(String msg) {
        loadingText.setText(msg);
    }

    public void setCancelable(boolean isCancel) {
        dialog.setCancelable(isCancel);
    }

    public boolean isDialogShowing() {
        return dialog.isShowing();
    }

    public void dismissLoading() {
        // Dismisses only while the owning activity is not finishing and the dialog is showing; the
        // animation is stopped in every case.
        if (activity != null && !activity.isFinishing() && dialog != null && dialog.isShowing()) dialog.dismiss();
        ((Animatable) loadingDrawable).stop();
    }
}
