/*
 * Tests the settings screens: the rows that open message, privacy and feedback screens, sign-out
 * through a confirm popup, message switches backed by DemoModel, feedback submission and the
 * no-network dialog. Losing the network is simulated by clearing the ConnectivityManager shadow's
 * active network info, after which a newly started screen shows NoNetWorkDialog. Server-side
 * effects are checked by reading the test server's fields by reflection.
 */
package com.valralor.goldroom;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.valralor.goldroom.fargment.Myfragment;
import com.valralor.goldroom.ui.LoginActivity;
import com.valralor.goldroom.ui.MainActivity;
import com.valralor.goldroom.ui.MessageSetting_activity;
import com.valralor.goldroom.ui.PrivacySetting_Activity;
import com.valralor.goldroom.ui.QR_CodeActivity;
import com.valralor.goldroom.ui.SettingActivity;
import com.valralor.goldroom.ui.opinion_activity;
import com.valralor.goldroom.widget.NoNetWorkDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import static com.valralor.goldroom.AccountTest.myPage;
import static com.valralor.goldroom.AccountTest.popup;
import static com.valralor.goldroom.AccountTest.pref;
import static com.valralor.goldroom.AccountTest.screen;
import static com.valralor.goldroom.AccountTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {
    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) DemoApplication.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static ShadowConnectivityManager network() {
        return shadowOf(connectivity());
    }

    private static boolean[] switches(MessageSetting_activity m) {
        boolean[] on = new boolean[3];
        // Order is message, voice, shake, matching the expected arrays below.
        int[] ids = {R.id.message_bt, R.id.voice_bt, R.id.shake_bt};
        for (int i = 0; i < 3; i++) {
            on[i] = ((EaseSwitchButton) m.findViewById(ids[i])).isSwitchOpen();
        }
        return on;
    }

    @Test
    public void settingsRowsAndSignOut() throws Exception {
        String id = newMember("设置");
        signIn(id, "设置");
        MainActivity home = start(MainActivity.class, null);
        myPage(null).StartSetting();
        SettingActivity s = start(SettingActivity.class, started(home));
        click(s.findViewById(R.id.message_tv));
        assertEquals(MessageSetting_activity.class.getName(), screen(started(s)));
        click(s.findViewById(R.id.privacy_tv));
        assertEquals(PrivacySetting_Activity.class.getName(), screen(started(s)));
        click(s.findViewById(R.id.opinion_tv));
        assertEquals(opinion_activity.class.getName(), screen(started(s)));
        click(s.findViewById(R.id.outlogin_tv));
        PopupWindow pop = popup();
        // Cancel closes the popup, starts nothing and keeps the user signed in.
        click(pop.getContentView().findViewById(R.id.cancel_bt));
        assertFalse(pop.isShowing());
        assertNull(started(s));
        assertEquals(id, EMClient.getInstance().getCurrentUser());
        click(s.findViewById(R.id.outlogin_tv));
        // Confirm opens login, clears the stored id, signs out of the chat client and finishes
        // settings.
        click(popup().getContentView().findViewById(R.id.confirm_bt));
        assertEquals(LoginActivity.class.getName(), screen(started(s)));
        assertEquals("", pref("id"));
        assertNull(EMClient.getInstance().getCurrentUser());
        assertTrue(s.isFinishing());
    }

    @Test
    public void myPageOpensNothingForAForeignPage() throws Exception {
        signIn(newMember("外页"), "外页");
        MainActivity home = start(MainActivity.class, null);
        // For a foreign page address both bridge methods must do nothing.
        Myfragment.JsInteration js = myPage("http://other.example/index.php?m=My&a=index");
        js.StartSetting();
        js.StartMemberInfo();
        assertNull(started(home));
    }

    @Test
    public void messageSettings() {
        MessageSetting_activity m = start(MessageSetting_activity.class, null);
        assertArrayEquals(new boolean[] {true, true, true}, switches(m));
        // Turning message notification off hides the privacy and clean rows; turning it back on
        // shows privacy_rl again.
        click(m.findViewById(R.id.shake_bt));
        click(m.findViewById(R.id.message_bt));
        assertArrayEquals(new boolean[] {false, true, false}, switches(m));
        assertEquals(View.GONE, m.findViewById(R.id.privacy_rl).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.clean_rl).getVisibility());
        // The model holds the same values, and a new screen reads them back.
        DemoModel model = DemoHelper.getInstance().getModel();
        assertArrayEquals(new boolean[] {false, true, false}, new boolean[] {model.getSettingMsgNotification(),
                model.getSettingMsgSound(), model.getSettingMsgVibrate()});
        MessageSetting_activity again = start(MessageSetting_activity.class, null);
        assertArrayEquals(new boolean[] {false, true, false}, switches(again));
        click(again.findViewById(R.id.voice_bt));
        assertFalse(model.getSettingMsgSound() || switches(again)[1]);
        click(again.findViewById(R.id.message_bt));
        assertTrue(model.getSettingMsgNotification() && switches(again)[0]);
        assertEquals(View.VISIBLE, again.findViewById(R.id.privacy_rl).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void feedback() throws Exception {
        String id = newMember("反馈");
        signIn(id, "反馈");
        opinion_activity o = start(opinion_activity.class, null);
        click(o.findViewById(R.id.setting_tv));
        // Empty feedback is refused by toast, with no finish and no refresh spinner.
        waitFor("refused", () -> "反馈内容不能为空".equals(toast()));
        assertFalse(o.isFinishing() || ((SwipeRefreshLayout) o.findViewById(R.id.refresh_opinion)).isRefreshing());
        type(o, R.id.opinion_et, "希望多开课");
        click(o.findViewById(R.id.setting_tv));
        waitFor("sent", o::isFinishing);
        assertEquals("提交成功", toast());
        Field f = server.getClass().getDeclaredField("feedbacks");
        f.setAccessible(true);
        // The loop keeps the most recent submission; an empty list leaves last null and the
        // assertion fails.
        String[] last = null;
        for (String[] entry : (List<String[]>) f.get(server)) {
            last = entry;
        }
        assertArrayEquals(new String[] {id, "希望多开课"}, last);
    }

    @Test
    public void noNetworkDialogRefreshes() {
        MainActivity home = start(MainActivity.class, null);
        assertNull(ShadowDialog.getLatestDialog());
        // The active network info is kept so it can be restored later.
        NetworkInfo on = connectivity().getActiveNetworkInfo();
        network().setActiveNetworkInfo(null);
        QR_CodeActivity qr = start(QR_CodeActivity.class, null);
        NoNetWorkDialog dialog = (NoNetWorkDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView page = (WebView) qr.findViewById(R.id.QR_webview);
        String qrUrl = shadowOf(page).getLastLoadedUrl();
        String myUrl = shadowOf(Myfragment.MyWebview).getLastLoadedUrl();
        // Both pages are blanked so a reload shows up as a changed last URL.
        page.loadUrl("about:blank");
        Myfragment.MyWebview.loadUrl("about:blank");
        // Still offline, refresh toasts failure and leaves the dialog and pages as they were.
        click(dialog.findViewById(R.id.nonetwork_refresh));
        assertEquals("网络连接失败", toast());
        assertTrue(dialog.isShowing());
        assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());
        network().setActiveNetworkInfo(on);
        // Online again, refresh dismisses the dialog and reloads the QR page and the My page's
        // WebView at their earlier addresses.
        click(dialog.findViewById(R.id.nonetwork_refresh));
        assertFalse(dialog.isShowing());
        assertEquals(qrUrl, shadowOf(page).getLastLoadedUrl());
        assertEquals(myUrl, shadowOf(Myfragment.MyWebview).getLastLoadedUrl());
        assertFalse(home.isFinishing());
    }

    @Test
    public void backTwiceOnNoNetworkClosesEveryScreen() {
        LoginActivity login = start(LoginActivity.class, null);
        network().setActiveNetworkInfo(null);
        SettingActivity s = start(SettingActivity.class, null);
        NoNetWorkDialog dialog = (NoNetWorkDialog) ShadowDialog.getLatestDialog();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only warns; the second finishes every open screen, including one
        // started before the network dropped.
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出应用", toast());
        assertFalse(login.isFinishing() || s.isFinishing());
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(login.isFinishing() && s.isFinishing());
    }
}
