/*
 * Binds one stop in a tour line detail list. The text size stored in preferences is applied to the
 * name and address labels, then the stop's index, name and address are filled in. The preference
 * and the three labels are injected before bind can use them.
 */
package com.dratatix.heb.zhidabustravel.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.model.json.JsonTourLineDetailData;
import com.dratatix.heb.zhidabustravel.util.ChangeTxtSizeUtil;
import com.dratatix.heb.zhidabustravel.util.Prefs_;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 旅游线路详情中的一站: 序号, 景点名, 地址
 */
@EViewGroup(R.layout.item_tour_line_detail)
public class TourLineDetailItemView extends FrameLayout {

    @Pref
    Prefs_ prefs;
    @ViewById
    TextView spotIndex;
    @ViewById
    TextView spotName;
    @ViewById
    TextView spotAddress;

    public TourLineDetailItemView(Context context) {
        super(context);
    }

    public TourLineDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(JsonTourLineDetailData data, int position) {
        // The size is re-applied on every bind, so recycled rows follow the current setting.
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), spotName, 16);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), spotAddress, 12);
        // The index label is one-based, so position 0 shows "1".
        spotIndex.setText(String.valueOf(position + 1));
        spotName.setText(data.getScenicSpot().getName());
        spotAddress.setText(data.getScenicSpot().getAddress());
    }
}
