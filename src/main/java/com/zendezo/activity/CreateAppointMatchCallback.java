/*
 * Handles the reply to creating an appointment match. On code 0 it toasts success and, when the
 * reply's data carries a url, opens that page in WebViewActivity with a back_command list before
 * finishing. Other codes toast errmsg or a generic reason. onFinish closes the saving dialog and
 * clears the saving flag.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.activity.webview.WebViewActivity;
import com.zendezo.api.HttpCallback;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class CreateAppointMatchCallback extends HttpCallback{

    final CreateAppointMatchActivity activity;
    
    CreateAppointMatchCallback(CreateAppointMatchActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onFinish() {
        if (activity.savingDialog != null && activity.savingDialog.isDialogShowing()) {
            activity.savingDialog.dismissLoading();
        }
        activity.saving = false;
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject json = new JSONObject(result.content);
            // A missing code field reads as 0 through optInt and is handled as success.
            if (json.optInt("code") == 0) {
                ToastUtils.getInstance().showToast("提交成功");
                if (activity.savingDialog != null && activity.savingDialog.isDialogShowing()) {
                    activity.savingDialog.dismissLoading();
                }
                // The activity finishes whether or not data or url is present; only the web page
                // launch depends on them.
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    String topic_url = data.optString("url");
                    String hurl = data.optString("hurl");
                    String lurl = data.optString("lurl");
                    // A missing or blank url skips the web page launch entirely.
                    if (!TextUtils.isEmpty(topic_url)) {
                        Intent intent = new Intent(activity,
                                WebViewActivity.class);
                        intent.putExtra("url", topic_url);
                        // back_command is built in the order hurl, lurl, then "N_Discovery",
                        // skipping blank entries. For example, with only lurl set the list holds
                        // [lurl, "N_Discovery"].
                        List<String> backCommand = new ArrayList<String>();
                        if (!TextUtils.isEmpty(hurl)) {
                            backCommand.add(hurl);
                        }
                        if (!TextUtils.isEmpty(lurl)) {
                            backCommand.add(lurl);
                        }
                        backCommand.add("N_Discovery");
                        // The cast is needed for putExtra to accept the list, and it holds because
                        // backCommand is created as an ArrayList.
                        intent.putExtra("back_command", 
                                (ArrayList<String>) backCommand);
                        activity.startActivity(intent);
                    }
                }
                activity.finish();
            } else {
                String message = json.optString(
                        "errmsg",
                        BaseApplication.getAppContext().getResources()
                                .getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(message);
            }
        } catch (Throwable e) {
            // Parse errors are only logged: no toast is shown and the activity stays open.
            e.printStackTrace();
        }
    }

}
