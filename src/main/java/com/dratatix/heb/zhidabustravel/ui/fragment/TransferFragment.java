/*
 * Lets the user pick a start and an end point for a transit search and hands the chosen pair to
 * the main activity. Points come from search-screen results, the saved location in preferences,
 * tapped history rows, or the home and company locations fetched from the server. The fields
 * startLocation, endLocation, startStr and endStr hold the current choice and are shared by every
 * handler. A successful search copies the pair into the DataMemoryInstance singleton before
 * calling rightClick. Network replies arrive in onFindDataCallBack and are routed by the same type
 * code passed to getZhidaBusFinder: 20 for saved locations, 2 for line details.
 */
package com.dratatix.heb.zhidabustravel.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.ZhidaApplication;
import com.dratatix.heb.zhidabustravel.controller.FinderController;
import com.dratatix.heb.zhidabustravel.db.DataMemoryInstance;
import com.dratatix.heb.zhidabustravel.db.dao.LineDao;
import com.dratatix.heb.zhidabustravel.db.dao.PBusHistoryDao;
import com.dratatix.heb.zhidabustravel.db.dao.impl.LineDaoImpl;
import com.dratatix.heb.zhidabustravel.db.dao.impl.PBusHistoryDaoImpl;
import com.dratatix.heb.zhidabustravel.finder.FinderCallBack;
import com.dratatix.heb.zhidabustravel.model.LocationBean;
import com.dratatix.heb.zhidabustravel.model.ModelUtil;
import com.dratatix.heb.zhidabustravel.model.db.DBLineModel;
import com.dratatix.heb.zhidabustravel.model.db.DBPBusHistoryModel;
import com.dratatix.heb.zhidabustravel.model.json.FindRouteResult;
import com.dratatix.heb.zhidabustravel.model.json.JsonBaseModel;
import com.dratatix.heb.zhidabustravel.model.json.JsonLineResult;
import com.dratatix.heb.zhidabustravel.model.post.PostLineModel;
import com.dratatix.heb.zhidabustravel.ui.activity.EvaluateActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.GuideActivity;
import com.dratatix.heb.zhidabustravel.ui.activity.LocationActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.LoginActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.SearchLocationActivity_;
import com.dratatix.heb.zhidabustravel.ui.adapter.PBusHistoryListAdapter;
import com.dratatix.heb.zhidabustravel.util.AndroidUtil;
import com.dratatix.heb.zhidabustravel.util.ChangeTxtSizeUtil;
import com.dratatix.heb.zhidabustravel.util.DialogUtil;
import com.dratatix.heb.zhidabustravel.util.Prefs_;
import com.dratatix.heb.zhidabustravel.util.StringUtil;
import com.dratatix.heb.zhidabustravel.util.ToastUtil;
import com.dratatix.heb.zhidabustravel.util.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONObject;

