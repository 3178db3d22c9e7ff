/*
 * A tab-style navigation strip: the adapter's item views are laid out in equal-width slots inside
 * a horizontal LinearLayout, with a colored cursor bar over the same FrameLayout. Selecting an
 * item animates the cursor from the slot of selectedIndex to the new slot by scaling and
 * translating it. Selection can come from a click, from setSelection, or from a pending index that
 * onLayout applies once the cursor has a width. Both animations read selectedIndex as their start,
 * so every caller runs animateCursor before it updates selectedIndex.
 */
package com.zendezo.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendezo.BaseApplication;
import com.zendezo.R;
import com.zendezo.util.DeviceInfo;

/**
 * 导航
 * 
 * 
 */
public class NavigationView extends FrameLayout implements View.OnClickListener {
	public interface OnItemSelectedListener {
		void onItemSelected(int position);
	}

	private BaseAdapter adapter;
	private LinearLayout itemContainer;
	/**
	 * Item views keyed by position 0..count-1; reused as convertView in buildItems and searched by
	 * identity in onClick.
	 */
	private SparseArray<View> itemViews;
	private View cursorView;

	private OnItemSelectedListener selectionListener;

	private int selectedIndex;
	private int totalWidth;
	/**
	 * -1 means nothing is pending; onLayout sets it to -1 once the index has been applied.
	 */
	private int pendingSelection = 0;

	// 默认
	private int defaultSelectedColor = 0xff1f1f26;
	private int defaultNormalColor = 0xffb8b8b8;
	private int defaultCursorColor = 0xfffed01b;

	int selectedTextColor = defaultSelectedColor;
	int normalTextColor = defaultNormalColor;
	private int cursorColor = defaultCursorColor;
	/**
	 * Converted to pixels with DeviceInfo.dpToPx when the cursor is first created.
	 */
	private int cursorHeightDp = 3;

	private int animationDuration = 200;

	public NavigationView(final Context context) {
		super(context);
		initItemViews();
	}

