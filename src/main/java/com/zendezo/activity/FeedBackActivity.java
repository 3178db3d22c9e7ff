/*
 * Sends free-text product feedback. The right-hand title label submits it with the shared request
 * parameters plus the typed text, under a loading dialog, and FeedbackCallback handles the reply.
 */
package com.zendezo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.zendezo.R;
import com.zendezo.api.CommonParams;
import com.zendezo.api.ZendezoApi;
import com.zendezo.log.Logger;
import com.zendezo.ui.dialog.ToastUtils;
import com.zendezo.ui.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品反馈
 */
public class FeedBackActivity extends TitleBarActivity {
    private EditText feedbackEdit;
    /**
     * Created on the first submit and reused for later ones.
     */
    LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_feedback);
        initView();
    }

    private void initView() {
        setTitle(R.string.title_setting_product);
        showCancelLabel();
        showRightLabel(R.string.submit);
        feedbackEdit = (EditText) findViewById(R.id.feed_back_content);
    }

    private void submitFeedback() {
        String comment = feedbackEdit.getText().toString();
        // Empty input stops here with a toast, so no dialog is shown and no request is sent; text
        // that is only whitespace is not empty and is sent.
        if (TextUtils.isEmpty(comment)) {
            ToastUtils.getInstance().showToast("请输入反馈内容");
            return;
        }

        if (progressDialog == null) {
            progressDialog = new LoadingDialog(FeedBackActivity.this);
        }
        progressDialog.setMessage("正在提交");
        progressDialog.setCancelable(true);
        progressDialog.showLoading();

        JSONObject params = new JSONObject();
        try {
            CommonParams.putBaseParams(params);
            CommonParams.putDeviceInfo(params);
            CommonParams.putSignInfo(params);
            params.put("text", comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.debug(TAG, "commitFeedBack, params:" + params);
        ZendezoApi.sendFeedback(this, params.toString(), new FeedbackCallback(this));
    }

    @Override
    protected void onRightViewClick() {
        submitFeedback();
    }

}
