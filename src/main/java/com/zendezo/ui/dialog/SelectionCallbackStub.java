/*
 * Callback for a view's text-selection action mode in which every method declines, so no selection
 * menu is built or handled.
 */
package com.zendezo.ui.dialog;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * 不让文字选择菜单出现（不能复制粘贴）：onCreateActionMode 返回 false 即取消选择模式
 */
class SelectionCallbackStub implements ActionMode.Callback {

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// False reports that the menu was not changed.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// False leaves any item click unhandled.
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
	}
}
