package com.dratatix.heb.zhidabustravel.ui.view;

/**
 * 弹出菜单的条目点击, 参数是被点条目的 id
 */
public interface PopupItemOnClickInterface {

    void popupItemOnClick(int viewId);
}
