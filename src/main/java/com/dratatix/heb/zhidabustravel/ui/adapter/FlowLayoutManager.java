/*
 * Lays out all items in rows, left to right, starting a new row when the next item would pass the
 * right padding edge. Each row is as tall as its tallest item, and the next row starts below it.
 * In single-line mode layout stops at the first item that would wrap.
 */
package com.dratatix.heb.zhidabustravel.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局: item 从左到右排, 一行放不下就换行.
 * setSingLine(true) 时只显示第一行.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Returned from isAutoMeasureEnabled, letting RecyclerView size itself to the content.
     */
    private boolean isAutoMeasure;
    private boolean isSingLine = false;

    /**
     * @param autoMeasure 高度是否随内容(wrap_content)
     */
    public FlowLayoutManager(boolean autoMeasure) {
        this.isAutoMeasure = autoMeasure;
    }

    public void setSingLine(boolean singLine) {
        this.isSingLine = singLine;
        // Lays out again so the change shows at once.
        requestLayout();
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return isAutoMeasure;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // All current views are scrapped and every item is placed again from the top left on each
        // pass.
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int w = getDecoratedMeasuredWidth(view);
            int h = getDecoratedMeasuredHeight(view);
            // x > left keeps an item that is first in its row on that row even if wider than it,
            // so it is never wrapped endlessly; e.g. right 300, x 250, w 80 wraps, but x at left
            // with w 400 stays.
            if (x + w > right && x > left) {
                // 换行
                if (isSingLine) {
                    // The item that would wrap is recycled and no later item is added.
                    removeAndRecycleView(view, recycler);
                    break;
                }
                x = left;
                y += lineHeight;
                lineHeight = 0;
            }
            layoutDecorated(view, x, y, x + w, y + h);
            x += w;
            // Row height tracks the tallest item placed so far in the row.
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
