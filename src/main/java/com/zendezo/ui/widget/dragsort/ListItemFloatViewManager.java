package com.zendezo.ui.widget.dragsort;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * FloatViewManager which creates dragged Views that appear to be
 * identical to the ListView items from which drags are initiated.
 * 
 * 
 */
public class ListItemFloatViewManager implements DragSortListView.FloatViewManager
{
    private Bitmap dragBitmap;
    private ImageView floatView;
    private int backgroundColor = Color.BLACK;
    private ListView listView;

    public ListItemFloatViewManager(ListView listView)
    {
        this.listView = listView;
    }

    /**
     * This simple implementation creates a bitmap copy of the item
     * currently shown in the ListView.
     */
    @Override
    public View createFloatView(int position)
    {
        // position excludes headers, so they are added back before converting to a child index.
        // Items that are not visible give null.
        View view = listView.getChildAt(position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
        if (view == null) return null;

        // Unpressed before capture, so the copy does not show the pressed state.
        view.setPressed(false);

        // create a copy of the slide item
        view.setDrawingCacheEnabled(true);
        // Create a copy of the drawing cache so that it does not get recycled
        // by the framework when the list tries to clean up memory
        dragBitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        // The ImageView is created once and reused for every drag. Only its bitmap and size
        // change.
        if (floatView == null) floatView = new ImageView(listView.getContext());
        floatView.setBackgroundColor(backgroundColor);
        floatView.setPadding(0, 0, 0, 0);
        floatView.setImageBitmap(dragBitmap);
        // Sized to the source item, so the float view matches the row it replaces.
        floatView.setLayoutParams(new ViewGroup.LayoutParams(view.getWidth(), view.getHeight()));
        return floatView;
    }

    /**
     * This does nothing
     */
    @Override
    public void onDragFloatView(View floatView, Point position, Point touch)
    {
    }

    /**
     * Removes the Bitmap from the ImageView created in
     * createFloatView() and recycles it.
     */
    @Override
    public void destroyFloatView(View floatView)
    {
        ((ImageView) floatView).setImageDrawable(null);
        // The bitmap is detached from the view before it is recycled, so the view never draws a
        // recycled bitmap.
        this.dragBitmap.recycle();
        this.dragBitmap = null;
    }

    public void setBackgroundColor(int color)
    {
        // Takes effect on the next createFloatView call. A float view already shown keeps its
        // colour.
        backgroundColor = color;
    }
}
