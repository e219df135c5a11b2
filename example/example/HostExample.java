/*
 * A host example. It does what the game and the aggregator framework do around the
 * channel adapter, on Robolectric (the Android host) against the backend stand-in in stubs/, and
 * prints what the SDK answers. Not a test: run it by name, as the README says.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.quaviro.bingolibrary.LoginActivity;
import com.quaviro.bingolibrary.PaymentActivity;
import com.quaviro.bingolibrary.api.BingoManager;
import com.quaviro.bingolibrary.callback.IPaymentCallback;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.xiangwan.SdkAdapter;
import com.quicksdk.apiadapter.xiangwan.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.BackendStandIn;

/**
 * Runs on Robolectric so the Android classes and the SDK's activities work on a plain JVM. The
 * single method drives the host flow in order: init, then login through username registration and
 * the real-name page, then role report, payment and exit. Each step needs the one before, since
 * login needs init's server answer, and the role report and payment need a logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * These are volatile so that a write from an SDK callback thread is seen by the waitFor
     * polling loop. Both only ever go from false to true.
     */
    private volatile boolean loggedIn, paid;

    @Test
    public void run() throws Exception {
        // try-with-resources closes the backend even when a waitFor times out and throws
        // AssertionError.
        try (BackendStandIn backend = new BackendStandIn().start()) {
            // External storage is marked mounted before init, because the login flow writes files
            // under it (JobsTest checks that egconfig.txt exists there).
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // The host passes its configuration through system properties, and these must be set
            // before init reads them. JobsTest shows app_id and app_secret arriving in the init
            // form as appid and appsecret.
            System.setProperty("app_id", "1001");
            System.setProperty("app_secret", "example-secret");
            System.setProperty("app_key", "example-key");
            // The notifiers are registered before init and login so that every result reaches
            // them. If none were registered, the SDK's answers would not be printed.
            QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
                public void onSuccess() { say("init notifier: success"); }
                public void onFailed(String message, String trace) { say("init notifier: failed " + message); }
            }).setLoginNotifier(new LoginNotifier() {
                // This sets loggedIn, which the wait after the real-name submit polls for.
                public void onSuccess(UserInfo info) { loggedIn = true; say("login notifier: uid=" + info.getUID() + " name=" + info.getUserName()); }
                public void onCancel() { say("login notifier: cancelled"); }
                public void onFailed(String message, String trace) { say("login notifier: failed " + message); }
            }).setExitNotifier(new ExitNotifier() {
                public void onSuccess() { say("exit notifier: success"); }
                public void onFailed(String message, String trace) { say("exit notifier: failed " + message); }
            });

            // setupActivity creates a plain Activity and takes it through its lifecycle, so it can
            // stand as the game.
            Activity game = Robolectric.setupActivity(Activity.class);
            // The server's answer to init comes back later, so the contact string stays null until
            // it arrives, and the next line polls for it.
            SdkAdapter.getInstance().init(game);
            waitFor(() -> BingoManager.getInstance().getContactStr() != null);
            say("init: contact from the server \"" + BingoManager.getInstance().getContactStr() + "\", oaid " + BingoManager.getOaid());

            UserAdapter.getInstance().login(game);
            // login only starts LoginActivity through an intent. getNextStartedActivity takes that
            // intent from the shadow, and buildActivity creates the real screen from it.
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
            // The first click opens phone registration. The second switches to username
            // registration, whose fields are filled next.
            login.findViewByName("egs_login_button_register").performClick();
            login.findViewByName("egs_rbp_button_register").performClick();
            ((TextView) login.findViewByName("egs_register_et_username")).setText("player2026");
            ((TextView) login.findViewByName("egs_register_et_password")).setText("secret2026");
            login.findViewByName("egs_register_button_confirm").performClick();
            // Registration answers come back asynchronously. Once it succeeds, the real-name
            // layout is shown rather than finishing login.
            waitFor(() -> login.findViewByName("bingo_layout_authentication").isShown());
            say("registered player2026, real-name page shown");
            ((TextView) login.findViewByName("bingo_auth_et_name")).setText("张三");
            ((TextView) login.findViewByName("bingo_auth_et_id")).setText("110101199001011234");
            // A successful real-name check completes login and fires the login notifier, which
            // sets loggedIn.
            login.findViewByName("bingo_auth_bt_submit").performClick();
            waitFor(() -> loggedIn);

            // Every role field is set, because JobsTest shows a report that lacks roleName is
            // rejected with a toast before anything is posted.
            GameRoleInfo role = new GameRoleInfo();
            role.setServerID("1");
            role.setServerName("一区");
            role.setGameRoleID("1001");
            role.setGameRoleName("剑客");
            role.setGameRoleLevel("10");
            role.setGameRolePower("3000");
            UserAdapter.getInstance().setGameRoleInfo(game, role, true);
            // The backend records the last form per endpoint, so the presence of serverAndRole
            // proves the report was posted.
            waitFor(() -> backend.lastForm.containsKey("serverAndRole"));
            say("role: the server got " + backend.lastForm.get("serverAndRole"));

            // Each callback sets paid, so the wait ends on any outcome, not only on success.
            BingoManager.getInstance().pay(game, 6f, "60元宝", "order-ext-1", new IPaymentCallback() {
                public void onSuccess() { paid = true; say("payment callback: success"); }
                // The toast text carries the reason for a failure. For Alipay, JobsTest expects an
                // unpaid failure together with a toast.
                public void onFail() { paid = true; say("payment callback: fail (" + ShadowToast.getTextOfLatestToast() + ")"); }
                public void onCancel() { paid = true; say("payment callback: cancel"); }
            });
            // Like login, pay starts PaymentActivity through an intent, which is taken from the
            // game's shadow and built here.
            PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
            say("payment page shows " + ((TextView) payment.findViewByName("egs_payment_tv_amount")).getText());
            payment.findViewByName("egs_payment_ib_alipay").performClick();
            // The pay button handler is called directly with a null View.
            payment.touchPayButton(null);
            waitFor(() -> paid);

            SdkAdapter.getInstance().exit(game);
            // In the exit dialog the negative button confirms the exit; JobsTest shows the
            // positive button reports "exit failed" instead. Confirming makes the SDK post
            // exitGame.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            waitFor(() -> backend.lastForm.containsKey("exitGame"));
            say("exit: the server got " + backend.lastForm.get("exitGame"));
        }
    }

    private static void say(String line) {
        System.out.println("[host] " + line);
    }

    /**
     * This polls the condition every 20 ms for up to 15 s and throws AssertionError once the time
     * has passed. Each round idles the main looper so that work the SDK posted there runs; without
     * this, UI callbacks would never fire on Robolectric. If the condition is already true, it
     * returns at once without idling.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the SDK did not answer in time");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
