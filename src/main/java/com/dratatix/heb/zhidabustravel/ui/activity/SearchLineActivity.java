/*
 * Runs the bus-line search screen: a query from edit, or an empty one on every start, is sent with
 * the stored coordinates through FinderController, and the answer arrives in onFindDataCallBack,
 * which lists the routes with collected ones first or shows an empty image. A query that returns
 * routes is saved to the history in historyDao, and datas mirrors that history for the flow-laid
 * box above the list. isLoading and searchStr link each request to its callback: isLoading holds
 * back a second pull-to-refresh, and searchStr keeps the query until a result with routes saves
 * it. The share button captures the page as a PNG and offers it, or the app download link, through
 * OnekeyShare.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.ZhidaApplication;
import com.dratatix.heb.zhidabustravel.controller.FinderController;
import com.dratatix.heb.zhidabustravel.db.dao.CollectDao;
import com.dratatix.heb.zhidabustravel.db.dao.LineDao;
import com.dratatix.heb.zhidabustravel.db.dao.LineHistoryDao;
import com.dratatix.heb.zhidabustravel.db.dao.impl.CollectDaoImpl;
import com.dratatix.heb.zhidabustravel.db.dao.impl.LineDaoImpl;
import com.dratatix.heb.zhidabustravel.db.dao.impl.LineHistoryDaoImpl;
import com.dratatix.heb.zhidabustravel.finder.FinderCallBack;
import com.dratatix.heb.zhidabustravel.model.ModelUtil;
import com.dratatix.heb.zhidabustravel.model.db.DBCollectModel;
import com.dratatix.heb.zhidabustravel.model.db.DBLineHistoryModel;
import com.dratatix.heb.zhidabustravel.model.db.DBLineModel;
import com.dratatix.heb.zhidabustravel.model.json.FindRouteData;
import com.dratatix.heb.zhidabustravel.model.json.FindRouteResult;
import com.dratatix.heb.zhidabustravel.model.json.JsonLineResult;
import com.dratatix.heb.zhidabustravel.model.post.PostLineModel;
import com.dratatix.heb.zhidabustravel.ui.adapter.BoxAdapter;
import com.dratatix.heb.zhidabustravel.ui.adapter.BoxClickCallback;
import com.dratatix.heb.zhidabustravel.ui.adapter.DBBaseMode;
import com.dratatix.heb.zhidabustravel.ui.adapter.FlowLayoutManager;
import com.dratatix.heb.zhidabustravel.ui.adapter.LineSearchAdapter;
import com.dratatix.heb.zhidabustravel.ui.adapter.SpaceItemDecoration;
import com.dratatix.heb.zhidabustravel.ui.view.plistview.PListView;
import com.dratatix.heb.zhidabustravel.util.AndroidUtil;
import com.dratatix.heb.zhidabustravel.util.DialogUtil;
import com.dratatix.heb.zhidabustravel.util.FastDoubleClickUtil;
import com.dratatix.heb.zhidabustravel.util.Prefs_;
import com.dratatix.heb.zhidabustravel.util.ToastUtil;
import com.dratatix.heb.zhidabustravel.util.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@WindowFeature({Window.FEATURE_NO_TITLE})
@EActivity(R.layout.activity_line)
public class SearchLineActivity extends TopBaseActivity implements FinderCallBack, View.OnTouchListener, DialogUtil.DialogCallBack, PListView.PListViewListener {
    private static final String TAG = "LineFragment";
    @ViewById
    EditText edit;
    @ViewById
    Button searchBtn;
    @ViewById
    LinearLayout historyLayout;
    @ViewById
    RecyclerView historyList;
    @ViewById
    ImageView ivLocationArrow,empty,emptywangsong;
    @Bean
    FinderController fc;
    @Pref
    Prefs_ prefs;
    @ViewById
    PListView searchLineLv;
    @Bean(LineDaoImpl.class)
    LineDao lineDao;
    @Bean(LineHistoryDaoImpl.class)
    LineHistoryDao historyDao;
    @Bean(CollectDaoImpl.class)
    CollectDao collectDao;
    private LineSearchAdapter lineSearchAdapter;
    private BoxAdapter historyAdapter;
    // Tracks the history arrow toggle; it starts false, so the first tap switches the history box
    // to a single line.
    private boolean isFull;
    @ViewById
    RelativeLayout totalLayout;
    String city;
    // This list object is handed to historyAdapter. initData and saveToHistory refill it in place,
    // while ivLocationArrow and choose replace it and pass the new list to the adapter again.
    private List<DBLineHistoryModel> datas = new ArrayList<DBLineHistoryModel>();
    // Set by loadData and cleared by both finder callbacks and by loadData's no-location branch.
    private boolean isLoading = false;
    // Holds the query of the request in flight; onFindDataCallBack saves it to history only when
    // routes come back, then blanks it so a later callback cannot save it a second time.
    private String searchStr;
    // The last route result, reordered in onFindDataCallBack so collected routes come first.
    List<FindRouteData> findRouteList = new ArrayList<FindRouteData>();

    // Runs once after injection, unlike onStart, so the adapter and the item click listener are
    // set up only one time.
    @AfterViews
    void afterViews() {
        city = prefs.city().get();
        lineSearchAdapter = new LineSearchAdapter(this);
        searchLineLv.setAdapter(lineSearchAdapter);
        searchLineLv.setPullLoadEnable(true);
        searchLineLv.setPListViewListener(this);
        //当列表项被点击的时候触发该监听事件。
        searchLineLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Repeated taps that FastDoubleClickUtil flags do not open several detail screens.
                if (FastDoubleClickUtil.isFastDoubleClick()) {
                    return;
                }
                try {
                    Intent intent = new Intent(SearchLineActivity.this, LineDetailActivity_.class);
                    // The code reads the route at position - 1 of the adapter's findRouteList, so
                    // list positions run one ahead of that list's indexes; the route id goes out
                    // as a string and the direction goes out as the adapter stores it.
                    intent.putExtra("routeId", String.valueOf(lineSearchAdapter.findRouteList.get(position - 1).getId()));
                    intent.putExtra("direction", lineSearchAdapter.findRouteList.get(position - 1).getDirection());
                    startActivity(intent);

                } catch (Exception e) {
                    // Any failure here, such as an index out of range, is sent to CrashReport
                    // rather than crashing the screen.
                    CrashReport.postCatchedException(e);
                }
            }
        });
        setTitleText("线路查询");
        setRightBtnText("分享");
    }
    // The capture here writes the PNG file before the dialog appears; its returned bitmap is not
    // used.
    @Click
    void rightBtn() {
        getBitmapByView(totalLayout);
        showShareDialog();
    }
    // Runs on every return to the screen, so the history is reloaded and the search repeats; an
    // empty box lists routes for an empty condition near the stored location.
    @Override
    public void onStart() {
        super.onStart();
        initData();
        initViews();
        String queryStr = edit.getText().toString().trim();
        if (TextUtils.isEmpty(queryStr) || TextUtils.equals(queryStr, "")) {
            searchLine("");
        } else {
            // searchLine checks the network and starts the progress dialog again on its own, so
            // this branch and the empty-query branch lead to the same request.
            if (!AndroidUtil.isNetworkConnected(this)) {
                stopProgressDialog();
                ToastUtil.showShort("网络异常");
            } else {
                startProgressDialog("正在查询...");
                searchLineDetail(queryStr);
            }
        }
    }

    // Rebuilds datas in place from every stored history row, skipping rows whose keyword is empty;
    // if the DAO returns null, datas stays cleared.
    void initData() {
        List<DBLineHistoryModel> dbLineHistoryModels = historyDao.queryAll();
        datas.clear();
        if (dbLineHistoryModels != null) {
            int searchCount = dbLineHistoryModels.size();
            for (int i = 0; i < searchCount; i++) {
                if (dbLineHistoryModels.get(i).getKeyword().length() != 0) {
                    datas.add(dbLineHistoryModels.get(i));
                }
            }
        } else {
            Log.e("LineFragment", "dbpBusHistoryModels = null ");
        }
    }

    // Called on each onStart. The adapter, layout manager and spacing are set up only on the first
    // call, but the touch and focus listeners are set again every time, each replacing the last.
    void initViews() {
        if (historyAdapter == null) {

            historyAdapter = new BoxAdapter(this, 2);
            historyAdapter.setDatas(datas);
            historyList.setLayoutManager(new FlowLayoutManager(true));
            // addItemDecoration adds to any decorations already present, so calling it on each
            // onStart would make the spacing grow; the null guard keeps it to one.
            historyList.addItemDecoration(new SpaceItemDecoration(
                    AndroidUtil.dp2px(this, 3)));// 设置每个item的间距
            historyList.setAdapter(historyAdapter);

            historyAdapter.setClick(new BoxClickCallback() {
                @Override
                public void clickItem(DBBaseMode data) {
                    if (FastDoubleClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    // A tapped history keyword fills the box with the cursor at its end, runs the
                    // search, then hides the history box and the keyboard.
                    edit.setText(data.getKeyword());
                    edit.requestFocus();
                    edit.setSelection(data.getKeyword().length());
                    searchLineDetail(data.getKeyword());
                    closeBtn();
                }
            });
        }
        // Tapping the box shows the history only when there is some and the box is hidden.
        edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edit.setCursorVisible(true);// 再次点击显示光标
                if (datas.size() > 0 && historyLayout.getVisibility() == (View.GONE)) {
                    historyLayout.setVisibility(View.VISIBLE);
                    historyLayout.setClickable(true);
                }
                // Returning false lets the EditText handle the touch as well, so the cursor moves
                // and the keyboard still opens.
                return false;
            }
        });
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean focused) {
                // When focus is lost, edit is no longer focused, so closeBtn only hides the
                // history box here.
                if (!focused) {
                    closeBtn();
                }
            }
        });
        // The activity's onTouch returns false, so the RecyclerView still scrolls and handles
        // taps.
        historyList.setOnTouchListener(this);
    }

    // Every stored model that equals newModel is deleted before newModel is added; whether two
    // entries match depends on DBLineHistoryModel.equals. The loop walks the list it was given
    // while deleting through the DAO, so that list itself is never changed during the loop.
    public void historyModeladd(List<DBLineHistoryModel> models, DBLineHistoryModel newModel) {
        if (models != null) {
            for (DBLineHistoryModel model : models) {
                if (model.equals(newModel)) {
                    historyDao.deleteHistory(model);
                }
            }
        }
        historyDao.addHistory(newModel);
    }

    // Hides the keyboard only while edit has focus, and always collapses the history box.
    @Click
    void closeBtn() {
        if (edit.isFocused()) {
            AndroidUtil.softInputStateHidden(this);
        }
        historyLayout.setVisibility(View.GONE);

    }

    @Click
    void clearBtn() {
        DialogUtil.showNormalDialog(this, "", "您确认清空历史记录么", this);
    }

    // Touching the page background hides the keyboard.
    @Touch
    void totalLayout(View view) {
        if (view.getId() != R.id.edit) {// 输入框除外
            AndroidUtil.softInputStateHidden(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The keyboard is hidden when the screen is no longer visible.
        AndroidUtil.softInputStateHidden(this);
    }

    // Reloads the history straight from historyDao and flips the box between a single line and
    // full height. Example: isFull false gives single line and the down arrow, then isFull becomes
    // true; the next tap gives full height and the up arrow.
    @Click
    void ivLocationArrow() {
        datas = historyDao.queryAll();
        historyAdapter.setDatas(datas);
        FlowLayoutManager layoutManager = (FlowLayoutManager) historyList.getLayoutManager();
        if (isFull) {
            layoutManager.setSingLine(false);
            ivLocationArrow.setImageResource(R.drawable.bg_location_up);
        } else {
            layoutManager.setSingLine(true);
            ivLocationArrow.setImageResource(R.drawable.bg_location_down);
        }
        isFull = !isFull;
    }

    // An empty query only shows a toast here, unlike onStart, which sends an empty condition.
    @Click
    void searchBtn() {
        closeBtn();
        if (edit.isFocused()) {
            AndroidUtil.softInputStateHidden(this);
        }
        String queryStr = edit.getText().toString().trim();
        if (TextUtils.isEmpty(queryStr) || TextUtils.equals(queryStr, "")) {
            ToastUtil.showShort("请输入查询线路名称");
        } else {
            if (!AndroidUtil.isNetworkConnected(this)) {
                stopProgressDialog();
                ToastUtil.showShort("网络异常");
            } else {
                startProgressDialog("正在查询...");
                searchLineDetail(queryStr);
            }
        }
    }

    // Adds the keyword with the current time, then reads the whole table back so datas matches
    // what is stored after duplicates are removed; the adapter is refreshed only when at least one
    // non-empty keyword remains.
    private void saveToHistory(String searchStr) {
        if (searchStr == null || searchStr.length() == 0) {
            return;
        }
        List<DBLineHistoryModel> models = historyDao.queryAll();
        DBLineHistoryModel historyModel = new DBLineHistoryModel();
        historyModel.setKeyword(searchStr);
        historyModel.setCreateTime(System.currentTimeMillis());
        historyModeladd(models, historyModel);
        List<DBLineHistoryModel> dbLineHistoryModels = historyDao.queryAll();
        if (dbLineHistoryModels != null) {
            datas.clear();
            int searchCount = dbLineHistoryModels.size();
            for (int i = 0; i < searchCount; i++) {
                if (dbLineHistoryModels.get(i).getKeyword().length() != 0) {
                    datas.add(dbLineHistoryModels.get(i));
                }
            }
            if (datas != null && datas.size() != 0) {
                historyAdapter.setDatas(datas);
                historyAdapter.notifyDataSetChanged();

            }
        } else {
            Log.e("LineFragment", "dbpBusHistoryModels = null ");
        }
    }

    /*
     * 查询线路详情
     * */
    public void searchLineDetail(String queryStr) {
        // Both entry points set searchStr; this one then goes through searchLine, which sets it
        // again to the same value.
        this.searchStr = queryStr;
        searchLine(queryStr);
    }

    // Sends a route search with condition, longitude, latitude and an empty tourLine. The
    // coordinates are stored as long bits and turned back into doubles, then into decimal strings.
    public void searchLine(String searchStr) {
        this.searchStr = searchStr;
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else {
            startProgressDialog("正在查询...");
            String requestUrl = "http://203.0.113.10:20020/busQInterfaceHEB/v1.0/findRoute";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("condition", searchStr);
            params.put("lon", String.valueOf(Double.longBitsToDouble(prefs.lonitude().get())));
            params.put("lat", String.valueOf(Double.longBitsToDouble(prefs.latitude().get())));
            params.put("tourLine", "");
            // The 33 given here is the same type that both finder callbacks switch on for route
            // results.
            fc.getZhidaBusFinder(33).getFindRoute(requestUrl, this, params);
        }
    }

    // Runs on a background thread. It answers from the local line table when it holds rows for the
    // uuid, and asks the server otherwise.
    @Background
    void getLineDetail(String uuid) {
        List<DBLineModel> list = lineDao.queryByUuid(uuid);
        if (list != null && !list.isEmpty()) {
            doUi(list);
        } else {
            getLineDetailFromServer(uuid);
        }
    }


    // The request path comes from PostLineModel.toUrl with the uuid set; the answer arrives as
    // type 2 in the finder callbacks.
    @Background
    void getLineDetailFromServer(String uuid) {
        Logger.i("getLineDetailFromServer");
        PostLineModel model = new PostLineModel();
        model.v_line_uuid = uuid;
        final String path = model.toUrl();
        Logger.i("path------------------------------------" + path);

        fc.getZhidaBusFinder(2).getLineInfo(path, this);
        Logger.i("executeRequest " + path);

    }

    // Runs on the UI thread, so it can be called from background methods. A null or empty list
    // clears the query and shows a toast; a non-empty list only stops the progress dialog.
    @UiThread
    void doUi(List<DBLineModel> list) {
        stopProgressDialog();
        if (list != null && !list.isEmpty()) {

        } else {
            edit.setText("");
            ToastUtil.showShort("查询不到相关线路");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    // Every result first stops the dialog, ends the pull-to-refresh, and clears isLoading, so the
    // next refresh may send again.
    @Override
    public void onFindDataCallBack(int type, Object obj) {
        stopProgressDialog();
        searchLineLv.onLoadFinish();
        isLoading = false;
        switch (type) {
            case 2: {
                final JsonLineResult model = (JsonLineResult) obj;
                // Only result "00" counts as success; any other code is handled like an empty
                // answer.
                if (model.result.equals("00")) {
                    List<DBLineModel> list = ModelUtil.JsonLineToDBLine(model);
                    // Each line is stored in lineDao, so the next getLineDetail for the same uuid
                    // can be answered locally.
                    for (DBLineModel line : list) {
                        lineDao.addLine(line);
                    }
                    doUi(list);
                } else {
                    doUi(null);
                }
                break;
            }
            case 33:
                FindRouteResult routeResult = (FindRouteResult) obj;
                String routeExist = routeResult.responseBody.data.routeExist;

                //线路信息
                findRouteList = routeResult.responseBody.data.data;
                // Giving the adapter the null or empty result clears the old rows. Every
                // routeExist value, including null, ends with the empty image shown and
                // emptywangsong hidden.
                if (findRouteList == null || findRouteList.isEmpty()) {
                    lineSearchAdapter.setDatas(findRouteList, fc, prefs);
                    searchLineLv.setVisibility(View.GONE);
                    //暂无线路信息
                    if (routeExist != null && routeExist.equals("0")) {
                        empty.setVisibility(View.VISIBLE);
                        emptywangsong.setVisibility(View.GONE);
                        empty.setImageResource(R.mipmap.empty);
                    } else if (routeExist != null && routeExist.equals("1")) {
                        empty.setVisibility(View.VISIBLE);
                        emptywangsong.setVisibility(View.GONE);
                        empty.setImageResource(R.mipmap.empty);
                    } else {
                        empty.setVisibility(View.VISIBLE);
                        emptywangsong.setVisibility(View.GONE);
                        empty.setImageResource(R.mipmap.empty);
                    }
                    // Returning here skips saving history, so a query that finds no route is never
                    // recorded.
                    return;
                }
                if (searchStr != null && searchStr.length() > 0) {
                    saveToHistory(searchStr);
                    searchStr = "";
                }
                List<FindRouteData> collectRouteList = new ArrayList<FindRouteData>();
                // Walking backwards keeps remove(i) from shifting indexes still to be visited.
                // Example: [A,B,C,D] with B and D collected gives collectRouteList [D,B] and
                // leaves [A,C].
                for (int i = findRouteList.size() - 1; i >= 0; i--) {
                    DBCollectModel model = collectDao.queryByLineName(findRouteList.get(i).getName());
                    if (model != null && model.getCollectType() == 22) {
                        collectRouteList.add(findRouteList.remove(i));
                    }
                }
                // Each insertion at index 0 reverses the collected order back: D gives [D,A,C],
                // then B gives [B,D,A,C], so collected routes lead in their original order.
                for (FindRouteData route : collectRouteList) {
                    route.setCollect(true);
                    findRouteList.add(0, route);
                }
                lineSearchAdapter.setDatas(findRouteList, fc, prefs);
                searchLineLv.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
                emptywangsong.setVisibility(View.GONE);

                break;

        }
    }

    // Clears the loading state just as the success callback does. A failed route search hides the
    // list and shows the empty image but keeps the adapter's old data.
    @Override
    public void onFailedCallBack(int type, Object obj) {
        stopProgressDialog();
        searchLineLv.onLoadFinish();
        isLoading = false;
        switch (type) {
            case 2:
                doUi(null);
                break;
            case 33:
                empty.setVisibility(View.VISIBLE);
                emptywangsong.setVisibility(View.GONE);
                empty.setImageResource(R.mipmap.empty);
                searchLineLv.setVisibility(View.GONE);
                break;
        }
    }


    // Returns false so the history list's touches are never consumed here.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    // Called back by DialogUtil when the clear-history prompt from clearBtn is confirmed. It
    // deletes every row, reloads the now-empty list into the adapter, and hides the box.
    @Override
    public void choose(Object object) {
        historyDao.deleteAll();
        datas = historyDao.queryAll();
        historyAdapter.setDatas(datas);
        historyLayout.setVisibility(View.GONE);
    }

    // Pull-to-refresh callback from PListView; with no network it ends the refresh at once so the
    // header does not stay open.
    @Override
    public void onRefresh() {
        System.out.println("onRefresh");
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
            searchLineLv.onLoadFinish();
        } else {
            // isLoading blocks a second request while one is pending. Both callbacks reset it, and
            // so does a refresh that sends nothing.
            if (!isLoading) {
                loadData();
            }
        }
    }

    // Sets isLoading before any check. The missing-location branch clears it and ends the refresh,
    // because no callback will come.
    void loadData() {
        isLoading = true;
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else if (Double.longBitsToDouble(prefs.latitude().get()) == Double.MIN_VALUE) {
            ToastUtil.showShort("请在设置中打开允许访问我的位置信息");
            isLoading = false;
            searchLineLv.onLoadFinish();
        } else {
            startProgressDialog("正在查询...");
            String queryStr = edit.getText().toString().trim();
            // Both branches pass the trimmed text, so searchLine also records it in searchStr for
            // history saving.
            if (TextUtils.isEmpty(queryStr) || TextUtils.equals(queryStr, "")) {
                searchLine("");
            } else {
                searchLine(queryStr);
            }
        }
    }


    // Load-more sends no request; it only stops the dialog and closes the footer.
    public void onLoadMore() {
        stopProgressDialog();
        searchLineLv.onLoadFinish();
        System.out.println("onLoadMore");
    }

    // "pic" shares the PNG written by getBitmapByView, and "url" shares the app name, text,
    // download link and logo read from ZhidaApplication properties; any other type shows nothing.
    private void showShare(final String type) {
        if (FastDoubleClickUtil.isFastDoubleClick()) {
            return;
        }
        OnekeyShare oks = new OnekeyShare();
//关闭sso授权
        oks.disableSSOWhenAuthorize();

// 分享本地保存的页面截图
        if (type.equalsIgnoreCase("pic")) {


            // Same path that getBitmapByView writes, so the capture must run before this for the
            // current page to be shared.
            oks.setImagePath(Environment.getExternalStorageDirectory() + "/" + "换乘方案" + ".png");

            oks.setCallback(new PlatformActionListener() {

                @Override
                public void onError(Platform platform, int action, Throwable throwable) {
                    ToastUtil.showShort(R.string.ssdk_oks_share_failed);

                }

                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                    String name = platform.getName();
                    // The completion toast appears only for these five platform names; error and
                    // cancel toasts appear for any platform.
                    if ("Wechat".equals(name) || "WechatMoments".equals(name) || "WechatFavorite".equals(name) || "SinaWeibo".equals(name) || "QQ".equals(name)) {

                        ToastUtil.showShort(R.string.ssdk_oks_share_completed);
                    }
                }

                @Override
                public void onCancel(Platform platform, int action) {
                    ToastUtil.showShort(R.string.ssdk_oks_share_canceled);
                }
            });
            oks.show(this);
        } else if (type.equalsIgnoreCase("url")) {
            oks.setTitle(getString(R.string.app_name));
            oks.setTitleUrl(ZhidaApplication.getProperty("SHOW_SHARE_DOWNLOAD_URL"));
            oks.setText("一款查看实时公交信息，帮助市民出行便捷的App。");
            oks.setUrl(ZhidaApplication.getProperty("SHOW_SHARE_DOWNLOAD_URL"));
            oks.setImageUrl(ZhidaApplication.getProperty("SHOW_SHARE_APP_LOGO_URL"));

            oks.setCallback(new PlatformActionListener() {

                @Override
                public void onError(Platform platform, int action, Throwable throwable) {
                    ToastUtil.showShort(R.string.ssdk_oks_share_failed);

                }

                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                    String name = platform.getName();
                    if ("Wechat".equals(name) || "WechatMoments".equals(name) || "WechatFavorite".equals(name) || "SinaWeibo".equals(name) || "QQ".equals(name)) {

                        ToastUtil.showShort(R.string.ssdk_oks_share_completed);
                    }
                }

                @Override
                public void onCancel(Platform platform, int action) {
                    ToastUtil.showShort(R.string.ssdk_oks_share_canceled);
                }
            });
            oks.show(this);
        }
    }

    // Draws the layout into a bitmap as wide as the layout and as tall as its children's heights
    // added together plus 60 pixels, saves it as a PNG on external storage, and returns it.
    public static Bitmap getBitmapByView(RelativeLayout layout) {
        int height = 0;
        Bitmap bitmap;
        // The children's current backgrounds are kept so they can be put back once the grey ones
        // have been drawn.
        Drawable[] backgrounds = new Drawable[layout.getChildCount()];
// 累加子视图高度
        for (int i = 0; i < layout.getChildCount(); i++) {
            height += layout.getChildAt(i).getHeight();
            backgrounds[i] = layout.getChildAt(i).getBackground();
            layout.getChildAt(i).setBackgroundResource(R.drawable.bg_grey);
        }
// 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(layout.getWidth(), height + 60, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        layout.draw(canvas);
        // The grey backgrounds are for the image only: the page gets its own back.
        for (int i = 0; i < backgrounds.length; i++) {
            layout.getChildAt(i).setBackground(backgrounds[i]);
        }
        FileOutputStream out = null;
        try {
            // If the file cannot be opened, the trace is printed, no file is written, and the
            // bitmap is still returned.
            out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + "换乘方案" + ".png");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (out != null) {
            try {
                // PNG is lossless, so Android ignores the quality value of 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } catch (IOException e) {
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }

        }
        return bitmap;
    }

    // Builds the share chooser from tixing_dialog. A tap outside does not close it, and each
    // button dismisses it after starting its action.
    private void showShareDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.tixing_dialog, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();
        dialog.setCanceledOnTouchOutside(false);
        TextView titleTV = (TextView) dialogView.findViewById(R.id.title_tv);
        titleTV.setText("分享");
        Button btnShangche = (Button) dialogView.findViewById(R.id.btn_shangche);
        // The first button shares the app download link.
        btnShangche.setText("App下载地址");
        Button btnXiache = (Button) dialogView.findViewById(R.id.btn_xiache);
        btnXiache.setText("当前页面");
        TextView txtCancel = (TextView) dialogView.findViewById(R.id.txt_cancle);
        btnShangche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare("url");
                dialog.dismiss();
            }
        });
        // The page is captured again at the moment this button is pressed, so the file matches
        // what is on screen then.
        btnXiache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBitmapByView(totalLayout);
                showShare("pic");
                dialog.dismiss();
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
