/*
 * Shows one route plan: name, description and detail text come from extras, and the step
 * instructions are read from the route lists held in DataMemoryInstance. type picks which list and
 * lineIndex picks the plan within it. The instruction of each step becomes one row of a
 * single-line list. The fare row is shown only for a transit plan with a price above zero.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.db.DataMemoryInstance;
import com.dratatix.heb.zhidabustravel.util.ChangeTxtSizeUtil;
import com.dratatix.heb.zhidabustravel.util.Prefs_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 一个换乘方案的详情：方案概要和各段步骤。type 为 "transit" / "drive" / "walk"，lineIndex 为该方式
 * 方案列表中的位置，路线取自 DataMemoryInstance（方案页关闭前一直保留）。
 */
@EActivity(R.layout.activity_transfer_detail)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class TransferDetailActivity extends TopBaseActivity {

    /**
     * 字段名必须是 type：生成的 type(String) 才会覆盖 IntentBuilder 的 type（设置 MIME 类型）
     */
    @Extra
    String type;
    // Index into the list that type selects; an index at or past its size shows no steps.
    @Extra
    int lineIndex;
    @Extra
    String name;
    @Extra
    String desc;
    @Extra
    String descDetail;
    // Fare as a whole number; 0 or less keeps the fare row hidden.
    @Extra
    int price;

    @ViewById
    TextView planName;
    @ViewById
    TextView planDesc;
    @ViewById
    TextView planDescDetail;
    @ViewById
    TextView planPrice;
    @ViewById
    ListView stepList;

    @Pref
    Prefs_ prefs;

    @AfterViews
    void afterViews() {
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName, 20);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn, 14);
        setTitleText(R.string.transfer_detail);

        planName.setText(name);
        planDesc.setText(desc);
        planDescDetail.setText(descDetail);

        List<String> steps = new ArrayList<>();
        DataMemoryInstance memory = DataMemoryInstance.getInstance();
        // 票价只有公交方案才有
        planPrice.setVisibility(View.GONE);
        // Each branch needs its list to exist and the index to be below its size; otherwise, or
        // for an unknown type, steps stays empty and an empty list is shown.
        if ("transit".equals(type) && memory.transitRouteLines != null && lineIndex < memory.transitRouteLines.size()) {
            if (price > 0) {
                // For example price 2 shows 票价2元.
                planPrice.setText("票价" + price + "元");
                planPrice.setVisibility(View.VISIBLE);
            }
            // Rows follow the order getAllStep returns, one instruction per row.
            for (TransitRouteLine.TransitStep step : memory.transitRouteLines.get(lineIndex).getAllStep()) {
                steps.add(step.getInstructions());
            }
        } else if ("drive".equals(type) && memory.driveRouteLines != null && lineIndex < memory.driveRouteLines.size()) {
            for (DrivingRouteLine.DrivingStep step : memory.driveRouteLines.get(lineIndex).getAllStep()) {
                steps.add(step.getInstructions());
            }
        } else if ("walk".equals(type) && memory.walkRouteLines != null && lineIndex < memory.walkRouteLines.size()) {
            for (WalkingRouteLine.WalkingStep step : memory.walkRouteLines.get(lineIndex).getAllStep()) {
                steps.add(step.getInstructions());
            }
        }
        stepList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, steps));
    }
}
