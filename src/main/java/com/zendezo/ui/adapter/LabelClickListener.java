/*
 * Handles a tap on one label cell of a LabelGridAdapter. It toggles that label in the adapter's
 * shared selectedIds and selectedNames lists, keeps the cell's selected state in step, and reports
 * the new count to the adapter's listener if one is set. An add is refused with a toast once the
 * count has reached maxSelect.
 */
package com.zendezo.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.zendezo.ui.dialog.ToastUtils;

class LabelClickListener implements View.OnClickListener{
	final TextView view;
	final int position;
	final LabelGridAdapter owner;
	LabelClickListener(LabelGridAdapter owner,int position,TextView view){
		this.owner = owner;
		this.position = position;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (owner.selectedIds.contains(owner.labels.get(position).value)) {// 原来选中了，变成反选
			view.setSelected(false);
			// Wrapping the value in an Integer makes this call remove(Object), so it removes the
			// matching value rather than the element at that index.
			owner.selectedIds.remove(new Integer(owner.labels.get(position).value));
			owner.selectedNames.remove(owner.labels.get(position).name);
			if (owner.listener != null) {
				owner.listener.onSelectionChanged(owner.getSelectedCount());
			}
		} else { // 之前没选中 1，没到上限，反选。2，已经到了上限。提示。
			if (owner.selectedIds.size() >= owner.maxSelect) {
				ToastUtils.getInstance().showToast(
						"最多只能选择" + owner.maxSelect + "个本类别标签哦");
			} else {
				owner.selectedIds.add(owner.labels.get(position).value);
				owner.selectedNames.add(owner.labels.get(position).name);
				if (owner.listener != null) {
					owner.listener.onSelectionChanged(owner.getSelectedCount());
				}
				view.setSelected(true);
			}
		}
	}
	
}
