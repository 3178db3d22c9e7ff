/*
 * Wraps each row built by the parent session adapter in a swipe-menu layout sized from the
 * pull-to-refresh list's content and menu widths. A menu is rebuilt on every bind with a view type
 * taken from the row's item and filled by createMenu, and its selections are forwarded with the
 * row position to an item-click listener when one is set.
 */
package com.zendezo.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zendezo.model.Snapshot;
import com.zendezo.ui.widget.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.zendezo.ui.widget.swipemenu.SwipeMenu;
import com.zendezo.ui.widget.swipemenu.SwipeMenuView;
import com.zendezo.ui.widget.swipemenu.SwipeMenuLayout;
import com.zendezo.ui.widget.swipemenu.SwipeMenuListView;

import java.util.ArrayList;

public class SwipeSessionAdapter extends MixedSessionAdapter implements
    SwipeMenuView.OnSwipeMenuListener {
  private PullToRefreshSwipeMenuListView listView;
  private SwipeMenuListView.OnMenuItemClickListener itemClickListener;

  public SwipeSessionAdapter(Context ctx,
                             ArrayList<Snapshot> list,
                             PullToRefreshSwipeMenuListView lv) {
    super(ctx, list);
    listView = lv;
  }

  /**
   * Uses the item's count as the menu view type; a missing list or out-of-range position gives 0.
   */
  private int getItemType(int position) {
    return sessions != null && position >= 0 && position < sessions.size() ? sessions
        .get(position).count : 0;
  }

  /**
   * Leaves the menu empty; items appear only if this is overridden.
   */
  public void createMenu(SwipeMenu menu) {
  }

  @Override
  public void onMenuItemSelected(SwipeMenuView helper, SwipeMenu menu, int index) {
    if (itemClickListener != null) {
      itemClickListener.onMenuItemClick(helper.getPosition(), menu, index);
    }
  }

  @SuppressLint("InflateParams")
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    SwipeMenuLayout layout;

    if (convertView == null) {
      View contentView = super.getView(position, convertView, parent);

      SwipeMenu menu = new SwipeMenu(context);
      menu.setViewType(getItemType(position));
      createMenu(menu);
      SwipeMenuView helper = new SwipeMenuView(menu);
      helper.setListener(this);
      layout = new SwipeMenuLayout(contentView, helper,
          listView.getContentWidth(), listView.getMenuWidth());
      layout.setPosition(position);
    } else {
      // A recycled layout is closed first so a menu left open by a swipe does not show on the new
      // row; the parent then rebinds the existing content view in place.
      layout = (SwipeMenuLayout) convertView;
      layout.closeMenu();
      layout.setPosition(position);
      super.getView(position, layout.getContentView(), parent);
      SwipeMenu menu = new SwipeMenu(context);
      menu.setViewType(getItemType(position));
      createMenu(menu);
      layout.getMenuView().setMenu(menu);
    }
    return layout;
  }

}
