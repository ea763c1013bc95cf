/*
 * Exercises finding, adding, naming, blacklisting and deleting contacts, plus scanning a member's
 * QR code, against the fake server and the chat client's contact manager. people() creates fresh
 * members for each test under a unique name prefix kept in the static field k, and signs in the
 * first of them. Later searches and expected names are built from that prefix, so people() must
 * run before them. Server replies arrive asynchronously, so each step waits for a visible effect,
 * a toast or an EventBus event before asserting. Reflection reaches into the fake server to set
 * avatar and album data.
 */
package com.valralor.goldroom;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hyphenate.chat.*;
import com.valralor.goldroom.db.UserDao;
import com.valralor.goldroom.domain.MyAPI;
import com.valralor.goldroom.ui.*;
import com.valralor.goldroom.utils.Event;

import org.greenrobot.eventbus.*;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ContactsTest extends AppTestBase {
    /**
     * Name prefix of the current test's members, rewritten by each people() call; searching for k
     * finds this call's members.
     */
    static String k;

    /** New members named k + name; the first signs in. */
    static String[] people(String... names) throws Exception {
        // nanoTime makes the prefix differ between calls, so members left on the server by earlier
        // tests stay out of this test's searches. For names {"我", "友"} the members are named k+"我"
        // and k+"友", and ids[0] is the one signed in.
        k = "n" + System.nanoTime();
        String[] ids = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            ids[i] = newMember(k + names[i]);
        }
        signIn(ids[0], k + names[0]);
        return ids;
    }

    static EMContactManager chat() {
        return EMClient.getInstance().contactManager();
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Chat contact and server friend. */
    static void befriend(String me, String other, String notseeme) throws Exception {
        // The chat contact is added first, then the server friendship. notseeme is passed as the
        // server's status value, and every call in this class passes "0".
        chat().addContact(other, "");
        api(MyAPI.addfriendissee, "id", me, "contactid", other, "status", notseeme);
    }

    static MemberInformation_Activity profile(String contactid) {
        MemberInformation_Activity p = start(MemberInformation_Activity.class, new Intent().putExtra("contactid", contactid));
        // The profile counts as ready once a server reply has filled in the member name.
        waitFor("profile", () -> !text(p, R.id.membername_tv).isEmpty());
        return p;
    }

    static MainActivity mine() {
        MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(R.id.my_tab));
        return main;
    }

    static void popup(View opener, int row) {
        click(opener);
        // The row is looked up in the most recently shown popup window, so the click on opener
        // must show that popup first.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row));
    }

    static Intent opened(Activity from, Class<?> screen) {
        Intent next = started(from);
        // Fails the test if the last started intent targets any screen other than the expected
        // one.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    static void clickToToast(View v, String text) {
        // Counting toasts before the click keeps an earlier toast with the same text from
        // satisfying the wait.
        int shown = ShadowToast.shownToastCount();
        click(v);
        waitFor(text, () -> ShadowToast.shownToastCount() > shown);
        assertEquals(text, toast());
    }

    public static class Replies {
        /**
         * A copy-on-write list, so the waiting check can read it while replies are being added.
         */
        final List<String> urls = new CopyOnWriteArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(Event.Message m) {
            urls.add(m.url);
        }
    }

    /** Clicks; waits for the reply from url. */
    static void clickToReply(View v, String url) {
        // A fresh subscriber for each call, so only replies posted after this registration count.
        Replies r = new Replies();
        EventBus.getDefault().register(r);
        click(v);
        waitFor(url, () -> r.urls.contains(url));
    }

    static ListView search(AddContactActivity add, String keyword) {
        ((EditText) add.findViewById(R.id.keyword_et)).setText(keyword);
        // Returns the result list at once; results arrive later, so callers wait for its adapter.
        click(add.findViewById(R.id.search_bt));
        return add.findViewById(R.id.user_list);
    }

    static String alertAfter(ListView list, int row) {
        waitFor("results", () -> list.getAdapter() != null);
        // getView builds a new row for the position instead of using a laid-out child. Clicking
        // its indicator either shows an alert or opens a profile. The result is null only when no
        // dialog has been shown at all.
        click(list.getAdapter().getView(row, null, list).findViewById(R.id.indicator));
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : ((TextView) d.findViewById(R.id.alert_message)).getText().toString();
    }

    /** Avatar and album on the server (no endpoint sets them). */
    @SuppressWarnings("unchecked")
    static void album(String id, String pic, String... pics) throws Exception {
        // The fake server keeps members in a private map named members, keyed by id. pic is
        // replaced outright, while pics is appended to, so repeated calls keep growing the album.
        Field members = server.getClass().getDeclaredField("members");
        members.setAccessible(true);
        Object m = ((Map<String, ?>) members.get(server)).get(id);
        Field f = m.getClass().getDeclaredField("pic");
        f.setAccessible(true);
        f.set(m, pic);
        f = m.getClass().getDeclaredField("pics");
        f.setAccessible(true);
        ((List<String>) f.get(m)).addAll(Arrays.asList(pics));
    }

    static String res(int drawable) {
        // An android.resource URI naming a drawable id, so the image loader reads it from the
        // app's own resources.
        return "android.resource://com.valralor.goldroom/" + drawable;
    }

    /** Picasso delivers in delayed batches: runs the clock. */
    static boolean loaded(MemberInformation_Activity p, int id) {
        // Each poll moves the main looper clock 200 ms ahead so that delayed image deliveries run;
        // waitFor keeps polling until the photo view has a drawable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return ((ImageView) p.findViewById(id)).getDrawable() != null;
    }

    @Test
    public void findAndAddAContact() throws Exception {
        String[] m = people("我", "友", "生");
        befriend(m[0], m[1], "0");
        MainActivity main = mine();
        popup(main.findViewById(R.id.add_iv), R.id.addfirend_tv);
        AddContactActivity add = start(AddContactActivity.class, started(main));
        // The rows are expected in creation order: the signed-in member, the server friend, then
        // the stranger.
        ListView list = search(add, k);
        // Rows 0 and 1 each show an alert, and neither starts a screen.
        assertEquals(str(R.string.not_add_myself), alertAfter(list, 0));
        assertEquals(str(R.string.This_user_is_already_your_friend), alertAfter(list, 1));
        assertNull(started(add));
        // The stranger's row shows no alert and opens that member's profile instead.
        alertAfter(list, 2);
        assertEquals(m[2], opened(add, MemberInformation_Activity.class).getStringExtra("contactid"));
    }

    @Test
    public void searchNeedsAKeywordAndTellsABlacklistedContact() throws Exception {
        String[] m = people("我", "黑");
        befriend(m[0], m[1], "0");
        // The member is both a friend and blacklisted, and the expected alert for that row is the
        // user_already_in_contactlist string rather than the friend string.
        chat().addUserToBlackList(m[1], false);
        AddContactActivity add = start(AddContactActivity.class, null);
        // A keyword of a single space counts as empty and only raises a toast asking for input.
        search(add, " ");
        assertEquals("请输入搜索内容", toast());
        assertEquals(str(R.string.user_already_in_contactlist), alertAfter(search(add, k + "黑"), 0));
    }

    @Test
    public void memberProfileOfAFriend() throws Exception {
        String[] m = people("我", "友");
        String friend = m[1], man = res(R.drawable.man), women = res(R.drawable.women);
        // Profile fields and the note are set on the server before the profile opens; sex "2" is
        // expected to show the women icon checked below.
        api(MyAPI.improveData, "id", friend, "nickname", k + "友", "sex", "2", "area", "上海", "autograph", "好好学习");
        api(MyAPI.setNote, "id", m[0], "contactid", friend, "note", "老同学");
        // The avatar is man and the album holds four pictures. Only the first three photo views
        // are checked, and the viewer opened from the avatar holds only the avatar.
        album(friend, man, women, women, women, man);
        befriend(m[0], friend, "0");
        MemberInformation_Activity p = profile(friend);
        assertEquals(k + "友", text(p, R.id.membername_tv));
        assertEquals("上海", text(p, R.id.address_tv));
        assertEquals("好好学习", text(p, R.id.sign_tv));
        assertEquals("老同学", text(p, R.id.name_tv));
        assertEquals("发消息", text(p, R.id.add_bt));
        assertEquals(R.drawable.women, shadowOf(((ImageView) p.findViewById(R.id.sex_iv)).getDrawable()).getCreatedFromResId());
        waitFor("album", () -> loaded(p, R.id.photo1_iv) && loaded(p, R.id.photo2_iv) && loaded(p, R.id.photo3_iv));
        // A friend's profile shows the dynamics, blacklist and delete rows.
        for (int row : new int[] {R.id.dynamic_tv, R.id.black_tv, R.id.delete_tv})
            assertTrue(p.findViewById(row).isShown());
        click(p.findViewById(R.id.add_bt));
        assertEquals(friend, opened(p, ChatActivity.class).getStringExtra("userId"));
        click(p.findViewById(R.id.default_pic));
        assertEquals(Arrays.asList(man), opened(p, PhotoViewActivity.class).getStringArrayListExtra("images"));
        // The photo row opens the friend's dynamics, with isme set to the friend's id and name set
        // to the nickname.
        click(p.findViewById(R.id.photo_rl));
        Intent talk = opened(p, FriendTalk_Activity.class);
        assertEquals(friend, talk.getStringExtra("isme"));
        assertEquals(k + "友", talk.getStringExtra("name"));
    }

    @Test
    public void friendRequest() throws Exception {
        String[] m = people("我", "生");
        MemberInformation_Activity p = profile(m[1]);
        // A stranger gets the add-to-contacts label and no delete row.
        assertEquals("添加到通讯录", text(p, R.id.add_bt));
        assertFalse(p.findViewById(R.id.delete_tv).isShown());
        click(p.findViewById(R.id.default_pic));
        assertTrue(start(PhotoViewActivity.class, opened(p, PhotoViewActivity.class)).findViewById(R.id.photo_iv).isShown());
        click(p.findViewById(R.id.add_bt));
        fillnote_activity f = start(fillnote_activity.class, opened(p, fillnote_activity.class));
        // The verification text defaults to "我是" followed by the signed-in member's name.
        assertEquals("我是" + k + "我", text(f, R.id.yanzheng_et));
        // The toggle clicked before sending is expected to come back as notseeme "1" on the
        // dynamics settings screen below.
        click(f.findViewById(R.id.friendcircle_bt));
        click(f.findViewById(R.id.add_bt));
        // The fill-in screen finishes only after the request succeeds. After that, the stranger
        // appears in both the server contact list and DemoHelper's cached list.
        waitFor("request sent", f::isFinishing);
        assertTrue(chat().getAllContactsFromServer().contains(m[1]));
        assertTrue(DemoHelper.getInstance().getContactList().containsKey(m[1]));
        MemberInformation_Activity again = profile(m[1]);
        assertEquals("发消息", text(again, R.id.add_bt));
        click(again.findViewById(R.id.dynamic_tv));
        assertEquals("1", opened(again, DynamicSetting_Activity.class).getStringExtra("notseeme"));
    }

    @Test
    public void friendRequestNeedsAVerificationTextAndAValidUser() throws Exception {
        String me = people("我")[0];
        // contactid is the signed-in member's own id, and the request is expected to fail.
        fillnote_activity f = start(fillnote_activity.class, new Intent().putExtra("contactid", me));
        EditText text = f.findViewById(R.id.yanzheng_et);
        // An empty verification text is refused with a toast, and no request is shown to go out.
        text.setText("");
        click(f.findViewById(R.id.add_bt));
        assertEquals("请填写验证信息", toast());
        text.setText("你好");
        click(f.findViewById(R.id.add_bt));
        // With text present, the request fails and the screen stays open.
        waitFor("refused", () -> toast().startsWith(str(R.string.Request_add_buddy_failure)));
        assertFalse(f.isFinishing());
    }

    @Test
    public void noteName() throws Exception {
        String[] m = people("我", "友");
        befriend(m[0], m[1], "0");
        MemberInformation_Activity p = profile(m[1]);
        click(p.findViewById(R.id.setname_rl));
        SetName_Activity s = start(SetName_Activity.class, started(p));
        ((EditText) s.findViewById(R.id.setname_et)).setText("同桌");
        click(s.findViewById(R.id.complete_bt));
        // The screen finishes once the note is saved, and reopening the profile shows the new
        // note.
        waitFor("saved", s::isFinishing);
        assertEquals("保存成功", toast());
        assertEquals("同桌", text(profile(m[1]), R.id.name_tv));
    }

    @Test
    public void blacklistAndDeleteAFriend() throws Exception {
        String[] m = people("我", "甲", "乙");
        befriend(m[0], m[1], "0");
        api(MyAPI.addfriendissee, "id", m[0], "contactid", m[2], "status", "0");
        // m[2] is a friend on the server only, never a chat contact.
        MemberInformation_Activity p = profile(m[1]);
        click(p.findViewById(R.id.black_tv));
        // Blacklisting finishes the profile screen and leaves m[1] as the only entry in the chat
        // client's blacklist.
        waitFor("blacklisted", p::isFinishing);
        assertEquals(str(R.string.Move_into_blacklist_success), toast());
        assertEquals(Arrays.asList(m[1]), chat().getBlackListUsernames());
        MemberInformation_Activity q = profile(m[2]);
        click(q.findViewById(R.id.delete_tv));
        // Deleting a member who is not a chat contact fails with a toast and keeps the screen
        // open. Once the chat contact is added, the delete succeeds.
        waitFor("not a chat contact", () -> toast().startsWith(str(R.string.Delete_failed)));
        assertFalse(q.isFinishing());
        chat().addContact(m[2], "");
        click(q.findViewById(R.id.delete_tv));
        waitFor("deleted", q::isFinishing);
        // The blacklisted m[1] remains a contact, while the deleted m[2] is gone from the server
        // list, the local UserDao table and DemoHelper's cache alike.
        assertEquals(Arrays.asList(m[1]), chat().getAllContactsFromServer());
        assertEquals(Collections.singleton(m[1]), new UserDao(RuntimeEnvironment.getApplication()).getContactList().keySet());
        assertEquals(Collections.singleton(m[1]), DemoHelper.getInstance().getContactList().keySet());
    }

    @Test
    public void refusedRepliesKeepTheScreens() throws Exception {
        String other = people("他")[0];
        // Signing in under id "1" is expected to make the server refuse each request below with
        // the same user-does-not-exist toast.
        signIn("1", "无此人");
        search(start(AddContactActivity.class, null), "n");
        waitFor("search refused", () -> "用户不存在".equals(toast()));
        SetName_Activity s = start(SetName_Activity.class, new Intent().putExtra("contactid", other));
        // The note screen's refusal is detected by waiting for its reply event, after which the
        // screen must still be open.
        clickToReply(s.findViewById(R.id.complete_bt), MyAPI.setNote);
        assertFalse(s.isFinishing());
        // Clearing toasts keeps the search's earlier toast from satisfying the next wait.
        ShadowToast.reset();
        fillnote_activity f = start(fillnote_activity.class, new Intent().putExtra("contactid", other));
        click(f.findViewById(R.id.add_bt));
        waitFor("request refused", () -> "用户不存在".equals(toast()));
        assertFalse(f.isFinishing());
    }

    /** An NV21 frame showing a QR code of text. */
    static byte[] qrFrame(String text, int size) throws Exception {
        // For size 240 the frame holds 57600 luma bytes, one per pixel in row order, then 28800
        // chroma bytes left at the neutral value 128. A dark module becomes luma 0 and a light one
        // 255.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        byte[] frame = new byte[size * size * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < size * size; i++) {
            // Pixel i lies at column i % size and row i / size; for size 240, i = 241 is column 1
            // of row 1.
            frame[i] = (byte) (m.get(i % size, i / size) ? 0 : 255);
        }
        return frame;
    }

    @Test
    public void scanAMemberQrCode() throws Exception {
        String[] m = people("我", "友");
        MainActivity main = mine();
        popup(main.findViewById(R.id.add_iv), R.id.QR_tv);
        MipcaActivityCapture scan = start(MipcaActivityCapture.class, started(main));
        // A blank frame of the same size holds no code, so no screen is started.
        scan.decodeFrame(new byte[240 * 240 * 3 / 2], 240, 240);
        assertNull(started(scan));
        // A frame that encodes a member id opens that member's profile and finishes the scanner.
        scan.decodeFrame(qrFrame(m[1], 240), 240, 240);
        assertEquals(m[1], opened(scan, MemberInformation_Activity.class).getStringExtra("contactid"));
        assertTrue(scan.isFinishing());
    }
}
