/*
 * Finishes the photo chooser's setup on the UI thread: it closes the loading dialog if it is
 * showing, then builds the views.
 */
package com.zendezo.activity;

class PhotoInitUiRunnable implements Runnable {
    final PhotoInitRunnable owner;
    
    PhotoInitUiRunnable(PhotoInitRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 关闭loading
        if (owner.owner.loadingDialog != null && owner.owner.loadingDialog.isDialogShowing()) {
            owner.owner.loadingDialog.dismissLoading();
        }
        // 初始化view
        owner.owner.initViews();
    }

}
