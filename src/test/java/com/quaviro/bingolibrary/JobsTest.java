/*
 * Runs each SDK job from the call a host would make, against BackendStandIn, and checks three
 * things: what the backend received (backend.lastForm holds the last form per endpoint), what the
 * screens show, and what the host's notifiers heard. The game activity and backend fields come
 * from SdkTestBase. Server replies arrive asynchronously, so a test polls with waitUntil or
 * waitForToast after any step that makes a request. Checks that fail before a request are read
 * straight from the latest toast.
 */
package com.quaviro.bingolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.quaviro.bingolibrary.api.BingoManager;
import com.quaviro.bingolibrary.bean.User;
import com.quaviro.bingolibrary.callback.IPaymentCallback;
import com.quaviro.bingolibrary.manager.UserManager;
import com.quaviro.bingolibrary.util.LogUtil;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.xiangwan.SdkAdapter;
import com.quicksdk.apiadapter.xiangwan.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** One test a job the SDK offers, each from the call that starts it, through the backend stand-in. */
public class JobsTest extends SdkTestBase {
    /**
     * ID number used wherever the backend must accept the real-name check as an adult. The
     * real-name test expects isadult "1" after submitting it.
     */
    private static final String ADULT_ID = "110101199001011234";
    /** What the host's notifiers heard, in order. */
    private final List<String> heard = new ArrayList<>();

    /**
     * Runs before each test and replaces the notifiers on the QuickSDK singleton. Without it,
     * callbacks would keep going to the previous test's list.
     */
    @Before
    public void hostNotifiers() {
        QuickSDK.getInstance()
                .setInitNotifier(new InitNotifier() {
                    public void onSuccess() { heard.add("init ok"); }
                    public void onFailed(String message, String trace) { heard.add("init failed " + message); }
                })
                .setLoginNotifier(new LoginNotifier() {
                    public void onSuccess(UserInfo info) { heard.add("login " + info.getUID() + " " + info.getUserName()); }
                    public void onCancel() { heard.add("login cancel"); }
                    public void onFailed(String message, String trace) { heard.add("login failed " + message); }
                })
                .setLogoutNotifier(new LogoutNotifier() {
                    public void onSuccess() { heard.add("logout ok"); }
                    public void onFailed(String message, String trace) { heard.add("logout failed " + message); }
                })
                .setExitNotifier(new ExitNotifier() {
                    public void onSuccess() { heard.add("exit ok"); }
                    public void onFailed(String message, String trace) { heard.add("exit failed " + message); }
                });
    }

    /**
     * Starts login through UserAdapter, as a host would, then builds LoginActivity from the intent
     * that was started.
     */
    private LoginActivity openLoginThroughAdapter() {
        UserAdapter.getInstance().login(game);
        return openStarted(LoginActivity.class);
    }

    @Test
    public void initReadsHostConfigAndShowsServerSettingsOnLoginScreen() {
        // These must be set before init, which reads them; the posted form is checked against
        // these exact values below.
        System.setProperty("app_id", "2002");
        System.setProperty("app_secret", "host-secret");
        backend.gameContact = "客服QQ：123456";
        backend.notepad = "停服维护公告";
        backend.debug = 1;
        SdkAdapter.getInstance().init(game);
        // The init notifier has already fired when init returns, before the server answers, so
        // this needs no wait. The contact string, by contrast, is polled for.
        assertEquals("init ok", heard.get(0));
        waitUntil("init answer", () -> "客服QQ：123456".equals(BingoManager.getInstance().getContactStr()));

        Map<String, String> posted = backend.lastForm.get("init");
        assertEquals("2002", posted.get("appid"));
        assertEquals("host-secret", posted.get("appsecret"));
        assertNotNull(BingoManager.getOaid());
        // phoneid in the init form is the OAID that BingoManager holds.
        assertEquals(BingoManager.getOaid(), posted.get("phoneid"));
        assertNotNull(posted.get("sign"));
        // The server's debug value of 1 turns on LogUtil's debug mode.
        assertTrue(new LogUtil().debugModel());

        LoginActivity login = openLoginThroughAdapter();
        assertEquals("客服QQ：123456", ((Button) view(login, "com_egs_login_button_custom")).getText().toString());
        assertEquals("停服维护公告", ((TextView) view(login, "bingo_tv_tips")).getText().toString());
        // The notepad text from the init answer appears in the tips area on the login screen, and
        // that area is visible.
        assertTrue(shown(login, "bingo_layout_tips"));
    }

