/*
 * Base activity for screens with a title bar and two switchable tabs. Overriding setContentView
 * makes every subclass layout get wired by initViews, so the layout must contain all the top-bar
 * and tab ids looked up there. Clicks are routed through small listener classes that receive this
 * activity, and subclasses override the click hooks, which here only log. tabIndex records which
 * tab is highlighted, so repeated selects do nothing.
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

/**
 * 基础标题+2个切换的tab的activity
 * 主要在于复写一些有规律的方法
 */
public class TitleTabActivity extends BaseActivity {
    protected View topTabLayout;

    protected View leftLayout;
    protected ImageButton leftIconButton;
    protected TextView leftLabel;

    protected TextView tabLeftText;
    protected TextView tabRightText;

    protected View rightLayout;
    protected TextView rightLabel;
    protected ImageButton rightIconButton;
    protected ImageButton middleIconButton;

    /**
     * Set by showLeftViews; when true, handleBack finishes the activity after running the
     * left-click hook.
     */
    protected boolean finishOnBack = false;
    public int tabIndex = 1; // 1代表左边，2代表右边

    /**
     * Calls setLayerType through reflection to clear the view's layer. That method exists only
     * from API 11, hence the SDK_INT > 10 check; any reflection failure is ignored and the view
     * keeps its layer.
     */
    private void setLayerTypeNone(View target) {
        if (target != null && Build.VERSION.SDK_INT > 10) {
            try {
                Class clazz = target.getClass();
                Method method = clazz.getMethod("setLayerType", int.class,
                        Paint.class);
                method.invoke(target, View.LAYER_TYPE_NONE, null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Hides the keyboard, then always runs onLeftViewClick; only screens that called showLeftViews
     * also finish.
     */
    void handleBack() {
        hideKeyBoard();
        if (finishOnBack) {
            onLeftViewClick();
            finish();
        } else {
            onLeftViewClick();
        }
    }

    protected void initViews() {
        topTabLayout = findViewById(R.id.top_tab_layout);
        leftLayout = findViewById(R.id.top_bar_layout_left);
        rightLayout = findViewById(R.id.top_bar_layout_right);

        leftIconButton = (ImageButton) findViewById(R.id.top_bar_icon_left);
        middleIconButton = (ImageButton) findViewById(R.id.top_bar_icon_middle);
        rightIconButton = (ImageButton) findViewById(R.id.top_bar_icon_right);
        leftLabel = (TextView) findViewById(R.id.top_bar_label_left);
        rightLabel = (TextView) findViewById(R.id.top_bar_label_right);
        tabLeftText = (TextView) findViewById(R.id.toptab_left_tv);
        tabRightText = (TextView) findViewById(R.id.toptab_right_tv);

        setViewTouchAlph(leftLayout);
        setViewTouchAlph(rightLayout);

        // The left layout and its icon button get separate listeners, as do the right layout and
        // its icon. A tap on a clickable button is therefore handled by the button's listener
        // rather than the layout's.
        leftLayout.setOnClickListener(new TitleTabMenuListener(this));
        leftIconButton.setOnClickListener(new TitleTabDrawerListener(this));
        rightLayout.setOnClickListener(new TitleTabFirstActionListener(this));
        rightIconButton.setOnClickListener(new TitleTabSecondActionListener(this));
        tabLeftText.setOnClickListener(new TitleTabSwitchToFirstListener(this));
        tabRightText.setOnClickListener(new TitleTabSwitchToSecondListener(this));

        setLayerTypeNone(topTabLayout);
    }

    /**
     * 左标签和右标签的文字
     */
    protected void setTabTexts(String leftTabText, String rightTabText) {
        tabLeftText.setText(leftTabText);
        tabRightText.setText(rightTabText);
    }

    /**
     * 显示左侧的按钮
     */
    protected void showLeftViews() {
        leftLayout.setVisibility(View.VISIBLE);
        leftIconButton.setVisibility(View.VISIBLE);
        leftLabel.setVisibility(View.VISIBLE);
        finishOnBack = true;
    }

    // 选中左边的tab
    public void selectLeftTab() {
        // Only acts when the right tab is current; since tabIndex starts at 1, calling this before
        // selectRightTab changes nothing and the layout's initial styling stays.
        if (tabIndex != 1) {
            tabLeftText.setTextColor(getResources().getColor(R.color.common_main_yellow));
            tabLeftText.setBackgroundResource(R.drawable.roundcorner_black_lbg_5);

            tabRightText.setTextColor(getResources().getColor(R.color.t1_black));
            tabRightText.setBackgroundResource(getResources().getColor(R.color.transparent));
            tabIndex = 1;
        }
    }

    public void selectRightTab() {
        if (tabIndex != 2) {
            tabRightText.setTextColor(getResources().getColor(R.color.common_main_yellow));
            tabRightText.setBackgroundResource(R.drawable.roundcorner_black_rbg_5);

            tabLeftText.setTextColor(getResources().getColor(R.color.t1_black));
            tabLeftText.setBackgroundResource(getResources().getColor(R.color.transparent));
            tabIndex = 2;
        }
    }

    protected void onLeftViewClick() {
        Logger.debug(TAG, "onLeftViewClick");
    }

    protected void onRightViewClick() {
        Logger.debug(TAG, "onRightViewClick");
    }

    protected void onTabLeftClick() {
        Logger.debug(TAG, "onTabLeftClick");
    }

    protected void onTabRight() {
        Logger.debug(TAG, "onTabRight");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature only works before any content is added, so a subclass must call
        // setContentView after super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        // initViews runs right after inflation, so the views are ready for any code that follows
        // setContentView in a subclass's onCreate.
        super.setContentView(layoutResID);
        initViews();
    }
}
