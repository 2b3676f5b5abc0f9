/*
 * Logs a user in either with a phone number and password or through a WeChat, QQ or Weibo account
 * via ShareSDK. The phone path checks the input, hashes the password with MD5 and sends a login
 * request (finder 12). The third-party path runs in several steps. The platform's listener posts
 * the result to a Handler. handleMessage then reads the platform's user id and sends addUser
 * (finder 8). That reply always leads to a loginUser request with the same user_type and
 * user_auth_id. A successful login reply saves the user fields into preferences, opens the account
 * screen and closes this one.
 */
package com.dratatix.heb.zhidabustravel.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.controller.FinderController;
import com.dratatix.heb.zhidabustravel.finder.FinderCallBack;
import com.dratatix.heb.zhidabustravel.inter.OnLoginListener;
import com.dratatix.heb.zhidabustravel.model.UserInfo;
import com.dratatix.heb.zhidabustravel.util.AndroidUtil;
import com.dratatix.heb.zhidabustravel.util.ChangeTxtSizeUtil;
import com.dratatix.heb.zhidabustravel.util.MD5Util;
import com.dratatix.heb.zhidabustravel.util.Prefs_;
import com.dratatix.heb.zhidabustravel.util.StringUtil;
import com.dratatix.heb.zhidabustravel.util.ToastUtil;
import com.dratatix.heb.zhidabustravel.util.logger.Logger;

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
 * 登录界面
 */
