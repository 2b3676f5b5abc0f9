/*
 * Fills one row of a line list. bind applies the stored text size to the name and detail labels,
 * tints the name by the page's style, and writes the line name and its start and end stations.
 * bind relies on the prefs and the three views that AndroidAnnotations injects into the generated
 * subclass.
 */
package com.dratatix.heb.zhidabustravel.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.model.json.FindRouteData;
import com.dratatix.heb.zhidabustravel.util.ChangeTxtSizeUtil;
import com.dratatix.heb.zhidabustravel.util.Prefs_;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 经过某站的一条线路: 线路名, 起点 - 终点, 换向按钮(changeDirection, 由 LineListAdapter 设置点击)
 */
@EViewGroup(R.layout.item_line)
public class LineItemView extends FrameLayout {

    /**
     * 线路名的底色, 按页面的 styleId(0-4) 取
     */
    private static final int[] STYLE_COLORS = {R.color.line_style_0, R.color.line_style_1,
            R.color.line_style_2, R.color.line_style_3, R.color.line_style_4};

    @Pref
    Prefs_ prefs;
    @ViewById
    TextView lineName;
    @ViewById
    TextView lineDetail;
    @ViewById
    ImageView changeDirection;

    public LineItemView(Context context) {
        super(context);
    }

    public LineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(int styleId, int position, FindRouteData data) {
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), lineName, 18);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), lineDetail, 14);
        // styleId wraps around by modulo, so styleId 7 picks colour index 2.
        lineName.setBackgroundColor(getResources().getColor(STYLE_COLORS[styleId % STYLE_COLORS.length]));
        lineName.setText(data.getName());
        // The detail reads "start - end", for example "A - B".
        lineDetail.setText(data.getStartStationName() + " - " + data.getEndStationName());
    }
}
