/*
 * Callback that fills a given SwipeMenu with its items.
 */
package com.zendezo.ui.widget.swipemenu;

/**
 * 为一行创建侧滑菜单的各项。
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
