/*
 * Lets the user enter a departure port and an arrival port, swap them, and search for ferry
 * services between them. The swap button and the title bar's right button both check that neither
 * field is empty. After that check, the right button sends both names as the from and to
 * parameters of a request made with id 51, with this activity as the callback. onFindDataCallBack
 * fills the list adapter with the returned entries on a success code and empties it otherwise.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.controller.FinderController;
import com.dratatix.heb.zhidabustravel.finder.FinderCallBack;
import com.dratatix.heb.zhidabustravel.model.json.JsonLunDuResult;
import com.dratatix.heb.zhidabustravel.model.json.LunDuData;
import com.dratatix.heb.zhidabustravel.ui.adapter.LunDuAdapter;
import com.dratatix.heb.zhidabustravel.ui.view.swipemenulistview.SwipeMenuListView;
import com.dratatix.heb.zhidabustravel.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.activity_lundu)
public class SearchLunDuActivity extends TopBaseActivity implements FinderCallBack {

    @ViewById
    EditText startName;
    @ViewById
    EditText endName;
    @ViewById
    ImageView changeBtn;
    @Bean
    FinderController fc;
    @ViewById
    SwipeMenuListView listview;

    /**
     * Created in initListView, which runs before the search button is wired up, so
     * onFindDataCallBack has an adapter to write into.
     */
    LunDuAdapter adapter;

    @AfterViews
    void afterViews() {
        initListView();
        setTitleText("轮渡");
        setRightBtnText("搜索");
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String startNameStr = startName.getText().toString();
                String endNameStr = endName.getText().toString();
                // Swaps only when both fields have text: start "A" and end "B" become start "B"
                // and end "A". An empty field shows a toast and leaves both unchanged.
                if (TextUtils.isEmpty(startNameStr)) {
                    ToastUtil.showLong("请输出发港口");
                } else if (TextUtils.isEmpty(endNameStr)) {
                    ToastUtil.showLong("请输入到达港口");
                } else {
                    startName.setText(endNameStr);
                    endName.setText(startNameStr);
                }

            }
        });
        // Looked up by id rather than injected; its text is set to the search label just above.
        TextView rightBtn = (TextView) findViewById(R.id.rightBtn);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String startNameStr = startName.getText().toString();
                String endNameStr = endName.getText().toString();
                // Same checks as the swap button, so a search is only sent with two non-empty port
                // names.
                if (TextUtils.isEmpty(startNameStr)) {
                    ToastUtil.showLong("请输出发港口");
                } else if (TextUtils.isEmpty(endNameStr)) {
                    ToastUtil.showLong("请输入到达港口");
                } else {
                    doSearchLunDu();
                }
            }
        });
    }

    private void initListView() {
        adapter = new LunDuAdapter(this);
        listview.setAdapter(adapter);
    }

    @Override
    public void onFindDataCallBack(int type, Object obj) {
        switch (type){
            // 51 is the id doSearchLunDu passes to getZhidaBusFinder; other types fall through the
            // switch untouched.
            case 51:
                JsonLunDuResult jsonLunDuResult = (JsonLunDuResult) obj;
                // Result "00" is the only code treated as success, and the nested
                // responseBody.data.data list replaces the adapter contents. Any other code clears
                // the list, so entries from an earlier search do not remain.
                if (jsonLunDuResult.result.equals("00")) {
                    List<LunDuData> list = jsonLunDuResult.responseBody.data.data;
                    adapter.setData(list);
                } else {
                    adapter.clear();
                }
                break;
        }
    }

    @Override
    public void onFailedCallBack(int type, Object errorMsg) {

    }

    void doSearchLunDu() {
        String url = "http://203.0.113.10:20020/busQInterfaceHEB/v1.0/h5/searchFerry";
        // The names are read again at send time; they are the values that passed the click
        // handler's emptiness check.
        Map<String,Object> map = new HashMap<>();
        map.put("from",startName.getText().toString());
        map.put("to",endName.getText().toString());
        fc.getZhidaBusFinder(51).getLunDu(url,this,map);
    }
}
