/*
 * Handles the follow-list reply for ChooseIMContactActivity: code 0 parses the data array with
 * MatchBoard.parseFollows, passing the owner's zendezoId and true, into the owner's contactStore,
 * and other codes show an error toast.
 */
package com.zendezo.activity;

import com.zendezo.R;
import com.zendezo.api.HttpCallback;
import com.zendezo.model.MatchBoard;
import com.zendezo.net.TaskResult;
import com.zendezo.ui.dialog.ToastUtils;

import org.json.JSONObject;

/**
 * Loads the contact list for ChooseIMContactActivity. The list is refreshed in onFinish, so it
 * runs after both success and failure and shows whatever contactStore holds.
 */
class SocialCallback extends HttpCallback {
    /**
     * The activity whose dialog, contactStore and list this callback updates.
     */
    final ChooseIMContactActivity owner;
    
    SocialCallback(ChooseIMContactActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        if(owner.loadingDialog != null && owner.loadingDialog.isDialogShowing()) {
            owner.loadingDialog.dismissLoading();
        }
        
        // This runs after every request, including a failed one, so refreshList must cope with a
        // stale or unset contactStore.
        owner.refreshList();
    }

    @Override
    public void onSuccess(TaskResult result) {
        try {
            JSONObject respJson = new JSONObject(result.content);
            // A missing "code" field reads as 0 with optInt, so a reply without it counts as
            // success.
            if(respJson.optInt("code") == 0) {
                // contactStore is replaced only here; on an error code or a parse exception it
                // keeps its previous value.
                owner.contactStore = MatchBoard.parseFollows(respJson.optJSONArray("data"), owner.zendezoId, true);
                
            } else {
                // When the server sends no errmsg, the localized unknown-reason text is shown
                // instead.
                String errMsg = respJson.optString("errmsg", owner.getResources().getString(R.string.unknown_reason));
                ToastUtils.getInstance().showToast(errMsg);
            }
        } catch (Exception e) {
            // Exceptions from parsing are logged and swallowed, so they never reach the
            // HttpCallback caller.
            e.printStackTrace();
        }
    }

}
