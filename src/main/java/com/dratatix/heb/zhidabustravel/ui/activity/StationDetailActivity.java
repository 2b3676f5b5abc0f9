/*
 * Lists the lines passing a station. The title comes from an extra, and the header color is picked
 * from the station_style_colors array by styleId. Each LineModel in DataMemoryInstance.lineList
 * becomes a two-line row of name and detail. When there are no rows, the list is hidden and the
 * empty image is shown instead.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

import android.content.res.TypedArray;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.db.DataMemoryInstance;
import com.dratatix.heb.zhidabustravel.model.db.LineModel;
import com.dratatix.heb.zhidabustravel.util.ChangeTxtSizeUtil;
import com.dratatix.heb.zhidabustravel.util.Prefs_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 站点的途经线路（DataMemoryInstance.lineList，由调用方在跳转前写入），styleId(0~4) 选择颜色样式。
 */
@EActivity(R.layout.activity_station_detail)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class StationDetailActivity extends TopBaseActivity {

    @Extra
    String title;
    @Extra
    int styleId;

    @ViewById
    TextView stationHeader;
    @ViewById
    ListView lineList;
    @ViewById
    ImageView empty;

    @Pref
    Prefs_ prefs;

    @AfterViews
    void afterViews() {
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName, 20);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn, 14);
        setTitleText(title);

        TypedArray styles = getResources().obtainTypedArray(R.array.station_style_colors);
        // styleId wraps by the array length, so with five colors 7 picks index 2; styleId must be
        // non-negative and the array non-empty for the modulo. 0 is the fallback for an undefined
        // entry.
        stationHeader.setBackgroundColor(styles.getColor(styleId % styles.length(), 0));
        // recycle releases the TypedArray, so it must not be read after this.
        styles.recycle();

        List<LineModel> lines = DataMemoryInstance.getInstance().lineList;
        List<Map<String, String>> rows = new ArrayList<>();
        // A null lineList is handled like an empty one.
        if (lines != null) {
            for (LineModel model : lines) {
                Map<String, String> row = new HashMap<>();
                row.put("name", model.name);
                row.put("detail", model.detail);
                rows.add(row);
            }
        }
        // Keys "name" and "detail" map to text1 and text2 of the platform two-line row.
        lineList.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}));
        lineList.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
        empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
