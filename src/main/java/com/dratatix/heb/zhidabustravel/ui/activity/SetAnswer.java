/*
 * Collects two answers for password protection and submits them, hashed with MD5, for one account.
 * An extras Bundle tells it where it was opened from. When it comes from RegisterActivity, the
 * account and user type are read from that Bundle and the title's left button is hidden; otherwise
 * both come from stored preferences and the left button is shown. btnSubmit checks the network,
 * account, type and answers, starts a progress dialog and sends the request with id 9. Both
 * callbacks stop that dialog and show the server's message or the error, and a result code of "1"
 * closes the screen.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.controller.FinderController;
import com.dratatix.heb.zhidabustravel.finder.FinderCallBack;
import com.dratatix.heb.zhidabustravel.util.AndroidUtil;
import com.dratatix.heb.zhidabustravel.util.ChangeTxtSizeUtil;
import com.dratatix.heb.zhidabustravel.util.MD5Util;
import com.dratatix.heb.zhidabustravel.util.Prefs_;
import com.dratatix.heb.zhidabustravel.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONObject;

/**
 * 配置密码保护答案
 *
 */
@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.activity_setanswer)
public class SetAnswer extends TopBaseActivity implements FinderCallBack{
    @Bean
    FinderController fc;
    @ViewById(R.id.btnSubmit)
    Button btnSubmit;
    @ViewById(R.id.edt_answer1)
    EditText edt_answer1;
    @ViewById(R.id.edt_answer2)
    EditText edt_answer2;

    @Pref
    Prefs_ prefs;
    @Extra
    Bundle data;
    /**
     * Set once in AfterViews from the extras; btnSubmit compares it again to choose where the
     * account and type come from.
     */
    private String fromActivity;

    @AfterViews
    void AfterViews() {
        setTitleText("设置密码保护");
        initView();
        // The Bundle extra has to be supplied by the caller, since getString is called on it
        // directly.
        fromActivity = data.getString("fromActivity");
        if("RegisterActivity".equals(fromActivity)){
            setTitleLeftVisibility(View.GONE);
        }else{
            setTitleLeftVisibility(View.VISIBLE);
        }
    }

    void initView() {
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), edt_answer1, 14);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), edt_answer2, 14);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), btnSubmit, 14);
    }

    /**
     * Both title-bar right actions close the screen after the base handling, without submitting
     * anything.
     */
    @Override//右边按钮
    public void onRightClick() {
        super.onRightClick();
        finish();
    }

    @Override
    public void onRightClickForLine(View view) {
        super.onRightClickForLine(view);
        finish();
    }

    @Click(R.id.btnSubmit)
    void btnSubmit() {
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else {
            String userType;
            String account;
            if("RegisterActivity".equals(fromActivity)) {
                userType = data.getString("user_type");
                account = data.getString("user_account");
            }else{
                userType = prefs.userType().get();
                account = prefs.userAccount().get();
            }
            String answer1 = edt_answer1.getText().toString().trim();
            String answer2 = edt_answer2.getText().toString().trim();

            // Checks run in this order and stop at the first failure, each with its own toast.
            // Only user type "1" may continue; any other non-empty value is rejected with the
            // third-party authorization message.
            if (account.length() == 0) {
                ToastUtil.showShort("用户帐号不能为空！");
                return;
            }else if (userType == null || "".equals(userType)) {
                ToastUtil.showShort("用户类型不能为空！");
            }else if (!userType.equals("1")) {
                ToastUtil.showShort("第三方授权用户不能进行密码保护设置！");
            }else if (answer1.length() == 0) {
                ToastUtil.showShort("密码保护问题答案不能为空！");
            }else if (answer2.length() == 0) {
                ToastUtil.showShort("密码保护问题答案不能为空！");
            }else {
                Map<String, String> map = new HashMap<>();
                map.put("user_type", userType);
                map.put("user_account", account);
                // Answers are trimmed before hashing, so " blue " and "blue" produce the same
                // digest.
                map.put("answer1", MD5Util.getMd5(answer1));
                map.put("answer2", MD5Util.getMd5(answer2));
                // The dialog opened here is closed in whichever callback runs.
                startProgressDialog("正在加载...");
                String url = "http://203.0.113.10:20020/busQInterfaceHEB/v1.0/setAnswer";
                fc.getZhidaBusFinder(9).setAnswer(url,this,map);
            }
        }

    }

    @Override
    public void onFindDataCallBack(int type, Object obj) {
        stopProgressDialog();
        String responseString = (String) obj;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(responseString);
            String resultCode = jsonObject.getString("resultCode");
            String resultMsg = jsonObject.getString("resultMsg");
            // Code "1" shows the message and finishes, while "0" only shows it, keeping the
            // entered answers for another try. Other codes do nothing visible, and a reply missing
            // either key throws inside the try and is only printed.
            if("1".equals(resultCode)) {
                ToastUtil.showShort(resultMsg);
                finish();
            }
            if("0".equals(resultCode)) {
                ToastUtil.showShort(resultMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailedCallBack(int type, Object error) {
        stopProgressDialog();
        // The error object is cast to String, so the caller has to pass text here.
        String errorMsg = (String) error;
        ToastUtil.showShort(errorMsg);
    }
}