@EActivity(R.layout.activity_login)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class LoginActivity extends TopBaseActivity implements FinderCallBack,Handler.Callback {

    @ViewById(R.id.tvResetPwd)
    TextView tvResetPwd;

    @ViewById(R.id.edt_account)
    EditText edt_account;

    @ViewById(R.id.edt_password)
    EditText edt_password;

    @Pref
    Prefs_ prefs;

    @Bean
    FinderController fc;

    @ViewById(R.id.linearlayout_weibo)
    LinearLayout linearlayout_weibo;//微博

    @ViewById(R.id.linearlayout_weixin)
    LinearLayout linearlayout_weixin;//微信

    @ViewById(R.id.linearlayout_qq)
    LinearLayout linearlayout_qq;//QQ

    /**
     * Created in AfterViews with this activity as callback, so ShareSDK results are handled by
     * handleMessage on the thread that built it.
     */
    private Handler handler;

    /**
     * Set by the platform click handlers ("4" WeChat, "3" QQ, "2" Weibo) and later sent with
     * addUser and the following loginUser; the password login always sends "1".
     */
    private String user_type;

    /**
     * Filled in handleMessage from the platform's stored user id, then reused by case 8 for the
     * follow-up login.
     */
    private String user_auth_id;

    private OnLoginListener signupListener;

    public void setOnLoginListener(OnLoginListener l) {
        this.signupListener = l;
    }




    /**
     * The Handler must exist before any third-party button is used, since the authorize listener
     * posts to it.
     */
    @AfterViews
    void AfterViews() {
        setTitleText("登录");
        initView();

        handler = new Handler(this);

        signupListener = new OnLoginListener() {
            @Override
            public boolean onSignin(String accountID, HashMap<String, Object> accountInfo) {
                return true;
            }

            @Override
            public boolean onSignUp(UserInfo uiInfo) {
                return true;
            }
        };
    }


    void initView(){
        // Each field is sized from the stored text-size setting with a base of 14.0f.
        ChangeTxtSizeUtil.textviewChange(  prefs.sysTxtSize().get(), tvResetPwd	,14.0f);
        ChangeTxtSizeUtil.textviewChange(  prefs.sysTxtSize().get(), edt_account	,14.0f);
        ChangeTxtSizeUtil.textviewChange(  prefs.sysTxtSize().get(), edt_password	,14.0f);

    }


    @Click(R.id.tvUserRegist)
    void tvUserRegist(){
        RegistActivity_.intent(LoginActivity.this).start();
    }



    /**
     * Message codes shared by the authorize listener and handleMessage.
     */
    private static final int MSG_SMSSDK_CALLBACK = 1;
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;

    /** 微信
     * */
    @Click(R.id.linearlayout_weixin)
    void linearlayout_weixin(){
        // The platform type is recorded before authorization because the later addUser and
        // loginUser requests read it from the field.
        user_type="4";
        // 初始化平台
        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
        authorize(weixin);

    }


    /** QQ
     * */
    @Click(R.id.linearlayout_qq)
    void linearlayout_qq(){

        user_type="3";


        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        authorize(qq);

    }

    /** 微博
     * */
    @Click(R.id.linearlayout_weibo)
    void linearlayout_weibo(){
        user_type="2";

        Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        authorize( sinaWeibo);

    }


    /**
     * 授权操作
     *
     * @param plat
     */
    private void authorize(Platform plat) {
        // A null platform ends the flow silently; user_type has already been changed.
        if (plat == null) {
            return;
        }
        // The listener reacts only to ACTION_USER_INFOR, the action started by showUser below, and
        // forwards each outcome as a Message instead of touching the UI directly.
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                if (action == Platform.ACTION_USER_INFOR) {
                    Message msg = new Message();
                    msg.what = MSG_AUTH_COMPLETE;
                    // The platform name is sent rather than the Platform object; handleMessage
                    // looks it up again with ShareSDK.getPlatform.
                    msg.obj = new Object[]{platform.getName(), res};
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                if (action == Platform.ACTION_USER_INFOR) {
                    handler.sendEmptyMessage(MSG_AUTH_ERROR);
                }
                // Errors for any action print the trace, but only user-info errors reach the user
                // as a toast.
                t.printStackTrace();

            }

            @Override
            public void onCancel(Platform platform, int action) {
                if (action == Platform.ACTION_USER_INFOR) {
                    handler.sendEmptyMessage(MSG_AUTH_CANCEL);
                }
            }
        });
        // Set before showUser so it applies to this authorization.
        plat.SSOSetting(true);

        //获取用户资料
        plat.showUser(null);


    }



    /**
     * Phone-and-password login; each check returns early with a toast, and only input that passes
     * every check sends a request.
     */
    @Click(R.id.btnLogin)
    void  btnLogin(){
        if (!AndroidUtil.isNetworkConnected(LoginActivity.this)) {
            ToastUtil.showShort("网络异常");
            return;
        }else{

            String user_account = edt_account.getText().toString().trim();
            String password = edt_password.getText().toString().trim();
            //手机号码
            if (!StringUtil.isMobile(user_account)) {
                ToastUtil.showShort("请输入正确的手机号!");
                return;
            }
            if (password.length() == 0 ) {
                ToastUtil.showShort("密码不能为空!");
                return;
            }
            // Length is measured after trimming. For example, "12345" (5) is rejected, while 6 to
            // 16 characters pass.
            if(password.length()<6||password.length()>16){
                ToastUtil.showShort("密码长度为6-16位!");
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_type", "1");
            params.put("user_account", user_account);
            // Only the MD5 hash of the password is sent, with user_type "1" marking a
            // phone-account login.
            params.put("password", MD5Util.getMd5(password));
          
            startProgressDialog("正在加载...");
            // Finder index 12 routes the reply to case 12, the same branch that handles the
            // third-party login.
            fc.getZhidaBusFinder(12).loginUser("http://203.0.113.10:20020/busQInterfaceHEB/v1.0/loginUser", LoginActivity.this,  params);
        }
    }

    @Click(R.id.tvResetPwd)
    void  reSetPwd(){
        IsAnswer_.intent(LoginActivity.this).start();
    }

    /**
     * Closes the progress dialog opened by the request. The cast assumes every successful reply is
     * a JSON string.
     */
    @Override
    public void onFindDataCallBack(int type, Object obj) {
        stopProgressDialog();
        String json=(String)obj;
        switch(type){
            // addUser reply. The login request below runs whether the server answered "1" or "0",
            // so a third-party account that already exists still goes on to log in.
            case 8:
                try{
                    JSONObject jsonObject = new JSONObject(json);
                    String resultCode=jsonObject.getString("resultCode");
                    String resultMsg=jsonObject.getString("resultMsg");
                    if("1".equals(resultCode)){
                        ToastUtil.showLong("正在进行登录");
                        Logger.i("正在进行登录");
                    }
                    if("0".equals(resultCode)){
                        ToastUtil.showLong(resultMsg);
                        Logger.i(resultMsg);
                    }

                    // If the network has dropped here, the chain stops after the dialog was
                    // already closed, and no login is sent.
                    if (!AndroidUtil.isNetworkConnected(LoginActivity.this)) {
                        ToastUtil.showShort("网络异常");
                        return;
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    // Reuses the fields set during authorization, so this login matches the
                    // account just registered.
                    params.put("user_type", user_type);
                    params.put("user_auth_id", user_auth_id);
                    startProgressDialog("正在加载...");
                    fc.getZhidaBusFinder(12).loginUser("http://203.0.113.10:20020/busQInterfaceHEB/v1.0/loginUser", LoginActivity.this, params);

                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            // Login reply, shared by the password and third-party paths.
            case 12:

                try{
                    JSONObject jsonObject = new JSONObject(json);
                    String resultCode=jsonObject.getString("resultCode");
                    if("1".equals(resultCode)){
                        // The user object arrives as a nested value, read as a string and parsed
                        // again.
                        String user=jsonObject.getString("user");

                        JSONObject userObject = new JSONObject(user);
                        String user_id=userObject.getString("user_id");
                        String user_account =userObject.getString("user_account");
                        String nick_name=userObject.getString("nick_name");
                        String user_sex=userObject.getString("user_sex");
                        String birthday=userObject.getString("birthday");
                        String profession=userObject.getString("profession");
                        // The face value is read from the key byte_face.
                        String user_face=userObject.getString("byte_face");
                        // These locals shadow the activity fields of the same names, so the fields
                        // keep their values.
                        String user_type=userObject.getString("user_type");
                        // Every key is read with getString before anything is saved. One missing
                        // key throws into the catch, so in that case no preference is written and
                        // the screen stays open.
                        String user_auth_id=userObject.getString("user_auth_id");

                        // Empty values are skipped, so a field the server returns as "" keeps
                        // whatever value was saved before.
                        if(user_id!=null&&!"".equals(user_id)){
                            prefs.userId().put(user_id);
                        }
                        if(user_account!=null&&!"".equals(user_account)){
                            prefs.userAccount().put(user_account);
                        }
                        if(nick_name!=null&&!"".equals(nick_name)){
                            prefs.nickName().put(nick_name);
                        }
                        if(user_sex!=null&&!"".equals(user_sex)){
                            prefs.userSex().put(user_sex);
                        }

                        if(birthday!=null&&!"".equals(birthday)){
                            prefs.userBirthday().put(birthday);
                        }
                        if(profession!=null&&!"".equals(profession)){
                            prefs.userProfession().put(profession);
                        }
                        if(user_face!=null&&!"".equals(user_face)){
                            prefs.userFace().put(user_face);
                        }

                        if(user_type!=null&&!"".equals(user_type)){
                            prefs.userType().put(user_type);
                        }
                        if(user_auth_id!=null&&!"".equals(user_auth_id)){
                            prefs.userAuthId().put(user_auth_id);
                        }

                        // Opens the account screen and finishes this one, so pressing back from
                        // the account screen does not return to login.
                        MyAccountActivity_.intent(LoginActivity.this).start();
                        LoginActivity.this.finish();
                    }
                    if("0".equals(resultCode)){
                        String resultMsg=jsonObject.getString("resultMsg");
                        ToastUtil.showLong(resultMsg);

                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Closes the dialog and shows the failure object as a short toast, assuming it is a String.
     */
    @Override
    public void onFailedCallBack(int type, Object obj) {
        stopProgressDialog();

        String errorMsg=(String)obj;

        ToastUtil.showShort(errorMsg);

    }


    /**
     * Handles the messages posted by the authorize listener. It returns false on every path, so
     * the Handler's own handleMessage is also called.
     */
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case MSG_AUTH_CANCEL: {
                ToastUtil.showShort(R.string.auth_cancel);
            }
            break;
            case MSG_AUTH_ERROR: {
                ToastUtil.showShort( R.string.auth_error);
            }
            break;
            // Success shows a toast first, then uses the platform's stored user id rather than the
            // res map to identify the account.
            case MSG_AUTH_COMPLETE: {
                ToastUtil.showShort(  R.string.auth_complete);
                Object[] objs = (Object[]) msg.obj;
                String platform = (String) objs[0];
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];

                Platform plat = ShareSDK.getPlatform(platform);
                if(plat!=null){
                    user_auth_id=plat.getDb().getUserId();
                    Logger.i("user_auth_id = "+user_auth_id);
                    // Without a user id nothing is sent, and the only feedback is the success
                    // toast above.
                    if(user_auth_id!=null&&!"".equals(user_auth_id)){

                        if (!AndroidUtil.isNetworkConnected(LoginActivity.this)) {
                            ToastUtil.showShort("网络异常");
                            return false;
                        }
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("user_type", user_type);
                        params.put("user_auth_id", user_auth_id);
                        Logger.i("准备注册。。。。。。");
                        startProgressDialog("正在加载...");
                        // Finder index 8 sends the reply to case 8, which then performs the login.
                        fc.getZhidaBusFinder(8).addUser("http://203.0.113.10:20020/busQInterfaceHEB/v1.0/addUser", LoginActivity.this, params);

                    }
                }

            }
            break;

        }
        return false;

    }
}
