/*
 * Shows one scenic spot of a tour line as a single caption built from its list position and the
 * spot's name.
 */
package com.dratatix.heb.zhidabustravel.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.model.json.JsonTourLineDetailData;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 旅游线路途经景点的简单一行: "第N站 景点名"
 */
@EViewGroup(R.layout.item_tour_spot)
public class TourItemView extends FrameLayout {

    @ViewById
    TextView tourSpotName;

    public TourItemView(Context context) {
        super(context);
    }

    public TourItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(JsonTourLineDetailData data, int position) {
        // position is zero-based, so position 0 renders as "第1站  " followed by the spot name.
        tourSpotName.setText("第" + (position + 1) + "站  " + data.getScenicSpot().getName());
    }
}
