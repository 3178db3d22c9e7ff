/*
 * A bottom action sheet dialog. Callers add icon-and-label buttons to a container, and show()
 * reveals them with a slide-up and fade-in done by ShowAnimationRunnable, which reads and writes
 * this dialog's package-visible fields. A touch above the buttons or a Menu key press dismisses
 * it.
 */
package com.zendezo.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.log.MainThreadHandler;

import java.util.ArrayList;

public class ActionSheetDialog extends Dialog {
	/**
	 * Used to inflate buttons and resolve string resources here, and to load the interpolator in
	 * ShowAnimationRunnable.
	 */
	protected Context context;
	/**
	 * These three are package-visible so ShowAnimationRunnable can animate them; it assigns
	 * slideAnimation on every run.
	 */
	LinearLayout buttonContainer;
	TranslateAnimation slideAnimation;
	RelativeLayout background;
	private Handler handler = MainThreadHandler.getMainHandler();
	/**
	 * buttonCount and buttons each grow by one per addButton call, and nothing here removes
	 * entries.
	 */
	private int buttonCount = 0;
	private ArrayList<LinearLayout> buttons = new ArrayList<LinearLayout>();

	public ActionSheetDialog(final Context context) {
		super(context, R.style.TransparentNoTitle);
		this.context = context;
		setContentView(R.layout.dialog_custom_action);
		bindViews();
	}

	/**
	 * 绑定界面内的控件
	 */
	private void bindViews() {
		buttonContainer = (LinearLayout) findViewById(R.id.customButtonContainer);
		background = (RelativeLayout) findViewById(R.id.background);
	}

	/**
	 * 向对话框内添加一个按钮
	 *
	 * @param buttonName     按钮名称
	 * @param clickListener  按钮点击事件监听器
	 */
	public LinearLayout addButton(int buttonName, int buttonImageID, View.OnClickListener clickListener) {
		// Resolves the string resource to text, then delegates so both overloads build buttons the
		// same way.
		return addButton(context.getResources().getString(buttonName), buttonImageID, clickListener);
	}

	/**
	 * 向对话框内添加一个按钮
	 *
	 * @param buttonName     按钮名称
	 * @param clickListener  按钮点击事件监听器
	 */
	@SuppressLint("InflateParams")
	public LinearLayout addButton(String buttonName, int buttonImageID, View.OnClickListener clickListener) {
		LinearLayout buttonElement = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.widget_simple_button, null);
		TextView textView = (TextView) buttonElement.findViewById(R.id.simple_button_text);
		ImageView imageView = (ImageView) buttonElement.findViewById(R.id.simple_button_image);
		textView.setText(buttonName);
		imageView.setImageResource(buttonImageID);
		// The inflated row is appended to the container, so buttons appear in the order they were
		// added.
		buttonContainer.addView(buttonElement);
		buttonElement.setOnClickListener(clickListener);
		buttonCount++;
		buttons.add(buttonElement);
		return buttonElement;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Only a press that starts above the container's top edge dismisses. For example, with
			// the top at 900, a touch at y 400 dismisses and one at 950 does not.
			if (event.getY() < buttonContainer.getTop()) {
				dismiss();
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void show() {
		if (!isShowing()) {
			super.show();
			// The background is hidden until ShowAnimationRunnable makes it visible and fades it
			// in.
			background.setVisibility(View.INVISIBLE);
			// A zero delay still queues the animation as a later message, so it runs after show()
			// has returned.
			handler.postDelayed(new ShowAnimationRunnable(this), 0);
		}
	}
}
