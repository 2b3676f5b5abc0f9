/*
 * Lets a user with a stored account set a new password by typing it twice. btnOk checks the
 * network state and both fields, then sends the stored account and the MD5 of the new password in
 * a request with id 11 while a progress dialog is shown. Each callback closes the dialog and shows
 * the server's message or the error. The screen stays open after the reply, whatever the result.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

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
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONObject;

/**
 * 修改密码
 *
 */
@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.activity_setpassword)
public class SetPassword extends TopBaseActivity implements FinderCallBack{
    @ViewById(R.id.btnOk)
    Button btnOk;
    @ViewById(R.id.edt_password)
    EditText edt_password;
    @ViewById(R.id.edt_repassword)
    EditText edt_repassword;
    @Bean
    FinderController fc;

    @Pref
    Prefs_ prefs;

    @AfterViews
    void AfterViews() {
        setTitleText(R.string.reset_password);
        initView();
    }

    void initView() {
        // Both fields are resized by passing the stored text-size preference and 14 to the helper.
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), edt_password, 14);
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), edt_repassword, 14);
    }

    @Click(R.id.btnOk)
    void btnOk() {
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
        } else {
            String password = edt_password.getText().toString().trim();
            String repassword = edt_repassword.getText().toString().trim();

            // Lengths are checked after trimming and are inclusive from 6 to 16: "12345" (5
            // characters) is rejected, "123456" (6) and any 16-character value pass, and 17
            // characters fail.
            if (password.length() == 0) {
                ToastUtil.showShort("新密码不能为空！");
            } else if (repassword.length() == 0) {
                ToastUtil.showShort("确认新密码不能为空！");
            } else if (!(password.length()>=6 && password.length()<=16)) {
                ToastUtil.showShort("新密码长度为6-16位！");
            } else if (!(repassword.length()>=6 && repassword.length()<=16)) {
                ToastUtil.showShort("确认新密码长度为6-16位！");
            } else {
                Map<String, String> map = new HashMap<>();
                // The account comes from preferences, not from the form; the map is only sent when
                // the two entries match.
                map.put("user_account", prefs.userAccount().get());
                // Equality is checked last, so this toast is reached only by two mismatched
                // entries that both have a valid length.
                if(password.equals(repassword)){
                    map.put("password", MD5Util.getMd5(password));
                    startProgressDialog("正在加载...");
                    String url = "http://203.0.113.10:20020/busQInterfaceHEB/v1.0/updatePassword";
                    fc.getZhidaBusFinder(11).updatePassword(url,this,map);
                }else{
                    ToastUtil.showShort("两次输入的密码不一致!");
                }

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
            // Codes "1" and "0" both just display resultMsg. Any other code is silent, and a reply
            // missing either key is caught and only printed.
            if("1".equals(resultCode)) {
                ToastUtil.showShort(resultMsg);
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
        // The cast requires the failure object to be a String.
        ToastUtil.showShort((String)error);
    }
}
