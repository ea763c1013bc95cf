/*
 * Shared base for the app's Robolectric tests. One SchoolApiServer is started on a free port and
 * kept in a static field, and the HTTP proxy system properties route the app's plain HTTP requests
 * to it, so MyAPI urls need no change. Before and after each test the chat client is logged out
 * and EventBus's default instance is discarded, so subscribers from one test never receive another
 * test's events. Helpers create members directly on the server, sign in without the login screen,
 * start activities, and wait by idling the main looper.
 */
package com.valralor.goldroom;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.valralor.goldroom.utils.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.SchoolApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the school API stand-in, reached through the HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static SchoolApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The null check makes later @BeforeClass runs reuse the running server instead of
        // starting another.
        if (server == null) {
            // Port 0 lets the server pick a free port, which is then read back for the proxy
            // setting.
            server = SchoolApiServer.start(0);
            // These proxy properties apply to http urls only.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }

    @Before
    public void freshState() throws Exception {
        EMClient.getInstance().logout();
        // Nulling the private default instance makes the next EventBus.getDefault build a new bus
        // with no subscribers.
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void dropSubscribers() throws Exception {
        // Repeating the reset after the test means a worker thread that posts late reaches a new
        // bus with no subscribers.
        freshState();
    }

    /** Idles the main looper until the condition holds (worker threads post to it), or fails after 10 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is 10 s, polled every 10 ms.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Whatever worker threads posted to the main looper runs before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is always checked once more after idling before the deadline can fail
            // the test.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Makes a page's bridge call on a thread of its own, as the WebView does; then idles the main looper. */
    protected static void onBridgeThread(Callable<?> call) throws Exception {
        FutureTask<?> task = new FutureTask<>(call);
        new Thread(task).start();
        // get waits up to 10 s and rethrows any failure of the call wrapped in an
        // ExecutionException.
        task.get(10, TimeUnit.SECONDS);
        // Idling afterwards runs what the call posted to the main thread, such as toasts from
        // MyToast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** POSTs a form to the server as the app does; returns the JSON reply. */
    protected static String api(String url, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        // Unlike the app's post, names are sent unencoded and every value must be non-null; an odd
        // count throws on fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput makes the request a POST once the body is written.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // An error status of 400 or higher makes getInputStream throw, which fails the calling
        // test.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString("UTF-8");
        }
    }

    /**
     * The counter, together with nanoTime, keeps generated usernames distinct.
     */
    private static int users;

    /** Registers a member on the server and returns its id. */
    protected static String newMember(String nickname) throws Exception {
        // Produces names such as "user3_" followed by the current nanoTime.
        String name = "user" + (++users) + "_" + System.nanoTime();
        String reply = api(com.valralor.goldroom.domain.MyAPI.register, "username", name, "password", "pw",
                "identity", "1", "code", "1234");
        // The same regex as AccountTest.member is used, with the same whole-reply result when no
        // id is found.
        String id = reply.replaceAll(".*\"id\":\"([^\"]+)\".*", "$1");
        api(com.valralor.goldroom.domain.MyAPI.improveData, "id", id, "nickname", nickname, "sex", "1",
                "area", "北京", "autograph", "");
        return id;
    }

    /** Signs a member in as LoginActivity does. */
    protected static void signIn(String id, String nickname) {
        android.content.Context app = DemoApplication.applicationContext;
        // These are the same four preference keys AccountTest checks after a real login, with
        // identity fixed to "1".
        SharedPreferencesUtil.putString(app, "id", id);
        SharedPreferencesUtil.putString(app, "MemberNickname", nickname);
        SharedPreferencesUtil.putString(app, "MemberPic", "");
        SharedPreferencesUtil.putString(app, "memberidentity", "1");
        EMClient.getInstance().login(id);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the given one started last. */
    protected static Intent started(Activity activity) {
        // Each call removes the intent it returns and gives null once none remain.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String toast() {
        // Returns the text of the most recent toast, or null if none has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void click(View view) {
        // performClick returns false for a view with no click listener, so clicking an unwired
        // view fails the test; pending main-looper work then runs.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        // Any TextView works here, buttons included, such as the code button whose label holds the
        // code.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
