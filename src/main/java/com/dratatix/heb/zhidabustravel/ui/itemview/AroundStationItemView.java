/*
 * Shows one nearby station as a list row and lets the user toggle it as a saved favourite. An
 * adapter calls bind with a station record. bind fills in the name, a joined list of bus line
 * names and the distance of the first bus entry. It then picks the favourite icon from the
 * record's collect flag and installs a click handler. That handler calls refreshCollect, which
 * deletes or inserts the stored favourite and flips the flag, and then asks the adapter to redraw
 * so the next bind shows the new icon. The AroundStationItemView_ subclass fills the view and bean
 * fields before bind can run.
 */
package com.dratatix.heb.zhidabustravel.ui.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.db.dao.CollectDao;
import com.dratatix.heb.zhidabustravel.db.dao.UuidDao;
import com.dratatix.heb.zhidabustravel.db.dao.impl.CollectDaoImpl;
import com.dratatix.heb.zhidabustravel.db.dao.impl.UuidDaoImpl;
import com.dratatix.heb.zhidabustravel.model.db.CollectLineModel;
import com.dratatix.heb.zhidabustravel.model.db.DBCollectModel;
import com.dratatix.heb.zhidabustravel.model.json.AroundStationData;
import com.dratatix.heb.zhidabustravel.ui.adapter.AroundStationListAdapter;
import com.dratatix.heb.zhidabustravel.util.Prefs_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EViewGroup(R.layout.item_station)
public class AroundStationItemView extends FrameLayout {

    @ViewById
    TextView stationName;
    @ViewById
    TextView stationLine;
    @ViewById
    TextView stationDistance;
    @ViewById
    View line;
    @ViewById
    View upBorder;
    @ViewById
    View bottomBorder;
    @ViewById
    View leftBorder;
    @ViewById
    View rightBorder;
    @ViewById
    ImageView img1;
    @ViewById
    ImageView collect;
    @ViewById
    RelativeLayout item;
    @ViewById
    RelativeLayout layout1;
    @ViewById
    RelativeLayout layout2;
    @ViewsById({R.id.stationDistance, R.id.stationLine})
    List<TextView> textViews16;
    @ViewsById({R.id.line, R.id.upBorder, R.id.bottomBorder, R.id.leftBorder, R.id.rightBorder})
    List<View> views;

    @Bean(CollectDaoImpl.class)
    CollectDao collectDao;
    @Bean(UuidDaoImpl.class)
    UuidDao uuidDao;

    @Pref
    Prefs_ prefs;

    /**
     * Holds the collect record last read or written by refreshCollect.
     */
    DBCollectModel collectRecord;

    public AroundStationItemView(Context context) {
        super(context);
    }

    public AroundStationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AroundStationItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Must run after the views are inflated, since every text and image field is dereferenced
     * here. Each call replaces the click listener, so the handler always acts on the station bound
     * most recently.
     */
    public void bind(final int position, final AroundStationData model, final AroundStationListAdapter adapter) {
        stationName.setText(model.getName());
        if (model.isCollect()) {
            collect.setImageResource(R.drawable.bg_collect);
        } else {
            collect.setImageResource(R.drawable.un_collect);
        }

        StringBuffer sb = new StringBuffer();
        List<AroundStationData.BusListBean> busList = model.getBusList();
        if (busList != null && busList.size() > 0) {
            for (AroundStationData.BusListBean item : busList) {
                sb.append(item.getName());
                sb.append("、");
            }
        }
        String names = sb.toString();
        // drop the trailing separator
        if (names.length() > 0) {
            names = names.substring(0, names.length() - 1);
        }
        stationLine.setText(names);

        // Only the first bus entry's distance is used. Below 1000 the metres are truncated to an
        // int, so 850.7 gives "850m". Otherwise kilometres are shown with one decimal, so 1234
        // gives "1.2km". With no bus entries the row shows only the "约" prefix.
        List<AroundStationData.BusListBean> busListBeans = model.getBusList();
        String distanceText = "";
        if (busListBeans != null && busListBeans.size() > 0) {
            double distance = model.getBusList().get(0).getDistance();
            if (distance < 1000) {
                distanceText = (int) distance + "m";
            } else {
                distanceText = String.format("%.1f", distance / 1000) + "km";
            }
        }
        stationDistance.setText("约" + distanceText);

        // Toggling changes the model's collect flag. notifyDataSetChanged then makes the adapter
        // rebind its rows, so the icon follows that flag.
        collect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCollect(model);
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Toggles the stored favourite for a station. Removing looks up the record by station name and
     * deletes it only if one is found, and the flag is cleared either way. Adding stores the
     * station name, each bus id as a string in list order, and the coordinates. The flag is set
     * only after the insert.
     */
    private void refreshCollect(AroundStationData station) {
        if (station.isCollect()) {
            collectRecord = collectDao.queryByStationName(station.getName());
            if (collectRecord != null)
                collectDao.deleteById(collectRecord.getId());

            station.setCollect(false);
        } else {
            CollectLineModel clm = new CollectLineModel();

            clm.stationName = station.getName();

            List<AroundStationData.BusListBean> busList = station.getBusList();
            List<String> routesList = new ArrayList<>();
            // A station without a bus list is stored with no route ids.
            if (busList != null) {
                for (AroundStationData.BusListBean item : busList) {
                    routesList.add(String.valueOf(item.getId()));
                }
            }
            String[] routeIds = routesList.toArray(new String[routesList.size()]);

            clm.routeList = routeIds;

            clm.stationLat = station.getLat();
            clm.stationLon = station.getLon();
            collectRecord = new DBCollectModel(null, "999", System.currentTimeMillis(), clm, 33);
            collectRecord.setUser_id("nouserid");
            collectDao.addCollect(collectRecord);

            station.setCollect(true);
        }
    }
}
