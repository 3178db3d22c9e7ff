/*
 * Binds a list of BannerItem cells to list_common_cell_item rows. getView inflates a row once and
 * keeps its views in a CellViewHolder stored as the row's tag. On every bind it writes the current
 * position into the holder, so the click listener set at inflation reads the right cell. Each bind
 * fills the icon, title and detail, applies the cell's red point from RedPointManager, and
 * switches the divider views for the last row.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.activity.BaseActivity;
import com.zendezo.manager.RedPointManager;
import com.zendezo.model.BannerItem;
import com.zendezo.model.RedPacketRecord;
import com.zendezo.ui.dialog.ImageLoaderUtils;

import java.util.ArrayList;

public class CellListAdapter extends BaseAdapter {

    BaseActivity activity;
    private LayoutInflater inflater = null;
    ArrayList<BannerItem> cells;

    public CellListAdapter(BaseActivity activity, ArrayList<BannerItem> cells) {
        this.activity = activity;
        this.cells = cells;
    }

    /**
     * Created from the activity's system service on first use and reused for later rows.
     */
    private LayoutInflater getInflater() {
        if(inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater;
    }

    public int getCount() {
        return cells != null ? cells.size() : 0;
    }

    /**
     * Positions at or past the end return null instead of throwing.
     */
    public Object getItem(int position) {
        if (cells != null && cells.size() > position) {
            return cells.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        CellViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and
        // wired; otherwise the holder saved in its tag is reused.
        if (convertView == null) {
            View rowView = getInflater().inflate(R.layout.list_common_cell_item, null);
            holder = new CellViewHolder();
            holder.icon = (ImageView) rowView.findViewById(R.id.cellitem_title_iv);
            holder.title = (TextView) rowView.findViewById(R.id.cellitem_title_tv);
            holder.detailText = (TextView) rowView.findViewById(R.id.cellitem_detail_tv);
            holder.deliverMargin = rowView.findViewById(R.id.cell_deliver_margin);
            holder.deliver = rowView.findViewById(R.id.cell_deliver);
            holder.deliver1 = rowView.findViewById(R.id.cell_deliver1);
            holder.redPointText = (TextView) rowView.findViewById(R.id.cellitem_red_point);
            holder.redPointIcon = (ImageView) rowView.findViewById(R.id.cellitem_redpoint_iv);
            holder.newIcon = (ImageView) rowView.findViewById(R.id.cellitem_new_iv);
            holder.root = rowView;
            holder.detailText.setVisibility(View.VISIBLE);
            // Attached once per inflated row; because rows are recycled, the listener finds its
            // cell through holder.position rather than through a captured item.
            holder.bindClickListener();

            rowView.setTag(holder);
            convertView = rowView;
        } else {
            holder = (CellViewHolder) convertView.getTag();
        }

        // Must be refreshed on every bind, because a recycled row may last have shown a different
        // position.
        holder.position = position;

        BannerItem cell = cells.get(position);

        if (TextUtils.isEmpty(cell.image)) {
            // With no image URL the default icon is set directly; otherwise the loader uses that
            // same icon as its placeholder resource.
            holder.icon.setImageResource(R.drawable.icon_set_info);
        } else {
            ImageLoaderUtils.displayImageWithResource(cell.image, holder.icon, R.drawable.icon_set_info);
        }

        // Null text is cleared to an empty string so a recycled row does not keep the previous
        // cell's title; the detail text is handled the same way.
        if (cell.name != null) {
            holder.title.setText(cell.name);
        } else {
            holder.title.setText("");
        }

        if (cell.detail != null) {
            holder.detailText.setText(cell.detail);
        } else {
            holder.detailText.setText("");
        }

        RedPacketRecord record = RedPointManager.getInstance().getRedPoint(cell.id);
        RedPointManager.getInstance().applyRedPoint(record, holder.redPointIcon, holder.redPointText, holder.newIcon);


        // Only the final row shows the deliver views and hides the margin: with 5 cells, position
        // 4 meets 4 >= 5 - 1, while positions 0 to 3 show the margin.
        if (position >= getCount() - 1) {
            holder.deliverMargin.setVisibility(View.GONE);
            holder.deliver.setVisibility(View.VISIBLE);
            holder.deliver1.setVisibility(View.VISIBLE);
        } else {
            holder.deliverMargin.setVisibility(View.VISIBLE);
            holder.deliver.setVisibility(View.GONE);
            holder.deliver1.setVisibility(View.GONE);
        }

        return convertView;
    }

    class CellViewHolder {
        /**
         * Lets listeners built from the holder reach the adapter's list and activity.
         */
        final CellListAdapter adapter = CellListAdapter.this;
        ImageView icon;
        TextView title;
        TextView detailText;
        View deliverMargin;
        View deliver;
        View deliver1;
        TextView redPointText;
        ImageView redPointIcon;
        ImageView newIcon;
        View root;
        int position;

        private CellViewHolder() {}

        void bindClickListener() {
            root.setOnClickListener(new CellDeliverClickListener(this));
        }
    }
}
