/*
 * Shows one saved trip in the history list as "start - end", with the text size scaled by the
 * stored system text-size preference. Before joining, each address is stripped of the
 * CHINA_PROVINCES_CITY property text or, if that text is absent, the PROVINCES_CITY property text.
 */
package com.dratatix.heb.zhidabustravel.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.ZhidaApplication;
import com.dratatix.heb.zhidabustravel.model.db.DBPBusHistoryModel;
import com.dratatix.heb.zhidabustravel.util.ChangeTxtSizeUtil;
import com.dratatix.heb.zhidabustravel.util.Prefs_;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.pbus_item_history)
public class PBusHistoryItemView extends FrameLayout {

    @Pref
    Prefs_ prefs;
    @ViewById
    TextView history;

    public PBusHistoryItemView(Context context) {
        super(context);
    }

    public PBusHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PBusHistoryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bind(DBPBusHistoryModel model) {
        // 12 is the base size that ChangeTxtSizeUtil scales by the sysTxtSize preference.
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), history, 12);
        history.setText(handleNameStr(model.getStartAddress()) +
                " - " +
                handleNameStr(model.getEndAddress()));
    }

    /**
     * The CHINA_PROVINCES_CITY value is checked first, so when both values occur only that one is
     * removed. replace removes every occurrence: with that property set to "X", "XA Road" becomes
     * "A Road".
     */
    private String handleNameStr(String str) {
        String name;
        if (str.contains(ZhidaApplication.getProperty("CHINA_PROVINCES_CITY"))) {
            name = str.replace(ZhidaApplication.getProperty("CHINA_PROVINCES_CITY"), "");
        } else if (str.contains(ZhidaApplication.getProperty("PROVINCES_CITY"))) {
            name = str.replace(ZhidaApplication.getProperty("PROVINCES_CITY"), "");
        } else {
            name = str;
        }
        return name;
    }
}
