package com.zendezo.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

/**
 * Base for a page hosted inside a BaseActivity. Most calls delegate to that activity, so
 * attachActivity must run before any of them.
 */
public abstract class BasePage {
   protected boolean isPageVisible;
   private BaseActivity activity;
   private View rootView;
   /**
    * Taken from the runtime subclass, so each subclass logs under its own simple name.
    */
   protected String pageName = this.getClass().getSimpleName();

   protected LinearLayout getNoNetWorkView() {
      return this.activity.getNoNetWorkView();
   }

   protected void onVisible() {
   }

   protected void onActivityResult(int var1, int var2, Intent var3) {
   }

   protected void onNewIntent(Intent var1) {
   }

   void setRootView(View var1) {
      this.rootView = var1;
   }

   void attachActivity(BaseActivity var1) {
      this.activity = var1;
   }

   protected void postToView(Runnable var1) {
      // A post before setRootView is dropped silently rather than queued.
      if(this.rootView != null) {
         this.rootView.post(var1);
      }

   }

   protected void onPageStart(boolean var1) {
      this.isPageVisible = true;
      // Analytics page tracking uses the fully qualified class name, not pageName. onPageEnd must
      // use the same key.
      MobclickAgent.onPageStart(this.getClass().getName());
   }

   protected boolean isActivityFinishing() {
      return this.activity.isFinishing();
   }

   protected boolean isValidAction(long var1, long var3) {
      return this.activity.isValideToDoAction(var1, var3);
   }

   protected LinearLayout getErrConnectView() {
      return this.activity.getErrConnectView();
   }

   protected void onPageEnd() {
      this.isPageVisible = false;
      MobclickAgent.onPageEnd(this.getClass().getName());
   }

   protected void setTouchAlpha(View var1) {
      if(var1 != null) {
         this.activity.setViewTouchAlph(var1);
      }

   }

   protected void onPause() {
   }

   protected void onResume() {
   }

   protected void onDestroy() {
   }

   public View findViewById(int var1) {
      // Throws if called before setRootView has supplied a root view.
      return this.rootView.findViewById(var1);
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

   public String getString(int var1) {
      return this.activity.getString(var1);
   }

   public Object getSystemService(String var1) {
      return this.activity.getSystemService(var1);
   }

   public boolean hasInited() {
      // Pages report themselves ready by default; subclasses with deferred setup override this.
      return true;
   }

   public void onConfigurationChanged(Configuration var1) {
   }

   public View onCreateView(LayoutInflater var1) {
      return null;
   }

   public void onRedPointStateChange() {
   }

   public void runOnUiThread(Runnable var1) {
      this.activity.runOnUiThread(var1);
   }

   public void startActivity(Intent var1) {
      this.activity.startActivity(var1);
   }

   public void startActivityForResult(Intent var1, int var2) {
      this.activity.startActivityForResult(var1, var2);
   }
}
