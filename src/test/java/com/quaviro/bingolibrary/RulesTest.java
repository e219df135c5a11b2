package com.quaviro.bingolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.quaviro.bingolibrary.api.BingoManager;
import com.quaviro.bingolibrary.bean.Config;
import com.quaviro.bingolibrary.callback.IHttpCallback;
import com.quaviro.bingolibrary.manager.HttpManager;
import com.quaviro.bingolibrary.manager.IAPManager;
import com.quaviro.bingolibrary.manager.UserManager;
import com.quaviro.bingolibrary.util.VerificationUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules that the jobs rest on. */
public class RulesTest extends SdkTestBase {
    private static final String URL = "https://api.gamesdk.example/index.php?g=MobleApi&m=API&a=serverAndRole";

    @Test
    public void phoneRuleMd5AndSign() {
        assertTrue(VerificationUtil.isMobileNO("13812345678"));
        assertFalse(VerificationUtil.isMobileNO("1381234567"));
        assertFalse(VerificationUtil.isMobileNO("138123456789"));
        assertFalse(VerificationUtil.isMobileNO("23812345678"));
        assertFalse(VerificationUtil.isMobileNO("1381234567a"));

        assertEquals("bd126176eb975b28891d7ac5b52ee3c3", VerificationUtil.getMD5("password", "YOUR_PASSWORD_SALT"));

        HashMap<String, String> fields = new HashMap<>();
        fields.put("b", "2");
        fields.put("a", "1");
        assertEquals("f6270be425bd5c56606ee81a92c3b8e5", VerificationUtil.sign(fields));
    }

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
        Map<String, String> posted = new HashMap<>(postAndRead(params, true));
        assertEquals("1001", posted.get("appid"));
        assertEquals("app-secret", posted.get("appsecret"));
        assertEquals("3", posted.get("sdkversion"));
        assertEquals("xiangwan", posted.get("channel"));
        assertEquals("caller", posted.get("mobile"));
        assertEquals("r1", posted.get("roleId"));
        String sign = posted.remove("sign");
        assertEquals(VerificationUtil.sign(posted), sign);

        assertEquals(params, postAndRead(params, false));
    }

    private LoginActivity loginOnScreen(String username, String password) {
        BingoManager.getInstance().login(game, null);
        LoginActivity login = openStarted(LoginActivity.class);
        type(login, "egs_login_et_username", username);
        type(login, "egs_login_et_password", password);
        click(login, "egs_login_button_login");
        return login;
    }

    @Test
    public void loginGoesToTheRealNamePageOrTheMinorsTips() {
        registerUser("fresh001", "secret01");
        LoginActivity unverified = loginOnScreen("fresh001", "secret01");
        waitUntil("real-name page", () -> shown(unverified, "bingo_layout_authentication"));
        assertFalse(unverified.isFinishing());

        registerUser("minor001", "secret01");
        authenticate("110101201501011234");
        LoginActivity minor = loginOnScreen("minor001", "secret01");
        waitUntil("tips page", () -> !shown(minor, "bingo_layout_login"));
        assertTrue(shown(minor, "bingo_layout_tips"));
        assertEquals(minor.getString(minor.getStringResIDByName("com_quaviro_adult_text_notify")),
                ((TextView) view(minor, "bingo_tv_tips")).getText().toString());
        click(minor, "bingo_confirm_button_tips");
        assertTrue(minor.isFinishing());
    }

    private String amountShown(float price) {
        BingoManager.getInstance().pay(game, price, "元宝", "ext", null);
        PaymentActivity payment = openStarted(PaymentActivity.class);
        return ((TextView) view(payment, "egs_payment_tv_amount")).getText().toString();
    }

    @Test
    public void configDiscountAppliesFromItsThreshold() {
        Config config = new Config();
        config.setDistri_start(10);
        config.setDistri_discount(0.8f);
        UserManager.getInstance().setConfig(config);
        assertEquals("￥16.0", amountShown(20f));
        assertEquals("￥5.0", amountShown(5f));
    }

    private List<String> checkOrder(String orderNo) {
        JobsTest.PaymentResult result = new JobsTest.PaymentResult();
        BingoManager.getInstance().pay(game, 1f, "元宝", "ext", result);
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        IAPManager.getInstance().checkOrder(game, params, null);
        waitUntil("order check of " + orderNo,
                () -> !result.results.isEmpty() || "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        return result.results;
    }

    @Test
    public void orderStatusDecidesThePaymentCallback() {
        backend.orderStatus.put("ORD-PAID", 1);
        backend.orderStatus.put("ORD-OPEN", 0);
        assertEquals("[success]", checkOrder("ORD-PAID").toString());
        assertEquals("[fail]", checkOrder("ORD-OPEN").toString());
        assertEquals("[]", checkOrder("ORD-NONE").toString());
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
    }
}
