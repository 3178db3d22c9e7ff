/*
 * Shows a list of text labels, each with an optional bitmap drawn to the left in the same
 * TextView, pairing labels and icons by index. The row count comes from labels alone, so icons
 * needs at least as many entries as labels.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendezo.R;

import java.util.ArrayList;

public class ColorListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> labels;
    private ArrayList<Bitmap> icons;
    private LayoutInflater inflater;
    
    public ColorListAdapter(Context context, ArrayList<String> labels, ArrayList<Bitmap> icons) {
        this.context = context;
        this.labels = labels;
        this.icons = icons;
    }
    
    /**
     * Looked up from the context on first use, then reused.
     */
    private LayoutInflater getInflater() {
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return inflater;
    }
    
    @Override
    public int getCount() {
        return labels != null ? labels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when labels is null or position is at or past its end.
        if (labels != null && labels.size() > position) {
            return labels.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = null;
        // A recycled row is reused as it is. Both the label and the icon are set again below, so
        // nothing from its previous row remains.
        if (convertView == null) {
            rootView = getInflater().inflate(R.layout.list_color_item, null);
        } else {
            rootView = convertView;
        }
        TextView iconView = (TextView)rootView.findViewById(R.id.color_textview);
        iconView.setText(labels.get(position));
        // Null or recycled bitmaps are skipped. The drawable is cleared in that case, so a
        // recycled row shows no icon.
        if(icons.get(position) != null && !icons.get(position).isRecycled()) {
            // Each bind wraps the bitmap in a new BitmapDrawable drawn at its intrinsic size.
            iconView.setCompoundDrawablesWithIntrinsicBounds( new BitmapDrawable(icons.get(position)), null, null, null);
        } else {
            iconView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        return rootView;
    }

}
