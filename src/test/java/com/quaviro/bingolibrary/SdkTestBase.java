/*
 * Base for the Robolectric tests: before each test it starts a new backend, which the JVM then
 * reaches for the SDK's hosts, makes a bare Activity the game, drops HttpManager's static manager,
 * initialises the SDK with app id 1001 and secret app-secret, and clears UserManager's user and
 * config; after the test it closes the backend. The helpers poll by idling the main looper, open
 * each screen from the intent the game activity last started, and find, fill and press views by
 * resource name.
 */
package com.quaviro.bingolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quaviro.bingolibrary.api.BingoManager;
import com.quaviro.bingolibrary.bean.User;
import com.quaviro.bingolibrary.manager.HttpManager;
import com.quaviro.bingolibrary.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.BackendStandIn;

/** Starts the backend stand-in for each test and drives the main looper, where Volley answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected BackendStandIn backend;
    protected Activity game;

    @Before
    public void startBackend() throws Exception {
        // Started first so the proxy settings and trusted certificate are in place before the SDK
        // sends anything.
        backend = new BackendStandIn().start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        game = Robolectric.setupActivity(Activity.class);
        // Robolectric drops what the main looper still holds when a test ends, so a request whose
        // answer was not delivered never finishes, and its queue holds back later ones to its URL.
        Field manager = HttpManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        // A null target works here because the field is static.
        manager.set(null, null);
        BingoManager.getInstance().initSDK(game, "1001", "app-secret");
        // These managers are singletons that outlive a test, so a user or config left by the
        // previous test is cleared.
        UserManager.getInstance().setUser(null);
        UserManager.getInstance().setConfig(null);
    }

    @After
    public void stopBackend() throws Exception {
        backend.close();
    }

    /**
     * An already true condition returns at once; otherwise each round runs what the main looper
     * holds, where Volley delivers, sleeps 20 ms for the network threads, and fails once 10
     * seconds have passed.
     */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Only the latest toast is compared, so one replaced by a later toast before a check is
     * missed.
     */
    protected static void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Registers an account on the server through UserManager, which keeps it as the current user. */
    protected User registerUser(String username, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        AtomicReference<User> user = new AtomicReference<>();
        // A registration that never yields a user makes the wait fail at the 10-second limit.
        UserManager.getInstance().register(game, params, result -> user.set((User) result.get("user")));
        waitUntil("registration of " + username, () -> user.get() != null);
        return user.get();
    }

    /** Passes the real-name check for the current user with the given 18-digit id. */
    protected void authenticate(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", "张三");
        params.put("id", id);
        // Takes the current user's id, so a user must be set first, as registerUser does.
        params.put("userid", UserManager.getInstance().getUser().getUserid());
        AtomicReference<HashMap<String, Object>> done = new AtomicReference<>();
        UserManager.getInstance().authentication(game, params, done::set);
        waitUntil("real-name check", () -> done.get() != null);
    }

    /** Opens the activity that the game's activity was last asked to start. */
    protected <T extends Activity> T openStarted(Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each call reads the next
        // activity started and fails when there is none.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static View view(BaseActivity activity, String name) {
        return activity.findViewByName(name);
    }

    protected static void type(BaseActivity activity, String name, String text) {
        ((TextView) view(activity, name)).setText(text);
    }

    protected static void click(BaseActivity activity, String name) {
        view(activity, name).performClick();
    }

    /**
     * True only when the view itself is VISIBLE; INVISIBLE and GONE both give false, and a hidden
     * parent is not checked.
     */
    protected static boolean shown(BaseActivity activity, String page) {
        return view(activity, page).getVisibility() == View.VISIBLE;
    }
}
