/*
 * Password recovery: the user enters a mobile number and two security answers, btnSubmit checks
 * them locally and posts the account with MD5 digests of the answers, and onFindDataCallBack
 * either opens SetPassword or shows the server message. The account is held in a field between
 * request and callback, because the callback only receives the response text. A progress dialog is
 * started before the request and stopped in both callbacks.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

import android.view.Window;
import android.widget.EditText;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.controller.FinderController;
import com.dratatix.heb.zhidabustravel.finder.FinderCallBack;
import com.dratatix.heb.zhidabustravel.util.AndroidUtil;
import com.dratatix.heb.zhidabustravel.util.ChangeTxtSizeUtil;
import com.dratatix.heb.zhidabustravel.util.MD5Util;
import com.dratatix.heb.zhidabustravel.util.Prefs_;
import com.dratatix.heb.zhidabustravel.util.StringUtil;
import com.dratatix.heb.zhidabustravel.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONObject;

/**
 * 找回密码：校验密码保护答案，通过后重置密码
 */
@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.activity_isanswer)
public class IsAnswer extends TopBaseActivity implements FinderCallBack {

    @ViewById(R.id.edt_account)
    EditText edt_account;
    @ViewById(R.id.edt_answer1)
    EditText edt_answer1;
    @ViewById(R.id.edt_answer2)
    EditText edt_answer2;
    @Bean
    FinderController fc;
    @Pref
    Prefs_ prefs;

    /**
     * Account from the last submitted request; it is written to prefs only once the server accepts
     * the answers, so wrong answers leave the stored account untouched.
     */
    private String account;

    @AfterViews
    void AfterViews() {
        setTitleText("找回密码");
        // Each field starts from base size 14, scaled by the stored system text-size setting.
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), edt_account, 14);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), edt_answer1, 14);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), edt_answer2, 14);
    }

    @Click(R.id.btnSubmit)
    void btnSubmit() {
        // Network is checked before the fields are read, so an offline tap only shows a toast.
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
            return;
        }
        String user_account = edt_account.getText().toString().trim();
        String answer1 = edt_answer1.getText().toString().trim();
        String answer2 = edt_answer2.getText().toString().trim();
        // Checks run in order, phone format first and then both answers non-empty; only the first
        // failure is shown.
        if (!StringUtil.isMobile(user_account)) {
            ToastUtil.showShort("请输入正确的手机号!");
        } else if (answer1.length() == 0 || answer2.length() == 0) {
            ToastUtil.showShort("密码保护问题答案不能为空！");
        } else {
            account = user_account;
            Map<String, String> map = new HashMap<>();
            map.put("user_type", "1");
            map.put("user_account", user_account);
            // Answers are sent as MD5 digests of the trimmed text, so leading or trailing spaces
            // do not change what is compared.
            map.put("answer1", MD5Util.getMd5(answer1));
            map.put("answer2", MD5Util.getMd5(answer2));
            startProgressDialog("正在加载...");
            fc.getZhidaBusFinder(10).isAnswer("http://203.0.113.10:20020/busQInterfaceHEB/v1.0/isAnswer", this, map);
        }
    }

    @Override
    public void onFindDataCallBack(int type, Object obj) {
        stopProgressDialog();
        try {
            // resultCode "1" means the answers matched; any other code shows resultMsg. A parse
            // failure is only printed, and the dialog is already stopped.
            JSONObject jsonObject = new JSONObject((String) obj);
            String resultCode = jsonObject.getString("resultCode");
            if ("1".equals(resultCode)) {
                // SetPassword 按 prefs 中的帐号修改密码
                prefs.userAccount().put(account);
                SetPassword_.intent(this).start();
                finish();
            } else {
                ToastUtil.showShort(jsonObject.getString("resultMsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailedCallBack(int type, Object obj) {
        stopProgressDialog();
        ToastUtil.showShort((String) obj);
    }
}
