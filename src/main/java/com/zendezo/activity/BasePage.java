/*
 * Base for pages hosted inside a BaseActivity. The host supplies a root view and a back-reference
 * through the package-private setters, and after that most Activity-style calls (resources,
 * strings, system services, starting activities, finishing) are forwarded to that activity.
 * onPageStart and onPageEnd toggle isPageVisible and report the page to MobclickAgent under the
 * subclass's full class name, so they are meant to be called in pairs. The other hooks are empty
 * or return defaults for subclasses to override.
 */
package com.zendezo.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

public abstract class BasePage {
   /**
    * Set true by onPageStart and false by onPageEnd, so subclasses can tell whether the page is on
    * screen.
    */
   protected boolean isPageVisible;
   private BaseActivity activity;
   private View rootView;
   /**
    * Computed per instance from the runtime class, so each subclass gets its own simple name
    * without overriding it; the message listeners use it as their log tag.
    */
   protected String pageName = this.getClass().getSimpleName();

   protected LinearLayout getNoNetWorkView() {
      return this.activity.getNoNetWorkView();
   }

   protected void onVisible() {
   }

   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
   }

   protected void onNewIntent(Intent intent) {
   }

   /**
    * Must be called before findViewById, which dereferences rootView without a null check.
    */
   void setRootView(View rootView) {
      this.rootView = rootView;
   }

   /**
    * Every forwarding method below dereferences the activity without a null check, so this must
    * run before any of them is used.
    */
   void attachActivity(BaseActivity activity) {
      this.activity = activity;
   }

   /**
    * Unlike findViewById, this silently drops the action when no root view has been set yet.
    */
   protected void postToView(Runnable action) {
      if(this.rootView != null) {
         this.rootView.post(action);
      }

   }

   protected void onPageStart(boolean selected) {
      this.isPageVisible = true;
      MobclickAgent.onPageStart(this.getClass().getName());
   }

   protected boolean isActivityFinishing() {
      return this.activity.isFinishing();
   }

   /**
    * Passes both timestamps to the host activity's isValideToDoAction and returns its answer
    * unchanged.
    */
   protected boolean isValidAction(long lastClickTime, long now) {
      return this.activity.isValideToDoAction(lastClickTime, now);
   }

   protected LinearLayout getErrConnectView() {
      return this.activity.getErrConnectView();
   }

   protected void onPageEnd() {
      this.isPageVisible = false;
      MobclickAgent.onPageEnd(this.getClass().getName());
   }

   protected void setTouchAlpha(View view) {
      if(view != null) {
         this.activity.setViewTouchAlph(view);
      }

   }

   protected void onDestroy() {
   }

   protected void onLoginStateChange() {
   }

   protected void onNetWorkChange() {
   }

   public View findViewById(int id) {
      return this.rootView.findViewById(id);
   }

   public void finish() {
      this.activity.finish();
   }

   public final BaseActivity getActivity() {
      return this.activity;
   }

   public ContentResolver getContentResolver() {
      return this.activity.getContentResolver();
   }

   public Resources getResources() {
      return this.activity.getResources();
   }

   public String getString(int resId) {
      return this.activity.getString(resId);
   }

   public Object getSystemService(String name) {
      return this.activity.getSystemService(name);
   }

   public boolean hasInited() {
      return true;
   }

   public void onConfigurationChanged(Configuration newConfig) {
   }

   /**
    * Default creates no view and returns null; subclasses supply their layout here.
    */
   public View onCreateView(LayoutInflater inflater) {
      return null;
   }

   public void onRedPointStateChange() {
   }

   public void runOnUiThread(Runnable action) {
      this.activity.runOnUiThread(action);
   }

   public void startActivity(Intent intent) {
      this.activity.startActivity(intent);
   }

   public void startActivityForResult(Intent intent, int requestCode) {
      this.activity.startActivityForResult(intent, requestCode);
   }
}
