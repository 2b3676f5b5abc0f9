/*
 * Drives the settings page. afterViews reads login state, text size, theme, the button-text switch
 * and the app version from the shared preferences and paints them. It runs again from onResume and
 * after each preference change here, so the screen follows the stored values. Click handlers open
 * other activities, show dialogs, or write a preference and repaint. The version check and the
 * satisfaction survey go through the FinderController under distinct tags, their replies come back
 * to onFindDataCallBack, which branches on that tag, and any failure ends in onFailedCallBack.
 */
package com.dratatix.heb.zhidabustravel.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.ZhidaApplication;
import com.dratatix.heb.zhidabustravel.controller.FinderController;
import com.dratatix.heb.zhidabustravel.finder.FinderCallBack;
import com.dratatix.heb.zhidabustravel.model.json.ContactBean;
import com.dratatix.heb.zhidabustravel.model.json.JsonCheckVersionResult;
import com.dratatix.heb.zhidabustravel.model.post.PostSatisfactionModel;
import com.dratatix.heb.zhidabustravel.ui.activity.AlarmMangerActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.LoginActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.MyAccountActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.SetAnswer_;
import com.dratatix.heb.zhidabustravel.ui.activity.SetPassword_;
import com.dratatix.heb.zhidabustravel.ui.adapter.ContactAdapter;
import com.dratatix.heb.zhidabustravel.ui.view.CircleImageView;
import com.dratatix.heb.zhidabustravel.update.UpdateManager;
import com.dratatix.heb.zhidabustravel.util.ChangeTxtSizeUtil;
import com.dratatix.heb.zhidabustravel.util.Prefs_;
import com.dratatix.heb.zhidabustravel.util.ToastUtil;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 我的：账户、字体大小、皮肤、按钮文字、版本、提醒管理、密码、满意度调查、公交卡、客服电话、下载码、退出
 */
@EFragment(R.layout.fragment_setting)
public class SettingFragment extends BaseFragment implements FinderCallBack {

    /**
     * Request tags passed to getZhidaBusFinder and returned as the type in onFindDataCallBack;
     * they must stay distinct so each reply reaches its own branch.
     */
    private static final int TAG_CHECK_VERSION = 40;
    private static final int TAG_SATISFACTION = 63;
    /**
     * Request code handed to UpdateManager when the server reports a newer version.
     */
    private static final int INSTALL_REQUEST_CODE = 1001;

    /**
     * Stored codes for the text size and theme preferences. Each index must match the entry at the
     * same index in R.array.txt_size_names and R.array.theme_names, because the dialogs map a
     * chosen row straight to a code and afterViews maps the code back to a row label.
     */
    private static final String[] TXT_SIZES = {"m", "l", "xl"};
    private static final String[] THEMES = {"b", "r", "d"};

    @Pref
    Prefs_ prefs;

    @Bean
    FinderController fc;

    @ViewById
    TextView txAcount, showBtnTxt, changeTextSize, currentSize, currentSkin, currentVersion;

    @ViewById
    Button logoutBtn;

    @ViewById
    ImageView showBtn, changeTextSizeIv, changeSkinIv, versionUpdateIv;

    @ViewById
    RelativeLayout rlPhoneLayout, downQrImg;

    @ViewById
    LinearLayout iccardLayout, rlResetPassLayout, evaluationLayout, questionLayout;

    @ViewById
    CircleImageView ivAcount;

    @AfterViews
    void afterViews() {
        // A user counts as logged in when the stored userId is non-empty.
        boolean logined = isLogined();
        if (logined) {
            // Shows the nickname, or the account when no nickname is stored.
            txAcount.setText(TextUtils.isEmpty(prefs.nickName().get()) ? prefs.userAccount().get() : prefs.nickName().get());
            // Without a stored face URL the image view is left unchanged. A logged-in user without
            // a face therefore keeps whatever image was set before, such as default_face from a
            // logged-out pass.
            if (!TextUtils.isEmpty(prefs.userFace().get())) {
                Picasso.with(getActivity()).load(prefs.userFace().get()).into(ivAcount);
            }
        } else {
            txAcount.setText(R.string.click_login);
            ivAcount.setImageResource(R.mipmap.default_face);
        }
        logoutBtn.setVisibility(logined ? View.VISIBLE : View.GONE);
        // 密码相关只对本平台注册用户开放
        int own = "1".equals(prefs.userType().get()) ? View.VISIBLE : View.GONE;
        // userType is cleared on logout, so both rows are hidden then too.
        rlResetPassLayout.setVisibility(own);
        questionLayout.setVisibility(own);

        // Applies the stored size to the label of the text-size row itself.
        ChangeTxtSizeUtil.textviewChange(prefs.sysTxtSize().get(), changeTextSize, 16);
        // indexOf falls back to 0, so a stored "xl" shows name index 2, while an unknown or
        // missing code shows the first name instead of throwing.
        currentSize.setText(getResources().getStringArray(R.array.txt_size_names)[indexOf(TXT_SIZES, prefs.sysTxtSize().get())]);
        currentSkin.setText(getResources().getStringArray(R.array.theme_names)[indexOf(THEMES, prefs.currentTheme().get())]);
        boolean showTxt = prefs.isOpenBtnTxt().get();
        showBtn.setImageResource(showTxt ? R.mipmap.switch_on : R.mipmap.switch_off);
        showBtnTxt.setText(showTxt ? R.string.btn_txt_shown : R.string.btn_txt_hidden);
        currentVersion.setText("V" + UpdateManager.getVerName(getActivity()));
    }

