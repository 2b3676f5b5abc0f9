/*
 * Shows every stored alarm in a vertical list and lets the user delete one by long-pressing it and
 * confirming a dialog. Each time the activity resumes, initView reloads the alarms from alarmDao
 * and builds a new adapter, so changes made elsewhere appear. A deletion requeries the database,
 * refreshes the adapter and lets checkUi switch the empty-state layout.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.db.dao.AlarmDao;
import com.dratatix.heb.zhidabustravel.db.dao.impl.AlarmDaoImpl;
import com.dratatix.heb.zhidabustravel.inter.AlarmClick;
import com.dratatix.heb.zhidabustravel.model.db.DBAlarmModel;
import com.dratatix.heb.zhidabustravel.ui.adapter.AlarmAdapter;
import com.dratatix.heb.zhidabustravel.util.DialogUtil;
import com.dratatix.heb.zhidabustravel.util.Prefs_;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_alarm_layout)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class AlarmMangerActivity extends TopBaseActivity {


    @Bean(AlarmDaoImpl.class)
    AlarmDao alarmDao;

    @ViewById
    RecyclerView rcyAlarm;
    @ViewById
    RelativeLayout rlayNoData;

    @Pref
    Prefs_ prefs;

    private AlarmAdapter mAdapter;

    @AfterViews
    void afterViews() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }

    private void initView() {
        setTitleText("提醒管理");

        List<DBAlarmModel> alarmModelList = alarmDao.queryAll();

        // A null or empty result only shows rlayNoData and creates no adapter, so mAdapter keeps
        // its previous value, which is null on the first resume.
        if (alarmModelList != null && alarmModelList.size() > 0) {
            rlayNoData.setVisibility(View.GONE);
            // The saved latitude and longitude from prefs are passed to the adapter as long
            // values.
            mAdapter = new AlarmAdapter(this, prefs.latitude().get().longValue(), prefs.lonitude().get().longValue());
            mAdapter.setData(alarmModelList);
            rcyAlarm.setLayoutManager(new LinearLayoutManager(this));
            rcyAlarm.setAdapter(mAdapter);
            mAdapter.setLongClick(new AlarmClick() {
                @Override
                public void itemLongClick(final DBAlarmModel da) {
                    DialogUtil.showNormalDialog(AlarmMangerActivity.this, "", "确认删除当前闹铃么", new DialogUtil.DialogCallBack() {
                        @Override
                        public void choose(Object object) {
                            alarmDao.deleteAlarm(da);
                            List<DBAlarmModel> newModelList = alarmDao.queryAll();
                            mAdapter.setData(newModelList);
                            mAdapter.notifyDataSetChanged();
                            checkUi();
                            MainActivity.ME.removeAlarm(da);
                        }
                    });

                }
            });

        } else {
            rlayNoData.setVisibility(View.VISIBLE);
        }
    }

    private void checkUi() {
        // The null check covers the case where no alarms were ever loaded, and the size check
        // covers the last alarm having just been deleted.
        if (mAdapter == null || mAdapter.getData().size() <= 0) {
            rlayNoData.setVisibility(View.VISIBLE);
        } else {
            rlayNoData.setVisibility(View.GONE);
        }
    }

}
