/*
 * Robolectric tests of the account flows: sign-in, registration, profile completion and editing,
 * and password reset, driven against the server that AppTestBase starts. Members are created
 * straight through api calls under fresh nanoTime-based names so runs never collide. The tests
 * then start activities, type into fields, click buttons, and check started intents, toasts,
 * stored preferences, the chat client's current user and the server's own answers. Server replies
 * reach the UI from worker threads, so every wait goes through waitFor, which idles the main
 * looper.
 */
package com.valralor.goldroom;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.valralor.goldroom.ReponseBean.MemberInformation;
import com.valralor.goldroom.domain.MyAPI;
import com.valralor.goldroom.fargment.Myfragment;
import com.valralor.goldroom.ui.ForgetPasswordActivity;
import com.valralor.goldroom.ui.GroupPickContactsActivity;
import com.valralor.goldroom.ui.LoginActivity;
import com.valralor.goldroom.ui.MainActivity;
import com.valralor.goldroom.ui.PersonaInformationActivity;
import com.valralor.goldroom.ui.QR_CodeActivity;
import com.valralor.goldroom.ui.RegisterActivity;
import com.valralor.goldroom.ui.TecaherIntroduction_Activity;
import com.valralor.goldroom.ui.UpdateMemberInfor;
import com.valralor.goldroom.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {
    /** Registers a username with password "pw" on the server; returns its id. */
    static String member(String name, String identity) throws Exception {
        // The id is pulled out of the raw JSON with a regex; if the reply has no "id" field,
        // replaceAll finds no match and the whole reply comes back unchanged.
        return api(MyAPI.register, "username", name, "password", "pw", "identity", identity, "code", "1")
                .replaceAll(".*\"id\":\"([^\"]+)\".*", "$1");
    }

    static String unique() {
        // Each call gives a digits-only name, kept unique within the run by nanoTime.
        return "1" + System.nanoTime();
    }

    /**
     * setText runs the field's text watchers just as typing would.
     */
    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static Intent next(Activity a, String what) {
        // The one-element array lets the lambda keep what it found, because getNextStartedActivity
        // removes the intent it returns and a second read would miss it.
        Intent[] i = new Intent[1];
        waitFor(what, () -> (i[0] = started(a)) != null);
        return i[0];
    }

    static String screen(Intent i) {
        return i.getComponent().getClassName();
    }

    static MemberInformation.DataBean info(String id) throws Exception {
        // The profile is read straight from the server, bypassing the app.
        return new Gson().fromJson(api(MyAPI.memberInfo, "id", id, "contactid", id), MemberInformation.class).getData();
    }

    static PopupWindow popup() {
        // Returns the latest popup shown anywhere in the application, whichever activity opened
        // it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String pref(String key) {
        // A null default tells a key that was never stored apart from one stored as an empty
        // string.
        return SharedPreferencesUtil.getString(DemoApplication.applicationContext, key, null);
    }

    /** Myfragment's JS bridge, its page started on the app's own page (or on url when given). */
    static Myfragment.JsInteration myPage(String url) {
        WebView web = Myfragment.MyWebview;
        String page = url != null ? url : shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Robolectric's WebView loads nothing, so the client's start and finish callbacks are
        // called by hand for the chosen page.
        client.onPageStarted(web, page, null);
        client.onPageFinished(web, page);
        return (Myfragment.JsInteration) shadowOf(web).getJavascriptInterface("android");
    }

    @Test
    public void signIn() throws Exception {
        String name = unique();
        String id = member(name, "2");
        // The profile is filled on the server first, so the login reply carries the nickname
        // checked below.
        api(MyAPI.improveData, "id", id, "nickname", "小明", "sex", "1", "area", "北京", "autograph", "");
        // A second member is created so that the contact list after sign-in has an entry to check.
        String friend = member(unique(), "1");
        EMClient.getInstance().login(friend);
        // Acting as the friend, this sends the new member a contact request; the logout below then
        // leaves the chat client signed out before LoginActivity runs.
        EMClient.getInstance().contactManager().addContact(id, "");
        DemoHelper.getInstance().logout();
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.username, name);
        type(login, R.id.password, "pw");
        click(login.findViewById(R.id.login_bt));
        // next waits until LoginActivity has started another screen, which must be MainActivity.
        assertEquals(MainActivity.class.getName(), screen(next(login, "signed in")));
        assertEquals(id, pref("id"));
        // Login stores the nickname from the profile filled above, an empty picture and the
        // identity "2" given at registration.
        assertEquals("小明", pref("MemberNickname"));
        assertEquals("", pref("MemberPic"));
        assertEquals("2", pref("memberidentity"));
        // The chat client is now signed in under the member's server id.
        assertEquals(id, EMClient.getInstance().getCurrentUser());
        assertTrue(login.isFinishing());
        GroupPickContactsActivity pick = start(GroupPickContactsActivity.class, null);
        // The friend who sent the request is the first entry of the group picker's contact list.
        assertEquals(friend, ((EaseUser) ((ListView) pick.findViewById(R.id.contact_list)).getAdapter().getItem(0)).getUsername());
    }

    @Test
    public void signInStopsOnEmptyFieldsAndShowsTheServersRefusal() throws Exception {
        String name = unique();
        member(name, "1");
        LoginActivity login = start(LoginActivity.class, null);
        // With both fields empty, the username check comes first.
        click(login.findViewById(R.id.login_bt));
        assertEquals("用户名不能为空", toast());
        // A fresh name without a password stops at the password check before any request is made.
        type(login, R.id.username, unique());
        click(login.findViewById(R.id.login_bt));
        assertEquals("密码不能为空", toast());
        type(login, R.id.username, name);
        type(login, R.id.password, "wrong");
        click(login.findViewById(R.id.login_bt));
        // A wrong password reaches the server, and its refusal text is toasted.
        waitFor("refused", () -> "密码错误".equals(toast()));
        // Exactly three toasts were shown: two local checks and the server's refusal.
        assertEquals(3, ShadowToast.shownToastCount());
        // Nothing was started, no id was stored and the chat client stays signed out.
        assertNull(started(login));
        assertNull(pref("id"));
        assertNull(EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void register() throws Exception {
        String name = unique();
        LoginActivity login = start(LoginActivity.class, null);
        click(login.findViewById(R.id.register_tv));
        // The intent the register link started is reused to open RegisterActivity.
        RegisterActivity register = start(RegisterActivity.class, started(login));
        type(register, R.id.username, name);
        type(register, R.id.password, "secret");
        click(register.findViewById(R.id.sendcode_iv));
        // Tapping the code button puts a four-digit code into the button's own text, which the
        // test copies into the code field.
        String code = text(register, R.id.sendcode_iv);
        assertTrue(code, code.matches("\\d{4}"));
        type(register, R.id.code_et, code);
        ((RadioButton) register.findViewById(R.id.parent_rb)).setChecked(true);
        // register is called directly with a null view once parent_rb is checked.
        register.register(null);
        Intent persona = next(register, "registered");
        assertEquals(PersonaInformationActivity.class.getName(), screen(persona));
        String reply = api(MyAPI.login, "username", name, "password", "secret");
        // The id handed to the profile screen matches the id in the server's login reply.
        assertTrue(reply, reply.contains("\"id\":\"" + persona.getStringExtra("id") + "\""));
        // Choosing parent_rb stores identity "3".
        assertTrue(reply, reply.contains("\"identity\":\"3\""));
    }

    @Test
    public void registerStopsOnEachMissingOrWrongFieldAndATakenName() throws Exception {
        String name = unique();
        RegisterActivity r = start(RegisterActivity.class, null);
        click(r.findViewById(R.id.sendcode_iv));
        // Without a username the code button shows the phone-number prompt and keeps its label, so
        // no code is generated.
        assertEquals("请输入正确的手机号", toast());
        assertEquals("验证码", text(r, R.id.sendcode_iv));
        // Each attempt stops at the first empty field, in the order username, password, code,
        // identity.
        r.register(null);
        assertEquals("用户名不能为空", toast());
        type(r, R.id.username, name);
        r.register(null);
        assertEquals("密码不能为空", toast());
        type(r, R.id.password, "pw");
        r.register(null);
        assertEquals("验证码不能为空", toast());
        click(r.findViewById(R.id.sendcode_iv));
        String code = text(r, R.id.sendcode_iv);
        type(r, R.id.code_et, code);
        r.register(null);
        assertEquals("请选择您的身份", toast());
        ((RadioButton) r.findViewById(R.id.teacher_rb)).setChecked(true);
        // Any four-digit code other than the real one works here: "1000", unless that was the real
        // code.
        type(r, R.id.code_et, code.equals("1000") ? "1001" : "1000");
        r.register(null);
        assertEquals("验证码不正确", toast());
        String other = unique();
        // A fresh name with school_rb and the right code registers; school maps to identity "2" on
        // the server.
        type(r, R.id.username, other);
        ((RadioButton) r.findViewById(R.id.school_rb)).setChecked(true);
        type(r, R.id.code_et, code);
        r.register(null);
        assertEquals(PersonaInformationActivity.class.getName(), screen(next(r, "registered")));
        assertTrue(api(MyAPI.login, "username", other, "password", "pw").contains("\"identity\":\"2\""));
        // none of the stopped tries reached the server
        assertTrue(api(MyAPI.login, "username", name, "password", "pw").contains("用户不存在"));
        // The name just registered is submitted again; the server refuses, the refusal is toasted
        // and nothing starts.
        r.register(null);
        waitFor("taken", () -> "该用户名已被注册".equals(toast()));
        assertNull(started(r));
    }

    @Test
    public void completeTheProfile() throws Exception {
        String id = member(unique(), "1");
        PersonaInformationActivity p = start(PersonaInformationActivity.class, new Intent().putExtra("id", id));
        // The QR row stays hidden on the plain completion screen and is only shown by
        // UpdateMemberInfor.
        assertEquals(View.GONE, p.findViewById(R.id.qr_rl).getVisibility());
        type(p, R.id.nickname_et, "小红");
        click(p.findViewById(R.id.sex_rl));
        View sex = popup().getContentView();
        // Choosing the girl row and confirming shows 女, which the server stores as sex "2"
        // (checked at the end).
        click(sex.findViewById(R.id.girl_rl));
        click(sex.findViewById(R.id.confirm_tv));
        assertEquals("女", text(p, R.id.sex_tv));
        click(p.findViewById(R.id.area_rl));
        ListView areas = (ListView) popup().getContentView()
                .findViewById(R.id.address_list);
        // Row position 2 of the area list is 广东.
        areas.performItemClick(null, 2, 2);
        assertEquals("广东", text(p, R.id.area_tv));
        click(p.findViewById(R.id.sign_rl));
        // The sign row starts the introduction screen for a result.
        Intent sign = started(p);
        TecaherIntroduction_Activity t = start(TecaherIntroduction_Activity.class, sign);
        type(t, R.id.edit_introduction, "爱读书");
        click(t.findViewById(R.id.complete));
        // The finished screen's result is handed back by hand with receiveResult, since the two
        // activities here are not linked by a real result.
        shadowOf(p).receiveResult(sign, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        assertEquals("爱读书", text(p, R.id.sign_tv));
        click(p.findViewById(R.id.save_bt));
        // Saving the completed profile leads on to LoginActivity.
        assertEquals(LoginActivity.class.getName(), screen(next(p, "saved")));
        MemberInformation.DataBean d = info(id);
        // The fields are joined into one string so a single assert shows all four values.
        assertEquals("小红|2|广东|爱读书", d.getNickname() + "|" + d.getSex() + "|" + d.getArea() + "|" + d.getAutograph());
    }

    @Test
    public void forgottenPassword() throws Exception {
        String name = unique();
        member(name, "1");
        LoginActivity login = start(LoginActivity.class, null);
        click(login.findViewById(R.id.forget_tv));
        ForgetPasswordActivity f = start(ForgetPasswordActivity.class, started(login));
        type(f, R.id.Forgetusername, name);
        click(f.findViewById(R.id.Forgetsendcode_tv));
        // The code shown on the button is copied into the code field.
        type(f, R.id.Forgetcode_et, text(f, R.id.Forgetsendcode_tv));
        type(f, R.id.Forgetpassword, "new");
        click(f.findViewById(R.id.Forgetconfirm_bt));
        // The screen finishes only after the server accepts the change.
        waitFor("changed", f::isFinishing);
        assertEquals("修改成功", toast());
        // Login succeeds ("0000") with the new password, and the old one no longer works.
        assertTrue(api(MyAPI.login, "username", name, "password", "new").contains("\"0000\""));
        assertFalse(api(MyAPI.login, "username", name, "password", "pw").contains("\"0000\""));
    }

    @Test
    public void forgottenPasswordChecksFieldsAndCodeAndShowsTheServersRefusal() throws Exception {
        String name = unique();
        member(name, "1");
        ForgetPasswordActivity f = start(ForgetPasswordActivity.class, null);
        View confirm = f.findViewById(R.id.Forgetconfirm_bt);
        click(f.findViewById(R.id.Forgetsendcode_tv));
        // Without a username the code button refuses and keeps its label, so no code exists yet.
        assertEquals("用户名不能为空", toast());
        assertEquals("验证码", text(f, R.id.Forgetsendcode_tv));
        // Confirm checks username, password and code in that order, toasting the first one
        // missing.
        click(confirm);
        assertEquals("用户名不能为空", toast());
        type(f, R.id.Forgetusername, name);
        click(confirm);
        assertEquals("密码不能为空", toast());
        type(f, R.id.Forgetpassword, "new");
        click(confirm);
        assertEquals("验证码不能为空", toast());
        click(f.findViewById(R.id.Forgetsendcode_tv));
        String code = text(f, R.id.Forgetsendcode_tv);
        // A code other than the displayed one is rejected locally.
        type(f, R.id.Forgetcode_et, code.equals("1000") ? "1001" : "1000");
        click(confirm);
        assertEquals("验证码不正确", toast());
        // An unknown username with the valid code passes every local check; the server's refusal
        // is toasted and the screen stays open.
        type(f, R.id.Forgetusername, unique());
        type(f, R.id.Forgetcode_et, code);
        click(confirm);
        waitFor("refused", () -> "用户不存在".equals(toast()));
        assertFalse(f.isFinishing());
        // the stopped tries changed nothing
        assertTrue(api(MyAPI.login, "username", name, "password", "pw").contains("\"0000\""));
    }

    @Test
    public void editMyProfileAndOpenMyQrCode() throws Exception {
        // The member is created on the server and signed in locally the way LoginActivity would,
        // skipping the login screen.
        String id = newMember("老王");
        signIn(id, "老王");
        MainActivity home = start(MainActivity.class, null);
        click(home.findViewById(R.id.my_tab));
        // The My tab page's bridge call starts the profile editor from MainActivity.
        myPage(null).StartMemberInfo();
        UpdateMemberInfor edit = start(UpdateMemberInfor.class, started(home));
        // The fields fill only after the memberInfo reply arrives from a worker thread, hence the
        // wait.
        waitFor("filled", () -> text(edit, R.id.nickname_et).equals("老王"));
        // Sex "1" from newMember is shown as 男.
        assertEquals("男", text(edit, R.id.sex_tv));
        assertEquals("北京", text(edit, R.id.area_tv));
        click(edit.findViewById(R.id.qr_rl));
        QR_CodeActivity qr = start(QR_CodeActivity.class, started(edit));
        String url = shadowOf((WebView) qr.findViewById(R.id.QR_webview)).getLastLoadedUrl();
        // The QR page url ends with this member's id as a query parameter.
        assertTrue(url, url.endsWith("?m=My&a=ewm&memberid=" + id));
        type(edit, R.id.nickname_et, "王老师");
        click(edit.findViewById(R.id.save_bt));
        // Saving in UpdateMemberInfor simply finishes the screen.
        waitFor("saved", edit::isFinishing);
        MemberInformation.DataBean d = info(id);
        // Only the nickname changed; sex and area were saved back unchanged.
        assertEquals("王老师|1|北京", d.getNickname() + "|" + d.getSex() + "|" + d.getArea());
    }
}
