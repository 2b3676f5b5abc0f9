/*
 * Shows bus, driving and walking route plans between a start and an end point, and lets the user
 * swap the two ends. afterViews resolves the ends from the shared DataMemoryInstance store,
 * falling back to saved preferences, and starts one search per mode. Each result callback stores
 * its route lines in that store and sets a ready flag. When all three flags are set,
 * showTransferPlan closes the progress dialog and initData builds row texts and list adapters in
 * the background, then initViews shows the selected mode on the UI thread. Mode buttons switch the
 * adapter and button styling, bus policy tabs rerun only the bus search, and a row tap opens the
 * detail screen.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.ZhidaApplication;
import com.dratatix.heb.zhidabustravel.db.DataMemoryInstance;
import com.dratatix.heb.zhidabustravel.ui.adapter.TransferPlanListAdapter;
import com.dratatix.heb.zhidabustravel.util.AndroidUtil;
import com.dratatix.heb.zhidabustravel.util.ChangeTxtSizeUtil;
import com.dratatix.heb.zhidabustravel.util.FastDoubleClickUtil;
import com.dratatix.heb.zhidabustravel.util.Prefs_;
import com.dratatix.heb.zhidabustravel.util.StringUtil;
import com.dratatix.heb.zhidabustravel.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * The activity is its own route-result listener, so every search started here reports to the three
 * on*RouteResult methods below.
 */