    @Test
    public void loginWithPasswordReachesGameAndHost() {
        // Leaves a registered and verified account saved, so the login screen opens on a known
        // user.
        registerUser("player01", "secret01");
        authenticate(ADULT_ID);
        LoginActivity login = openLoginThroughAdapter();

        // An empty username is rejected locally with a toast and no request is sent, so no wait is
        // needed.
        type(login, "egs_login_et_username", "");
        click(login, "egs_login_button_login");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

        type(login, "egs_login_et_username", "player01");
        type(login, "egs_login_et_password", "wrong-pass");
        click(login, "egs_login_button_login");
        // A wrong password is rejected by the server, so the toast arrives later; the screen stays
        // open for another try.
        waitForToast("用户名或密码错误");
        assertFalse(login.isFinishing());

        type(login, "egs_login_et_password", "secret01");
        click(login, "egs_login_button_login");
        waitUntil("login", login::isFinishing);
        User user = UserManager.getInstance().getUser();
        // Exactly one entry means the failed attempts didn't reach the host. The login notifier
        // gets the userid as both UID and name.
        assertEquals("[login " + user.getUserid() + " " + user.getUserid() + "]", heard.toString());
        assertEquals(user.getUsername(), UserManager.getInstance().getUsername(login));
        // A successful login writes egconfig.txt under external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "enjoygame/download/egconfig.txt").exists());
    }

    @Test
    public void rememberedLoginSendsStoredAccesstoken() {
        registerUser("player03", "secret03");
        authenticate(ADULT_ID);
        String token = UserManager.getInstance().getUser().getAccesstoken();
        LoginActivity login = openLoginThroughAdapter();
        assertEquals("player03", ((TextView) view(login, "egs_login_et_username")).getText().toString());
        // A remembered account prefills the username and a masked password instead of the real
        // one.
        assertEquals("******123******", ((TextView) view(login, "egs_login_et_password")).getText().toString());

        // Clicking login without typing logs in with the stored access token instead of a
        // password. The form checks below prove this.
        click(login, "egs_login_button_login");
        waitUntil("token login", login::isFinishing);
        assertEquals("loginByAccesstoken", backend.lastForm.get("login").get("loginType"));
        assertEquals(token, backend.lastForm.get("login").get("accesstoken"));
        assertTrue(heard.get(0).startsWith("login "));
    }

    @Test
    public void registerByPhoneChecksFieldsAndCode() {
        LoginActivity login = openLoginThroughAdapter();
        click(login, "egs_login_button_register");
        assertTrue(shown(login, "bingo_layout_register_by_phone"));

        // The phone number is checked locally, empty first and then its format, before a code is
        // requested.
        click(login, "egs_rbp_button_getcode");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, "egs_rbp_et_phone", "2381234567");
        click(login, "egs_rbp_button_getcode");
        assertEquals("手机号非法", ShadowToast.getTextOfLatestToast());
        type(login, "egs_rbp_et_phone", "13812345678");
        click(login, "egs_rbp_button_getcode");
        // When the backend issues a code, it records it in smsCodes under the phone number.
        waitForToast("验证码已发送");

        // Picks a code that surely differs from the one issued, so the server answers with a
        // wrong-code error.
        type(login, "egs_rbp_et_code", "000000".equals(backend.smsCodes.get("13812345678")) ? "111111" : "000000");
        // A 5-character password fails the 6–16 length check before any request is sent.
        type(login, "egs_rbp_et_password", "12345");
        click(login, "egs_rbp_button_confirm");
        assertEquals("密码长度为6-16位", ShadowToast.getTextOfLatestToast());
        type(login, "egs_rbp_et_password", "phonepass");
        click(login, "egs_rbp_button_confirm");
        waitForToast("验证码错误");

