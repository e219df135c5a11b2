/*
 * Checks single SDK rules against the local backend: the phone and hashing helpers, how
 * HttpManager builds and signs a post, UserComparator's order, where a login lands for an
 * unverified or under-age account, the payment screen's discount, and how an order's status
 * reaches the payment callback. Each test drives the SDK through its managers, then polls the main
 * looper with waitUntil until a callback, screen or toast shows the outcome. Forms the backend
 * stored are read back, its order table is seeded directly, and loginFailures gathers every login
 * failure within one test.
 */
package com.quaviro.bingolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.google.gson.Gson;
import com.quaviro.bingolibrary.api.BingoManager;
import com.quaviro.bingolibrary.bean.Config;
import com.quaviro.bingolibrary.bean.User;
import com.quaviro.bingolibrary.callback.IHttpCallback;
import com.quaviro.bingolibrary.callback.ILoginCallback;
import com.quaviro.bingolibrary.manager.HttpManager;
import com.quaviro.bingolibrary.manager.IAPManager;
import com.quaviro.bingolibrary.manager.UserManager;
import com.quaviro.bingolibrary.util.DeviceUtil;
import com.quaviro.bingolibrary.util.UserComparator;
import com.quaviro.bingolibrary.util.VerificationUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules that the jobs rest on. */
public class RulesTest extends SdkTestBase {
    /**
     * postAndRead reads the form back under "serverAndRole", this URL's "a" parameter, so the two
     * must change together.
     */
    private static final String URL = "https://api.gamesdk.example/index.php?g=MobleApi&m=API&a=serverAndRole";

    @Test
    public void phoneRuleMd5AndSign() {
        // Only this number passes; the others are a digit short, a digit long, start with 2, or
        // end in a letter.
        assertTrue(VerificationUtil.isMobileNO("13812345678"));
        assertFalse(VerificationUtil.isMobileNO("1381234567"));
        assertFalse(VerificationUtil.isMobileNO("138123456789"));
        assertFalse(VerificationUtil.isMobileNO("23812345678"));
        assertFalse(VerificationUtil.isMobileNO("1381234567a"));

        // Fixed expected digests pin the exact output of getMD5 and sign for these inputs.
        assertEquals("bdce4069b79d83cb2646182b29622e53", VerificationUtil.getMD5("password", "YOUR_PASSWORD_SALT"));

        HashMap<String, String> fields = new HashMap<>();
        fields.put("b", "2");
        fields.put("a", "1");
        assertEquals("f6270be425bd5c56606ee81a92c3b8e5", VerificationUtil.sign(fields));
    }

    /**
     * The wait ends on either callback, since a failure is recorded too; the returned form is what
     * the backend last stored for serverAndRole, not anything taken from the callback.
     */
    private Map<String, String> postAndRead(HashMap<String, String> params, boolean needCommon) {
        List<String> answers = new ArrayList<>();
        IHttpCallback callback = new IHttpCallback() {
            public void onSuccess(String obj) { answers.add(obj); }
            public void onFaild(String erroInfo) { answers.add("failed " + erroInfo); }
        };
        HttpManager.getInstance().post(game, URL, params, callback, needCommon, false);
        waitUntil("answer", () -> !answers.isEmpty());
        return backend.lastForm.get("serverAndRole");
    }

    @Test
    public void requestsMergeCommonFieldsUnderCallerFieldsAndSignThem() {
        HashMap<String, String> params = new HashMap<>();
        params.put("roleId", "r1");
        params.put("mobile", "caller");
        // Copied so that removing the sign below leaves the backend's stored form as it was.
        Map<String, String> posted = new HashMap<>(postAndRead(params, true));
        // The app id and secret are the ones SdkTestBase passes to initSDK; sdkversion and channel
        // are not in params, so the SDK adds them itself.
        assertEquals("1001", posted.get("appid"));
        assertEquals("app-secret", posted.get("appsecret"));
        assertEquals("3", posted.get("sdkversion"));
        assertEquals("xiangwan", posted.get("channel"));
        assertEquals("caller", posted.get("mobile"));
        assertEquals("r1", posted.get("roleId"));
        // The sign is checked by recomputing it over every other posted field, so it covers the
        // common fields as well as the caller's.
        String sign = posted.remove("sign");
        assertEquals(VerificationUtil.sign(posted), sign);

        // A second request queue would start dispatcher threads of its own and raise this count.
        long dispatchers = volleyDispatchers();
        // Without common fields the form equals params exactly: no app id, version, channel or
        // sign is added.
        assertEquals(params, postAndRead(params, false));
        assertEquals("a second request starts no new queue", dispatchers, volleyDispatchers());

        // A normal app may not read the device id: the phone id falls back to the MAC.
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        assertNotNull(DeviceUtil.getPhoneId(game));
    }

