package com.zendezo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 相册中选择图片的View
 *
 */
public class SelectPicView extends LinearLayout implements View.OnClickListener {

    // Cache of views attached to their associated position within the list
    private SparseArray<View> viewCache = new SparseArray<View>();
    private Listener listener;
    /**
     * The adapter containing the data driving this view.
     */
    private BaseAdapter adapter;

    public SelectPicView(Context context) {
        super(context);
    }

    public SelectPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectPicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Rebuilds every child from the adapter. The view cached at the same position is passed in as
     * the convertView.
     */
    final void updateViews() {
        if (adapter != null) {
            removeAllViews();
            for (int i = 0; i < adapter.getCount(); i++) {
                View v = adapter.getView(i, viewCache.get(i), this);
                attachTouchListener(v);
                v.setOnClickListener(this);
                viewCache.put(i, v);
                // addView throws for a view that still has a parent. Note that
                // removeAllViewsInLayout clears every child of that parent, not just this view.
                ViewGroup parent = (ViewGroup) viewCache.get(i).getParent();
                if (parent != null) {
                    parent.removeAllViewsInLayout();
                }
                addView(viewCache.get(i));
            }
            if (listener != null) {
                // Called only once all children are added, and only when an adapter is set.
                listener.onViewsUpdated();
            }
        }
    }

    /**
     * Attaches a touch listener to a child view created by the adapter.
     *
     * @param v
     *            The new view that was created.
     */
    protected void attachTouchListener(View v) {
        if (v != null) {
            v.setOnTouchListener(new SelectPicTouchListener(this, v));
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Set the adapter that will populate this view.
     *
     * @param adapter
     *            The adapter containing the data views.
     */
    public void setAdapter(BaseAdapter adapter) {
        // A null adapter is ignored. Each call registers another observer on the given adapter.
        if (adapter != null) {
            this.adapter = adapter;
            this.adapter.registerDataSetObserver(new SelectPicDataObserver(this));
            // Notifies right away so the registered observers react to the new adapter.
            this.adapter.notifyDataSetChanged();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Tells the listener when the child views have been rebuilt from the
     * adapter.
     *
     */
    public interface Listener {
        /**
         * Called after the child views have been added.
         */
        void onViewsUpdated();
    }
}
