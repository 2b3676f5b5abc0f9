/*
 * Robolectric tests that walk the app's account flows end to end: phone login, WeChat sign-in,
 * registration with security answers, password recovery, password change, and profile editing with
 * logout. Accounts are first created by posting forms straight to the server's endpoints. The
 * screens are then built with Robolectric, filled with type and driven with click, and checked
 * through the latest toast, the next started activity's intent and the values in Prefs_. The
 * helpers chain: loginFromMineTab reaches the login screen, login fills and submits it, and
 * myAccount does both and then opens the account screen that the login starts. Checks the app
 * makes on the device are read right after a click, while anything that waits on a server answer
 * goes through await or toastAfter.
 */
package com.dratatix.heb.zhidabustravel.jobs;

import static com.dratatix.heb.zhidabustravel.JobTestSupport.await;
import static com.dratatix.heb.zhidabustravel.JobTestSupport.settle;
import static com.dratatix.heb.zhidabustravel.JobTestSupport.startApp;

import com.dratatix.heb.zhidabustravel.JobTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.ui.activity.IsAnswer_;
import com.dratatix.heb.zhidabustravel.ui.activity.LoginActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.MainActivity;
import com.dratatix.heb.zhidabustravel.ui.activity.MainActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.MyAccountActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.RegistActivity_;
import com.dratatix.heb.zhidabustravel.ui.activity.SetAnswer_;
import com.dratatix.heb.zhidabustravel.ui.activity.SetPassword_;
import com.dratatix.heb.zhidabustravel.util.MD5Util;
import com.dratatix.heb.zhidabustravel.util.Prefs_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import cn.sharesdk.framework.ShareSDK;