        // With the real code, registration succeeds and the phone number becomes the username.
        type(login, "egs_rbp_et_code", backend.smsCodes.get("13812345678"));
        click(login, "egs_rbp_button_confirm");
        waitUntil("real-name page", () -> shown(login, "bingo_layout_authentication"));
        assertEquals("13812345678", UserManager.getInstance().getUser().getUsername());
    }

    @Test
    public void registerWithUserNameFromThePhonePage() {
        LoginActivity login = openLoginThroughAdapter();
        click(login, "egs_login_button_register");
        click(login, "egs_rbp_button_register");
        assertTrue(shown(login, "bingo_layout_register"));
        click(login, "egs_register_button_rbp");
        assertTrue(shown(login, "bingo_layout_register_by_phone"));
        click(login, "egs_rbp_button_register");

        // Three characters is under the 6–16 limit, so this is rejected locally.
        type(login, "egs_register_et_username", "abc");
        click(login, "egs_register_button_confirm");
        assertEquals("用户名长度为6-16位", ShadowToast.getTextOfLatestToast());
        type(login, "egs_register_et_username", "player05");
        type(login, "egs_register_et_password", "secret05");
        click(login, "egs_register_button_confirm");
        waitUntil("real-name page", () -> shown(login, "bingo_layout_authentication"));
        assertEquals("player05", UserManager.getInstance().getUser().getUsername());
        // After success, the registration page is hidden and the real-name page is shown.
        assertFalse(shown(login, "bingo_layout_register"));
    }

    @Test
    public void findPasswordChangesIt() {
        LoginActivity login = openLoginThroughAdapter();
        click(login, "egs_login_button_register");
        type(login, "egs_rbp_et_phone", "13900000006");
        click(login, "egs_rbp_button_getcode");
        waitForToast("验证码已发送");
        type(login, "egs_rbp_et_code", backend.smsCodes.get("13900000006"));
        type(login, "egs_rbp_et_password", "oldpass6");
        click(login, "egs_rbp_button_confirm");
        waitUntil("registered", () -> shown(login, "bingo_layout_authentication"));

        click(login, "egs_login_button_forgotpsw");
        assertTrue(shown(login, "bingo_layout_findpass"));
        type(login, "egs_findpass_et_phone", "13900000006");
        // Clearing smsCodes makes the wait below see only the code from the password-reset
        // request, not the one from registration.
        backend.smsCodes.clear();
        click(login, "egs_findpass_button_getcode");
        waitUntil("second code", () -> backend.smsCodes.containsKey("13900000006"));
        type(login, "egs_findpass_et_code", backend.smsCodes.get("13900000006"));
        // "new" has 3 characters, so the length rule rejects it before any request is sent.
        type(login, "egs_findpass_et_newpsw", "new");
        click(login, "egs_findpass_button_confirm");
        assertEquals("密码长度为6-16位", ShadowToast.getTextOfLatestToast());
        type(login, "egs_findpass_et_newpsw", "newpass6");
        click(login, "egs_findpass_button_confirm");
        waitForToast("密码修改成功");

        AtomicReference<User> user = new AtomicReference<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("username", "13900000006");
        params.put("password", "newpass6");
        // Proves the reset took effect by logging in directly through UserManager with the new
        // password. The result map carries the User under "user".
        UserManager.getInstance().login(login, params, result -> user.set((User) result.get("user")));
        waitUntil("login with the new password", () -> user.get() != null);
    }

    @Test
    public void realNameCheckLogsAnAdultIn() {
        LoginActivity login = openLoginThroughAdapter();
        click(login, "egs_login_button_register");
        click(login, "egs_rbp_button_register");
        type(login, "egs_register_et_username", "player07");
        type(login, "egs_register_et_password", "secret07");
        click(login, "egs_register_button_confirm");
        waitUntil("real-name page", () -> shown(login, "bingo_layout_authentication"));

        // The name is checked first, then the ID length. The 17-digit ID is rejected with a toast
        // before anything is sent.
        click(login, "bingo_auth_bt_submit");
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(login, "bingo_auth_et_name", "张三");
        type(login, "bingo_auth_et_id", "11010119900101123");
        click(login, "bingo_auth_bt_submit");
        assertEquals("身份证号码为18位", ShadowToast.getTextOfLatestToast());
        type(login, "bingo_auth_et_id", ADULT_ID);
        click(login, "bingo_auth_bt_submit");
        waitUntil("login after the check", login::isFinishing);
        // After an adult passes the check, the user is flagged adult, gets a pi value, and the
        // host is told of the login.
        assertEquals("1", UserManager.getInstance().getUser().getIsadult());
        assertNotNull(UserManager.getInstance().getUser().getPi());
        assertTrue(heard.get(0).startsWith("login "));
    }

    @Test
    public void backKeyGoesBackThenCancelsLogin() {
        LoginActivity login = openLoginThroughAdapter();
        click(login, "egs_login_button_forgotpsw");
        // The first back press on a sub-page returns to the login page and keeps the screen open.
        // A back press on the login page closes it and reports a failure with a message to the
        // login notifier, not onCancel.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shown(login, "bingo_layout_login"));
        assertFalse(login.isFinishing());
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
        assertEquals("login failed 取消登录", heard.get(0));
    }

    @Test
    public void roleReportNeedsEveryFieldAndPostsThem() {
        registerUser("player09", "secret09");
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        role.setServerName("一区");
        role.setGameRoleID("r9");
        // Level and power are also unset here, but the toast names roleName. Nothing is posted
        // until the later call.
        UserAdapter.getInstance().setGameRoleInfo(game, role, true);
        assertEquals("roleName参数不能为空", ShadowToast.getTextOfLatestToast());

        role.setGameRoleName("剑客");
        role.setGameRoleLevel("30");
        role.setGameRolePower("1200");
        UserAdapter.getInstance().setGameRoleInfo(game, role, true);
        waitUntil("role report", () -> backend.lastForm.containsKey("serverAndRole"));
        Map<String, String> posted = backend.lastForm.get("serverAndRole");
        assertEquals("s1", posted.get("serverId"));
        assertEquals("一区", posted.get("serverName"));
        assertEquals("r9", posted.get("roleId"));
        assertEquals("剑客", posted.get("roleName"));
        assertEquals("30", posted.get("level"));
        assertEquals("1200", posted.get("power"));
        // A successful report also copies the role into the stored User.
        assertEquals("剑客", UserManager.getInstance().getUser().getRoleName());
    }

    /** Records what a payment reported. */
    static class PaymentResult implements IPaymentCallback {
        final List<String> results = new ArrayList<>();
        public void onSuccess() { results.add("success"); }
        public void onFail() { results.add("fail"); }
        public void onCancel() { results.add("cancel"); }
    }

    /**
     * Reports a role through BingoManager's map form. Its role name later shows up in the order
     * and exit forms.
     */
    private void reportRole() {
        HashMap<String, String> role = new HashMap<>();
        role.put("serverId", "s1");
        role.put("serverName", "一区");
        role.put("roleId", "r1");
        role.put("roleName", "剑客");
        BingoManager.getInstance().setRoleInfo(game, role);
    }

    /**
     * Payment needs a logged-in user and a reported role first. pay starts PaymentActivity, which
     * is built from the started intent.
     */
    private PaymentActivity openPayment(float price, PaymentResult result) {
        registerUser("payer10", "secret10");
        reportRole();
        BingoManager.getInstance().pay(game, price, "元宝", "ext-1", result);
        return openStarted(PaymentActivity.class);
    }

    @Test
    public void payByWechatOpensThePrepayPageAndReportsTheOrder() {
        PaymentResult result = new PaymentResult();
        PaymentActivity payment = openPayment(6f, result);
        // The amount shows as "￥" followed by the float's text, so 6f appears as "6.0".
        assertEquals("￥6.0", ((TextView) view(payment, "egs_payment_tv_amount")).getText().toString());
        // The selected-state drawable is compared by its resource id. Choosing one pay type moves
        // the highlight to it, and the earlier choice loses it.
        int selected = payment.getDrawableResIDByName("com_quaviro_paytype_selected");
        click(payment, "egs_payment_ib_otherpay");
        assertEquals(selected, shadowOf(view(payment, "egs_payment_ib_otherpay").getBackground()).getCreatedFromResId());
        click(payment, "egs_payment_ib_wechatpay");
        assertEquals(selected, shadowOf(view(payment, "egs_payment_ib_wechatpay").getBackground()).getCreatedFromResId());
        assertFalse(selected == shadowOf(view(payment, "egs_payment_ib_otherpay").getBackground()).getCreatedFromResId());

        // The pay handler is called directly with a null View. It posts Orderadd and callGreenMa,
        // then starts the prepay page.
        payment.touchPayButton(null);
        waitUntil("prepay page", () -> shadowOf(payment).peekNextStartedActivity() != null);
        Map<String, String> order = backend.lastForm.get("Orderadd");
        assertEquals("13", order.get("order_recharge_type"));
        assertEquals("6.0", order.get("order_amount"));
        assertEquals("剑客", order.get("order_rolename"));
        Intent prepay = shadowOf(payment).getNextStartedActivity();
        String orderNo = backend.lastForm.get("callGreenMa").get("orderNO");
        // The order number the backend got in callGreenMa is the one passed to the prepay page.
        assertEquals(orderNo, prepay.getStringExtra("orderNo"));

        IBayPayActivity page = Robolectric.buildActivity(IBayPayActivity.class, prepay).setup().get();
        WebView web = (WebView) view(page, "webView");
        assertEquals(prepay.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        assertEquals("http://www.referer.example", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?orderNo=" + orderNo));
        Intent app = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        // Returning result code 0 from the payment app makes the page ask checkOrderStatus. The
        // backend reports the order unpaid, so the callback gets fail and the page finishes.
        shadowOf(page).receiveResult(app, 0, null);
        waitUntil("order check", () -> !result.results.isEmpty());
        assertEquals(orderNo, backend.lastForm.get("checkOrderStatus").get("orderNo"));
        assertEquals("[fail]", result.results.toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void payByAlipayEndsUnpaid() {
        PaymentResult result = new PaymentResult();
        // For Alipay, doalipay is posted with an out_trade_no containing "ORD". The unpaid result
        // ends in fail with a toast, and the payment screen closes.
        PaymentActivity payment = openPayment(12f, result);
        click(payment, "egs_payment_ib_alipay");
        payment.touchPayButton(null);
        waitUntil("alipay result", () -> !result.results.isEmpty());
        assertTrue(backend.lastForm.get("doalipay").get("out_trade_no").contains("ORD"));
        assertEquals("[fail]", result.results.toString());
        assertEquals("支付未完成（支付宝替身不收款）", ShadowToast.getTextOfLatestToast());
        assertTrue(payment.isFinishing());
    }

    @Test
    public void exitDialogExitsOrCancels() {
        registerUser("player11", "secret11");
        reportRole();
        SdkAdapter.getInstance().exit(game);
        // The negative button confirms the exit. Idling the main looper lets the notifier run, and
        // the backend then gets exitGame with the username and the reported role name.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("exit ok", heard.get(0));
        waitUntil("exit report", () -> backend.lastForm.containsKey("exitGame"));
        assertEquals("player11", backend.lastForm.get("exitGame").get("username"));
        assertEquals("剑客", backend.lastForm.get("exitGame").get("rolename"));

        SdkAdapter.getInstance().exit(game);
        // The positive button cancels the exit and reports a failure. Its entry is at index 1
        // because the first exit already added one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("exit failed 取消", heard.get(1));
    }

    @Test
    public void logoutClearsTheUserInfo() {
        registerUser("player12", "secret12");
        authenticate(ADULT_ID);
        LoginActivity login = openLoginThroughAdapter();
        click(login, "egs_login_button_login");
        waitUntil("login", login::isFinishing);
        // After login, getUserInfo gives the userid as both UID and name. After logout it returns
        // null, and the logout notifier fires.
        UserInfo info = UserAdapter.getInstance().getUserInfo(game);
        assertEquals(UserManager.getInstance().getUser().getUserid(), info.getUID());
        assertEquals(info.getUID(), info.getUserName());

        UserAdapter.getInstance().logout(game);
        assertEquals("logout ok", heard.get(heard.size() - 1));
        assertNull(UserAdapter.getInstance().getUserInfo(game));
    }

    @Test
    public void quickRegistrationHandsBackTheNewAccount() throws Exception {
        AtomicReference<String> data = new AtomicReference<>();
        // Quick registration returns JSON in "data" with a username starting with "u" and an
        // 8-character password. It is posted with registertype "auto".
        UserManager.getInstance().autoRegister(game, result -> data.set((String) result.get("data")));
        waitUntil("quick registration", () -> data.get() != null);
        org.json.JSONObject account = new org.json.JSONObject(data.get());
        assertTrue(account.getString("username").startsWith("u"));
        assertEquals(8, account.getString("password").length());
        assertEquals("auto", backend.lastForm.get("register").get("registertype"));

        LoginActivity login = openLoginThroughAdapter();
        type(login, "egs_login_et_username", account.getString("username"));
        type(login, "egs_login_et_password", account.getString("password"));
        click(login, "egs_login_button_login");
        // The new account isn't verified, so logging in with it leads to the real-name page
        // instead of finishing login.
        waitUntil("login with the quick account", () -> shown(login, "bingo_layout_authentication"));
        assertEquals(account.getString("username"), UserManager.getInstance().getUser().getUsername());
    }

    @Test
    public void screenShotIsSaved() {
        LoginActivity login = openLoginThroughAdapter();
        File shot = new File(Environment.getExternalStorageDirectory(), "screenshot.png");
        // screenShot writes screenshot.png to external storage and tells the user through a toast.
        login.screenShot();
        assertTrue(shot.length() > 0);
        assertEquals("为了方便您的记忆，账号密码已经截图到相册中，请随时查看", ShadowToast.getTextOfLatestToast());
    }
}