    /**
     * 从登录、我的账户等页面返回时刷新账户显示
     */
    @Override
    public void onResume() {
        super.onResume();
        // afterViews only sets view state from preferences, so it can be rerun at any point after
        // the views are bound.
        afterViews();
    }

    private boolean isLogined() {
        return !TextUtils.isEmpty(prefs.userId().get());
    }

    /**
     * Linear search that returns the first matching index, or 0 when value is absent or null,
     * since equals(null) is false.
     */
    private static int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }

    @Click
    void myAcount() {
        // Logged-in users go to their account page and others go to login; onResume refreshes the
        // label on return.
        if (isLogined()) {
            MyAccountActivity_.intent(getActivity()).start();
        } else {
            LoginActivity_.intent(getActivity()).start();
        }
    }

    @Click
    void sizeLayout() {
        // Preselects the row for the stored size. Picking a row stores its code, asks the main
        // activity to re-apply the text size, repaints this page and closes the dialog.
        new AlertDialog.Builder(getActivity()).setTitle(R.string.change_text_size)
                .setSingleChoiceItems(R.array.txt_size_names, indexOf(TXT_SIZES, prefs.sysTxtSize().get()),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the chosen row index, so TXT_SIZES needs an entry for
                                // every row in the array.
                                prefs.sysTxtSize().put(TXT_SIZES[which]);
                                getMainActivity().initTextSize();
                                afterViews();
                                dialog.dismiss();
                            }
                        }).show();
    }

    @Click
    void skinLayout() {
        new AlertDialog.Builder(getActivity()).setTitle(R.string.change_skin)
                .setSingleChoiceItems(R.array.theme_names, indexOf(THEMES, prefs.currentTheme().get()),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Unlike the size dialog, only the stored theme and its label
                                // change here, and the main activity is not called.
                                prefs.currentTheme().put(THEMES[which]);
                                afterViews();
                                dialog.dismiss();
                            }
                        }).show();
    }

    @Click
    void btnTxtLayout() {
        // Flips the stored switch; afterViews then swaps the switch icon and its caption.
        prefs.isOpenBtnTxt().put(!prefs.isOpenBtnTxt().get());
        afterViews();
    }

    @Click
    void updateLayout() {
        // Sends the platform and the current version name; the reply arrives in onFindDataCallBack
        // under TAG_CHECK_VERSION.
        Map<String, String> params = new HashMap<>();
        params.put("plateform", "Android");
        params.put("version_no", UpdateManager.getVerName(getActivity()));
        fc.getZhidaBusFinder(TAG_CHECK_VERSION).getCheckVersion(
                "http://203.0.113.10:20020/busQInterfaceHEB/v1.0/getCheckVersion", this, params);
    }

    @Click
    void alarmLayout() {
        AlarmMangerActivity_.intent(getActivity()).start();
    }

    @Click
    void rlResetPassLayout() {
        SetPassword_.intent(getActivity()).start();
    }

    @Click
    void questionLayout() {
        Bundle data = new Bundle();
        data.putString("fromActivity", "SettingFragment");
        // Passes the caller's name as fromActivity inside a Bundle extra keyed "data".
        SetAnswer_.intent(getActivity()).extra("data", data).start();
    }

    /**
     * 满意度调查
     */
    @Click
    void evaluationLayout() {
        // Builds the survey dialog. The line name is required, each RatingBar is read as a
        // whole-number string, and the stored nickname and account are attached before
        // model.toUrl() is posted.
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(R.layout.dialog_satisfaction);
        final EditText line = (EditText) dialog.findViewById(R.id.satisfactionLine);
        final EditText comments = (EditText) dialog.findViewById(R.id.satisfactionComments);
        dialog.findViewById(R.id.satisfactionSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A line name that is empty or only whitespace stops here with a toast and leaves
                // the dialog open.
                if (TextUtils.isEmpty(line.getText().toString().trim())) {
                    ToastUtil.showShort("请输入线路名称");
                    return;
                }
                PostSatisfactionModel model = new PostSatisfactionModel();
                model.line = line.getText().toString().trim();
                model.weather = rating(dialog, R.id.satisfactionWeather);
                model.waitingTime = rating(dialog, R.id.satisfactionWaitingTime);
                model.convenience = rating(dialog, R.id.satisfactionConvenience);
                model.attitude = rating(dialog, R.id.satisfactionAttitude);
                model.information = rating(dialog, R.id.satisfactionInformation);
                model.comfortability = rating(dialog, R.id.satisfactionComfortability);
                model.waitingEnvironment = rating(dialog, R.id.satisfactionWaitingEnvironment);
                model.sanitationEnvironment = rating(dialog, R.id.satisfactionSanitationEnvironment);
                model.score = rating(dialog, R.id.satisfactionScore);
                model.comments = comments.getText().toString().trim();
                model.userName = prefs.nickName().get();
                model.userPhone = prefs.userAccount().get();
                // The dialog closes right after sending, and the outcome is reported only by a
                // toast from the callbacks.
                fc.getZhidaBusFinder(TAG_SATISFACTION).satisfaction(model.toUrl(), SettingFragment.this);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reads a RatingBar in the dialog and truncates its float rating: 3.5 stars becomes "3", and 0
     * stays "0".
     */
    private static String rating(Dialog dialog, int id) {
        return String.valueOf((int) ((android.widget.RatingBar) dialog.findViewById(id)).getRating());
    }

    @Click
    void iccardLayout() {
        // The NFC card page is handled by the main activity, not by a new activity.
        getMainActivity().selectNFC();
    }

    @Click
    void rlPhoneLayout() {
        // 服务电话列表，点一行拨号
        ContactBean.ContactListBean hotline = new ContactBean.ContactListBean();
        hotline.setName("客服热线");
        hotline.setValue(getString(R.string.service_hotline));
        // The list holds one entry, the hotline string resource, in a RecyclerView built in code
        // and used as the dialog's whole view.
        RecyclerView contacts = new RecyclerView(getActivity());
        contacts.setLayoutManager(new LinearLayoutManager(getActivity()));
        contacts.setAdapter(new ContactAdapter(getActivity(), Collections.singletonList(hotline)));
        new AlertDialog.Builder(getActivity()).setView(contacts).show();
    }

    /**
     * 下载二维码
     */
    @Click
    void downQrImg() {
        // Shows the bundled QR image, with the configured download URL as the message text.
        ImageView qr = new ImageView(getActivity());
        qr.setImageResource(R.mipmap.download_qr);
        new AlertDialog.Builder(getActivity()).setTitle(R.string.download_code)
                .setMessage(ZhidaApplication.getProperty("SHOW_SHARE_DOWNLOAD_URL")).setView(qr).show();
    }

    /**
     * 分享下载地址
     */
    @Click
    void rlCodeLayout() {
        // The same configured download URL serves as both the title link and the content link, and
        // the configured logo URL supplies the image.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(getString(R.string.app_name));
        oks.setTitleUrl(ZhidaApplication.getProperty("SHOW_SHARE_DOWNLOAD_URL"));
        oks.setText("一款查看实时公交信息，帮助市民出行便捷的App。");
        oks.setUrl(ZhidaApplication.getProperty("SHOW_SHARE_DOWNLOAD_URL"));
        oks.setImageUrl(ZhidaApplication.getProperty("SHOW_SHARE_APP_LOGO_URL"));
        // Each outcome (complete, error or cancel) is only reported by a toast.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                ToastUtil.showShort(R.string.ssdk_oks_share_completed);
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                ToastUtil.showShort(R.string.ssdk_oks_share_failed);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                ToastUtil.showShort(R.string.ssdk_oks_share_canceled);
            }
        });
        oks.show(getActivity());
    }

    @Click
    void logoutBtn() {
        // Removes every stored user field in one editor and keeps the display and theme
        // preferences. apply updates the in-memory values at once, so the following afterViews
        // already sees an empty userId and shows the logged-out state.
        prefs.edit().userId().remove().userAccount().remove().nickName().remove().userSex().remove()
                .userBirthday().remove().userProfession().remove().userFace().remove().userType().remove()
                .userAuthId().remove().apply();
        afterViews();
        ToastUtil.showShort(getString(R.string.logout_done));
    }

    @Override
    public void onFindDataCallBack(int type, Object obj) {
        // type is the tag that was passed when the request was made.
        switch (type) {
            case TAG_CHECK_VERSION:
                JsonCheckVersionResult result = (JsonCheckVersionResult) obj;
                // A resultCode of "0" shows the latest-version toast and "1" hands the version
                // data to UpdateManager; any other code shows nothing.
                if ("0".equals(result.responseBody.result.resultCode)) {
                    ToastUtil.showShort(getString(R.string.latest_version));
                } else if ("1".equals(result.responseBody.result.resultCode)) {
                    new UpdateManager(getActivity(), INSTALL_REQUEST_CODE).checkUpdateInfo(result.responseBody.result.versionData);
                }
                break;
            case TAG_SATISFACTION:
                // The survey reply arrives as raw JSON text. Only a resultCode of "1" counts as
                // success, and anything else, including a missing code, shows the failure toast.
                String resultCode = JSON.parseObject((String) obj).getString("resultCode");
                ToastUtil.showShort(getString("1".equals(resultCode) ? R.string.satisfaction_done : R.string.satisfaction_failed));
                break;
        }
    }

    @Override
    public void onFailedCallBack(int type, Object obj) {
        // Both requests share this one message, whatever the tag or cause.
        ToastUtil.showShort("网络异常");
    }
}