/** Users (U1–U7), from the login screen that the home tab's "常用位置" or the mine tab's account row opens. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    /**
     * Read-only view of the preferences the app writes on login, profile save and logout; the
     * assertions on user id, account, nickname and type all go through it.
     */
    private Prefs_ prefs;

    @Before
    public void setUp() {
        startApp();
        // Built on the same application the activities run in, so it sees the values they store.
        prefs = new Prefs_(RuntimeEnvironment.getApplication());
    }

    /** Sends a form to an endpoint of the stand-in server, as another phone would. */
    private static String post(String endpoint, String... keyValues) throws Exception {
        // The endpoint name is appended to the service path, e.g. post("addUser", ...) goes to the
        // server's /busQInterfaceHEB/v1.0/addUser.
        HttpURLConnection c = (HttpURLConnection) new URL(JobTestSupport.startServer() + "/busQInterfaceHEB/v1.0/" + endpoint).openConnection();
        // Turning on output and then writing a body makes HttpURLConnection send the request as a
        // POST.
        c.setDoOutput(true);
        StringBuilder form = new StringBuilder();
        // keyValues alternates key and value, so it must have an even length or keyValues[i + 1]
        // throws; only the values are URL-encoded. Example: ("user_type", "1", "user_account",
        // "13711110001") gives user_type=1&user_account=13711110001.
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        // The body is encoded as UTF-8 to match the UTF-8 percent-encoding of the values above.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        // HttpURLConnection throws here on an error status such as 404 or 500, so a failing
        // endpoint fails the calling test instead of returning text.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private static void register(String phone, String password) throws Exception {
        // The password goes out as its MD5 hash from MD5Util, and user_type 1 is the value
        // logInWithPhoneAndPassword later expects in prefs.userType(); the server's reply is not
        // checked.
        post("addUser", "user_type", "1", "user_account", phone, "password", MD5Util.getMd5(password));
    }

    private static Intent next(Activity a) {
        // Robolectric hands back the oldest recorded started intent and removes it from the queue,
        // so each call moves to the next one; it gives null when none was recorded.
        return shadowOf(a).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Fails with a class-name mismatch when the screen navigated somewhere else, before
        // anything is built; the activity is built from that same intent so its extras reach the
        // new screen.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * setText replaces the field's text, so fields that are not typed again keep earlier values,
     * which later steps in forgotPassword and setNewPassword depend on.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        // Every click is followed by settle(20); toasts from the app's own form checks are read
        // straight after it.
        a.findViewById(id).performClick();
        settle(20);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void toastAfter(String expected) {
        // Waits until the latest toast has this text; it does not check that the toast is new, so
        // expected must differ from the toast already showing or the wait ends at once.
        await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Launcher → mine tab → account row → the login screen (logged out). */
    private LoginActivity_ loginFromMineTab() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        settle(300);
        // Drops the intents main started while it was set up, so next(main) below returns the one
        // the two clicks start.
        shadowOf(main).clearNextStartedActivities();
        // Switches to the mine tab, then taps the account row; while logged out that row leads to
        // the login screen, which start checks.
        click(main, R.id.rlMainMe);
        click(main, R.id.myAcount);
        return start(LoginActivity_.class, next(main));
    }

    private static void login(LoginActivity_ login, String phone, String password) {
        // Both fields are retyped on each call, so one attempt never inherits input from the
        // previous one.
        type(login, R.id.edt_account, phone);
        type(login, R.id.edt_password, password);
        click(login, R.id.btnLogin);
    }

    /** Logs in from the mine tab and opens the account screen that the login leads to. */
    private MyAccountActivity_ myAccount(String phone, String password) {
        LoginActivity_ login = loginFromMineTab();
        login(login, phone, password);
        // The login screen finishes only after the server accepts the login, so this must be
        // waited for before its next started activity can be read.
        await(login::isFinishing);
        return start(MyAccountActivity_.class, next(login));
    }

    /** U1: the home tab's "常用位置" asks a logged-out user to log in: the checks, a wrong password, no
     *  network, no server, then the right password. */
    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        // The account must exist on the server before the correct password can succeed at the end
        // of this test.
        register("13711110001", "abc123");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        settle(300);
        shadowOf(main).clearNextStartedActivities();
        // The home tab's location entry opens the login screen while no user is logged in.
        click(main, R.id.location);
        LoginActivity_ login = start(LoginActivity_.class, next(main));
        assertEquals("登录", text(login, R.id.titleName));
        // A 7-digit number is rejected by the phone check, before any password check runs.
        login(login, "1371111", "abc123");
        assertEquals("请输入正确的手机号!", toast());
        login(login, "13711110001", "");
        assertEquals("密码不能为空!", toast());
        // Five characters is one below the 6–16 range; "abc124" next has a valid length, so it
        // reaches the server and its reply arrives later, hence toastAfter.
        login(login, "13711110001", "abc12");
        assertEquals("密码长度为6-16位!", toast());
        login(login, "13711110001", "abc124");
        toastAfter("密码错误");
        ConnectivityManager cm = login.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the app answers 网络异常 without a request; the original network info
        // is put back right after so the next steps can reach the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        login(login, "13711110001", "abc123");
        assertEquals("网络异常", toast());
        shadowOf(cm).setActiveNetworkInfo(network);
        String url = System.getProperty("SERVER_URL");
        // Nothing listens on port 1 of the loopback address, so the login request is refused;
        // String.valueOf keeps the check from failing on a null toast.
        System.setProperty("SERVER_URL", "http://127.0.0.1:1");
        try {
            login(login, "13711110001", "abc123");
            await(() -> String.valueOf(toast()).contains("Connection refused"));
        } finally {
            // Restored in finally so the final login and later tests reach the real address even
            // if the wait above fails.
            System.setProperty("SERVER_URL", url);
        }
        assertFalse(login.isFinishing());
        // After the four failed attempts the screen is still open and no user id has been stored;
        // an empty string is the value before any login.
        assertEquals("", prefs.userId().get());

        login(login, "13711110001", "abc123");
        await(login::isFinishing);
        assertEquals(MyAccountActivity_.class.getName(), next(login).getComponent().getClassName());
        assertNotEquals("", prefs.userId().get());
        assertEquals("13711110001", prefs.userAccount().get());
        // The expected nickname is 用户 plus the phone's last four digits: 13711110001 gives 用户0001,
        // as 13711110010 gives 用户0010 in myAccount.
        assertEquals("用户0001", prefs.nickName().get());
        assertEquals("1", prefs.userType().get());
    }

    /** U2: WeChat sign-in registers the platform's user and logs in (no phone, no password rows); next time straight in. */
    @Test
    public void logInWithWeChat() {
        // A value unique to each run, so the first WeChat click signs in a platform user the
        // server has not seen before.
        ShareSDK.user = "wx" + System.nanoTime();
        LoginActivity_ login = loginFromMineTab();
        click(login, R.id.linearlayout_weixin);
        await(login::isFinishing);
        MyAccountActivity_ account = start(MyAccountActivity_.class, next(login));
        // Third-party accounts show 第三方账号 in place of a phone number and hide the password and
        // security-answer rows.
        assertEquals("第三方账号", text(account, R.id.tvAccount));
        assertEquals(View.GONE, account.findViewById(R.id.rlPassword).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.rlAnswer).getVisibility());
        String id = prefs.userId().get();
        assertEquals("4", prefs.userType().get());
        // The auth id stored is the platform user followed by @Wechat, and the user type is 4,
        // unlike 1 for phone accounts.
        assertEquals(ShareSDK.user + "@Wechat", prefs.userAuthId().get());
        assertTrue(prefs.nickName().get().startsWith("微信用户"));

        // Clearing the preferences logs out locally; the second click with the same platform user
        // must then give the same user id, so the existing account is found rather than a new one
        // made.
        prefs.clear();
        LoginActivity_ again = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        click(again, R.id.linearlayout_weixin);
        await(again::isFinishing);
        assertEquals(id, prefs.userId().get());
    }

    /** U3: register from the login screen (its checks, a number taken) → security answers, with no way
     *  back but "跳过" → the new account logs in. */
    @Test
    public void registerThenSetAnswers() throws Exception {
        // Registered beforehand so the form's attempt with this number gets 该手机号已注册.
        register("13711110004", "pass1234");
        LoginActivity_ login = loginFromMineTab();
        click(login, R.id.tvUserRegist);
        RegistActivity_ regist = start(RegistActivity_.class, next(login));
        assertEquals("注册", text(regist, R.id.titleName));
        // Eleven digits but starting with 2 is still rejected by the phone check.
        type(regist, R.id.edt_account, "23711110003");
        click(regist, R.id.btnRegist);
        assertEquals("请输入正确的手机号!", toast());
        type(regist, R.id.edt_account, "13711110004");
        click(regist, R.id.btnRegist);
        assertEquals("密码不能为空!", toast());
        type(regist, R.id.edt_password, "pass");
        click(regist, R.id.btnRegist);
        assertEquals("密码长度为6-16位!", toast());
        type(regist, R.id.edt_password, "pass1234");
        click(regist, R.id.btnRegist);
        toastAfter("该手机号已注册");
        assertFalse(regist.isFinishing());
        // Only the account changes; the password field still holds pass1234 from the step before.
        type(regist, R.id.edt_account, "13711110003");
        click(regist, R.id.btnRegist);
        toastAfter("注册成功");
        assertTrue(regist.isFinishing());

        // Kept so a second answers screen can be started from the same intent to test 跳过 without
        // registering again.
        Intent toAnswers = next(regist);
        SetAnswer_ answers = start(SetAnswer_.class, toAnswers);
        assertEquals("设置密码保护", text(answers, R.id.titleName));
        // Opened right after registration the answers screen shows no back button, unlike the one
        // opened from the account screen in setSecurityAnswers.
        assertFalse(answers.findViewById(R.id.leftBtn).isShown());
        // Both answers are still empty here.
        click(answers, R.id.btnSubmit);
        assertEquals("密码保护问题答案不能为空！", toast());
        type(answers, R.id.edt_answer1, "李四");
        type(answers, R.id.edt_answer2, "道里区");
        click(answers, R.id.btnSubmit);
        toastAfter("密码保护设置成功");
        assertTrue(answers.isFinishing());
        SetAnswer_ skipped = start(SetAnswer_.class, toAnswers);
        assertEquals("跳过", text(skipped, R.id.rightBtn));
        click(skipped, R.id.rightBtn);
        assertTrue(skipped.isFinishing());

        // The login screen from the start of the test is still open, since registering did not
        // finish it, and now logs in with the new account.
        login(login, "13711110003", "pass1234");
        await(login::isFinishing);
        assertEquals("13711110003", prefs.userAccount().get());
    }

    /** U4: forgot password: the checks, an account without answers, wrong answers, right answers → new
     *  password → the old one no longer logs in. */
    @Test
    public void forgotPassword() throws Exception {
        register("13711110006", "old12345");
        register("13711110007", "pass1234");
        // Answers are stored as MD5 hashes, so 13711110006 has security answers and 13711110007
        // has none.
        post("setAnswer", "user_type", "1", "user_account", "13711110006",
                "answer1", MD5Util.getMd5("王五"), "answer2", MD5Util.getMd5("南岗区"));
        LoginActivity_ login = loginFromMineTab();
        click(login, R.id.tvResetPwd);
        IsAnswer_ check = start(IsAnswer_.class, next(login));
        assertEquals("找回密码", text(check, R.id.titleName));
        type(check, R.id.edt_account, "1371111");
        click(check, R.id.btnSubmit);
        assertEquals("请输入正确的手机号!", toast());
        type(check, R.id.edt_account, "13711110007");
        type(check, R.id.edt_answer1, "王五");
        // One empty answer is enough for the empty-answers message.
        click(check, R.id.btnSubmit);
        assertEquals("密码保护问题答案不能为空！", toast());
        type(check, R.id.edt_answer2, "道外区");
        click(check, R.id.btnSubmit);
        // 13711110007 has no answers stored, so the server reports that before checking them.
        toastAfter("该用户未设置密码保护");
        type(check, R.id.edt_account, "13711110006");
        click(check, R.id.btnSubmit);
        // Answer one is right and answer two wrong, and one wrong answer is enough for the server
        // to reject the pair.
        toastAfter("密保答案错误");
        assertFalse(check.isFinishing());
        type(check, R.id.edt_answer2, "南岗区");
        click(check, R.id.btnSubmit);
        await(check::isFinishing);
        SetPassword_ reset = start(SetPassword_.class, next(check));
        assertEquals("重置密码", text(reset, R.id.titleName));
        type(reset, R.id.edt_password, "new12345");
        type(reset, R.id.edt_repassword, "new12345");
        click(reset, R.id.btnOk);
        toastAfter("密码修改成功");

        // The original login screen is still open; the old password must now fail and the new one
        // succeed.
        login(login, "13711110006", "old12345");
        toastAfter("密码错误");
        login(login, "13711110006", "new12345");
        await(login::isFinishing);
    }

    /** U5: my account → 密码保护 → answers saved; the forgot-password check then accepts them. */
    @Test
    public void setSecurityAnswers() throws Exception {
        register("13711110008", "pass1234");
        MyAccountActivity_ account = myAccount("13711110008", "pass1234");
        click(account, R.id.rlAnswer);
        SetAnswer_ answers = start(SetAnswer_.class, next(account));
        // Reached from the account screen, the answers screen does show a back button.
        assertTrue(answers.findViewById(R.id.leftBtn).isShown());
        type(answers, R.id.edt_answer1, "赵六");
        type(answers, R.id.edt_answer2, "香坊区");
        click(answers, R.id.btnSubmit);
        toastAfter("密码保护设置成功");
        assertTrue(answers.isFinishing());
        // Checks the server directly: the same answers, sent as MD5 hashes in the form
        // forgotPassword's setAnswer call uses, must give resultCode 1.
        assertTrue(post("isAnswer", "user_type", "1", "user_account", "13711110008",
                "answer1", MD5Util.getMd5("赵六"), "answer2", MD5Util.getMd5("香坊区")).contains("\"resultCode\":\"1\""));
    }

    /** U6: my account → 修改密码: the checks, then the new password logs in. */
    @Test
    public void setNewPassword() throws Exception {
        register("13711110009", "pass1234");
        MyAccountActivity_ account = myAccount("13711110009", "pass1234");
        click(account, R.id.rlPassword);
        SetPassword_ reset = start(SetPassword_.class, next(account));
        // Each row is new password, confirmation and the expected toast, in the order the screen
        // checks them: new empty, confirmation empty, new length, confirmation length, mismatch.
        String[][] cases = {{"", "", "新密码不能为空！"}, {"abc123", "", "确认新密码不能为空！"},
                {"abc12", "abc12", "新密码长度为6-16位！"}, {"abc123", "abc12", "确认新密码长度为6-16位！"},
                {"abc123", "abc124", "两次输入的密码不一致!"}};
        for (String[] c : cases) {
            type(reset, R.id.edt_password, c[0]);
            type(reset, R.id.edt_repassword, c[1]);
            click(reset, R.id.btnOk);
            assertEquals(c[2], toast());
        }
        // The password field still holds abc123 from the last row, so only the confirmation needs
        // the matching value.
        type(reset, R.id.edt_repassword, "abc123");
        click(reset, R.id.btnOk);
        toastAfter("密码修改成功");
        // Confirms on the server that the MD5 hash of the new password now logs this account in.
        assertTrue(post("loginUser", "user_type", "1", "user_account", "13711110009",
                "password", MD5Util.getMd5("abc123")).contains("\"resultCode\":\"1\""));
    }

    /** U7: my account shows the profile; edits are saved on the server and shown next time; log out. */
    @Test
    public void myAccount() throws Exception {
        register("13711110010", "pass1234");
        MyAccountActivity_ account = myAccount("13711110010", "pass1234");
        assertEquals("我的账户", text(account, R.id.titleName));
        assertEquals("13711110010", text(account, R.id.tvAccount));
        assertEquals("用户0010", text(account, R.id.edt_nickname));
        assertTrue(account.findViewById(R.id.rlPassword).isShown());
        type(account, R.id.edt_nickname, "老哈");
        type(account, R.id.edt_sex, "男");
        type(account, R.id.edt_birthday, "1980-01-02");
        type(account, R.id.edt_profession, "司机");
        click(account, R.id.rightBtn);
        toastAfter("保存成功");
        assertEquals("老哈", prefs.nickName().get());

        // Blanks the stored nickname and sex so the next screen can only show the saved values if
        // it loads them from the server.
        prefs.edit().nickName().put("").userSex().put("").apply();
        MyAccountActivity_ again = Robolectric.buildActivity(MyAccountActivity_.class).setup().get();
        // The fields fill in only after the server answers, so this waits for the nickname first.
        await(() -> "老哈".equals(text(again, R.id.edt_nickname)));
        assertEquals("男", text(again, R.id.edt_sex));
        assertEquals("司机", text(again, R.id.edt_profession));

        // Logout shows its toast, closes the screen and empties the stored user id and account.
        click(again, R.id.btnLogout);
        assertEquals("已退出登录", toast());
        assertTrue(again.isFinishing());
        assertEquals("", prefs.userId().get());
        assertEquals("", prefs.userAccount().get());
    }
}