	public NavigationView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NavigationView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		// Indexes 0, 1 and 2 of the styled attributes give the selected, normal and cursor colors;
		// any that are absent keep the defaults above.
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.h, defStyle, 0);
		selectedTextColor = arr.getColor(0, defaultSelectedColor);
		normalTextColor = arr.getColor(1, defaultNormalColor);
		cursorColor = arr.getColor(2, defaultCursorColor);
		
		arr.recycle();

		initItemViews();
	}

	private View getItemView(int position) {
		// Returns null for any position outside 0..size-1, which every animation and selection
		// path uses as its range check.
		return position >= 0 && position < itemViews.size() ? itemViews.get(position) : null;
	}

	private Animation createItemScaleAnimation(int fromItemIndex, int toItemIndex) {
		if (fromItemIndex == toItemIndex)
			return null; // 不处理相同index

		View fromItemView = getItemView(fromItemIndex);
		View toItemView = getItemView(toItemIndex);

		// 暂只处理非空
		if (fromItemView == null || toItemView == null)
			return null;

		final float fromWidth = (float)fromItemView.getWidth();
		final float toWidth = (float)toItemView.getWidth();

		// The X factor is the item width over the cursor width, pivoting at the left edge so that
		// growth lines up with the translation by left offset; with a 270 px cursor, a 270 px
		// source item and a 540 px target item, the scale goes from 1.0 to 2.0.
		Animation scaleAnim = new ScaleAnimation(fromWidth / cursorView.getWidth() , toWidth / cursorView.getWidth(), 1, 1, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
		scaleAnim.setAnimationListener(new CursorAnimationListener(this, fromItemView, toItemView));
		return scaleAnim;
	}

	private void initItemViews() {
		itemViews = new SparseArray<View>();
	}

	/**
	 * Returns without animating when the indexes are equal or either view is missing.
	 */
	private void animateCursor(int itemIndex, int duration) {
		AnimationSet set = new AnimationSet(true);
		// 放大缩小动画
		Animation scaleAnim = createItemScaleAnimation(selectedIndex, itemIndex);
		if( scaleAnim == null )
			return;	// null 时不动画

		set.addAnimation(scaleAnim);

		// 平移动画
		set.addAnimation(createTranslateAnimation(selectedIndex, itemIndex));

		set.setInterpolator(new AccelerateDecelerateInterpolator());
		// View animations do not move the view's layout position, so fill-after keeps the cursor
		// drawn at its end slot.
		set.setFillAfter(true);
		set.setDuration(duration);

		cursorView.startAnimation(set);

		invalidate();
	}

	private Animation createTranslateAnimation(int fromItemIndex, int toItemIndex) {
		View fromItemView = getItemView(fromItemIndex);
		View toItemView = getItemView(toItemIndex);
		// Assumes both views exist; it is only reached after createItemScaleAnimation has checked
		// them.
		return new TranslateAnimation(fromItemView.getLeft(), toItemView.getLeft(), 0, 0);
	}

	@SuppressLint("InflateParams")
	final void buildItems() {
		if (adapter == null)
			return;

		// 清除原组件
		if (cursorView != null && itemContainer != null) {
			removeView(itemContainer);
		}
		else {
			removeAllViews();
		}

		itemContainer = new LinearLayout(getContext());
		int itemWidth;
		int itemCount = adapter.getCount();
		totalWidth = getMeasuredWidth();
		// 尚未测量出宽度时使用屏幕宽度
		if (totalWidth == 0) {
			DisplayMetrics metrics = new DisplayMetrics();
			// Before the first measure, the display width is used instead; e.g. 1080 px and 4
			// items give 270 px slots.
			totalWidth = BaseApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
		}

		// An adapter with no items divides by 1 to avoid division by zero.
		itemWidth = totalWidth / (itemCount == 0 ?1: itemCount);
		// 添加项目
		final LinearLayout.LayoutParams textItemParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.FILL_PARENT);
		textItemParams.gravity = Gravity.CENTER_VERTICAL;
		for (int i = 0; i < adapter.getCount(); i++) {
			// The view stored earlier at this position is passed as convertView so the adapter can
			// reuse it.
			View itemView = adapter.getView(i, itemViews.get(i), this);
			// Each item view must contain a TextView with id cursorText, which gets the selected
			// or normal color.
			TextView itemText = (TextView) itemView.findViewById(R.id.cursorText);
			if (i == selectedIndex) {
				itemText.setTextColor(selectedTextColor);
			}
			else {
				itemText.setTextColor(normalTextColor);
			}
			itemView.setOnClickListener(this);
			itemViews.put(i, itemView);

			// 删除旧组件
			ViewGroup parent = (ViewGroup)itemViews.get(i).getParent();
			if (parent != null) {
				parent.removeAllViewsInLayout();
			}
			itemContainer.addView(itemViews.get(i), textItemParams);
		}
		addView(itemContainer);

		// 添加游标
		if (cursorView == null) {
			cursorView = LayoutInflater.from(getContext()).inflate(R.layout.navigation_item, null);
			final LinearLayout.LayoutParams cursorParams = new LinearLayout.LayoutParams(itemWidth, DeviceInfo.dpToPx(BaseApplication.getAppContext(), cursorHeightDp));
			cursorView.findViewById(R.id.cursor_split).setLayoutParams(cursorParams);
			cursorView.findViewById(R.id.cursor_split).setBackgroundColor(cursorColor);
			addView(cursorView, textItemParams);
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Applied by onLayout once the cursor has been laid out.
	 */
	public void setPendingSelection(int index) {
		pendingSelection = index;
	}

	public void setAdapter(BaseAdapter adapter) {
		if (adapter == null)
			return;

		this.adapter = adapter;
		// Each call registers one more observer; notifyDataSetChanged then tells the registered
		// observers, including this one, about the current data.
		this.adapter.registerDataSetObserver(new ItemsDataSetObserver(this));
		this.adapter.notifyDataSetChanged();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener l) {
		selectionListener = l;
	}

	/**
	 * Out-of-range indexes are ignored; the listener still fires for the already selected index,
	 * although no animation runs.
	 */
	public void setSelection(int itemIndex) {
		View view = getItemView(itemIndex);
		if (view == null) {
			return;
		}
		animateCursor(itemIndex, animationDuration);
		selectedIndex = itemIndex;

		if (selectionListener != null) {
			selectionListener.onItemSelected(itemIndex);
		}
	}

	// 点击子项时选中该项
	@Override
	public void onClick(View v) {
		if (selectionListener != null) {
			// indexOfValue gives the array index, which equals the position only because the keys
			// run 0..n-1 without gaps.
			int i = itemViews.indexOfValue(v);
			animateCursor(i, animationDuration);
			selectedIndex = i;
			selectionListener.onItemSelected(i);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		totalWidth = getMeasuredWidth();
		// -1 means the pending index was already applied.
		if (pendingSelection == -1)
			return;

		// 游标布局完成后应用待选中项
		if (cursorView != null && cursorView.getWidth() > 0) {
			if (pendingSelection >= 0 && pendingSelection < itemViews.size()) {
				// Any nonzero pending index is applied, but 0 only when it is already selected:
				// pending 0 with selectedIndex 0 applies and just fires the listener, while
				// pending 0 with selectedIndex 2 stays pending for a later layout.
				if (selectedIndex == pendingSelection || pendingSelection != 0) {
					int index = pendingSelection;
					pendingSelection = -1;
					setSelection(index);
				}
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
