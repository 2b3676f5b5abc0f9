/*
 * Home tab that sets up the banner pager, sends the weather and notice requests when its views are
 * ready, and turns tile clicks into screens or requests. Requests go through FinderController with
 * a tag, and replies come to onFindDataCallBack or onFailedCallBack, which branch on that tag. The
 * line-comment path checks the local line table in the background, falls back to the server, and
 * ends in doUi on the UI thread. News replies are merged into the stored news table, and station
 * number replies open StationListActivity in route mode.
 */
package com.dratatix.heb.zhidabustravel.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.ZhidaApplication;
import com.dratatix.heb.zhidabustravel.controller.FinderController;
import com.dratatix.heb.zhidabustravel.db.dao.LineDao;
import com.dratatix.heb.zhidabustravel.db.dao.NewsDao;
import com.dratatix.heb.zhidabustravel.db.dao.impl.CollectDaoImpl_;
import com.dratatix.heb.zhidabustravel.db.dao.impl.LineDaoImpl;
import com.dratatix.heb.zhidabustravel.db.dao.impl.NewsDaoImpl_;
import com.dratatix.heb.zhidabustravel.finder.FinderCallBack;
import com.dratatix.heb.zhidabustravel.model.ModelUtil;
import com.dratatix.heb.zhidabustravel.model.db.DBCollectModel;
import com.dratatix.heb.zhidabustravel.model.db.DBLineModel;
import com.dratatix.heb.zhidabustravel.model.db.DBNewsModel;
import com.dratatix.heb.zhidabustravel.model.json.JsonLineResult;
import com.dratatix.heb.zhidabustravel.model.post.PostGongGaoModel;
import com.dratatix.heb.zhidabustravel.model.post.PostLineModel;
import com.dratatix.heb.zhidabustravel.model.post.PostNewsModel;
import com.dratatix.heb.zhidabustravel.ui.activity.EvaluateActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.LocationActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.LoginActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.SearchLineActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.StationListActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.StationListSearchActivity_;
import com.dratatix.heb.zhidabustravel.util.AndroidUtil;
import com.dratatix.heb.zhidabustravel.util.ChangeTxtSizeUtil;
import com.dratatix.heb.zhidabustravel.util.Prefs_;
import com.dratatix.heb.zhidabustravel.util.TextMarquree;
import com.dratatix.heb.zhidabustravel.util.ToastUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页：图片轮播、天气、公告滚动条和各功能入口
 */
@EFragment(R.layout.fragment_home)
public class HomeFragment extends BaseFragment implements FinderCallBack {

    /**
     * Each request below uses its own tag so the callbacks can tell which reply they are handling.
     */
    private static final int TAG_LINE_INFO = 2;
    private static final int TAG_WEATHER = 60;
    private static final int TAG_PANEL_NEWS = 61;
    private static final int TAG_SCAN = 62;
    private static final int TAG_NEWS = 63;

    /**
     * Banner images in page order; the length sets both the page count and the number of dots.
     */
    private static final int[] BANNERS = {R.drawable.home_banner1, R.drawable.home_banner2};

    @Pref
    Prefs_ prefs;

    @Bean(LineDaoImpl.class)
    LineDao lineDao;

    @Bean
    FinderController fc;

    @ViewById
    ViewPager viewpager;

    @ViewById
    LinearLayout linearLayout;

    @ViewById
    TextView home_weather;

    @ViewById
    ImageView scanView;

    @ViewById
    TextMarquree tvTilMsg;

    /**
     * These six labels are sized together from base 18 and get the button-text setting together.
     */
    @ViewsById({R.id.homeTxt1, R.id.homeTxt3, R.id.homeTxt4, R.id.homeTxt7, R.id.homeTxt9, R.id.homeTxt10})
    List<TextView> textViews18;

