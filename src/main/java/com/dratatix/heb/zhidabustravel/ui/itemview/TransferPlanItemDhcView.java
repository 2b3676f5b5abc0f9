package com.dratatix.heb.zhidabustravel.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.util.ChangeTxtSizeUtil;
import com.dratatix.heb.zhidabustravel.util.Prefs_;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 换乘方案的一行: 方式图标, 方案名, 用时, 详情, 以及"时间短/步行少/换乘少"标签
 */
@EViewGroup(R.layout.item_transfer_plan_dhc)
public class TransferPlanItemDhcView extends FrameLayout {

    @Pref
    Prefs_ prefs;
    @ViewById
    ImageView planIcon;
    @ViewById
    TextView planName;
    @ViewById
    TextView planDesc;
    @ViewById
    TextView planDescDetail;
    @ViewById
    TextView timeTag;
    @ViewById
    TextView walkTag;
    @ViewById
    TextView stationTag;

    public TransferPlanItemDhcView(Context context) {
        super(context);
    }

    public TransferPlanItemDhcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param flag 调用方都传 false, 不影响显示
     * @param type 0 公交, 1 驾车, 2 步行
     */
    public void bind(int position, String name, String desc, String descDetail, boolean flag, int type) {
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), planName, 16);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), planDesc, 14);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), planDescDetail, 12);
        switch (type) {
            case 1:
                planIcon.setImageResource(R.mipmap.car_select);
                break;
            case 2:
                planIcon.setImageResource(R.mipmap.walk_select);
                break;
            default:
                planIcon.setImageResource(R.mipmap.bus_select);
                break;
        }
        planName.setText(name);
        planDesc.setText(desc);
        planDescDetail.setText(descDetail);
        // 行会被复用, 标签每次先隐藏, 再由适配器按需打开
        timeTag.setVisibility(View.GONE);
        walkTag.setVisibility(View.GONE);
        stationTag.setVisibility(View.GONE);
    }

    /**
     * 用时最短
     */
    public void setTimeTag() {
        timeTag.setVisibility(View.VISIBLE);
    }

    /**
     * 步行最少
     */
    public void setWalkTag() {
        walkTag.setVisibility(View.VISIBLE);
    }

    /**
     * 换乘最少
     */
    public void setStationTag() {
        stationTag.setVisibility(View.VISIBLE);
    }
}
