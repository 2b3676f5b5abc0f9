/*
 * A single-line TextView whose text scrolls as a marquee without end, even without focus.
 */
package com.dratatix.heb.zhidabustravel.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：单行，一直滚动
 */
public class TextMarquree extends TextView {

    public TextMarquree(Context context) {
        // Passes null attributes to the two-argument constructor, so both constructors get the
        // same setup.
        this(context, null);
    }

    public TextMarquree(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee repeat forever.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * 始终当作获得焦点，跑马灯才会滚动
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
