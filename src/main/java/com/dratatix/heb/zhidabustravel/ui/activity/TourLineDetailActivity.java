/*
 * Shows one tour line, passed in as the serialized extra "tourLineData", and closes at once when
 * that extra is absent. afterViews attaches the adapter and a header, then initData requests the
 * line's detail by id. A successful reply fills the adapter and has initView fill the header with
 * the image, name, duration and rating. initView also adds one more header row per scenic spot.
 * Tapping a spot row writes the saved current location and the spot's location into the shared
 * DataMemoryInstance, then opens the transfer plan screen.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.controller.FinderController;
import com.dratatix.heb.zhidabustravel.db.DataMemoryInstance;
import com.dratatix.heb.zhidabustravel.finder.FinderCallBack;
import com.dratatix.heb.zhidabustravel.model.json.JsonTourLineData;
import com.dratatix.heb.zhidabustravel.model.json.JsonTourLineDetailData;
import com.dratatix.heb.zhidabustravel.model.json.JsonTourLineDetailResult;
import com.dratatix.heb.zhidabustravel.ui.adapter.TourLineDetailAdapter;
import com.dratatix.heb.zhidabustravel.ui.view.RatingBar;
import com.dratatix.heb.zhidabustravel.util.Prefs_;
import com.dratatix.heb.zhidabustravel.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_tour_detail)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class TourLineDetailActivity extends TopBaseActivity implements FinderCallBack {

    private String id;

    @ViewById(R.id.lineDetailListView)
    ListView lineDetailListView;

    private TourLineDetailAdapter adapter;

    private List<JsonTourLineDetailData> lineDetailList = new ArrayList<>();

    @Bean
    FinderController fc;

    private LinearLayout headerLL;

    @Pref
    Prefs_ prefs;

    JsonTourLineData tourLineData;

    @AfterViews
    void afterViews() {
        tourLineData = (JsonTourLineData) getIntent().getSerializableExtra("tourLineData");
        if (tourLineData != null) {
            id = tourLineData.getId();
            adapter = new TourLineDetailAdapter(this);
            lineDetailListView.setAdapter(adapter);
            // Inflating with the ListView as parent but without attaching gives the header its
            // layout params, and addHeaderView then attaches it.
            headerLL = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_tour_header,lineDetailListView,false);
            lineDetailListView.addHeaderView(headerLL);
            initData(id);
        } else {
            finish();
        }


    }

    private void initView() {
        ImageView tourLineIv = headerLL.findViewById(R.id.tourLineIv);
        TextView posName = headerLL.findViewById(R.id.posName);
        TextView distance = headerLL.findViewById(R.id.distance);
        RatingBar ratingBar = headerLL.findViewById(R.id.ratingBar);
        // The image path from the data is filtered and appended to a fixed server prefix.
        Picasso.with(this).load("http://203.0.113.10:20020" + StringUtil.filterImgUrl(tourLineData.getTitleImgUrl())).into(tourLineIv);
        posName.setText(tourLineData.getName());
        setTitleText(tourLineData.getName());
        // Cost is taken as minutes: 135 shows "2小时15分钟", while 120 shows just "2小时" because the
        // minutes part is only added when it is above zero.
        String timeStr = tourLineData.getCost() / 60 + "小时";
        int minutes = tourLineData.getCost() % 60;
        if (minutes > 0) {
            timeStr += minutes + "分钟";
        }
        distance.setText("行程时间：(" + timeStr + ")");
        // Touch and click rating are switched off, so the bar only displays the score.
        ratingBar.setmTouchRating(false);
        ratingBar.setmClickRating(false);
        ratingBar.setCount(tourLineData.getScore());

        // Every spot becomes its own header row under the main header, in the order of
        // lineDetailList, on top of the same list given to the adapter.
        if (lineDetailList != null && lineDetailList.size() > 0) {
            for (JsonTourLineDetailData item : lineDetailList) {
                LinearLayout itemView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_tour, lineDetailListView, false);
                LinearLayout tourll = itemView.findViewById(R.id.tourll);
                final JsonTourLineDetailData.ScenicSpotBean spotBean = item.getScenicSpot();
                tourll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The start point is built from the saved latitude and longitude stored as
                        // long bits, latitude first, as LatLng expects.
                        LatLng startLatLan = new LatLng(Double.longBitsToDouble(prefs.latitude().get()), Double.longBitsToDouble(prefs.lonitude().get()));
                        DataMemoryInstance.getInstance().startLatLan = startLatLan;
                        DataMemoryInstance.getInstance().startAddress = prefs.address().get();
                        LatLng endLatLan = new LatLng(spotBean.getLat(), spotBean.getLon());
                        DataMemoryInstance.getInstance().endLatLan = endLatLan;
                        DataMemoryInstance.getInstance().endAddress = spotBean.getAddress();

                        // The spot name goes along as "posName"; the coordinates and addresses
                        // travel through DataMemoryInstance instead of the intent.
                        TransferPlanActivity_.intent(TourLineDetailActivity.this).extra("posName", spotBean.getName()).start();
                    }
                });
                TextView tourLineLook = itemView.findViewById(R.id.tourLineLook);
                tourLineLook.setText(spotBean.getName());
                lineDetailListView.addHeaderView(itemView);
            }
        }
    }

    void initData(String id) {
        startProgressDialog();
        // The line id is part of the URL path, so the params map is sent empty.
        String requestUrl = "http://203.0.113.10:20020/busQInterfaceHEB/v1.0/" + id + "/getTourLineDetail";//获取旅游线路详情

        Map<String, String> params = new HashMap<>();
        // Finder 32 matches the case 32 handled in onFindDataCallBack.
        fc.getZhidaBusFinder(32).getTourLineDetail(requestUrl, this, params);

    }

    @Override
    public void onFindDataCallBack(int type, Object obj) {
        try {
            //延时加载
            Thread.sleep(800);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        stopProgressDialog();
        switch (type) {
            case 32:
                JsonTourLineDetailResult lineDetailResult = (JsonTourLineDetailResult) obj;
                lineDetailList = lineDetailResult.responseBody.data.news;
                // An empty detail list leaves the adapter unchanged and the header unfilled.
                if (!lineDetailList.isEmpty()) {
                    adapter.setDatas(lineDetailList);
                    initView();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailedCallBack(int type, Object obj) {
        // On failure only the dialog is closed, and the header keeps its unfilled layout.
        stopProgressDialog();
    }

}
