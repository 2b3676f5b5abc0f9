package com.dratatix.heb.zhidabustravel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratatix.heb.zhidabustravel.R;

/**
 * 五星评分控件. 可点击或滑动选择星数, 也可以只用来显示.
 */
public class RatingBar extends LinearLayout {

    private static final int STAR_NUM = 5;

    private ImageView[] stars = new ImageView[STAR_NUM];
    /**
     * 当前选中的星数, 0 表示未评分
     */
    private int count = 0;
    private boolean mClickRating = true;
    private boolean mTouchRating = true;

    public RatingBar(Context context) {
        super(context);
        init(context);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        int margin = (int) (4 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < STAR_NUM; i++) {
            ImageView star = new ImageView(context);
            LayoutParams lp = new LayoutParams(size, size);
            lp.rightMargin = margin;
            star.setLayoutParams(lp);
            final int index = i;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickRating) {
                        setCount(index + 1);
                    }
                }
            });
            stars[i] = star;
            addView(star);
        }
        setCount(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 滑动评分时拦截, 交给 onTouchEvent
        return mTouchRating && ev.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchRating) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
            int n = 0;
            for (int i = 0; i < STAR_NUM; i++) {
                if (event.getX() >= stars[i].getLeft()) {
                    n = i + 1;
                }
            }
            setCount(n);
        }
        return true;
    }

    public void setCount(int count) {
        if (count < 0)
            count = 0;
        if (count > STAR_NUM)
            count = STAR_NUM;
        this.count = count;
        for (int i = 0; i < STAR_NUM; i++) {
            stars[i].setImageResource(i < count ? R.mipmap.star_full : R.mipmap.star_empty);
        }
    }

    public int getCount() {
        return count;
    }

    public void setmClickRating(boolean clickRating) {
        this.mClickRating = clickRating;
        for (ImageView star : stars) {
            star.setClickable(clickRating);
        }
    }

    public void setmTouchRating(boolean touchRating) {
        this.mTouchRating = touchRating;
    }
}
