/*
 * Fills one recommended tour-route card. It loads the title image with Picasso from a fixed server
 * prefix plus a filtered path, shows the name and a trip duration derived from a minute cost, and
 * shows the score in a read-only RatingBar.
 */
package com.dratatix.heb.zhidabustravel.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.model.json.JsonTourLineData;
import com.dratatix.heb.zhidabustravel.ui.view.RatingBar;
import com.dratatix.heb.zhidabustravel.util.Prefs_;
import com.dratatix.heb.zhidabustravel.util.StringUtil;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.item_recommend_scenic)
public class RecommendSecnicItemView extends FrameLayout {
    Context mContext;
    @ViewById
    ImageView recemmondImage;
    @ViewById
    TextView recommendName;
    @ViewById
    RatingBar ratingBar;
    @ViewById
    TextView recommendTime;

    @ViewById
    View line;
    @ViewById
    TextView newsTitle;
    @ViewById
    ImageView flag;
    @Pref
    Prefs_ prefs;
    @ViewById
    TextView bottom;

    public RecommendSecnicItemView(Context context) {
        super(context);
        mContext = context;
    }

    public RecommendSecnicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public RecommendSecnicItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void bind(JsonTourLineData model, int position) {
        // The image URL is the fixed server prefix joined with StringUtil.filterImgUrl of the
        // title image path; Picasso loads it into recemmondImage asynchronously.
        Picasso.with(mContext).load("http://203.0.113.10:20020" + StringUtil.filterImgUrl(model.getTitleImgUrl())).into(recemmondImage);
        recommendName.setText(model.getName());
        // getCost is in minutes. Integer division gives the hours and the remainder gives the
        // minutes, so 135 becomes "2小时15分钟", 120 becomes "2小时" because zero minutes are left out,
        // and 45 becomes "0小时45分钟".
        String timeStr = model.getCost() / 60 + "小时";
        int minutes = model.getCost() % 60;
        if (minutes > 0) {
            timeStr += (minutes + "分钟");
        }
        recommendTime.setText("行程时间：" + timeStr);
        // The score sets the star count. Click and touch rating are both turned off, so the bar
        // only displays the value.
        ratingBar.setCount(model.getScore());
        ratingBar.setmClickRating(false);
        ratingBar.setmTouchRating(false);
    }


}
