/*
 * Base activity that binds a shared top bar whenever a subclass calls setContentView(int), wires
 * its left, middle and right areas to listeners, and offers helpers to show or hide each part.
 * finishOnBack, set by most helpers, decides whether a left click also finishes the activity after
 * onLeftViewClick, which subclasses override along with onRightViewClick and onMiddleViewClick.
 * The view fields stay null until setContentView(int) runs, so helpers and setTitle must only be
 * called after it, with a layout holding all the top bar ids.
 */
package com.zendezo.activity;

import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.log.Logger;

import java.lang.reflect.Method;

public class TitleBarActivity extends BaseActivity {
    protected View titleBarLayout;  //标题栏布局
    protected View leftView;  // 主页面左边布局
    protected View middleLayout;  //主页面中间布局
    protected View rightView;  //主页面右边布局
    protected ImageButton leftButton;  //顶部左边属于item、图片
    protected ImageButton middleButton;  //顶部中间图标
    protected ImageButton rightButton;  //顶部右边图标
    protected TextView leftLabel;  //顶部左边lable
    protected TextView middleLabel;  //中间 文本
    protected TextView rightLabel;  //顶部右边 文本
    protected boolean finishOnBack = false;;

   private void disableHardwareLayer(View view) {
       // setLayerType exists from API 11, so reflection is used and only above GINGERBREAD_MR1;
       // any failure is ignored and the layer is left as is.
       if (view != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
           try {
               Method methodGetLayerType = view.getClass()
                       .getMethod("setLayerType", new Class[]{int.class, Paint.class});
               methodGetLayerType.invoke(view, new Object[]{View.LAYER_TYPE_NONE, null});
           } catch (Exception e) {
           }
       }
   }

    // 左侧点击：先交给 onLeftViewClick，需要时再结束页面
    void handleLeftViewClick(){
        // onLeftViewClick always runs; finish follows only when finishOnBack is true.
        hideKeyBoard();
        if(finishOnBack){
            onLeftViewClick();
            finish();
        }else{
            onLeftViewClick();
        }
    }
    
    protected void bindViews(){
          // Every id here must be in the layout, otherwise the listener calls below throw
          // NullPointerException.
          titleBarLayout=findViewById(R.id.top_bar_layout);
        leftView=findViewById(R.id.top_bar_layout_left);
        middleLayout=findViewById(R.id.top_bar_layout_middle_layout);
        rightView=findViewById(R.id.top_bar_layout_right);
        leftButton=(ImageButton)findViewById(R.id.top_bar_icon_left);
        middleButton=(ImageButton)findViewById(R.id.top_bar_icon_middle);
        rightButton=(ImageButton)findViewById(R.id.top_bar_icon_right);
        leftLabel=(TextView)findViewById(R.id.top_bar_label_left);
        middleLabel=(TextView)findViewById(R.id.top_bar_label_middle);
        rightLabel=(TextView)findViewById(R.id.top_bar_label_right);
            // 点击时的透明效果
        setViewTouchAlph(leftView);
        setViewTouchAlph(rightView);
        leftView.setOnClickListener(new TitleBarMenuListener(this));
        leftButton.setOnClickListener(new TitleBarAltMenuListener(this));
        rightView.setOnClickListener(new TitleBarBackListener(this));
        rightButton.setOnClickListener(new TitleBarCloseListener(this));
        middleLayout.setOnClickListener(new TitleBarOptionListener(this));
        // 取消标题栏的硬件层
       disableHardwareLayer(titleBarLayout);                     
    }
    
    /**
     * Identical to showMenuButton except that a left click will also finish the activity.
     */
    protected void showBackButton(){
        leftView.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        leftLabel.setVisibility(View.VISIBLE);
        finishOnBack=true;
    }

    protected void showMenuButton(){
        leftView.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        leftLabel.setVisibility(View.VISIBLE);
        finishOnBack=false;
    }
    
    protected void setFinishOnBack(boolean finish){
        this.finishOnBack=finish;
    }
    
    /**
     * showPreviousLabel and showCancelLabel set finishOnBack; showLeftLabel, showLeftButton and
     * hideLeftView clear it.
     */
    protected void showPreviousLabel(){
        leftView.setVisibility(View.VISIBLE);
        leftLabel.setVisibility(View.VISIBLE);
        leftLabel.setText(R.string.previous);
        finishOnBack=true;
    }

    protected void showLeftLabel(int resId){
        finishOnBack=false;
        leftView.setVisibility(View.VISIBLE);
        leftLabel.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.GONE);
        leftLabel.setText(resId);
    }
    
    protected void showLeftButton(int resId){
        finishOnBack=false;
        leftView.setVisibility(View.VISIBLE);
        leftLabel.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        leftLabel.setText(resId);
    }
    
    protected void showCancelLabel(){
        finishOnBack=true;
        leftView.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.GONE);
        leftLabel.setVisibility(View.VISIBLE);
        leftLabel.setText(R.string.cancel);
    }

    public void showRightLabel(int resId){
        rightView.setVisibility(View.VISIBLE);
        rightLabel.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);
        rightLabel.setText(resId);
    }
    
    protected void showRightText(String str){
        rightView.setVisibility(View.VISIBLE);
        rightLabel.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);
        // A null string keeps whatever text the label already had.
        if(str !=null)
        rightLabel.setText(str);
    }
    
    protected void showRightIcon(int resId){
        rightView.setVisibility(View.VISIBLE);
        rightLabel.setVisibility(View.GONE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(resId);
    }

    protected void hideLeftView(){
        finishOnBack=false;
        // INVISIBLE keeps the left area's space in the layout.
        leftView.setVisibility(View.INVISIBLE);
    }

    protected void hideRightView(){
        rightView.setVisibility(View.INVISIBLE);
    }

    /**
     * The default handlers only log; subclasses override them to act.
     */
    protected void onLeftViewClick(){
        Logger.verbose(TAG, "onLeftViewClick");
    }

    protected void onMiddleViewClick(){
        Logger.verbose(TAG, "onMiddleViewClick");
    }

    protected void onRightViewClick(){
        Logger.verbose(TAG, "onRightViewClick");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before content is added, which holds because subclasses
        // call setContentView after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    
    @Override
    public void setContentView(int layoutId) {
        super.setContentView(layoutId);
        // The views are bound right after inflation, so the fields are ready as soon as
        // setContentView returns.
        bindViews();
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null title is shown as empty text.
        if(title == null)title="";
        middleLayout.setVisibility(View.VISIBLE);
        middleLabel.setVisibility(View.VISIBLE); 
        middleLabel.setText(title);
        super.setTitle(title);
    }  
}