@EFragment(R.layout.fragment_transfer)
public class TransferFragment extends BaseFragment implements FinderCallBack,
		DialogUtil.DialogCallBack {
	private static final String TAG = "TransferFragment";
	@ViewById
	TextView rightBtn;
	@ViewById
	TextView titleName;

	/**
	 * Set in onActivityResult and cleared in onPause.
	 */
	boolean isOnActivityResult = false;
	private String mSDCardPath = null;
	private static final String APP_FOLDER_NAME = "BNSDKSimpleDemo";
	String authinfo = null;
	/**
	 * Both stay null until set by a search result, the saved location, a history row or the
	 * home/company rows, so handlers check them for null before use.
	 */
	private LatLng startLocation;
	private LatLng endLocation;
	@ViewById
	TextView start;
	@ViewById
	TextView end;

	@Bean(PBusHistoryDaoImpl.class)
	PBusHistoryDao historyDao;
	/**
	 * Replaced on each accepted search by a new record of the chosen pair, stamped with the
	 * current time.
	 */
	DBPBusHistoryModel dbpBusHistoryModel;
	@ViewById
	ListView historyList;
	@Bean(LineDaoImpl.class)
	LineDao lineDao;
	/**
	 * Holds at most MAX_SEARCH_COUNT records copied from the DAO; the adapter is built on this
	 * list.
	 */
	private List<DBPBusHistoryModel> datas = new ArrayList<DBPBusHistoryModel>();
	public static final int MAX_SEARCH_COUNT = 5;
	private PBusHistoryListAdapter historyAdapter;
	/**
	 * Full address text. The start and end TextViews show it after handleNameStr has trimmed it.
	 */
	private String startStr;
	private String endStr;
	@Pref
	Prefs_ prefs;
	@ViewById
	TextView mTvTraCom;
	@ViewById
	TextView mTvTraHome;
	/**
	 * Both are null until a type-20 reply arrives. The placeholder address compared in the click
	 * handlers marks a location the user has not set.
	 */
	private LocationBean mHomeBean;
	private LocationBean mComBean;

	@Bean
	FinderController fc;

	@AfterInject
	void afterInject() {

	}

	/**
	 * The history list is rebuilt each time the fragment becomes visible.
	 */
	@Override
	public void onStart() {
		showHistory();
		getMainActivity().closeOpenLayout();
		super.onStart();
	}

	@AfterViews
	void afterViews() {
		initData();
		initView();

		// 起点终点文字变小
		SpannableString spannableString_start = new SpannableString("\u8bf7\u8f93\u5165\u8d77\u70b9");// 定义hint的值
		AbsoluteSizeSpan absoluteSizeSpan_start = new AbsoluteSizeSpan(
				14, true);// 设置字体大小 true表示单位是sp
		// The span covers the whole string, so all of the hint is drawn at 14sp while typed text
		// keeps the view's own size; wrapping it in SpannedString keeps the span when it is set as
		// the hint.
		spannableString_start.setSpan(absoluteSizeSpan_start, 0,
				spannableString_start.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		start.setHint(new SpannedString(spannableString_start));

		SpannableString spannableString_end = new SpannableString("\u8bf7\u8f93\u5165\u7ec8\u70b9");// 定义hint的值
		AbsoluteSizeSpan absoluteSizeSpan_end = new AbsoluteSizeSpan(
				14, true);// 设置字体大小 true表示单位是sp
		spannableString_end.setSpan(absoluteSizeSpan_end, 0,
				spannableString_end.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		end.setHint(new SpannedString(spannableString_end));
		// Posting defers locationLayout to a later pass of the main loop, after the view setup
		// above has finished.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// 取已保存的定位地址显示在起点
				locationLayout();
			}
		});
	}

	void initView() {
		showHistory();
		// dhBtn has no @Click: the navigation button is wired up here.
		getView().findViewById(R.id.dhBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dhBtn();
			}
		});
	}

	/**
	 * Asks the location service for this user's saved places. The reply comes back through
	 * onFindDataCallBack with type 20, the code passed here, and either callback stops the
	 * progress dialog. It is called from both afterViews and onResume.
	 */
	void initData() {
		String user_id = prefs.userId().get();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		startProgressDialog("\u6b63\u5728\u52a0\u8f7d...");
		fc.getZhidaBusFinder(20).getLocation(
				"http://203.0.113.10:20020/busQInterfaceHEB/v1.0/getLocation", this, params);
	}

	/**
	 * With no stored user id it opens login; otherwise it opens the saved-location screen.
	 */
	@Click
	void mTvTraMore() {
		if (TextUtils.isEmpty(prefs.userId().get())) {
			LoginActivity_.intent(TransferFragment.this).start();
		} else {
			LocationActivity_.intent(TransferFragment.this).start();
		}

	}

	/**
	 * Uses the home location as the end point. If home is missing or still has the placeholder
	 * address, it opens the location screen instead. Otherwise it validates the pair and hands it
	 * off the same way searchText does.
	 */
	@Click
	void mLlTraHomeLayout() {
		if (StringUtil.isEmpty(prefs.userId().get())) {
			LoginActivity_.intent(TransferFragment.this).start();
		} else {
			if (!StringUtil.isEmpty(mHomeBean)
					&& !mHomeBean.getLocationAddress().equals("\u53bb\u8bbe\u7f6e")) {
				end.setText(mHomeBean.getLocationAddress());
				LatLng start = getStartLocation();
				endLocation = new LatLng(Double.valueOf(mHomeBean.getLatitude()), Double.valueOf(mHomeBean.getLongitude()));
				String startStr = getStartAddress();
				endStr = mHomeBean.getLocationAddress();

				if (start == null) {
					ToastUtil.showShort("\u8bf7\u8f93\u5165\u8d77\u70b9");
				} else if (start == null) {
					ToastUtil.showShort("\u8bf7\u8f93\u5165\u7ec8\u70b9");
				} else if (start.latitude == endLocation.latitude
						&& start.longitude == endLocation.longitude) {
					ToastUtil.showShort("\u8d77\u70b9\u548c\u7ec8\u70b9\u4e0d\u80fd\u76f8\u540c");
				} else {
					dbpBusHistoryModel = new DBPBusHistoryModel();
					dbpBusHistoryModel.setStartLat(start.latitude);
					dbpBusHistoryModel.setStartLon(start.longitude);
					dbpBusHistoryModel.setEndLat(endLocation.latitude);
					dbpBusHistoryModel.setEndLon(endLocation.longitude);
					dbpBusHistoryModel.setStartAddress(startStr);
					dbpBusHistoryModel.setEndAddress(endStr);
					dbpBusHistoryModel.setCreateTime(System.currentTimeMillis());

					// These four singleton fields carry the pair to whatever rightClick displays.
					DataMemoryInstance.getInstance().startLatLan = start;
					DataMemoryInstance.getInstance().endLatLan = endLocation;
					DataMemoryInstance.getInstance().startAddress = startStr;
					DataMemoryInstance.getInstance().endAddress = endStr;
					getMainActivity().rightClick();
				}
			} else {
				LocationActivity_.intent(TransferFragment.this).start();
			}
		}

	}

	/**
	 * Same flow as mLlTraHomeLayout, using the company location as the end point.
	 */
	@Click
	void mLlTraComLayout() {
		if (StringUtil.isEmpty(prefs.userId().get())) {
			LoginActivity_.intent(TransferFragment.this).start();
		} else {
			if (!StringUtil.isEmpty(mComBean)
					&& !mComBean.getLocationAddress().equals("\u53bb\u8bbe\u7f6e")) {
				end.setText(mComBean.getLocationAddress());
				LatLng start = getStartLocation();
				endLocation = new LatLng(Double.valueOf(mComBean.getLatitude()), Double.valueOf(mComBean.getLongitude()));
				String startStr = getStartAddress();
				endStr = mComBean.getLocationAddress();

				if (start == null) {
					ToastUtil.showShort("\u8bf7\u8f93\u5165\u8d77\u70b9");
				} else if (start == null) {
					ToastUtil.showShort("\u8bf7\u8f93\u5165\u7ec8\u70b9");
				} else if (start.latitude == endLocation.latitude
						&& start.longitude == endLocation.longitude) {
					ToastUtil.showShort("\u8d77\u70b9\u548c\u7ec8\u70b9\u4e0d\u80fd\u76f8\u540c");
				} else {
					dbpBusHistoryModel = new DBPBusHistoryModel();
					dbpBusHistoryModel.setStartLat(start.latitude);
					dbpBusHistoryModel.setStartLon(start.longitude);
					dbpBusHistoryModel.setEndLat(endLocation.latitude);
					dbpBusHistoryModel.setEndLon(endLocation.longitude);
					dbpBusHistoryModel.setStartAddress(startStr);
					dbpBusHistoryModel.setEndAddress(endStr);
					dbpBusHistoryModel.setCreateTime(System.currentTimeMillis());

					DataMemoryInstance.getInstance().startLatLan = start;
					DataMemoryInstance.getInstance().endLatLan = endLocation;
					DataMemoryInstance.getInstance().startAddress = startStr;
					DataMemoryInstance.getInstance().endAddress = endStr;
					getMainActivity().rightClick();
				}
			} else {
				LocationActivity_.intent(TransferFragment.this).start();
			}
		}
	}

	/**
	 * Copies the first min(size, MAX_SEARCH_COUNT) records in DAO order. For example, 8 stored
	 * records give the first 5. A null result leaves the list empty. A new adapter is created on
	 * every call.
	 */
	public void showHistory() {
		datas.clear();
		List<DBPBusHistoryModel> dbpBusHistoryModels = historyDao.queryAll();
		if (dbpBusHistoryModels != null) {
			int searchCount = 0;
			if (dbpBusHistoryModels.size() > MAX_SEARCH_COUNT) {
				searchCount = MAX_SEARCH_COUNT;
			} else {
				searchCount = dbpBusHistoryModels.size();
			}
			for (int i = 0; i < searchCount; i++) {
				datas.add(dbpBusHistoryModels.get(i));
			}
		} else {
			Log.e(TAG, "dbpBusHistoryModels = null ");
		}

		historyAdapter = new PBusHistoryListAdapter(getActivity(), datas);
		historyList.setAdapter(historyAdapter);
	}

	/**
	 * On confirmation the dialog calls back into choose, which clears the history.
	 */
	@Click
	void history_clean() {
		DialogUtil.showNormalDialog(TransferFragment.this.getActivity(), "",
				"\u60a8\u786e\u8ba4\u6e05\u7a7a\u5386\u53f2\u8bb0\u5f55\u4e48", TransferFragment.this);
	}

	/**
	 * Checks the fields, not the getter results. Route planning is handed to the main activity
	 * only when Baidu navigation is initialised, both points are set and differ, and the network
	 * is up.
	 */
	void dhBtn() {
		boolean enable = BaiduNaviManager.isNaviInited();
		if (enable) {// 导航已初始化
			LatLng start = getStartLocation();

			LatLng end = getEndLocation();

			if (this.startLocation == null) {
				ToastUtil.showShort("\u8bf7\u8f93\u5165\u8d77\u70b9");
			} else if (this.endLocation == null) {
				ToastUtil.showShort("\u8bf7\u8f93\u5165\u7ec8\u70b9");
			} else if (this.startLocation.latitude == endLocation.latitude
					&& this.startLocation.longitude == endLocation.longitude) {
				ToastUtil.showShort("\u8d77\u70b9\u548c\u7ec8\u70b9\u4e0d\u80fd\u76f8\u540c");
			} else if (!AndroidUtil.isNetworkConnected(getMainActivity())) {
				ToastUtil.showShort("\u7f51\u7edc\u5f02\u5e38");
			} else {
				getMainActivity()
						.routeplanToNavi(start, end, startStr, endStr);
			}
		} else {
			ToastUtil.showShort("\u5bfc\u822a\u521d\u59cb\u5316\u5931\u8d25");
		}

	}

	@Click
	void searchText() {
		// These locals shadow the fields of the same name.
		LatLng start = getStartLocation();
		LatLng end = getEndLocation();
		String startStr = getStartAddress();
		String endStr = getEndAddress();
		if (start == null) {
			ToastUtil.showShort("\u8bf7\u8f93\u5165\u8d77\u70b9");
		} else if (end == null) {
			ToastUtil.showShort("\u8bf7\u8f93\u5165\u7ec8\u70b9");
		} else if (start.latitude == end.latitude
				&& start.longitude == end.longitude) {
			ToastUtil.showShort("\u8d77\u70b9\u548c\u7ec8\u70b9\u4e0d\u80fd\u76f8\u540c");
		} else {
			dbpBusHistoryModel = new DBPBusHistoryModel();
			dbpBusHistoryModel.setStartLat(start.latitude);
			dbpBusHistoryModel.setStartLon(start.longitude);
			dbpBusHistoryModel.setEndLat(end.latitude);
			dbpBusHistoryModel.setEndLon(end.longitude);
			dbpBusHistoryModel.setStartAddress(startStr);
			dbpBusHistoryModel.setEndAddress(endStr);
			dbpBusHistoryModel.setCreateTime(System.currentTimeMillis());

			DataMemoryInstance.getInstance().startLatLan = start;
			DataMemoryInstance.getInstance().endLatLan = end;
			DataMemoryInstance.getInstance().startAddress = startStr;
			DataMemoryInstance.getInstance().endAddress = endStr;
			getMainActivity().rightClick();
		}

	}

	/**
	 * Deletes every stored record that equals newModel, by its equals method, and then adds
	 * newModel. A null list just adds it.
	 */
	public void historyModeladd(List<DBPBusHistoryModel> models,
			DBPBusHistoryModel newModel) {
		if (models != null) {
			for (DBPBusHistoryModel model : models) {
				if (model.equals(newModel)) {
					historyDao.deleteHistory(model);
				}
			}
		}
		historyDao.addHistory(newModel);
	}

	@Click
	void start() {
		// Request code 1001 marks the result as the start point in onActivityResult.
		SearchLocationActivity_.intent(this).extra("descriptionStr", "\u8bf7\u8f93\u5165\u8d77\u70b9").startForResult(1001);
	}
	
	// 点击输入框以外的布局时隐藏软键盘
	@Touch
	void totalLayout(View view) {
		// A touch on any view other than the edit field hides the soft keyboard.
		if(view.getId() != R.id.edit){
			AndroidUtil.softInputStateHidden(getMainActivity());
		}
	}

	@Click
	void end() {
		// Request code 1002 marks the result as the end point.
		SearchLocationActivity_.intent(this).extra("descriptionStr", "\u8bf7\u8f93\u5165\u7ec8\u70b9").startForResult(1002);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		isOnActivityResult = true;
		// Other result codes leave everything unchanged. Missing latitude or longitude extras
		// default to 0.
		if (resultCode == Activity.RESULT_OK) {
			String loc = data.getStringExtra("name");
			double latitude = data.getDoubleExtra("latitude", 0);
			double longitude = data.getDoubleExtra("longitude", 0);
			// For example, request 1002 with name N sets end's text to handleNameStr(N), endStr to
			// N, and endLocation to the returned coordinates.
			if (requestCode == 1001) {
				start.setText(handleNameStr(loc));
				startStr = loc;
				startLocation = new LatLng(latitude, longitude);
			} else if (requestCode == 1002) {
				end.setText(handleNameStr(loc));
				endStr = loc;
				endLocation = new LatLng(latitude, longitude);
			}
		}
	}

	@Click
	void changeBtn() {
		// The strings are taken from the displayed text, so after a swap startStr and endStr hold
		// the trimmed names rather than the full addresses.
		startStr = end.getText().toString();
		endStr = start.getText().toString();

		start.setText("");
		end.setText("");

		start.setText(handleNameStr(startStr));
		end.setText(handleNameStr(endStr));

		// Coordinates are swapped through the temp field, so a null side becomes null on the other
		// side.
		temp = startLocation;
		startLocation = endLocation;
		endLocation = temp;

	}

	private LatLng temp;

	/**
	 * Preferences store latitude and longitude as raw long bits, which are turned back into
	 * doubles here. startLocation is set even when no address is saved; only the text and startStr
	 * depend on the address.
	 */
	@Click
	void locationLayout() {// 以已保存的定位作为起点
		if (!AndroidUtil.isNetworkConnected(getActivity())) {
			ToastUtil.showShort("\u7f51\u7edc\u5f02\u5e38");
		} else {
			startLocation = new LatLng(Double.longBitsToDouble(prefs
					.latitude().get()), Double.longBitsToDouble(prefs
					.lonitude().get()));
			String address = prefs.address().get();
			if (!TextUtils.isEmpty(address)) {
				start.setText(handleNameStr(prefs.address().get()));
				startStr = address;
			}
		}
	}

	public LatLng getStartLocation() {
		return startLocation;
	}

	public LatLng getEndLocation() {
		return endLocation;
	}

	public String getStartAddress() {
		return startStr;
	}

	public String getEndAddress() {
		return endStr;
	}

	/**
	 * Reissues the saved-location request on each resume, so the home and company rows are
	 * reloaded after returning from another screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initData();
		if (isOnActivityResult) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isOnActivityResult = false;
	}

	/**
	 * Returns false when external storage is not mounted or when creating the folder throws;
	 * otherwise it returns true.
	 */
	private boolean initDirs() {
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return false;
		}
		File f = new File(mSDCardPath, APP_FOLDER_NAME);
		if (!f.exists()) {
			try {
				f.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Starts the Baidu navigation engine using the storage path set by initDirs. On success the
	 * listener applies initSetting. The auth result treats status 0 as success and shows its text
	 * through runOnUiThread.
	 */
	private void initNavi() {
		BaiduNaviManager.getInstance().init(getMainActivity(), mSDCardPath,
				APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {

					@Override
					public void onAuthResult(int status, String msg) {
						if (0 == status) {
							authinfo = "key\u6821\u9a8c\u6210\u529f!";
							Logger.i("authinfo-------------------------"
									+ authinfo);
						} else {
							authinfo = "key\u6821\u9a8c\u5931\u8d25, " + msg;
							Logger.i("authinfo-------------------------"
									+ authinfo);
						}
						// 在UI线程显示鉴权结果
						getMainActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getMainActivity(), authinfo,
										Toast.LENGTH_LONG).show();
							}
						});

					}

					@Override
					public void initSuccess() {
						Toast.makeText(getMainActivity(),
								"\u767e\u5ea6\u5bfc\u822a\u5f15\u64ce\u521d\u59cb\u5316\u6210\u529f", Toast.LENGTH_SHORT).show();
						initSetting();
					}

					@Override
					public void initStart() {
						Toast.makeText(getMainActivity(),
								"\u767e\u5ea6\u5bfc\u822a\u5f15\u64ce\u521d\u59cb\u5316\u5f00\u59cb", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void initFailed() {
						Toast.makeText(getMainActivity(),
								"\u767e\u5ea6\u5bfc\u822a\u5f15\u64ce\u521d\u59cb\u5316\u5931\u8d25", Toast.LENGTH_SHORT).show();
					}
				}, null, ttsHandler, null);

	}

	/**
	 * Passed to the navigation init as its TTS handler; it ignores every message.
	 */
	private Handler ttsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};
	private BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener = new BaiduNaviManager.TTSPlayStateListener() {
		@Override
		public void playEnd() {
		}

		@Override
		public void playStart() {
		}
	};

	/**
	 * Returns the external storage root only when its state is mounted, otherwise null.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * Builds start and end nodes from the current fields in the given coordinate type and launches
	 * the navigator. The listener keeps the start node for the guide screen.
	 */
	private void routeplanToNavi(BNRoutePlanNode.CoordinateType coType) {
		// BNRoutePlanNode.CoordinateType.GCJ02 表示 国测局经纬度坐标系
		// BNRoutePlanNode.CoordinateType.WGS84 表示 WGS84 坐标系
		BNRoutePlanNode sNode = new BNRoutePlanNode(startLocation.latitude,
				startLocation.longitude, startStr, null, coType);
		BNRoutePlanNode eNode = new BNRoutePlanNode(endLocation.latitude,
				endLocation.longitude, endStr, null, coType);
		List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
		list.add(sNode);
		list.add(eNode);
		BaiduNaviManager.getInstance().launchNavigator(getMainActivity(), list,
				1, true, new DemoRoutePlanListener(sNode));
	}

	/**
	 * When route planning succeeds and the navigator is about to open, this listener starts
	 * GuideActivity with the start node under ROUTE_PLAN_NODE.
	 */
	public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

		private BNRoutePlanNode mBNRoutePlanNode = null;
		

		public DemoRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			// If any activity in activityList has a class name ending in GuideActivity, it returns
			// without opening another one.
			for (Activity ac : activityList) {

				if (ac.getClass().getName().endsWith("GuideActivity")) {

					return;
				}
			}
			stopProgressDialog();
			Intent intent = new Intent(getMainActivity(), GuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
			intent.putExtras(bundle);
			startActivity(intent);

		}

		@Override
		public void onRoutePlanFailed() {
			Toast.makeText(getMainActivity(), "\u7b97\u8def\u5931\u8d25", Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * Keys used for extras exchanged with the navigation screens.
	 */
	public static final String VOID_MODE = "voidMode";

	public static final String SHOW_CUSTOM_ITEM = "showCustomItem";

	public static final String RESET_END_NODE = "resetEndNode";

	public static final String ROUTE_PLAN_NODE = "routePlanNode";

	/**
	 * Static, so it is shared by all instances of this fragment and outlives any one of them.
	 */
	public static List<Activity> activityList = new LinkedList<Activity>();

	private void initSetting() {
		// 设置昼夜模式
		BNaviSettingManager
				.setDayNightMode(2);
		// 设置全程路况条显示
		BNaviSettingManager.setShowTotalRoadConditionBar(1);
		// 设置语音播报模式
		BNaviSettingManager.setVoiceMode(1);
		// 设置省电模式
		BNaviSettingManager
				.setPowerSaveMode(2);
		// 设置实时路况
		BNaviSettingManager
				.setRealRoadCondition(1);
	}

	/**
	 * Created on the thread that builds the fragment, so posted runnables run on that thread.
	 */
	Handler mHandler = new Handler();

	/**
	 * The shadow view acts as the confirm action: it hides the keyboard and, if the trimmed input
	 * is non-empty, closes the dialog and searches for that line.
	 */
	public void lineComment() {
		final Dialog dialog = new Dialog(getMainActivity(), R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.dialog_comment);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		final EditText edit = (EditText) dialog.findViewById(R.id.edit);
		final TextView title = (TextView) dialog.findViewById(R.id.title);
		Button confirmBtn = (Button) dialog.findViewById(R.id.confirmBtn);
		// 字体随大小变化
		ChangeTxtSizeUtil.simpleChange(prefs.sysTxtSize().get(), null, edit,
				16.0F);
		ChangeTxtSizeUtil.simpleChange(prefs.sysTxtSize().get(), confirmBtn,
				null, 18.0F);
		ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), title, 18.0F);

		edit.setFocusable(true);
		edit.requestFocus();

		dialog.findViewById(R.id.shadow).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						InputMethodManager imm = (InputMethodManager) getMainActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(dialog.getCurrentFocus()
									.getWindowToken(), 0);
						}

						if (TextUtils.isEmpty(edit.getText().toString().trim())) {
							ToastUtil.showShort("\u8bf7\u8f93\u5165\u7ebf\u8def\u540d\u79f0");
						} else {
							dialog.dismiss();
							String queryStr = edit.getText().toString().trim();
							searchLine(queryStr);
						}
					}
				});

		// This later call replaces the false set above, so touching outside the dialog dismisses
		// it.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	void searchLine(String line) {
		// The check ignores case. For example, "brt" and "Brt1" both look up uuid BRT1 locally;
		// any other name goes to the main activity's commentLine.
		if (line.toUpperCase().equals("BRT") || line.toUpperCase().equals("BRT1")) {
			if (!AndroidUtil.isNetworkConnected(getMainActivity())) {
				ToastUtil.showShort("\u7f51\u7edc\u5f02\u5e38");
			} else {
				startProgressDialog("\u6b63\u5728\u67e5\u8be2...");
				getLineDetail("BRT1");
			}
		} else {
			getMainActivity().commentLine(line);
		}
	}

	/**
	 * Runs off the UI thread. It returns rows cached in the line DAO and only asks the server when
	 * none are stored.
	 */
	@Background
	void getLineDetail(String uuid) {
		List<DBLineModel> list = lineDao.queryByUuid(uuid);
		if (list != null && !list.isEmpty()) {
			doUi(list);
		} else {
			getLineDetailFromServer(uuid);
		}
	}

	@Background
	void getLineDetailFromServer(String uuid) {
		Logger.i("getLineDetailFromServer");
		PostLineModel model = new PostLineModel();
		model.v_line_uuid = uuid;
		String path = model.toUrl();
		Logger.i("path-----------------------------------"+path);
		// Type 2 routes the reply to the first case of onFindDataCallBack.
		fc.getZhidaBusFinder(2).getLineInfo(path, this);
		Logger.i("executeRequest " + path);
	}

	/**
	 * Stops the progress dialog and opens the evaluate screen for the first line's _id. A null or
	 * empty list shows a toast instead.
	 */
	@UiThread
	void doUi(List<DBLineModel> list) {
		stopProgressDialog();
		if (list != null && !list.isEmpty()) {
			EvaluateActivity_.intent(getMainActivity()).index(list.get(0)._id)
					.start();
		} else {
			ToastUtil.showShort("\u67e5\u8be2\u4e0d\u5230\u76f8\u5173\u7ebf\u8def");
		}
	}

	@ItemClick
	void historyList(DBPBusHistoryModel dbpBusHistoryModel) {
		if (dbpBusHistoryModel == null) {
			ToastUtil.showLong("\u6570\u636e\u9519\u8bef");
			return;
		}
		LatLng start = new LatLng(dbpBusHistoryModel.getStartLat(),
				dbpBusHistoryModel.getStartLon());
		LatLng end = new LatLng(dbpBusHistoryModel.getEndLat(),
				dbpBusHistoryModel.getEndLon());
		startLocation = start;
		endLocation = end;
		String startStr = dbpBusHistoryModel.getStartAddress();
		String endStr = dbpBusHistoryModel.getEndAddress();

		this.startStr = startStr;
		this.endStr = endStr;

		if (start == null) {
			ToastUtil.showShort("\u8bf7\u8f93\u5165\u8d77\u70b9");
		} else if (end == null) {
			ToastUtil.showShort("\u8bf7\u8f93\u5165\u7ec8\u70b9");
		} else if (start.latitude == end.latitude
				&& start.longitude == end.longitude) {
			ToastUtil.showShort("\u8d77\u70b9\u548c\u7ec8\u70b9\u4e0d\u80fd\u76f8\u540c");
		} else {
			this.start.setText(handleNameStr(startStr));
			this.end.setText(handleNameStr(endStr));

			DataMemoryInstance.getInstance().startLatLan = start;
			DataMemoryInstance.getInstance().endLatLan = end;
			DataMemoryInstance.getInstance().startAddress = startStr;
			DataMemoryInstance.getInstance().endAddress = endStr;

			getMainActivity().rightClick();
		}

	}

	@Override
	public void onFindDataCallBack(int type, Object obj) {
		stopProgressDialog();
		switch (type) {
		case 2:// 查询线路信息
			JsonLineResult model = (JsonLineResult) obj;
			if (model.result.equals("00")) {
				List<DBLineModel> list = ModelUtil.JsonLineToDBLine(model);
				for (DBLineModel line : list) {
					lineDao.addLine(line);
				}
				doUi(list);
			} else {
				doUi(null);
			}
			break;
		case 20:
			try {
				String json = (String) obj;
				JSONObject jsonObject = new JSONObject(json);
				String resultCode = jsonObject.getString("resultCode");
				String locations = jsonObject.getString("locations");

				List<LocationBean> locationBeanList = new ArrayList<LocationBean>();
				List<LocationBean> locationBeans = JSON.parseArray(locations,
						LocationBean.class);
				// Both placeholders are built before the result code is checked, so home and
				// company exist after any parsed reply. The labels are updated only when
				// resultCode is "1".
				mHomeBean = new LocationBean();
				mHomeBean.setLocationName("\u5bb6");
				mHomeBean.setLocationAddress("\u53bb\u8bbe\u7f6e");

				mComBean = new LocationBean();
				mComBean.setLocationName("\u516c\u53f8");
				mComBean.setLocationAddress("\u53bb\u8bbe\u7f6e");

				locationBeanList.add(mHomeBean);
				locationBeanList.add(mComBean);
				if ("1".equals(resultCode)) {
					for (LocationBean locationbean : locationBeans) {
						// Locations are matched by name; a later match overwrites an earlier one.
						// Any parse or lookup exception is caught and printed, leaving whatever
						// was set up to that point.
						if (locationbean.getLocationName().equals("\u5bb6")) {
							mHomeBean.setLongitude(locationbean.getLongitude());
							mHomeBean.setLatitude(locationbean.getLatitude());
							mHomeBean.setLocation_id(locationbean
									.getLocation_id());
							mHomeBean.setLocationAddress(locationbean
									.getLocationAddress());
						} else if (locationbean.getLocationName().equals("\u516c\u53f8")) {
							mComBean.setLongitude(locationbean.getLongitude());
							mComBean.setLatitude(locationbean.getLatitude());
							mComBean.setLocation_id(locationbean
									.getLocation_id());
							mComBean.setLocationAddress(locationbean
									.getLocationAddress());
						}
					}
					mTvTraHome.setText(mHomeBean.getLocationAddress());
					mTvTraCom.setText(mComBean.getLocationAddress());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 33:
			FindRouteResult routeResult = (FindRouteResult) obj;
			String routeExist = routeResult.responseBody.data.routeExist;
			// routeExist "0" means no transfer route and shows a toast; "1" is accepted without
			// action.
			if (routeExist != null && routeExist.equals("0")) {
				// 无换乘路线
				ToastUtil.showShort("\u67e5\u8be2\u4e0d\u5230\u76f8\u5173\u7ebf\u8def");
			} else if (routeExist != null && routeExist.equals("1")) {
			}
			break;
		default:

			break;
		}
	}

	@Override
	public void onFailedCallBack(int type, Object obj) {
		stopProgressDialog();
		if (obj instanceof JsonBaseModel) {
			ToastUtil.showShort(((JsonBaseModel) obj).rcontent);
		} else if (obj instanceof String) {
			ToastUtil.showShort((String) obj);
		}
	}

	@Override
	public void choose(Object object) {
		historyDao.deleteAll();
		datas = historyDao.queryAll();
		historyAdapter.setDatas(datas);
	}

	/**
	 * Removes every occurrence of the first configured prefix found in content, checking
	 * CHINA_PROVINCES_CITY before PROVINCES_CITY. For example, if the matching prefix were "AB",
	 * then "ABxyz" becomes "xyz". At most one of the two prefixes is removed, and content must not
	 * be null.
	 */
	private String handleNameStr(String content) {
		String resultStr;
		// 去掉地址中的省市前缀
		if (content.contains(ZhidaApplication
				.getProperty("CHINA_PROVINCES_CITY"))) {
			resultStr = content.replace(
					ZhidaApplication
							.getProperty("CHINA_PROVINCES_CITY"),
					"");
		} else if (content.contains(ZhidaApplication
				.getProperty("PROVINCES_CITY"))) {
			resultStr = content.replace(
					ZhidaApplication
							.getProperty("PROVINCES_CITY"),
					"");
		} else {
			resultStr = content;
		}
		return resultStr;
	}
}
