package com.dratatix.heb.zhidabustravel.ui.view.swipemenulistview;

/**
 * 创建每一行的侧滑菜单
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
