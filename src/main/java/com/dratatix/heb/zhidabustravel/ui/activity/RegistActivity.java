/*
 * Registration by mobile number: btnRegist checks the input and sends the account with an MD5 of
 * the password as user type "1". On success the callback opens SetAnswer so the new account can
 * set its security answers, then closes this screen. The account is saved in a field because the
 * callback receives only the response text.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

import android.os.Bundle;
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
 * 手机号注册：与登录相同的校验，成功后设置密码保护
 */
@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.activity_regist)
public class RegistActivity extends TopBaseActivity implements FinderCallBack {

    @ViewById(R.id.edt_account)
    EditText edt_account;
    @ViewById(R.id.edt_password)
    EditText edt_password;
    @Bean
    FinderController fc;
    @Pref
    Prefs_ prefs;

    /**
     * Account of the last submitted request, forwarded to SetAnswer after success.
     */
    private String user_account;

    @AfterViews
    void AfterViews() {
        setTitleText("注册");
        // Base size 14, scaled by the stored text-size setting.
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), edt_account, 14.0f);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), edt_password, 14.0f);
    }

    @Click(R.id.btnRegist)
    void btnRegist() {
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
            return;
        }
        String account = edt_account.getText().toString().trim();
        String password = edt_password.getText().toString().trim();
        // Checks stop at the first failure: phone format, then empty password, then length.
        if (!StringUtil.isMobile(account)) {
            ToastUtil.showShort("请输入正确的手机号!");
            return;
        }
        if (password.length() == 0) {
            ToastUtil.showShort("密码不能为空!");
            return;
        }
        // Length is counted after trimming: "abc12" (5) is rejected, and " abc123 " counts as 6
        // and passes.
        if (password.length() < 6 || password.length() > 16) {
            ToastUtil.showShort("密码长度为6-16位!");
            return;
        }
        user_account = account;
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_type", "1");
        params.put("user_account", account);
        // Only the MD5 digest of the trimmed password is placed in the request.
        params.put("password", MD5Util.getMd5(password));
        startProgressDialog("正在加载...");
        fc.getZhidaBusFinder(8).addUser("http://203.0.113.10:20020/busQInterfaceHEB/v1.0/addUser", this, params);
    }

    @Override
    public void onFindDataCallBack(int type, Object obj) {
        stopProgressDialog();
        try {
            JSONObject jsonObject = new JSONObject((String) obj);
            String resultCode = jsonObject.getString("resultCode");
            String resultMsg = jsonObject.getString("resultMsg");
            // resultMsg is shown for both success and failure; if the field is missing, getString
            // throws before the toast.
            ToastUtil.showShort(resultMsg);
            if ("1".equals(resultCode)) {
                // 注册成功后设置密码保护（SetAnswer 据 fromActivity 隐藏返回键）
                Bundle data = new Bundle();
                // user_type and user_account identify the new account to SetAnswer, since this
                // screen never writes it to prefs.
                data.putString("fromActivity", "RegisterActivity");
                data.putString("user_type", "1");
                data.putString("user_account", user_account);
                SetAnswer_.intent(this).data(data).start();
                // Finishing removes the registration form from the back stack.
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailedCallBack(int type, Object obj) {
        stopProgressDialog();
        // Failure text from the finder is shown as it is.
        ToastUtil.showShort((String) obj);
    }
}
