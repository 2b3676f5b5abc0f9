package com.dratatix.heb.zhidabustravel.ui.view.swipemenulistview;

import android.content.Context;

/**
 * 一行的侧滑菜单, 由 SwipeMenuCreator 填充
 */
public class SwipeMenu {

    private Context mContext;

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
