/*
 * Drives the chat screens end to end against the test server and the chat client. Each test first
 * sets up a friendship on both sides, then sends text or business cards and checks them in two
 * places: the chat client's stored conversation and the laid-out message list. The static helpers
 * wrap the view lookups, clicks and activity starts that every test repeats. Each test builds its
 * own members through friends(), so no state passes between tests. The details screen is reached
 * either from the intent the chat screen started or directly, and its switches, history search and
 * clearing are checked against the stored user info and conversations.
 */
package com.valralor.goldroom;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.valralor.goldroom.domain.MyAPI;
import com.valralor.goldroom.ui.*;
import com.valralor.goldroom.utils.SharedPreferencesUtil;
import com.valralor.goldroom.widget.MingPianChatRow;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTestBase {
    /** Signs 小明 in, a friend of 小红 on the server and in chat; returns {me, friend}. */
    static String[] friends() throws Exception {
        // The server friendship is recorded before signing in, while the chat contact is added
        // only after signIn, under the signed-in account. Index 0 of the result is the signed-in
        // member and index 1 the friend.
        String me = newMember("小明"), friend = newMember("小红");
        api(MyAPI.addfriendissee, "id", me, "contactid", friend, "status", "0");
        signIn(me, "小明");
        EMClient.getInstance().contactManager().addContact(friend, "");
        return new String[] {me, friend};
    }

    /** Row i of a list, laid out as on screen. */
    static View row(AbsListView list, int i) {
        // An AbsListView creates its child views only while being laid out, so the list is
        // measured at exactly 800 by 2000 pixels and laid out first. getChildAt then counts from
        // the first visible row and gives null for a row that did not fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        return list.getChildAt(i);
    }

    static String tv(View parent, int id) {
        // Throws ClassCastException if id names a view that is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void tap(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Hands the finished callee's result to the caller that started it with request. */
    static void result(Activity caller, Intent request, Activity callee) {
        // The callee must already have called finish. Its result code and intent are delivered to
        // the caller as the result for request, and the main looper is idled so that work the
        // caller posts in response runs before the test continues.
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ChatActivity chat(String userId) {
        return start(ChatActivity.class, new Intent().putExtra("userId", userId));
    }

    static SingleDetailsActivity details(String friend) {
        return start(SingleDetailsActivity.class, new Intent().putExtra("toChatUsername", friend));
    }

    static void send(ChatActivity chat, String text) {
        // Fills the input field, then presses send as a user would; the tests below expect the
        // field to be empty afterwards.
        type(chat, R.id.input_et, text);
        tap(chat, R.id.send_bt);
    }

    static EMMessage first(String conversation) {
        // Takes index 0, so callers rely on exactly one message having been sent. getConversation
        // gives null when nothing was ever sent, which would throw here.
        return EMClient.getInstance().chatManager().getConversation(conversation).getAllMessages().get(0);
    }

    @Test
    public void chatWithAFriend() throws Exception {
        String friend = friends()[1];
        MemberInformation_Activity profile = start(MemberInformation_Activity.class,
                new Intent().putExtra("contactid", friend));
        // The profile sets its button label from a server reply, so the test waits until the label
        // reads send-message before tapping it.
        waitFor("friend profile", () -> text(profile, R.id.add_bt).equals("发消息"));
        tap(profile, R.id.add_bt);
        // The chat screen starts from the exact intent the profile issued, so the userId extra
        // comes from the profile's own code.
        ChatActivity chat = start(ChatActivity.class, started(profile));
        send(chat, "你好");
        assertEquals("你好", first(friend).getText());
        assertEquals("你好", tv(row((ListView) chat.findViewById(R.id.message_list), 0), R.id.tv_chatcontent));
        assertEquals("", text(chat, R.id.input_et));
    }

    @Test
    public void emptyTextSendsNothing() throws Exception {
        String friend = friends()[1];
        // Input of spaces only is expected to be rejected before any message exists, so no
        // conversation is created at all.
        send(chat(friend), "   ");
        assertNull(EMClient.getInstance().chatManager().getConversation(friend));
    }

    @Test
    public void businessCard() throws Exception {
        String[] ids = friends();
        // The stored MemberPic preference is the value expected in the card's picture attribute
        // below.
        SharedPreferencesUtil.putString(DemoApplication.applicationContext, "MemberPic", "http://school-api.example/1.png");
        ChatActivity chat = chat(ids[1]);
        tap(chat, R.id.mingpian_bt);
        EMMessage card = first(ids[1]);
        // The card carries the sender's id, name and picture as message attributes, read back from
        // the stored first message.
        assertEquals(ids[0], card.getStringAttribute(Constant.MY_USERID, ""));
        assertEquals("小明", card.getStringAttribute(Constant.MY_USERNAME, ""));
        assertEquals("http://school-api.example/1.png", card.getStringAttribute(Constant.MY_USEPIC, ""));
        MingPianChatRow row = (MingPianChatRow) row((ListView) chat.findViewById(R.id.message_list), 0);
        assertEquals("小明", tv(row, R.id.mingpian_name));
        // For a card that has already been sent, both the status icon and the progress bar are
        // hidden.
        assertEquals(View.GONE, row.findViewById(R.id.msg_status).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.progress_bar).getVisibility());
        // Tapping the bubble opens the profile of the id carried by the card, here the sender's
        // own id.
        click(row.findViewById(R.id.bubble));
        Intent profile = started(chat);
        assertEquals(MemberInformation_Activity.class.getName(), profile.getComponent().getClassName());
        assertEquals(ids[0], profile.getStringExtra("contactid"));
    }

    @Test
    public void cardWithoutPictureShowsNameAndDefaultAvatar() throws Exception {
        // No MemberPic preference is set in this test, and the row is expected to show the default
        // avatar drawable.
        ChatActivity chat = chat(friends()[1]);
        tap(chat, R.id.mingpian_bt);
        View row = row((ListView) chat.findViewById(R.id.message_list), 0);
        assertEquals("小明", tv(row, R.id.mingpian_name));
        ImageView avatar = (ImageView) row.findViewById(R.id.mingpian_iv);
        assertEquals(R.drawable.em_default_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void cardRowFollowsDirectionAndSendState() throws Exception {
        String[] ids = friends();
        ChatActivity chat = chat(ids[1]);
        BaseAdapter adapter = (BaseAdapter) ((ListView) chat.findViewById(R.id.message_list)).getAdapter();
        // A card built by hand and never sent keeps its initial status, which the row shows by
        // making the status icon visible.
        EMMessage unsent = EMMessage.createTxtSendMessage("[名片]", ids[1]);
        unsent.setAttribute(Constant.MY_USERID, ids[0]);
        MingPianChatRow row = new MingPianChatRow(chat, unsent, 0, adapter);
        row.setUpView();
        assertEquals(View.VISIBLE, row.findViewById(R.id.msg_status).getVisibility());

        // Creating the message while signed in as the friend makes the friend its sender. Signing
        // back in as the first member makes the row treat it as incoming, and that layout has no
        // progress bar at all.
        EMClient.getInstance().login(ids[1]);
        EMMessage received = EMMessage.createTxtSendMessage("[名片]", ids[0]);
        received.setAttribute(Constant.MY_USERID, ids[1]);
        EMClient.getInstance().login(ids[0]);
        row = new MingPianChatRow(chat, received, 0, adapter);
        row.setUpView();
        assertNull(row.findViewById(R.id.progress_bar));
        click(row.findViewById(R.id.bubble));
        // The card's id attribute, here the friend's, decides whose profile opens.
        assertEquals(ids[1], started(chat).getStringExtra("contactid"));
    }

    @Test
    public void chatDetails() throws Exception {
        String friend = friends()[1];
        ChatActivity chat = chat(friend);
        // Two messages give the history search one match and one miss for the keyword used below.
        send(chat, "今天的作业");
        send(chat, "明天见");
        tap(chat, R.id.details_bt);
        SingleDetailsActivity details = start(SingleDetailsActivity.class, started(chat));
        AbsListView grid = (AbsListView) details.findViewById(R.id.gridview);
        // The member grid's adapter is set only after a server reply. It holds two entries, with
        // the friend's cell first.
        waitFor("member grid", () -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("小红", tv(row(grid, 0), R.id.tv_name));

        EaseSwitchButton bell = (EaseSwitchButton) details.findViewById(R.id.switch_btn);
        click(bell);
        // The bell switch flips only after its request completes, so the test waits before reading
        // the stored isbell flag. The top switch flips at once.
        waitFor("bell on", bell::isSwitchOpen);
        assertTrue(DemoHelper.getInstance().getUserInfo(friend).isbell());
        EaseSwitchButton top = (EaseSwitchButton) details.findViewById(R.id.switch_top);
        click(top);
        assertTrue(top.isSwitchOpen());

        tap(details, R.id.search_history);
        GroupSearchMessageActivity search = start(GroupSearchMessageActivity.class, started(details));
        type(search, R.id.search_et, "作业");
        tap(search, R.id.search_bt);
        ListView found = (ListView) search.findViewById(R.id.result_list);
        // Only the first message contains the keyword, so the search yields exactly one result,
        // holding the message text.
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("今天的作业", found.getAdapter().getItem(0));

        tap(details, R.id.clear_all_history);
        // Clearing asks for confirmation first. Pressing OK deletes the conversation outright, so
        // getConversation returns null afterwards.
        click(ShadowDialog.getLatestDialog().findViewById(com.hyphenate.easeui.R.id.btn_ok));
        assertNull(EMClient.getInstance().chatManager().getConversation(friend));
    }

    @Test
    public void chatDetailsRules() throws Exception {
        String friend = friends()[1];
        // Sending one message directly creates the conversation without opening the chat screen.
        // The bell flag is preset, so the switch must start open.
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("你好", friend));
        DemoHelper.getInstance().getUserInfo(friend).setIsbell(true);
        SingleDetailsActivity details = details(friend);
        EaseSwitchButton bell = (EaseSwitchButton) details.findViewById(R.id.switch_btn);
        assertTrue(bell.isSwitchOpen());
        click(bell);
        waitFor("bell off", () -> !bell.isSwitchOpen());
        assertFalse(DemoHelper.getInstance().getUserInfo(friend).isbell());

        tap(details, R.id.clear_all_history);
        // Cancel in the confirmation dialog leaves the conversation in place.
        click(ShadowDialog.getLatestDialog().findViewById(com.hyphenate.easeui.R.id.btn_cancel));
        assertNotNull(EMClient.getInstance().chatManager().getConversation(friend));

        tap(details, R.id.search_history);
        GroupSearchMessageActivity search = start(GroupSearchMessageActivity.class, started(details));
        type(search, R.id.search_et, "再见");
        tap(search, R.id.search_bt);
        // A keyword found in no message shows a not-found toast and leaves the result list empty.
        assertEquals("没有找到相关记录", toast());
        assertEquals(0, ((ListView) search.findViewById(R.id.result_list)).getAdapter().getCount());

        AbsListView grid = (AbsListView) details.findViewById(R.id.gridview);
        waitFor("member grid", () -> grid.getAdapter() != null);
        // Tapping the friend's grid cell opens that friend's profile.
        click(row(grid, 0));
        assertEquals(friend, started(details).getStringExtra("contactid"));
    }
}
