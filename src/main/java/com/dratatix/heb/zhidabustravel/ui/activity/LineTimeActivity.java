/*
 * Shows a bus line's schedule: start and end stations, first and last times, fare, and a list of
 * time periods in which the one containing the current time is expanded. Once views exist,
 * initData shows a progress dialog and asks the finder obtained with 52 for the line's start
 * times, passing routeId, direction and this activity as callback. onFindDataCallBack closes the
 * dialog, unwraps the response and fills the views. Tapping the direction icon flips mStrDir and
 * repeats the request.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.controller.FinderController;
import com.dratatix.heb.zhidabustravel.finder.FinderCallBack;
import com.dratatix.heb.zhidabustravel.model.json.lineTimeResponse.LineTimeBean;
import com.dratatix.heb.zhidabustravel.model.json.lineTimeResponse.LineTimePeriodBean;
import com.dratatix.heb.zhidabustravel.model.json.lineTimeResponse.LineTimeResponseBody;
import com.dratatix.heb.zhidabustravel.ui.adapter.LineTimeAdapter;
import com.dratatix.heb.zhidabustravel.util.DateUtil;
import com.dratatix.heb.zhidabustravel.util.Prefs_;
import com.dratatix.heb.zhidabustravel.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_line_time_layout)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class LineTimeActivity extends TopBaseActivity implements FinderCallBack {

	/**
	 * Route id, line name and direction arrive as launch extras; the direction button toggles
	 * mStrDir in place between "0" and "1".
	 */
	@Extra
	String mStrId;
	@Extra
	String mStrName;
	@Extra
	String mStrDir;

	@Bean
	FinderController fc;
	
	/**
	 * The field is static, so all instances share whichever Prefs_ was injected last.
	 */
	@Pref
	public static Prefs_ prefs;
	private TextView tvStartStaion, tvEndStaion, tvFirstTime, tvEndTime, tvPrices;
	private ImageView mIvDir;
	private RecyclerView mRcyLineTime;
	private LineTimeAdapter mAdapter;

	@AfterViews
	void afterViews() {
		initView();
		initData();
	}
	
	private void initView() {
		tvStartStaion = (TextView) findViewById(R.id.tvStartStaion);
		tvEndStaion = (TextView) findViewById(R.id.tvEndStaion);
		tvFirstTime = (TextView) findViewById(R.id.tvFirstTime);
		tvEndTime = (TextView) findViewById(R.id.tvEndTime);
		tvPrices = (TextView) findViewById(R.id.tvPrices);
		mIvDir = (ImageView) findViewById(R.id.ivChangeDire);
		mRcyLineTime = (RecyclerView) findViewById(R.id.mRcyLineTime);
		setTitleText(mStrName+"路");
		mIvDir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any value other than "0" becomes "0", so after the first tap the direction
				// alternates between the two; the whole request is then repeated.
				if (mStrDir.equals("0")){
					mStrDir="1";
				} else {
					mStrDir="0";
				}
				initData();
			}
		});
	}
	
	private void initData() {
		startProgressDialog();
		String requestUrl = "http://203.0.113.10:20020/busQInterfaceHEB/v1.0/getLineStartTimes";
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("routeId", mStrId);
		params.put("direction", mStrDir);
		// The 52 given here is the flag onFindDataCallBack matches, so the two must change
		// together.
		fc.getZhidaBusFinder(52)
			.getLineTime(requestUrl, this, params);
	}

	@Override
	public void onFindDataCallBack(int flag, Object obj) {
		// The dialog is stopped for every flag, including ones this switch ignores.
		stopProgressDialog();
		switch (flag) {
			case 52:
				LineTimeResponseBody lineTime = (LineTimeResponseBody) obj;
				// A response without a body leaves the views showing their previous content.
				if (lineTime.getResponseBody() != null) {
					fillData(lineTime.getResponseBody().getData().getData());
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onFailedCallBack(int flag, Object obj) {
		super.onFailedCallBack(flag, obj);
	}

	private void fillData(LineTimeBean bean) {
		tvStartStaion.setText(bean.getBeginStation());
		tvEndStaion.setText(bean.getEndStation());
		tvFirstTime.setText(bean.getBeginTime());
		tvEndTime.setText(bean.getEndTime());
		// Concatenation converts the price to its string form for setText.
		tvPrices.setText("" + bean.getPrice());
		// The adapter is created once and reused across direction changes, with only its data
		// replaced. A new layout manager is still set on every fill.
		if (null == mAdapter) {
			mAdapter = new LineTimeAdapter(this);
		}
		mAdapter.setData(markCurrentPeriod(bean.getPeriods()));
		mRcyLineTime.setLayoutManager(new LinearLayoutManager(this));
		mRcyLineTime.setAdapter(mAdapter);
	}

	/**
	 * Marks only the first period whose span contains the current time as expanded, then stops.
	 * The list is changed in place and returned. For "06:00-09:00", startTime is "06:00" and
	 * endTime is "09:00". Empty spans are skipped.
	 */
	private List<LineTimePeriodBean> markCurrentPeriod(List<LineTimePeriodBean> periods) {
		// The current time is read once, so every period is compared against the same moment.
		String curTime = DateUtil.getNowTime();
		for (int i = 0; i < periods.size(); i++) {
			LineTimePeriodBean bean = periods.get(i);
			String spanName = bean.getPeriodSpan();
			if(!StringUtil.isEmpty(spanName)) {
				int index = spanName.indexOf("-");
				String startTime = spanName.substring(0, index);
				// substring keeps the dash, which replace then removes, leaving only the text
				// after it.
				String endTime = spanName.substring(index, spanName.length()).replace("-", "");
				if (DateUtil.isEffectiveDate(curTime, startTime, endTime)) {
					bean.setExpan(true);
					break;
				}
			}
		}
		return periods;
	}
}
