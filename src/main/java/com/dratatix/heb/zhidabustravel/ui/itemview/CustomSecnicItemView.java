/*
 * Shows one scenic spot as a list row: an image, name, distance, opening hours, ticket price and
 * an optional checkbox whose state is kept in a map owned by the caller. bind loads the image with
 * Picasso from a fixed host plus a path from StringUtil.filterImgUrl. It then fills in the texts,
 * shows or hides the checkbox, and records every change to the checkbox under the row's position.
 */
package com.dratatix.heb.zhidabustravel.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.model.json.JsonTourBusData;
import com.dratatix.heb.zhidabustravel.util.Prefs_;
import com.dratatix.heb.zhidabustravel.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.Map;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.item_custom_scenic)
public class CustomSecnicItemView extends FrameLayout{

    @ViewById
    TextView secnicName;
    @ViewById
    TextView secnicDistance;
    @ViewById
    TextView secnicTime;
    @ViewById
    TextView secnicPrice;
    @ViewById
    ImageView secnicImage;
    @ViewById
    TextView newsTitle;
    @ViewById
    TextView bottom;
    @ViewById
    ImageView flag;
    @ViewById
    CheckBox checkbox;
    @ViewById
    View line;

    /**
     * Kept from the constructor because Picasso.with needs a Context in bind.
     */
    Context mContext;

    @Pref
    Prefs_ prefs;

    public CustomSecnicItemView(Context context) {
        super(context);
        mContext = context;
    }

    public CustomSecnicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CustomSecnicItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * ischeck is shared across rows and keyed by adapter position. A position with no entry is
     * shown unchecked, because Boolean.TRUE.equals treats null as false.
     */
    public void bind(final JsonTourBusData tourBusData, final int position, boolean isShowCheckBox, final Map<Integer,Boolean> ischeck) {

        Picasso.with(mContext)
                .load("http://203.0.113.10:20020" + StringUtil.filterImgUrl(tourBusData.getTitleImgUrl()))
                .into(secnicImage);

        secnicName.setText(tourBusData.getName());
        // StringUtil.convertMetre formats the distance text, which is then prefixed with "约".
        secnicDistance.setText("约" + StringUtil.convertMetre(tourBusData.getDistance()));
        secnicTime.setText("开放时间：" + tourBusData.getOpen());
        secnicPrice.setText("门票：" + tourBusData.getTicket());
        // Hiding uses GONE rather than INVISIBLE, so the checkbox takes no space when it is not
        // shown.
        if (isShowCheckBox){
            checkbox.setVisibility(VISIBLE);
        }else{
            checkbox.setVisibility(GONE);
        }

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes into the caller's map, so the checked state outlives this row view being
                // recycled.
                ischeck.put(position,isChecked);
            }
        });
        // Set after the listener, so a recycled row shows this position's recorded state and the
        // previous position's entry is left alone.
        checkbox.setChecked(Boolean.TRUE.equals(ischeck.get(position)));

    }
}
