package com.dratatix.heb.zhidabustravel.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;

/**
 * 标题栏右边的菜单: 收藏/取消收藏, 分享
 */
public class MenuPopup extends PopupWindow {

    public MenuPopup(Context context, final PopupItemOnClickInterface listener, boolean isCollect) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_menu, null);
        ImageView collectIcon = (ImageView) view.findViewById(R.id.popupCollectIcon);
        TextView collectText = (TextView) view.findViewById(R.id.popupCollectText);
        if (isCollect) {
            collectIcon.setImageResource(R.mipmap.sk_collect_sel);
            collectText.setText(R.string.menu_uncollect);
        } else {
            collectIcon.setImageResource(R.mipmap.sk_collect);
            collectText.setText(R.string.menu_collect);
        }
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.popupItemOnClick(v.getId());
                }
            }
        };
        view.findViewById(R.id.linearLayout1).setOnClickListener(click);
        view.findViewById(R.id.linearLayout2).setOnClickListener(click);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 显示在按钮下方
     */
    public void showPopupWindow(View anchor) {
        if (!isShowing()) {
            showAsDropDown(anchor);
        } else {
            dismiss();
        }
    }
}
