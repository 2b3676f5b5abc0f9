package com.dratatix.heb.zhidabustravel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;

/**
 * 线路标题上的"站点"按钮, 点击时通知所在页面显示/隐藏站点列表.
 * 所在的 Activity 实现 ClickListener 即可收到点击.
 */
public class LineTitleView extends TextView {

    private ClickListener listener;

    public LineTitleView(Context context) {
        super(context);
        init(context);
    }

    public LineTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        if (context instanceof ClickListener) {
            listener = (ClickListener) context;
        }
        setStationBtn(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    /**
     * 按站点列表是否显示切换按钮文字
     */
    public void setStationBtn(boolean detailVisible) {
        setText(detailVisible ? R.string.line_title_hide_station : R.string.line_title_show_station);
    }

    public interface ClickListener {
        void onClick();
    }
}
