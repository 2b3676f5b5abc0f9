/*
 * Shows one bus line in search results: its name, its end stations, the nearest station with its
 * distance, a live arrival area and a favourite toggle. bind decides which of jizhana,
 * distancetv1, distancetv2, distancetv3 and the xinhao image are visible, using the model's open
 * flag, previous-bus position and last-bus flag. It then sets the favourite icon and starts the
 * xinhao background animation. Clicking the icon runs refreshCollect, which deletes or inserts the
 * stored favourite and flips the model's flag, after which the adapter redraws.
 * LineSearchNewItemView_ fills the view and bean fields before bind runs.
 */
package com.dratatix.heb.zhidabustravel.ui.itemview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.db.dao.CollectDao;
import com.dratatix.heb.zhidabustravel.db.dao.impl.CollectDaoImpl;
import com.dratatix.heb.zhidabustravel.model.db.CollectLineModel;
import com.dratatix.heb.zhidabustravel.model.db.DBCollectModel;
import com.dratatix.heb.zhidabustravel.model.json.FindRouteData;
import com.dratatix.heb.zhidabustravel.util.Prefs_;
import com.dratatix.heb.zhidabustravel.util.StringUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.item_search_line_dhc)
public class LineSearchNewItemView extends FrameLayout {

    @ViewById
    TextView lineName;
    @ViewById
    TextView lineDetail;
    @ViewById
    TextView nearStation;
    @ViewById
    TextView jizhana;
    @ViewById
    TextView distancetv1;
    @ViewById
    TextView distancetv2;
    @ViewById
    TextView distancetv3;
    @ViewById
    ImageView xinhao;
    @ViewById
    ImageView collect;
    @Bean(CollectDaoImpl.class)
    CollectDao collectDao;
    @Pref
    Prefs_ prefs;
    /**
     * Set by refreshCollect to the record it found or added.
     */
    DBCollectModel collectRecord;

    public LineSearchNewItemView(Context context) {
        super(context);
    }

    public LineSearchNewItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineSearchNewItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Every path through the status branches gives all five status views a visibility. This
     * matters because a recycled row may still show another line's state.
     */
    public void bind(final FindRouteData model, final BaseAdapter adapter) {
        lineName.setText(model.getName());
        lineDetail.setText(model.getStartStationName() + " - " + model.getEndStationName());
        nearStation.setText("附近站点：" + model.getNearestStationName() + " 约" + StringUtil.convertMetre(model.getDistance()));
        // Only the string "1" counts as open. null or any other value falls to the last branch,
        // which shows only distancetv3.
        if (model.getOpen() != null && "1".equals(model.getOpen())){
            // A negative previous bus means no bus is on the line. The last-bus flag then picks
            // which of the two texts distancetv2 shows.
            if (model.getPreviousBus() < 0){
                if (model.getAfterLast()){//末班车
                    jizhana.setVisibility(INVISIBLE);
                    distancetv1.setVisibility(INVISIBLE);
                    distancetv3.setVisibility(INVISIBLE);
                    xinhao.setVisibility(VISIBLE);
                    distancetv2.setVisibility(VISIBLE);
                    distancetv2.setText("末班车\n时间已过");
                }else{//首站未发车
                    jizhana.setVisibility(INVISIBLE);
                    distancetv1.setVisibility(INVISIBLE);
                    distancetv3.setVisibility(INVISIBLE);
                    xinhao.setVisibility(VISIBLE);
                    distancetv2.setVisibility(VISIBLE);
                    distancetv2.setText("首站未发车");
                }
            }else{
                // A bus is running, so the signal image is always shown and distancetv3 is hidden.
                xinhao.setVisibility(VISIBLE);
                distancetv3.setVisibility(INVISIBLE);
                // Number of stops the nearest bus is away. For example, nearest station 5 and
                // previous bus 3 show "2". When stopsAway is 1 but the distance is 0, the count "1"
                // is shown instead of the arriving text.
                int stopsAway = (model.getNearestStationNo() - model.getPreviousBus());
                // The arriving text appears only when the bus is one stop away and has a positive
                // distance left. Any other count, including zero or a negative number, is shown as
                // a number in jizhana.
                if (stopsAway == 1 && model.getPreviousBusDistance() > 0){
                    distancetv1.setVisibility(INVISIBLE);
                    jizhana.setVisibility(INVISIBLE);
                    distancetv2.setVisibility(VISIBLE);
                    distancetv2.setText("即将进站");
                }else{
                    distancetv1.setVisibility(VISIBLE);
                    jizhana.setVisibility(VISIBLE);
                    distancetv2.setVisibility(INVISIBLE);
                    jizhana.setText(String.valueOf(stopsAway));
                }
            }
        }else{
            jizhana.setVisibility(INVISIBLE);
            distancetv1.setVisibility(INVISIBLE);
            distancetv2.setVisibility(INVISIBLE);
            xinhao.setVisibility(INVISIBLE);
            distancetv3.setVisibility(View.VISIBLE);
        }

        // The icon follows the model's flag, which refreshCollect flips on each click.
        if (model.isCollect())
            collect.setImageResource(R.drawable.bg_collect);
        else
            collect.setImageResource(R.drawable.un_collect);

        collect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCollect(model);
                adapter.notifyDataSetChanged();
            }
        });
        // The xinhao background must be an AnimationDrawable. It is started on every bind, even
        // when xinhao is invisible.
        AnimationDrawable animationDrawable = (AnimationDrawable) xinhao.getBackground();
        animationDrawable.start();
    }

    /**
     * Clears the flag first, then deletes the record found by line name, if any (both directions
     * of a line share one name, so the other row's un-collect may find none). Adding a record stores
     * the line name and route id, and the flag is set after the insert.
     */
    private void refreshCollect(FindRouteData route){
        if (route.isCollect()){
            route.setCollect(false);
            collectRecord = collectDao.queryByLineName(route.getName());
            if (collectRecord != null){
                collectDao.deleteById(collectRecord.getId());
            }
        }else{
            CollectLineModel clm = new CollectLineModel();
            clm.lineName = route.getName();
            clm.routeId = String.valueOf(route.getId());
            collectRecord = new DBCollectModel(null,"9999",System.currentTimeMillis(),clm,22);
            collectRecord.setUser_id("nouserid");
            collectDao.addCollect(collectRecord);

            route.setCollect(true);
        }
    }

}
