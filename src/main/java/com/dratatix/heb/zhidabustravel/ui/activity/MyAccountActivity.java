/*
 * Account screen: it first fills the profile fields from prefs so they show at once, then, when
 * online, fetches the server copy and refreshes prefs and fields when it arrives. The right button
 * posts the edited fields and copies them into prefs only after the server reports success.
 * Password and security-answer rows appear only for user type "1" and open their own screens,
 * while logout clears every stored user key. Both requests share one callback, which branches on
 * the numbers 13 and 14 used when creating the finders.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.controller.FinderController;
import com.dratatix.heb.zhidabustravel.finder.FinderCallBack;
import com.dratatix.heb.zhidabustravel.util.AndroidUtil;
import com.dratatix.heb.zhidabustravel.util.ChangeTxtSizeUtil;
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
 * 我的账户：资料（昵称、性别、生日、职业）的查看与保存，修改密码、密码保护、退出登录
 */
@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.activity_my_account)
public class MyAccountActivity extends TopBaseActivity implements FinderCallBack {

    @ViewById
    TextView tvAccount;
    @ViewById
    EditText edt_nickname;
    @ViewById
    EditText edt_sex;
    @ViewById
    EditText edt_birthday;
    @ViewById
    EditText edt_profession;
    @ViewById
    View rlPassword;
    @ViewById
    View rlAnswer;
    @Bean
    FinderController fc;
    @Pref
    Prefs_ prefs;

    @AfterViews
    void AfterViews() {
        setTitleText("我的账户");
        setRightBtnText("保存");
        for (TextView v : new TextView[]{edt_nickname, edt_sex, edt_birthday, edt_profession}) {
            ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), v, 14);
        }
        // 第三方授权用户没有密码，也不能设置密码保护
        int ownAccountVisibility = "1".equals(prefs.userType().get()) ? View.VISIBLE : View.GONE;
        rlPassword.setVisibility(ownAccountVisibility);
        rlAnswer.setVisibility(ownAccountVisibility);
        // Cached values are shown before the network call so the form is not blank while loading;
        // no progress dialog is started for this fetch.
        showUser();
        if (AndroidUtil.isNetworkConnected(this)) {
            Map<String, String> map = new HashMap<>();
            map.put("user_id", prefs.userId().get());
            fc.getZhidaBusFinder(13).getUser("http://203.0.113.10:20020/busQInterfaceHEB/v1.0/getUser", this, map);
        }
    }

    /**
     * Fills the form from prefs; for users whose type is not "1" the account line shows a fixed
     * third-party label instead of the stored account.
     */
    void showUser() {
        tvAccount.setText("1".equals(prefs.userType().get()) ? prefs.userAccount().get() : "第三方账号");
        edt_nickname.setText(prefs.nickName().get());
        edt_sex.setText(prefs.userSex().get());
        edt_birthday.setText(prefs.userBirthday().get());
        edt_profession.setText(prefs.userProfession().get());
    }

    @Override//右边按钮：保存
    public void onRightClick() {
        // Calls super first, then checks the network; when offline nothing is sent and prefs stay
        // unchanged.
        super.onRightClick();
        if (!AndroidUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络异常");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("user_id", prefs.userId().get());
        // Values are trimmed before sending, and the callback reads the same fields again to store
        // them locally.
        map.put("nick_name", edt_nickname.getText().toString().trim());
        map.put("user_sex", edt_sex.getText().toString().trim());
        map.put("birthday", edt_birthday.getText().toString().trim());
        map.put("profession", edt_profession.getText().toString().trim());
        startProgressDialog("正在保存...");
        fc.getZhidaBusFinder(14).saveUser("http://203.0.113.10:20020/busQInterfaceHEB/v1.0/saveUser", this, map);
    }

    @Click
    void rlPassword() {
        SetPassword_.intent(this).start();
    }

    @Click
    void rlAnswer() {
        Bundle data = new Bundle();
        // fromActivity tells SetAnswer which screen opened it; RegistActivity sends
        // "RegisterActivity" under the same key.
        data.putString("fromActivity", "MyAccountActivity");
        SetAnswer_.intent(this).data(data).start();
    }

    @Click
    void btnLogout() {
        // Removes the nine user keys; text-size and location prefs are left in place, so display
        // settings survive logout.
        prefs.userId().remove();
        prefs.userAccount().remove();
        prefs.nickName().remove();
        prefs.userSex().remove();
        prefs.userBirthday().remove();
        prefs.userProfession().remove();
        prefs.userFace().remove();
        prefs.userType().remove();
        prefs.userAuthId().remove();
        ToastUtil.showShort("已退出登录");
        finish();
    }

    @Override
    public void onFindDataCallBack(int type, Object obj) {
        stopProgressDialog();
        try {
            JSONObject jsonObject = new JSONObject((String) obj);
            String resultCode = jsonObject.getString("resultCode");
            switch (type) {
                // Profile fetch: on code "1", all five user fields, including byte_face, go to
                // prefs before the form is redrawn; a missing field throws and the remaining puts
                // are skipped.
                case 13:
                    if ("1".equals(resultCode)) {
                        JSONObject user = jsonObject.getJSONObject("user");
                        prefs.nickName().put(user.getString("nick_name"));
                        prefs.userSex().put(user.getString("user_sex"));
                        prefs.userBirthday().put(user.getString("birthday"));
                        prefs.userProfession().put(user.getString("profession"));
                        prefs.userFace().put(user.getString("byte_face"));
                        showUser();
                    }
                    break;
                case 14:
                    // Save result: resultMsg is shown whatever the code, and prefs are updated
                    // only on "1".
                    ToastUtil.showShort(jsonObject.getString("resultMsg"));
                    if ("1".equals(resultCode)) {
                        prefs.nickName().put(edt_nickname.getText().toString().trim());
                        prefs.userSex().put(edt_sex.getText().toString().trim());
                        prefs.userBirthday().put(edt_birthday.getText().toString().trim());
                        prefs.userProfession().put(edt_profession.getText().toString().trim());
                    }
                    break;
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
