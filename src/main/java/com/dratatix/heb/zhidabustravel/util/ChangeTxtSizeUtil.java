/*
 * Scales text by the size key from settings: size maps l to 1.2 times and xl to 1.4 times the base
 * sp, and any other key to the base; every public method applies that single value to a view, a
 * list or an optional button and field.
 */
package com.dratatix.heb.zhidabustravel.util;

import android.util.TypedValue;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

/**
 * 按设置的字体大小（prefs.sysTxtSize："m" 标准、"l" 大、"xl" 特大）调整文字，baseSp 为标准大小
 */
public class ChangeTxtSizeUtil {

    /**
     * With baseSp 16, l gives 19.2 sp and xl 22.4 sp; an unknown or null key falls back to the
     * standard size rather than failing.
     */
    private static float size(String sizeKey, float baseSp) {
        if ("l".equals(sizeKey)) {
            return baseSp * 1.2f;
        } else if ("xl".equals(sizeKey)) {
            return baseSp * 1.4f;
        }
        return baseSp;
    }

    public static void textviewChange(String sizeKey, TextView view, float baseSp) {
        // The unit is given as sp, so the result is still scaled by the system font scale.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size(sizeKey, baseSp));
    }

    /**
     * The list must not be null; an empty list changes nothing.
     */
    public static void textViewsChange(String sizeKey, List<TextView> views, float baseSp) {
        for (TextView view : views) {
            textviewChange(sizeKey, view, baseSp);
        }
    }

    public static void editTextsChange(String sizeKey, List<EditText> views, float baseSp) {
        for (EditText view : views) {
            textviewChange(sizeKey, view, baseSp);
        }
    }

    /**
     * btn、edit 可为 null
     */
    public static void simpleChange(String sizeKey, Button btn, EditText edit, float baseSp) {
        if (btn != null) {
            textviewChange(sizeKey, btn, baseSp);
        }
        if (edit != null) {
            textviewChange(sizeKey, edit, baseSp);
        }
    }
}