@EActivity(R.layout.activity_transfer_plan)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class TransferPlanActivity extends TopBaseActivity implements OnGetRoutePlanResultListener {

    private final static String TAG = "TransferPlanActivity";
    @Pref
    Prefs_ prefs;
    @ViewById
    TextView startName;
    @ViewById
    TextView endName;
    @ViewById
    TabLayout tab_search;
    @ViewById
    ImageView empty;
    @ViewById
    ListView planList;
    @ViewById
    LinearLayout ll_transfer_op;
    @ViewById
    TextView transitBtn;
    @ViewById
    TextView walkBtn;
    @ViewById
    TextView driveBtn;
    /**
     * Bus policy of the next transit search; it starts as time-first, which matches tab position
     * 0, and a swap reuses whichever policy the tabs last set.
     */
    TransitRoutePlanOption.TransitPolicy policy = TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST;
    private List<TransitRouteLine> transitLines;
    private List<DrivingRouteLine> driveLines;
    private List<WalkingRouteLine> walkLines;
    private LatLng startLocation;
    private LatLng endLocation;
    private TransferPlanListAdapter transitAdapter;
    private TransferPlanListAdapter driveAdapter;
    private TransferPlanListAdapter walkAdapter;
    private RoutePlanSearch mRoutePlanSearch;
    private PlanNode startNode;
    private PlanNode endNode;
    /**
     * Scratch counters for the route being summed in initData; price is also overwritten by
     * planList just before it opens a detail screen.
     */
    private int time;
    private int distance;
    private int num;
    private int walk;
    private int station;
    private int price;
    private String startStr;
    private String endStr;
    private List<String> nameList;            //公交名称列表
    private List<String> descList;    //公交信息列表（时间）
    private List<String> descDetailList;    //公交详细信息（站数/步行距离）
    private List<Integer> priceList;        //公交价格列表
    private List<Integer> timeList; //时间列表
    /**
     * Walking distance and vehicle-step count per bus route, in route order, used only to find the
     * lowest values.
     */
    private List<Integer> distanceList;
    private List<Integer> numList;
    /**
     * Row texts per mode, keyed "transit", "drive" or "walk"; planList looks rows up here by the
     * key of the selected mode, and a key keeps its last lists when a later round yields no routes
     * for that mode.
     */
    private Map<String, List<String>> nameListMap = new HashMap<>();
    private Map<String, List<String>> descListMap = new HashMap<>();
    private Map<String, List<String>> descDetailMap = new HashMap<>();
    private LatLng temp;
    /**
     * Set by each result callback; showTransferPlan waits for all three before building the lists.
     */
    private boolean isTransitReady = false;
    private boolean isDriveReady = false;
    private boolean isWalkReady = false;
    /**
     * Mode whose list is on screen; initViews restores it after each rebuild.
     */
    Select select;

    @AfterViews
    void afterViews() {
        select = Select.Transit;
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), titleName, 20);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), rightBtn, 14);
        setTitleText(R.string.transfer_plan);

        // Addresses and coordinates come from the shared store first; null or empty values fall
        // back to the saved preferences, where each coordinate is kept as the raw long bits of a
        // double.
        startLocation = DataMemoryInstance.getInstance().startLatLan;
        endLocation = DataMemoryInstance.getInstance().endLatLan;
        startStr = DataMemoryInstance.getInstance().startAddress;
        endStr = DataMemoryInstance.getInstance().endAddress;
        if (startStr == null || "".equals(startStr)) {
            startStr = prefs.startName().get();
        }
        if (endStr == null || "".equals(endStr)) {
            endStr = prefs.endName().get();
        }
        if (startLocation == null) {
            startLocation = new LatLng(Double.longBitsToDouble(prefs.startLatLocation().get()), Double.longBitsToDouble(prefs.startLongLocation().get()));
        }
        if (endLocation == null) {
            endLocation = new LatLng(Double.longBitsToDouble(prefs.endLatLocation().get()), Double.longBitsToDouble(prefs.endLongLocation().get()));
        }
        startName.setText(handleNameStr(startStr));
        // A posName extra only changes the end name on screen; the searches still use endLocation,
        // but a later swap reads this shown text as the new start name.
        String posName = getIntent().getStringExtra("posName");
        if (posName != null && posName.length() > 0) {
            endName.setText(handleNameStr(posName));
        } else {
            endName.setText(handleNameStr(endStr));
        }
        AndroidUtil.setTabWidth(tab_search, AndroidUtil.dp2px(this, 20));

        // Choosing a tab reruns only the bus search, through mRoutePlanSearch, which after
        // afterViews holds the instance created for the walking search, with the start and end
        // nodes kept in fields.
        tab_search.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions outside 0 to 3 keep this time-first default.
                policy = TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST;
                switch (tab_search.getSelectedTabPosition()) {
                    case 0: {
                        policy = TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST;
                        break;
                    }
                    case 1: {
                        policy = TransitRoutePlanOption.TransitPolicy.EBUS_TRANSFER_FIRST;
                        break;
                    }
                    case 2: {
                        policy = TransitRoutePlanOption.TransitPolicy.EBUS_WALK_FIRST;
                        break;
                    }
                    case 3: {
                        policy = TransitRoutePlanOption.TransitPolicy.EBUS_NO_SUBWAY;
                        break;
                    }
                }
                // A screen opened without network has run no search yet.
                if (mRoutePlanSearch == null) {
                    ToastUtil.showShort("网络异常");
                    return;
                }
                startProgressDialog("正在搜索...");
                mRoutePlanSearch.transitSearch((new TransitRoutePlanOption()).city(prefs.city().get()).policy(policy).from(startNode).to(endNode));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Without network no search starts, mRoutePlanSearch stays null and the ready flags stay
        // false, so no list is built until a swap succeeds.
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else {
            startProgressDialog("正在搜索...");
            // Both nodes are kept in fields because the tab listener and later searches reuse
            // them.
            startNode = PlanNode.withLocation(startLocation);
            endNode = PlanNode.withLocation(endLocation);

            // Each search gets a fresh RoutePlanSearch with this activity as listener, and each
            // result reaches its own callback below.
            mRoutePlanSearch = RoutePlanSearch.newInstance();
            mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
            mRoutePlanSearch.transitSearch((new TransitRoutePlanOption()).city(prefs.city().get()).policy(policy).from(startNode).to(endNode));

            mRoutePlanSearch = RoutePlanSearch.newInstance();
            mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
            mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption()).from(startNode).to(endNode));

            mRoutePlanSearch = RoutePlanSearch.newInstance();
            mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
            mRoutePlanSearch.walkingSearch((new WalkingRoutePlanOption()).from(startNode).to(endNode));
        }
    }

    /**
     * Runs on a background thread and turns the route lines in the shared store into row texts for
     * each mode, then hands off to initViews. Bus rows name their vehicles in order, drive and
     * walk rows are numbered, and every row gets a minutes text and a detail text.
     */
    @Background
    void initData() {
        transitLines = DataMemoryInstance.getInstance().transitRouteLines;
        // With no bus routes only these four lists are nulled; transitAdapter, timeList and the
        // "transit" map entries keep what an earlier round built.
        if (transitLines == null) {
            nameList = null;
            descList = null;
            descDetailList = null;
            priceList = null;
        } else {
            nameList = new ArrayList<>();
            descList = new ArrayList<>();
            descDetailList = new ArrayList<>();
            priceList = new ArrayList<>();
            timeList = new ArrayList<>();
            distanceList = new ArrayList<>();
            numList = new ArrayList<>();
            for (TransitRouteLine transitRouteLine : transitLines) {
                // Counters restart for every route; a walking step adds its distance to walk, and
                // every other step adds price and stations and one to num.
                time = 0;
                station = 0;
                walk = 0;
                num = 0;
                price = 0;
                StringBuffer stringBuffer = new StringBuffer();
                List<TransitRouteLine.TransitStep> steps = transitRouteLine.getAllStep();
                for (TransitRouteLine.TransitStep step : steps) {
                    if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
                        walk += step.getDistance();
                    } else {
                        price += step.getVehicleInfo().getZonePrice();
                        Log.d("debugtag", "" + step.getVehicleInfo().getZonePrice());
                        station += step.getVehicleInfo().getPassStationNum();
                        num++;
                        String instruction = step.getInstructions();
                        // The instruction is cut at the first ",经过", then 乘坐 and brackets are
                        // dropped and 或 and commas become slashes. For example, "乘坐1路(或2路),经过3站"
                        // gives "1路(或2路)" and then "1路/2路". If the instruction is null, split
                        // throws and the vehicle title is used instead.
                        try {
                            instruction = instruction.split("\\,经过")[0];
                            instruction = instruction.replaceAll("乘坐", "");
                            instruction = instruction.replaceAll("\\(", "");
                            instruction = instruction.replaceAll("或", "/");
                            instruction = instruction.replaceAll(",", "/");
                            instruction = instruction.replaceAll("\\)", "");
                        } catch (Exception e) {
                            instruction = step.getVehicleInfo().getTitle();
                        }
                        // The first vehicle step starts the name and later ones are joined with
                        // arrows, as in "1路→3路"; a route with only walking steps gets an empty
                        // name.
                        if (num == 1) {
                            stringBuffer.append(instruction);
                        } else {
                            stringBuffer.append("→" + instruction);
                        }
                    }
                }
                nameList.add(stringBuffer.toString());
                stringBuffer = new StringBuffer();
                time = transitRouteLine.getDuration();
                // Integer division truncates, so a duration of 1190 gives "19分钟".
                String min = (time / 60) + "分钟";
                descList.add(min);
                // Detail text: stations passed over all vehicle steps, then the total walking
                // distance as formatted by StringUtil.convertMetre.
                descDetailList.add(station + "站 | 步行" + StringUtil.convertMetre(walk));
                priceList.add(price);
                timeList.add(time);
                distanceList.add(walk);
                numList.add(num);
            }
            // Each loop finds the index of the smallest value, and indexOf returns the first
            // match, so ties go to the earliest route. For times [900, 600, 600], 600 beats 900
            // and gives index 1, and the last 600 is not smaller, so minTimePos is 1. An empty
            // list leaves all three at 0.
            int minTimePos = 0;
            int minDistancePos = 0;
            int minNumPos = 0;
            for (int time : timeList) {
                if (time < timeList.get(minTimePos)) {
                    minTimePos = timeList.indexOf(time);
                }
            }
            for (int distance : distanceList) {
                if (distance < distanceList.get(minDistancePos)) {
                    minDistancePos = distanceList.indexOf(distance);
                }
            }
            for (int num : numList) {
                if (num < numList.get(minNumPos)) {
                    minNumPos = numList.indexOf(num);
                }
            }
            // Only the bus adapter is given the three best positions along with its rows.
            transitAdapter = new TransferPlanListAdapter(TransferPlanActivity.this, nameList, descList, descDetailList, minTimePos, minDistancePos, minNumPos, Select.Transit.index);
            nameListMap.put("transit", nameList);
            descListMap.put("transit", descList);
            descDetailMap.put("transit", descDetailList);

        }
        driveLines = DataMemoryInstance.getInstance().driveRouteLines;
        // Drive and walk sections run only for a non-empty list; otherwise their adapters and map
        // entries keep what an earlier round built.
        if (driveLines != null && driveLines.size() > 0) {
            nameList = new ArrayList<>();
            descList = new ArrayList<>();
            descDetailList = new ArrayList<>();
            for (DrivingRouteLine driveRouteLine : driveLines) {
                time = 0;
                distance = 0;
                // Rows are numbered from 1 by list position, so the third route is "方案 3".
                nameList.add("方案 " + (driveLines.indexOf(driveRouteLine) + 1));
                time = driveRouteLine.getDuration();
                distance = driveRouteLine.getDistance();
                String min = (time / 60) + "分钟";
                descList.add(min);
                // Distance is divided by 1000 and shown with one decimal, so 2500 gives "2.5公里".
                descDetailList.add(String.format("%.1f",distance/1000.0) + "公里");
            }
            driveAdapter = new TransferPlanListAdapter(TransferPlanActivity.this, nameList, descList, descDetailList, Select.Drive.index);
            nameListMap.put("drive", nameList);
            descListMap.put("drive", descList);
            descDetailMap.put("drive", descDetailList);
        }
        walkLines = DataMemoryInstance.getInstance().walkRouteLines;
        if (walkLines != null && walkLines.size() > 0) {
            nameList = new ArrayList<>();
            descList = new ArrayList<>();
            descDetailList = new ArrayList<>();
            for (WalkingRouteLine walkRouteLine : walkLines) {
                time = 0;
                distance = 0;
                // Every walking row is named "方案 1", whatever its position.
                nameList.add("方案 1");
                time = walkRouteLine.getDuration();
                distance = walkRouteLine.getDistance();
                String min = (time / 60) + "分钟";
                descList.add(min);
                descDetailList.add(String.format("%.1f",distance/1000.0) + "公里");
            }
            walkAdapter = new TransferPlanListAdapter(TransferPlanActivity.this, nameList, descList, descDetailList, Select.Walking.index);
            nameListMap.put("walk", nameList);
            descListMap.put("walk", descList);
            descDetailMap.put("walk", descDetailList);
        }

        // Called last, so the view switches only after every adapter of this round is built;
        // @UiThread posts it to the main thread.
        initViews();
    }

    /**
     * Reapplies the current mode after a rebuild by calling its click handler directly, which sets
     * the fresh adapter and the button styling.
     */
    @UiThread
    void initViews() {
        if (select == Select.Drive) {
            driveLayout();
        } else if (select == Select.Transit) {
            transitLayout();
        } else {
            walkLayout();
        }
    }

    /**
     * Swaps start and end unless FastDoubleClickUtil reports a rapid repeat.
     */
    @Click
    void changeBtn() {
        if (FastDoubleClickUtil.isFastDoubleClick()) {
            return;
        } else {
            changeStation();
        }
    }

    /**
     * Opens the detail screen for the tapped row, passing the mode key, row index and the row's
     * texts. The mode index maps to the same keys initData used, and if no lists were stored for
     * that key the tap does nothing.
     */
    @ItemClick
    void planList(int position) {
        if (FastDoubleClickUtil.isFastDoubleClick()) {
            return;
        } else {
            //跳转详情页面
            String type = "";
            switch (select.index) {
                case 0:
                    type = "transit";
                    break;
                case 1:
                    type = "drive";
                    break;
                case 2:
                    type = "walk";
                    break;
            }
            // initData stores all three maps under a key together, so checking two of them also
            // covers descDetailMap.
            if (nameListMap.get(type) == null || descListMap.get(type) == null) {
                return;
            }
            String name = nameListMap.get(type).get(position);
            String desc = descListMap.get(type).get(position);
            String descDetail = descDetailMap.get(type).get(position);
            // price is read from the bus price list by row when that list has the row, whatever
            // mode is selected; otherwise it keeps its last value.
            if (priceList != null && priceList.size() > 0 && priceList.size() > position) {
                price = priceList.get(position).intValue();
            }

            TransferDetailActivity_.intent(TransferPlanActivity.this).type(type).lineIndex(position).name(name).desc(desc).descDetail(descDetail).price(price).start();

        }
    }

    /**
     * Shows the bus list and the policy tabs; with no bus routes the empty image replaces the
     * list.
     */
    @Click
    void transitLayout() {
        select = Select.Transit;

        ll_transfer_op.setVisibility(View.VISIBLE);
        if (transitLines == null) {
            planList.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            // transitAdapter is built in initData; before the first round finishes, transitLines
            // is still null, so the empty image shows instead.
            planList.setAdapter(transitAdapter);
            planList.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }

        refreshTransit();
    }

    /**
     * Styles the three mode buttons. Each left icon is bounded to the drawable's minimum size,
     * which setCompoundDrawables needs because it uses the bounds as set. The text colour id
     * doubles as the selected marker: a button given white text gets the blue selected background,
     * and any other gets the white one.
     */
    void setThemeChange(int transitId, int driveId, int walkId, int transitTextId, int driveTextId, int walkTextId) {
        Drawable drawable = getResources().getDrawable(transitId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        transitBtn.setCompoundDrawables(drawable, null, null, null);//只放左边

        drawable = getResources().getDrawable(driveId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        driveBtn.setCompoundDrawables(drawable, null, null, null);//只放左边

        drawable = getResources().getDrawable(walkId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        walkBtn.setCompoundDrawables(drawable, null, null, null);//只放左边

        transitBtn.setTextColor(getResources().getColor(transitTextId));
        transitBtn.setBackgroundResource(transitTextId == R.color.white ? R.drawable.bg_blue_sel : R.color.white);
        driveBtn.setTextColor(getResources().getColor(driveTextId));
        driveBtn.setBackgroundResource(driveTextId == R.color.white ? R.drawable.bg_blue_sel : R.color.white);
        walkBtn.setTextColor(getResources().getColor(walkTextId));
        walkBtn.setBackgroundResource(walkTextId == R.color.white ? R.drawable.bg_blue_sel : R.color.white);
    }

    /**
     * Hides the policy tabs, which only affect bus searches, and shows the driving list, or the
     * empty image when the last driving search gave no lines.
     */
    @Click
    void driveLayout() {
        select = Select.Drive;

        ll_transfer_op.setVisibility(View.GONE);

        refreshDrive();

        if (driveLines == null) {
            planList.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            planList.setAdapter(driveAdapter);
            planList.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the bus button as selected and the other two as not; refreshDrive and refreshWalk do
     * the same for their own mode.
     */
    void refreshTransit() {
        int transitId = R.mipmap.bus_select;
        int driveId = R.mipmap.car_unselect;
        int walkId = R.mipmap.walk_unselect;
        int transitTextId = R.color.white;
        int driveTextId = R.color.color_333333;
        int walkTextId = R.color.color_333333;
        setThemeChange(transitId, driveId, walkId, transitTextId, driveTextId, walkTextId);
    }

    void refreshDrive() {
        int transitId = R.mipmap.bus_unselect;
        int driveId = R.mipmap.car_select;
        int walkId = R.mipmap.walk_unselect;
        int transitTextId = R.color.color_333333;
        int driveTextId = R.color.white;
        int walkTextId = R.color.color_333333;
        setThemeChange(transitId, driveId, walkId, transitTextId, driveTextId, walkTextId);
    }

    void refreshWalk() {
        int transitId = R.mipmap.bus_unselect;
        int driveId = R.mipmap.car_unselect;
        int walkId = R.mipmap.walk_select;
        int transitTextId = R.color.color_333333;
        int driveTextId = R.color.color_333333;
        int walkTextId = R.color.white;
        setThemeChange(transitId, driveId, walkId, transitTextId, driveTextId, walkTextId);
    }

    /**
     * Same steps as driveLayout, for the walking list.
     */
    @Click
    void walkLayout() {
        select = Select.Walking;

        ll_transfer_op.setVisibility(View.GONE);

        refreshWalk();

        if (walkLines == null) {
            planList.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            planList.setAdapter(walkAdapter);
            planList.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
    }


    /**
     * Swaps start and end and runs a new round of all three searches. The names are read back from
     * the screen, so they are the already shortened texts, including any posName shown as the end.
     */
    public void changeStation() {

        startStr = endName.getText().toString();
        endStr = startName.getText().toString();


        startName.setText("");
        endName.setText("");
        startName.setText(handleNameStr(startStr));
        endName.setText(handleNameStr(endStr));

        // Coordinates are swapped through temp before the checks, so a rejected swap still leaves
        // them exchanged, matching the names already swapped on screen.
        temp = startLocation;
        startLocation = endLocation;
        endLocation = temp;


        if (startLocation == null) {
            ToastUtil.showShort("请输入起点");
        } else if (endLocation == null) {
            ToastUtil.showShort("请输入终点");
        } else if (startLocation.latitude == endLocation.latitude && startLocation.longitude == endLocation.longitude) {
            ToastUtil.showShort("起点和终点不能相同");
        } else {
            if (!AndroidUtil.isNetworkConnected(this)) {
                ToastUtil.showShort("网络异常");
            } else {
                startProgressDialog("正在搜索...");
                // A new round: the plans are shown once all three of its results are in.
                isTransitReady = false;
                isDriveReady = false;
                isWalkReady = false;

                // Nodes are rebuilt from the swapped coordinates and kept for later policy tab
                // searches.
                startNode = PlanNode.withLocation(startLocation);
                endNode = PlanNode.withLocation(endLocation);

                mRoutePlanSearch = RoutePlanSearch.newInstance();
                mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
                mRoutePlanSearch.transitSearch((new TransitRoutePlanOption()).city(prefs.city().get()).policy(policy).from(startNode).to(endNode));

                mRoutePlanSearch = RoutePlanSearch.newInstance();
                mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
                mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption()).from(startNode).to(endNode));

                mRoutePlanSearch = RoutePlanSearch.newInstance();
                mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
                mRoutePlanSearch.walkingSearch((new WalkingRoutePlanOption()).from(startNode).to(endNode));

                // The swapped names are written back to the shared store; the preferences are not
                // changed here.
                DataMemoryInstance.getInstance().startAddress = startStr;
                DataMemoryInstance.getInstance().endAddress = endStr;
            }
        }
    }

    /**
     * Called after every result callback; once the round is complete it closes the progress dialog
     * and starts initData.
     */
    void showTransferPlan() {
        // A swap clears the three flags, so its round waits for all three results. A policy tab
        // repeats only the bus search, and its one result triggers initData straight away.
        if (isTransitReady && isDriveReady && isWalkReady) {
            stopProgressDialog();
            initData();
        }
    }

    /**
     * Sets its flag first so that a failed search still completes the round; the shared store gets
     * the route lines on success and null on a null or failed result.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        isWalkReady = true;
        if (walkingRouteResult == null || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            DataMemoryInstance.getInstance().walkRouteLines = null;
        }
        if (walkingRouteResult != null &&walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            DataMemoryInstance.getInstance().walkRouteLines = walkingRouteResult.getRouteLines();

        }
        showTransferPlan();
    }

    /**
     * Works like the walking callback, but a failure also hides the list and shows the empty image
     * at once, unless the error is ST_EN_TOO_NEAR, in which case the current view is left as it
     * is.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
        isTransitReady = true;
        if (transitRouteResult == null || transitRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            DataMemoryInstance.getInstance().transitRouteLines = null;
            if(transitRouteResult == null || transitRouteResult.error != SearchResult.ERRORNO.ST_EN_TOO_NEAR){
                planList.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
            }
        }
        if (transitRouteResult != null && transitRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            DataMemoryInstance.getInstance().transitRouteLines = transitRouteResult.getRouteLines();

        }
        showTransferPlan();
    }

    /**
     * Same pattern as the walking callback, for driving routes.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        isDriveReady = true;
        if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            DataMemoryInstance.getInstance().driveRouteLines = null;
        }
        if (drivingRouteResult != null && drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            DataMemoryInstance.getInstance().driveRouteLines = drivingRouteResult.getRouteLines();
        }
        showTransferPlan();
    }

    /**
     * Removes every occurrence of the CHINA_PROVINCES_CITY property text from a place name, or of
     * PROVINCES_CITY only if the first text is absent. The name must not be null, since contains
     * is called on it.
     */
    private String handleNameStr(String contentStr) {
        String resultStr = contentStr;
        if (contentStr.contains(ZhidaApplication.getProperty("CHINA_PROVINCES_CITY"))) {
            resultStr = contentStr.replace(ZhidaApplication.getProperty("CHINA_PROVINCES_CITY"), "");
        } else if (contentStr.contains(ZhidaApplication.getProperty("PROVINCES_CITY"))) {
            resultStr = contentStr.replace(ZhidaApplication.getProperty("PROVINCES_CITY"), "");
        }
        return resultStr;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataMemoryInstance.getInstance().clearTransferData();
    }

    /**
     * Mode index: the values 0, 1 and 2 match the cases in planList and are passed to each
     * adapter.
     */
    public enum Select {
        Transit(0), Drive(1), Walking(2);
        public int index;

        Select(int index) {
            this.index = index;
        }
    }

}
