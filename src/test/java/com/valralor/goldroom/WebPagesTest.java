/*
 * Robolectric tests that drive the app's WebView screens through their WebViewClient,
 * WebChromeClient and the JavaScript bridge registered as "android", then check the URLs loaded,
 * the intents started and which views show. Helpers find a screen's WebView by walking its view
 * tree, fire a page start and finish by hand, and pull the bridge object out of the WebView's
 * shadow. The three main-screen tabs expose their WebViews through static fields of the fragment
 * classes, so each test starts the main screen with home() before reading them. everyPage opens
 * those three tabs and eleven activities at once, so the spinner, timeout, timer and refresh tests
 * can loop over every page screen with the same checks.
 */
package com.valralor.goldroom;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.VideoView;

import com.valralor.goldroom.domain.MyAPI;
import com.valralor.goldroom.fargment.Class_Fragment;
import com.valralor.goldroom.fargment.Myfragment;
import com.valralor.goldroom.fargment.SchoolWebView_fragment;
import com.valralor.goldroom.ui.*;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WebPagesTest extends AppTestBase {
    /**
     * ME is the signed-in member id that page URLs must carry. P is the host that the school and
     * my tabs are expected to load from; other screens are checked against their own hosts,
     * written out in each test.
     */
    static final String ME = "10001", P = "http://app.example/";

    /**
     * Signs ME in before the main screen starts, so the URLs the tabs build already carry memberid
     * 10001.
     */
    static MainActivity home() {
        signIn(ME, "小明");
        return start(MainActivity.class, new Intent());
    }

    /**
     * Reads the last URL handed to the WebView from its Robolectric shadow, so a test sees what
     * was asked for without any network load.
     */
    static String last(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Runs the tasks queued on the main looper. Bridge calls post their work there, so a load such
     * as go_videolist's only shows in last() after this runs.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen's WebView. */
    static WebView webOf(View view) {
        // Depth-first search that returns the first WebView met, or null when the tree has none. A
        // plain View fails the instanceof test in the loop condition, so the loop body never runs
        // for it.
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = webOf(((ViewGroup) view).getChildAt(i));
            if (web != null) return web;
        }
        return null;
    }

    static WebView webOf(Activity activity) {
        return webOf(activity.getWindow().getDecorView());
    }

    /** The intent started, which must open the screen. */
    static Intent opened(Activity activity, Class<?> screen) {
        // Takes the intent that started() reports for the activity and checks its target class. If
        // no intent was started, getComponent() is called on null and throws instead of failing
        // the assertion.
        Intent intent = started(activity);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** My tab's page, started at the app's own URL; returns its bridge. */
    static Myfragment.JsInteration myPage(MainActivity home) {
        // Clicking the tab creates the fragment. Reporting a page start for the URL it loaded lets
        // the bridge accept calls: myTabBridgeIgnoresPagesOfOtherHosts shows that the bridge does
        // nothing once the current page comes from another host.
        click(home.findViewById(R.id.my_tab));
        WebView web = Myfragment.MyWebview;
        pageStarted(web, last(web));
        return js(web);
    }

    /**
     * Unchecked cast: the type the caller asks for picks the bridge class, and a wrong choice
     * fails with ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    static <T> T js(WebView web) {
        return (T) shadowOf(web).getJavascriptInterface("android");
    }

    /**
     * Calls the client's callbacks directly, start first and then finish, as a real load would, so
     * the screen treats url as its current page.
     */
    static void pageStarted(WebView web, String url) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
    }

    static Class_Fragment.JsInteration classroom() {
        return js(Class_Fragment.ClassWebview);
    }

    @Test
    public void onlineClassroomTab() {
        MainActivity home = home();
        WebView web = Class_Fragment.ClassWebview;
        // The classroom tab loads its teacher page as soon as the main screen starts, with ME as
        // the memberid.
        assertEquals(MyAPI.Hosturl + "index.php?m=Lesson&a=index_teacher&from=Android&memberid=" + ME, last(web));
        classroom().go_videolist(P + "videos");
        idle();
        assertEquals(P + "videos", last(web));
        // Three history entries give the page somewhere to go back to, so full progress shows
        // finish_iv. The two bridge calls below, each given an empty URL, go back once apiece.
        // After those two steps the next full progress hides finish_iv again.
        for (String url : new String[] {"a", "b", "c"}) shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.VISIBLE, home.findViewById(R.id.finish_iv).getVisibility());
        classroom().go_teacherlist("");
        classroom().go_myarticle("");
        idle();
        assertEquals(2, shadowOf(web).getGoBackInvocations());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, home.findViewById(R.id.finish_iv).getVisibility());

        classroom().go_addarticle(P + "add");
        // The bridge only starts the intent. The test launches the target itself to check that the
        // link arrives and is loaded.
        AddArticle_Activity add = start(AddArticle_Activity.class, opened(home, AddArticle_Activity.class));
        assertEquals(P + "add", last(webOf(add)));
    }

    @Test
    public void schoolTab() {
        MainActivity home = home();
        click(home.findViewById(R.id.school_tab));
        WebView web = SchoolWebView_fragment.webview;
        String school = P + "index.php?m=School&a=index";
        assertEquals(school, last(web));
        // A DNS lookup failure, passed to the school tab's client once for each kind of request
        // below.
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        // First a failed sub-resource, the logo, must leave the WebView visible. Then a failed
        // main-frame request for the school page itself must hide it.
        for (boolean mainFrame : new boolean[] {false, true}) {
            // A dynamic proxy that answers only isForMainFrame and getUrl. Every other method
            // returns null, so a caller that needs a primitive from any other method would hit a
            // NullPointerException on unboxing.
            WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                    new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> m.getName().equals("isForMainFrame") ? mainFrame
                            : m.getName().equals("getUrl") ? Uri.parse(mainFrame ? school : P + "logo.png") : null);
            shadowOf(web).getWebViewClient().onReceivedError(web, request, error);
            assertEquals(mainFrame ? View.GONE : View.VISIBLE, web.getVisibility());
        }
        assertEquals(View.VISIBLE, home.findViewById(R.id.erroe_rl).getVisibility());
        // Moves the WebView off the school page, so the check after the refresh click proves that
        // the school URL was loaded again.
        web.loadUrl("about:blank");
        click(home.findViewById(R.id.neterror_refresh));
        assertEquals(school, last(web));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.erroe_rl).getVisibility());
    }

    @Test
    public void myTab() {
        MainActivity home = home();
        Myfragment.JsInteration my = myPage(home);
        assertEquals(P + "index.php?m=My&a=index&memberid=" + ME + "&from=Android", last(Myfragment.MyWebview));
        // The add button must open the MyAdd_pop popup and leave it showing.
        click(home.findViewById(R.id.add_iv));
        android.widget.PopupWindow add = shadowOf(home.getApplication()).getLatestPopupWindow();
        assertTrue(add instanceof com.valralor.goldroom.widget.MyAdd_pop && add.isShowing());
        my.StartFriendDynamic();
        Intent friends = opened(home, FriendTalk_Activity.class);
        // The friend-dynamics screen is opened with isme "-1" and the title 好友动态 as extras.
        assertEquals("-1", friends.getStringExtra("isme"));
        assertEquals("好友动态", friends.getStringExtra("name"));
        my.StartPeopleNearby();
        opened(home, PeopleNearby_Activity.class);
        my.StartSetting();
        opened(home, SettingActivity.class);
    }

    @Test
    public void myTabBridgeIgnoresPagesOfOtherHosts() {
        MainActivity home = home();
        Myfragment.JsInteration my = myPage(home);
        // Reports a page from another host as current. None of the eight bridge calls that follow
        // may start any activity.
        pageStarted(Myfragment.MyWebview, "http://other.example/index.php?m=My&a=index");
        my.StartMemberInfo();
        my.StartFriendDynamic();
        my.StartPeopleNearby();
        my.StartPersonalDynamic();
        my.StartSetting();
        my.callName(P + "call", "点名");
        my.MyLesson();
        my.go_hadpay(P + "paid", "已购");
        assertNull(started(home));
    }

    @Test
    public void moreClasses() {
        MainActivity home = home();
        classroom().change_title(P + "more", "数学");
        MoreClassActivity more = start(MoreClassActivity.class, opened(home, MoreClassActivity.class));
        assertEquals("数学", text(more, R.id.addInformation_tv));
        assertEquals(P + "more", last(webOf(more)));
        MoreClassActivity.JsInteration js = js(webOf(more));
        js.video_play(P + "a.mp4");
        FullVideo_Activity video = start(FullVideo_Activity.class, opened(more, FullVideo_Activity.class));
        ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.video_view));
        assertEquals(P + "a.mp4", player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // An empty video URL gives the "video does not exist" toast and starts no player.
        js.video_play("");
        assertEquals("该视频不存在", toast());
        assertNull(started(more));
        js.go_pay(P + "pay");
        PayClass_Activity pay = start(PayClass_Activity.class, opened(more, PayClass_Activity.class));
        assertEquals(P + "pay", last(webOf(pay)));

        // A link to another host goes out as an ACTION_VIEW intent carrying that URL, and the
        // WebView stays on P + "more".
        shadowOf(webOf(more)).getWebViewClient().shouldOverrideUrlLoading(webOf(more), "http://other.example/ad");
        Intent browser = started(more);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://other.example/ad", browser.getDataString());
        assertEquals(P + "more", last(webOf(more)));
        // A volume key leaves the screen open. Back, with no page history pushed, finishes it.
        more.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(more.isFinishing());
        more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(more.isFinishing());
    }

    @Test
    public void myLessons() {
        MainActivity home = home();
        myPage(home).MyLesson();
        MyLessonActivity lessons = start(MyLessonActivity.class, opened(home, MyLessonActivity.class));
        WebView web = webOf(lessons);
        // My Lessons builds its first URL on its own host, with ME as the id parameter.
        String first = "http://lessons.example/index.php?m=MyLesson&a=my_article&from=Android&id=" + ME;
        assertEquals(first, last(web));
        MyLessonActivity.JsInteration js = js(web);
        js.go_addarticle(P + "add");
        assertEquals(P + "add", opened(lessons, AddArticle_Activity.class).getStringExtra("link"));
        js.video_play(P + "v.mp4");
        assertEquals(P + "v.mp4", opened(lessons, FullVideo_Activity.class).getStringExtra("vediourl"));
        // With four history entries, go_myarticle goes back once. After a page change, xgback goes
        // back again and the WebView ends on the first URL. Then the first finish_iv click still
        // goes back and keeps the screen, and the second click finishes it.
        for (String url : new String[] {"a", "b", "c", "d"}) shadowOf(web).pushEntryToHistory(url);
        js.go_myarticle("");
        idle();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, P + "edit");
        js.xgback();
        assertEquals(2, shadowOf(web).getGoBackInvocations());
        assertEquals(first, last(web));
        click(lessons.findViewById(R.id.finish_iv));
        assertEquals(3, shadowOf(web).getGoBackInvocations());
        assertFalse(lessons.isFinishing());
        click(lessons.findViewById(R.id.finish_iv));
        assertTrue(lessons.isFinishing());
    }

    @Test
    public void paidClassesRollCallAndQrCode() {
        MainActivity home = home();
        Myfragment.JsInteration my = myPage(home);
        my.go_hadpay(P + "paid", "我买的课");
        MyPayClass_Activity paid = start(MyPayClass_Activity.class, opened(home, MyPayClass_Activity.class));
        assertEquals("我买的课", text(paid, R.id.title));
        assertEquals(P + "paid", last(webOf(paid)));
        my.callName(P + "call", "三年二班");
        dianmingActivity call = start(dianmingActivity.class, opened(home, dianmingActivity.class));
        assertEquals("三年二班", text(call, R.id.title_tv));
        assertEquals(P + "call", last(webOf(call)));
        my.StartMemberInfo();
        UpdateMemberInfor profile = start(UpdateMemberInfor.class, opened(home, UpdateMemberInfor.class));
        click(profile.findViewById(R.id.qr_rl));
        QR_CodeActivity qr = start(QR_CodeActivity.class, opened(profile, QR_CodeActivity.class));
        // The QR page is loaded from the school portal host, with ME as the memberid.
        assertEquals("http://school-portal.example/index.php?m=My&a=ewm&memberid=" + ME, last(webOf(qr)));
    }

    @Test
    public void schoolChoice() {
        // Started without signing in. The chosen school comes back as an activity result, which
        // the test hands to the group screen itself through receiveResult.
        NewGroupActivity group = start(NewGroupActivity.class, new Intent());
        click(group.findViewById(R.id.school_rl));
        Intent sent = opened(group, School_SeclectActivity.class);
        School_SeclectActivity choice = start(School_SeclectActivity.class, sent);
        WebView web = webOf(choice);
        assertEquals("http://school-portal.example/index.php?m=School&a=schoolchoice&from=Android", last(web));
        // The explicit type argument is needed because T cannot be inferred when a method is
        // called straight on js's result.
        WebPagesTest.<School_SeclectActivity.JsInteration>js(web).getSchoolid("7", "实验小学");
        assertTrue(choice.isFinishing());
        ShadowActivity result = shadowOf(choice);
        shadowOf(group).receiveResult(sent, result.getResultCode(), result.getResultIntent());
        assertEquals("实验小学", text(group, R.id.school_tv));
    }

    /** Every web page screen (fragment or activity), open at once, with its WebView. */
    static Map<Object, WebView> everyPage() {
        MainActivity home = home();
        Map<Object, WebView> pages = new LinkedHashMap<>();
        for (String tag : new String[] {"class", "school", "my"}) {
            // The tabs are looked up by their fragment tags "class", "school" and "my". The cast
            // assumes support-library fragments.
            Object tab = home.getSupportFragmentManager().findFragmentByTag(tag);
            pages.put(tab, webOf(((android.support.v4.app.Fragment) tab).getView()));
        }
        // One intent carrying all of these extras is reused for all eleven activities, so each can
        // find whichever of its keys it reads.
        Intent intent = new Intent().putExtra("url", P + "p").putExtra("link", P + "p")
                .putExtra("title", "t").putExtra("name", "n").putExtra("isme", "1").putExtra("type", "1");
        for (Class<? extends Activity> type : java.util.Arrays.asList(MoreClassActivity.class, PayClass_Activity.class,
                MyLessonActivity.class, MyPayClass_Activity.class, dianmingActivity.class, QR_CodeActivity.class,
                School_SeclectActivity.class, FriendTalk_Activity.class, DongTaiDetails_Activity.class,
                AddArticle_Activity.class, PublishDynamic_Activity.class)) {
            Activity screen = start(type, intent);
            pages.put(screen, webOf(screen));
        }
        // Lets the loads that the screens post run before the map is returned.
        idle();
        // Insertion order is kept, so the loops report screens in a fixed order. The keys are the
        // fragment or activity objects themselves, which the timeout tests read fields from.
        return pages;
    }

    @Test
    public void spinnerRunsWhileAPageLoadsAndStopsAtFullProgress() {
        for (Map.Entry<Object, WebView> p : everyPage().entrySet()) {
            WebView web = p.getValue();
            // Assumes each WebView sits directly inside a SwipeRefreshLayout; the cast throws if
            // it does not.
            SwipeRefreshLayout spinner = (SwipeRefreshLayout) web.getParent();
            String screen = p.getKey().getClass().getSimpleName();
            assertTrue(screen, spinner.isRefreshing());
            shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
            idle();
            assertFalse(screen, spinner.isRefreshing());
            String next = last(web).replaceAll("^(\\w+://[^/]+/).*", "$1next");
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next);
            idle();
            assertTrue(screen, spinner.isRefreshing());
            assertEquals(screen, next, last(web));
        }
    }

    @Test
    public void aPageStillLoadingAfterTheTimeoutSaysSo() throws Exception {
        for (Map.Entry<Object, WebView> p : everyPage().entrySet()) {
            WebView web = p.getValue();
            String screen = p.getKey().getClass().getSimpleName();
            // Sets each screen's private timeout field to 5 before a page start. The wait below
            // then ends once one more toast has shown than the count taken before.
            field(p.getKey(), "timeout").setLong(p.getKey(), 5);
            int shown = ShadowToast.shownToastCount();
            shadowOf(web).getWebViewClient().onPageStarted(web, last(web), null);
            waitFor("timeout on " + screen, () -> ShadowToast.shownToastCount() > shown);
            assertEquals(screen, "页面加载超时，请检查网络", toast());
            assertFalse(screen, ((SwipeRefreshLayout) web.getParent()).isRefreshing());
        }
    }

    /** A field of the screen's WebView code (AddArticle_Activity's is in PublishDynamic_Activity). */
    static Field field(Object screen, String name) throws Exception {
        // getDeclaredField finds only the fields declared on that exact class, not inherited ones.
        // AddArticle_Activity's timeout and timer fields are therefore read from
        // PublishDynamic_Activity.
        Class<?> type = screen.getClass() == AddArticle_Activity.class ? PublishDynamic_Activity.class : screen.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static Timer timer(Object screen) throws Exception {
        return (Timer) field(screen, "timer").get(screen);
    }

    /**
     * java.util.Timer.schedule throws IllegalStateException once the timer is cancelled. On a live
     * timer it queues a task that does nothing, an hour (3600000 ms) away, so the task never runs
     * during the test.
     */
    static boolean cancelled(Timer timer) {
        try {
            timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 3600000);
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    @Test
    public void aRedirectOrLeavingTheScreenStopsThePendingTimeout() throws Exception {
        Map<Object, WebView> pages = everyPage();
        for (Map.Entry<Object, WebView> p : pages.entrySet()) {
            WebView web = p.getValue();
            String screen = p.getKey().getClass().getSimpleName();
            // A second page start must cancel the first timer and leave a new one that is still
            // live.
            shadowOf(web).getWebViewClient().onPageStarted(web, last(web), null);
            Timer first = timer(p.getKey());
            shadowOf(web).getWebViewClient().onPageStarted(web, last(web), null);
            assertTrue(screen, cancelled(first));
            assertFalse(screen, cancelled(timer(p.getKey())));
        }
        MainActivity home = null;
        for (Object screen : pages.keySet()) {
            if (screen instanceof android.support.v4.app.Fragment) {
                android.support.v4.app.Fragment tab = (android.support.v4.app.Fragment) screen;
                home = (MainActivity) tab.getActivity();
                // commitNow removes the fragment synchronously, so its teardown has run before the
                // timer is checked.
                home.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
            } else {
                // onDestroy is protected on Activity, so it is invoked by reflection. This runs
                // the screen's own teardown code without driving the rest of the lifecycle.
                java.lang.reflect.Method onDestroy = Activity.class.getDeclaredMethod("onDestroy");
                onDestroy.setAccessible(true);
                onDestroy.invoke(screen);
            }
            assertTrue(screen.getClass().getSimpleName(), cancelled(timer(screen)));
        }
    }

    @Test
    public void theRefreshEventReloadsEveryPage() {
        Map<Object, WebView> pages = everyPage();
        Map<WebView, String> first = new LinkedHashMap<>();
        for (WebView web : pages.values()) {
            first.put(web, last(web));
            // Moves every page elsewhere first, so the refresh has to load each page's first URL
            // again to pass.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, P + "elsewhere");
        }
        // A plain "refresh" string posted on the default EventBus must make every open screen
        // reload its first page.
        EventBus.getDefault().post("refresh");
        idle();
        first.forEach((web, url) -> assertEquals(url, last(web)));
    }

    @Test
    public void backStepsThroughPageHistory() {
        MainActivity home = home();
        WebView lessons = Class_Fragment.ClassWebview, school = SchoolWebView_fragment.webview;
        for (WebView web : new WebView[] {lessons, school}) {
            shadowOf(web).pushEntryToHistory("a");
            shadowOf(web).pushEntryToHistory("b");
        }
        // Full progress on the school page, which has history, must show back_iv.
        shadowOf(school).getWebChromeClient().onProgressChanged(school, 100);
        idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.back_iv).getVisibility());
        // Between them, the two buttons must step each tab's WebView back exactly once.
        click(home.findViewById(R.id.finish_iv));
        click(home.findViewById(R.id.back_iv));
        assertEquals(1, shadowOf(lessons).getGoBackInvocations());
        assertEquals(1, shadowOf(school).getGoBackInvocations());

        dianmingActivity call = start(dianmingActivity.class, new Intent().putExtra("url", P + "call"));
        WebView web = webOf(call);
        for (String url : new String[] {"a", "b", "c"}) shadowOf(web).pushEntryToHistory(url);
        // With three history entries, the back key is handled and goes back once, and back(null)
        // goes back a second time without finishing. The next back(null) finishes the screen.
        assertTrue(call.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        call.back(null);
        assertEquals(2, shadowOf(web).getGoBackInvocations());
        assertFalse(call.isFinishing());
        call.back(null);
        assertTrue(call.isFinishing());
    }
}