    /**
     * Counts live threads across the whole JVM that are Volley NetworkDispatcher instances.
     */
    private static long volleyDispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void usersSortByLatestLoginFirstWhateverTheGap() {
        User older = new Gson().fromJson("{\"logintime\":1000}", User.class);
        // The gap is 30 × 24 × 3600 × 1000 = 2,592,000,000 ms, above Integer.MAX_VALUE, so a
        // difference narrowed to int flips sign: (int) 2,592,000,000 is -1,702,967,296.
        User newer = new Gson().fromJson("{\"logintime\":" + (1000 + 30L * 24 * 3600 * 1000) + "}", User.class);
        List<User> users = new ArrayList<>(Arrays.asList(older, newer));
        users.sort(new UserComparator());
        assertSame(newer, users.get(0));
    }

    /** What the game's login callback heard as failures. */
    private final List<String> loginFailures = new ArrayList<>();

    /**
     * The callback ignores success and records each failure message; the LoginActivity that login
     * asked the game to start is opened, both fields are filled by view name, and the login button
     * is pressed.
     */
    private LoginActivity loginOnScreen(String username, String password) {
        BingoManager.getInstance().login(game, new ILoginCallback() {
            public void onSuccess(HashMap<String, Object> obj) { }
            public void onFailed(String erroInfo) { loginFailures.add(erroInfo); }
        });
        LoginActivity login = openStarted(LoginActivity.class);
        type(login, "egs_login_et_username", username);
        type(login, "egs_login_et_password", password);
        click(login, "egs_login_button_login");
        return login;
    }

    @Test
    public void loginGoesToTheRealNamePageOrTheMinorsTips() {
        registerUser("fresh001", "secret01");
        // The fresh account has no real-name data, so the login shows the authentication page and
        // the activity stays open.
        LoginActivity unverified = loginOnScreen("fresh001", "secret01");
        waitUntil("real-name page", () -> shown(unverified, "bingo_layout_authentication"));
        assertFalse(unverified.isFinishing());
        // Backing out of that page finishes the login and reports one cancel to the game's
        // callback.
        unverified.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(unverified.isFinishing());
        assertEquals("[取消登录]", loginFailures.toString());

        registerUser("minor001", "secret01");
        // The backend reads the birth date from digits 7 to 14, 20150101, so this holder is under
        // 18 and is marked not adult.
        authenticate("110101201501011234");
        LoginActivity minor = loginOnScreen("minor001", "secret01");
        // Once the login page is gone, the tips page must be the one shown, holding the
        // adult-notice text from the string resources.
        waitUntil("tips page", () -> !shown(minor, "bingo_layout_login"));
        assertTrue(shown(minor, "bingo_layout_tips"));
        assertEquals(minor.getString(minor.getStringResIDByName("com_quaviro_adult_text_notify")),
                ((TextView) view(minor, "bingo_tv_tips")).getText().toString());
        // Confirming the tips finishes the login too and adds a second cancel to the same list.
        click(minor, "bingo_confirm_button_tips");
        assertTrue(minor.isFinishing());
        assertEquals("[取消登录, 取消登录]", loginFailures.toString());
    }

    /**
     * Pays with no callback and reads the amount text from the PaymentActivity that pay started.
     */
    private String amountShown(float price) {
        BingoManager.getInstance().pay(game, price, "元宝", "ext", null);
        PaymentActivity payment = openStarted(PaymentActivity.class);
        return ((TextView) view(payment, "egs_payment_tv_amount")).getText().toString();
    }

    @Test
    public void configDiscountAppliesFromItsThreshold() {
        // 20 is above the start of 10, so 20 × 0.8 = 16.0 is shown; 5 is below it and shows
        // undiscounted. SdkTestBase clears the config before each test, so it is set here.
        Config config = new Config();
        config.setDistri_start(10);
        config.setDistri_discount(0.8f);
        UserManager.getInstance().setConfig(config);
        assertEquals("￥16.0", amountShown(20f));
        assertEquals("￥5.0", amountShown(5f));
    }

    private List<String> checkOrder(String orderNo) {
        // A new PaymentResult per call makes the returned list hold only this check's outcome; pay
        // registers it as the callback that checkOrder answers, as the results below show.
        JobsTest.PaymentResult result = new JobsTest.PaymentResult();
        BingoManager.getInstance().pay(game, 1f, "元宝", "ext", result);
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        IAPManager.getInstance().checkOrder(game, params, null);
        // An unknown order gives the not-found toast instead of a result, so either ends the wait.
        waitUntil("order check of " + orderNo,
                () -> !result.results.isEmpty() || "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        return result.results;
    }

    @Test
    public void orderStatusDecidesThePaymentCallback() {
        // Status 1 must report success and 0 fail; a number missing from the table gives the toast
        // and no callback.
        backend.orderStatus.put("ORD-PAID", 1);
        backend.orderStatus.put("ORD-OPEN", 0);
        assertEquals("[success]", checkOrder("ORD-PAID").toString());
        assertEquals("[fail]", checkOrder("ORD-OPEN").toString());
        assertEquals("[]", checkOrder("ORD-NONE").toString());
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
    }
}