    @AfterViews
    void afterViews() {
        ChangeTxtSizeUtil.textViewsChange(prefs.sysTxtSize().get(), textViews18, 18);
        AndroidUtil.changeBtnTxt(prefs.isOpenBtnTxt().get(), textViews18, null);
        initBanner();
        // 换乘查询、旅游两个磁贴：HomeFragment_ 不绑定它们，在此接到主界面的入口
        getView().findViewById(R.id.transfer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainActivity().transfer();
            }
        });
        getView().findViewById(R.id.scenic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainActivity().doClickScenic();
            }
        });

        Map<String, Object> params = new HashMap<>();
        // The default city is read from application properties; the reply arrives under
        // TAG_WEATHER.
        params.put("city", ZhidaApplication.getProperty("DEFAULT_CITY"));
        fc.getZhidaBusFinder(TAG_WEATHER).getWeather(
                "http://203.0.113.10:20020/busQInterfaceHEB/v1.0/getWeather", this, params);

        PostGongGaoModel gongGao = new PostGongGaoModel();
        // Count 10 goes into the request URL that the model builds; the reply arrives under
        // TAG_PANEL_NEWS.
        gongGao.v_count = 10;
        fc.getZhidaBusFinder(TAG_PANEL_NEWS).getPanelNews(gongGao.toUrl(), this);
    }

    /**
     * 轮播图，下方圆点指示当前页
     */
    private void initBanner() {
        viewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return BANNERS.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are the ImageViews themselves, so an identity check matches a page to its
                // key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageResource(BANNERS[position]);
                // Added here and removed in destroyItem, keeping the container in step with the
                // pager.
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Cleared first so the dot count equals BANNERS.length.
        linearLayout.removeAllViews();
        for (int i = 0; i < BANNERS.length; i++) {
            ImageView dot = new ImageView(getActivity());
            // The first dot starts selected to match page 0.
            dot.setImageResource(i == 0 ? R.drawable.dot_selected : R.drawable.dot_normal);
            linearLayout.addView(dot);
        }
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every dot is reset so only the one at the new page index is selected.
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    ((ImageView) linearLayout.getChildAt(i))
                            .setImageResource(i == position ? R.drawable.dot_selected : R.drawable.dot_normal);
                }
            }
        });
    }

    /**
     * 首页上方是地图：显示周边站点入口（切到公交页时由 TransferFragment 收起）
     */
    @Override
    public void onResume() {
        super.onResume();
        getMainActivity().showOpenLayout();
    }

    @Click
    void around() {
        getMainActivity().getAround();
    }

    @Click
    void location() {
        // An empty saved user id sends the user to login instead of the location screen.
        if (TextUtils.isEmpty(prefs.userId().get())) {
            LoginActivity_.intent(getActivity()).start();
        } else {
            LocationActivity_.intent(getActivity()).start();
        }
    }

    /**
     * 线路评价：输入线路名称后查询线路
     */
    @Click
    void lineComment() {
        final Dialog dialog = new Dialog(getMainActivity(), R.style.dialog);
        dialog.setContentView(R.layout.dialog_comment);
        // The keyboard opens with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        final EditText edit = (EditText) dialog.findViewById(R.id.edit);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        Button confirmBtn = (Button) dialog.findViewById(R.id.confirmBtn);
        ChangeTxtSizeUtil.simpleChange(prefs.sysTxtSize().get(), null, edit, 16.0F);
        ChangeTxtSizeUtil.simpleChange(prefs.sysTxtSize().get(), confirmBtn, null, 18.0F);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), title, 18.0F);
        edit.requestFocus();
        // The view with id shadow acts as confirm: it hides the keyboard, then warns on empty
        // input or closes the dialog and searches.
        dialog.findViewById(R.id.shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getMainActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides only when the input method is active and the dialog has a focused view,
                // whose window token is needed.
                if (imm.isActive() && dialog.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), 0);
                }
                String queryStr = edit.getText().toString().trim();
                if (TextUtils.isEmpty(queryStr)) {
                    ToastUtil.showShort("请输入线路名称");
                } else {
                    dialog.dismiss();
                    searchLine(queryStr);
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    void searchLine(String line) {
        // BRT or BRT1 in any letter case, e.g. brt or Brt1, goes to the local lookup under uuid
        // BRT1; any other text goes to MainActivity.commentLine.
        if (line.toUpperCase().equals("BRT") || line.toUpperCase().equals("BRT1")) {
            // Closed later by doUi or onFailedCallBack.
            startProgressDialog("正在查询...");
            getLineDetail("BRT1");
        } else {
            getMainActivity().commentLine(line);
        }
    }

    @Background
    void getLineDetail(String uuid) {
        // Runs off the UI thread; lines already stored under this uuid are used without a request.
        List<DBLineModel> list = lineDao.queryByUuid(uuid);
        if (list != null && !list.isEmpty()) {
            doUi(list);
        } else {
            // Nothing stored, so the server is asked; the reply comes back under TAG_LINE_INFO.
            getLineDetailFromServer(uuid);
        }
    }

    @Background
    void getLineDetailFromServer(String uuid) {
        PostLineModel model = new PostLineModel();
        model.v_line_uuid = uuid;
        fc.getZhidaBusFinder(TAG_LINE_INFO).getLineInfo(model.toUrl(), this);
    }

    /**
     * Closes the dialog, then opens the evaluation screen with the _id of the first line, or shows
     * a toast when the list is null or empty.
     */
    @UiThread
    void doUi(List<DBLineModel> list) {
        stopProgressDialog();
        if (list != null && !list.isEmpty()) {
            EvaluateActivity_.intent(getMainActivity()).index(list.get(0)._id).start();
        } else {
            ToastUtil.showShort("查询不到相关线路");
        }
    }

    /**
     * 我的收藏：列出收藏的线路（不论远近），实时状态相对当前位置
     */
    @Click
    void myCollect() {
        // HomeFragment_ 只注入 prefs、lineDao、fc，收藏 DAO 在此取得
        List<DBCollectModel> collects = CollectDaoImpl_.getInstance_(getActivity()).queryByType(22, "nouserid");
        // With no records no screen opens.
        if (collects == null || collects.isEmpty()) {
            ToastUtil.showShort("暂无收藏的线路");
            return;
        }
        // Route ids come from each record's line data, in query order.
        String[] routeIds = new String[collects.size()];
        for (int i = 0; i < routeIds.length; i++) {
            routeIds[i] = collects.get(i).getLineDatas().routeId;
        }
        // Coordinates are the saved position decoded from long bits and sent as decimal strings;
        // setting routeIds makes StationListActivity start in route mode.
        StationListActivity_.intent(getActivity()).title("我的收藏").routeIds(routeIds)
                .lat(String.valueOf(Double.longBitsToDouble(prefs.latitude().get())))
                .lon(String.valueOf(Double.longBitsToDouble(prefs.lonitude().get()))).start();
    }

    @Click
    void setting() {
        getMainActivity().doClickMy();
    }

    /**
     * 站牌编号查询：输入站牌上的编号，查到站点后显示经过它的线路
     */
    @Click
    void scanView() {
        final Dialog dialog = new Dialog(getMainActivity(), R.style.dialog);
        dialog.setContentView(R.layout.dialog_comment);
        final EditText edit = (EditText) dialog.findViewById(R.id.edit);
        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.scan_zpbh_title);
        // Reuses the comment dialog layout with its own title and hint.
        edit.setHint(R.string.scan_zpbh_hint);
        dialog.findViewById(R.id.shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input repeats the hint as a toast and keeps the dialog open.
                String zpbh = edit.getText().toString().trim();
                if (TextUtils.isEmpty(zpbh)) {
                    ToastUtil.showShort(getString(R.string.scan_zpbh_hint));
                    return;
                }
                dialog.dismiss();
                Map<String, Object> params = new HashMap<>();
                params.put("zpbh", zpbh);
                // The reply comes back under TAG_SCAN.
                fc.getZhidaBusFinder(TAG_SCAN).scanZpbh(
                        "http://203.0.113.10:20020/busQInterfaceHEB/v1.0/scanZpbh", HomeFragment.this, params);
            }
        });
        dialog.show();
    }

    @Click
    void line() {
        SearchLineActivity_.intent(getActivity()).start();
    }

    @Click
    void station() {
        StationListSearchActivity_.intent(getActivity()).title("查询站点").start();
    }

    /**
     * 最新资讯：取最近 10 条存入 NewsDao（保留已读状态），列出标题，点开一条显示内容并记为已读
     */
    @Click
    void news() {
        PostNewsModel model = new PostNewsModel();
        // v_count 10 and v_id 0 go into the request URL that the model builds.
        model.v_count = 10;
        model.v_id = 0;
        fc.getZhidaBusFinder(TAG_NEWS).getNews(model.toUrl(), this);
    }

    private void showNews(JSONArray items) {
        // Read titles are collected before the table is cleared, so read state survives a refresh
        // for any news whose title is unchanged.
        final NewsDao newsDao = NewsDaoImpl_.getInstance_(getActivity());
        List<String> readTitles = new ArrayList<>();
        for (DBNewsModel old : newsDao.queryAll()) {
            if (old.read) {
                readTitles.add(old.title);
            }
        }
        // The table is emptied and refilled from the reply, so news absent from the reply are
        // dropped.
        newsDao.clearTable();
        // A null array adds nothing, the table stays empty and the no-news toast below shows.
        for (int i = 0; items != null && i < items.size(); i++) {
            DBNewsModel news = new DBNewsModel();
            news.title = items.getJSONObject(i).getString("title");
            news.content = items.getJSONObject(i).getString("content");
            // Matching is by exact title: a title read before and returned again stays read.
            news.read = readTitles.contains(news.title);
            newsDao.addNews(news);
        }
        // Read back from the table so dialog positions match stored records for the update on
        // click.
        final List<DBNewsModel> list = newsDao.queryAll();
        if (list == null || list.isEmpty()) {
            ToastUtil.showShort(getString(R.string.no_news));
            return;
        }
        String[] titles = new String[list.size()];
        for (int i = 0; i < titles.length; i++) {
            // Unread items get the prefix [未读] before their title.
            titles[i] = (list.get(i).read ? "" : "[未读] ") + list.get(i).title;
        }
        new AlertDialog.Builder(getActivity()).setTitle("最新资讯").setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Marks the tapped item read in memory and in the table, then shows its content;
                // the open title list is not redrawn.
                DBNewsModel news = list.get(which);
                news.read = true;
                newsDao.updateNews(news);
                new AlertDialog.Builder(getActivity()).setTitle(news.title).setMessage(news.content)
                        .setPositiveButton("知道了", null).show();
            }
        }).show();
    }

    @Override
    public void onFindDataCallBack(int type, Object obj) {
        // Replies that arrive after the fragment has left its activity are dropped.
        if (getActivity() == null) {
            return;
        }
        switch (type) {
            case TAG_LINE_INFO:
                JsonLineResult model = (JsonLineResult) obj;
                // Only result "00" stores the lines, so later lookups find them locally; doUi is
                // @UiThread, so it runs on the UI thread whatever thread this callback runs on.
                if ("00".equals(model.result)) {
                    List<DBLineModel> list = ModelUtil.JsonLineToDBLine(model);
                    for (DBLineModel line : list) {
                        lineDao.addLine(line);
                    }
                    doUi(list);
                } else {
                    // Any other result ends in the not-found toast.
                    doUi(null);
                }
                break;
            case TAG_NEWS:
                // The reply is a JSON string; the array sits under responseBody.data.data.
                showNews(JSON.parseObject((String) obj).getJSONObject("responseBody").getJSONObject("data").getJSONArray("data"));
                break;
            case TAG_WEATHER:
                JSONObject weather = JSON.parseObject((String) obj);
                // Text is shown only when resultCode is "1"; otherwise the label keeps its current
                // text.
                if ("1".equals(weather.getString("resultCode"))) {
                    home_weather.setText(weather.getString("weather"));
                }
                break;
            case TAG_PANEL_NEWS:
                JSONObject panel = JSON.parseObject((String) obj);
                JSONArray notices = panel.getJSONArray("data");
                StringBuilder sb = new StringBuilder();
                // Titles are joined with four spaces and the trailing ones trimmed, e.g. A and B
                // give "A    B"; a missing array gives empty text.
                for (int i = 0; notices != null && i < notices.size(); i++) {
                    sb.append(notices.getJSONObject(i).getString("title")).append("    ");
                }
                tvTilMsg.setText(sb.toString().trim());
                break;
            case TAG_SCAN:
                JSONObject station = JSON.parseObject((String) obj);
                // Only resultCode "1" opens the list; the routeIds array becomes the routeIds
                // extra, so StationListActivity opens in route mode for that station.
                if ("1".equals(station.getString("resultCode"))) {
                    String name = station.getString("stationName");
                    JSONArray routeIds = station.getJSONArray("routeIds");
                    StationListActivity_.intent(getActivity()).title(name)
                            .extra("lon", station.getString("lon")).extra("lat", station.getString("lat"))
                            .extra("routeIds", routeIds.toArray(new String[routeIds.size()]))
                            .extra("stationName", name).start();
                } else {
                    ToastUtil.showShort(getString(R.string.scan_zpbh_none));
                }
                break;
        }
    }

    @Override
    public void onFailedCallBack(int type, Object obj) {
        // The dialog is closed on every failure, but only line, news and scan failures show a
        // toast, so weather and notice failures stay silent.
        stopProgressDialog();
        if (type == TAG_LINE_INFO || type == TAG_NEWS || type == TAG_SCAN) {
            ToastUtil.showShort("网络异常");
        }
    }
}
