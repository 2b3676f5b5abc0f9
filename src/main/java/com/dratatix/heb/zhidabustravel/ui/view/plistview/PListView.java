package com.dratatix.heb.zhidabustravel.ui.view.plistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;

/**
 * 下拉刷新, 上拉(或点击底部)加载更多的ListView.
 * 头部占一行, 所以 OnItemClick 的 position 要减 1 才是数据的下标.
 */
public class PListView extends ListView {

    /**
     * 下拉/上拉超过这个距离(像素)才触发
     */
    private static final int PULL_DISTANCE = 120;

    private PListViewListener mListener;
    private View mHeaderView;
    private TextView mHeaderText;
    private View mFooterView;
    private TextView mFooterText;

    private boolean mPullLoadEnable = false;
    private boolean mRefreshing = false;
    private boolean mLoading = false;
    private float mDownY = -1;

    public PListView(Context context) {
        super(context);
        init(context);
    }

    public PListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mHeaderView = LayoutInflater.from(context).inflate(R.layout.plistview_header, this, false);
        mHeaderText = (TextView) mHeaderView.findViewById(R.id.plistview_header_text);
        mHeaderText.setVisibility(GONE);
        // 头部不可点击, 但仍占 position 0
        addHeaderView(mHeaderView, null, false);

        mFooterView = LayoutInflater.from(context).inflate(R.layout.plistview_footer, this, false);
        mFooterText = (TextView) mFooterView.findViewById(R.id.plistview_footer_text);
        mFooterText.setVisibility(GONE);
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);
    }

    public void setPListViewListener(PListViewListener listener) {
        mListener = listener;
    }

    /**
     * 是否开启加载更多
     */
    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        mFooterText.setVisibility(enable ? VISIBLE : GONE);
        mFooterText.setText(R.string.plistview_footer_normal);
    }

    /**
     * 显示刷新头并回调 onRefresh
     */
    public void startRefresh() {
        mRefreshing = true;
        mHeaderText.setVisibility(VISIBLE);
        mHeaderText.setText(R.string.plistview_header_loading);
        setSelection(0);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!mPullLoadEnable || mLoading || mRefreshing)
            return;
        mLoading = true;
        mFooterText.setText(R.string.plistview_footer_loading);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    /**
     * 刷新或加载结束
     */
    public void onLoadFinish() {
        mRefreshing = false;
        mLoading = false;
        mHeaderText.setVisibility(GONE);
        mFooterText.setText(R.string.plistview_footer_normal);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY == -1)
                    mDownY = ev.getRawY();
                float dy = ev.getRawY() - mDownY;
                if (dy > 0 && getFirstVisiblePosition() == 0 && !mRefreshing) {
                    mHeaderText.setVisibility(VISIBLE);
                    mHeaderText.setText(dy > PULL_DISTANCE ? R.string.plistview_header_ready : R.string.plistview_header_normal);
                }
                break;
            default:
                float distance = mDownY == -1 ? 0 : ev.getRawY() - mDownY;
                mDownY = -1;
                if (distance > PULL_DISTANCE && getFirstVisiblePosition() == 0 && !mRefreshing && !mLoading) {
                    startRefresh();
                } else if (distance < -PULL_DISTANCE && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                } else if (!mRefreshing) {
                    mHeaderText.setVisibility(GONE);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface PListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
