/*
 * Drives the app's group features end to end under Robolectric: creating a group from a one-to-one
 * chat's member grid or from the new-group screen, editing a group's introduction, chatting in a
 * group, and the homework web pages. Screens are chained by taking the intent one screen started,
 * launching its target with that intent, and handing the target's result back through result. Web
 * pages are checked through the WebView shadow's last loaded URL and driven by calling the page's
 * android JavaScript bridge by reflection. Group descriptions are expected in school, '#',
 * introduction form.
 */
package com.valralor.goldroom;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMMessage;
import com.valralor.goldroom.ui.*;
import com.valralor.goldroom.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import static com.valralor.goldroom.ChatTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GroupTest extends AppTestBase {
    /** Picks all contacts offered and hands them back. */
    private static void pickAll(Activity caller, Intent request) {
        // The picker is started with the caller's own request intent, so extras the caller set,
        // such as existMembers, reach it.
        GroupPickContactsActivity pick = start(GroupPickContactsActivity.class, request);
        ListView list = (ListView) pick.findViewById(R.id.contact_list);
        // The adapter count is read again on every pass, so every row offered is clicked once, in
        // adapter order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.performItemClick(row(list, i), i, i);
        }
        // Saving sets the picker's result, and result then delivers it to the caller under the
        // same request the caller started.
        tap(pick, R.id.save_bt);
        result(caller, request, pick);
    }

    /** The school page picks 实验小学. */
    private static void pickSchool(Activity caller, Intent request) throws Exception {
        School_SeclectActivity page = start(School_SeclectActivity.class, request);
        WebView web = (WebView) page.findViewById(R.id.Seclect_webview);
        // The page must already have loaded the school-choice address before its bridge is driven.
        assertEquals("http://school-portal.example/index.php?m=School&a=schoolchoice&from=Android",
                shadowOf(web).getLastLoadedUrl());
        // Simulates the page reporting school id 7 with its name; the tests expect that name
        // before the '#' of the description.
        js(web, "getSchoolid", "7", "实验小学");
        result(caller, request, page);
    }

    /** Calls the page's bridge as its script would. */
    private static void js(WebView page, String name, String... args) throws Exception {
        // Looks up the object the page registered under the JavaScript name android.
        Object bridge = shadowOf(page).getJavascriptInterface("android");
        // Every bridge method is looked up as taking one String per argument, so a method with any
        // other signature throws NoSuchMethodException.
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        // Android calls bridge methods on a WebView background thread rather than the main thread,
        // hence onBridgeThread; args is cast to Object[] so invoke spreads it into separate
        // arguments.
        onBridgeThread(() -> bridge.getClass().getMethod(name, types).invoke(bridge, (Object[]) args));
    }

    private static String url(WebView page) {
        return shadowOf(page).getLastLoadedUrl();
    }

    /**
     * Creates a group named 三年二班 with an empty invite reason and a 200-user cap.
     */
    private static EMGroup group(String desc, String... members) throws Exception {
        EMGroupManager.EMGroupOptions option = new EMGroupManager.EMGroupOptions();
        option.maxUsers = 200;
        return EMClient.getInstance().groupManager().createGroup("三年二班", desc, members, "", option);
    }

    private static ChatActivity groupChat(String groupId) {
        // chatType 2 marks a group conversation, the same value opened requires of the intent a
        // screen starts.
        return start(ChatActivity.class, new Intent().putExtra("userId", groupId).putExtra("chatType", 2));
    }

    private static EMGroup opened(Activity screen) {
        // A one-element array lets the lambda keep the intent it saw, since lambdas capture only
        // effectively final locals.
        Intent[] open = new Intent[1];
        waitFor("group chat", () -> (open[0] = started(screen)) != null);
        assertEquals(2, open[0].getIntExtra("chatType", 0));
        // Launching the chat must also finish the screen that created the group.
        assertTrue(screen.isFinishing());
        // The chat intent's userId extra carries the new group's id.
        return EMClient.getInstance().groupManager().getGroup(open[0].getStringExtra("userId"));
    }

    private static AbsListView grid(SingleDetailsActivity details) {
        AbsListView grid = (AbsListView) details.findViewById(R.id.gridview);
        // Rows are read only once the grid has an adapter.
        waitFor("member grid", () -> grid.getAdapter() != null);
        return grid;
    }

    @Test
    public void groupFromAChat() throws Exception {
        String[] ids = friends();
        String other = newMember("小刚");
        EMClient.getInstance().contactManager().addContact(other, "");
        SingleDetailsActivity details = details(ids[1]);
        // Tile 1 of the member grid opens the contact picker, which is told the chat partner is
        // already a member.
        click(row(grid(details), 1));
        Intent pick = started(details);
        assertEquals(Arrays.asList(ids[1]), pick.getStringArrayListExtra("existMembers"));
        pickAll(details, pick);
        // Choosing the school is the last step; the group is created and its chat opened after it.
        pickSchool(details, started(details));
        EMGroup group = opened(details);
        // With no name or introduction typed, the group gets a default name and a description
        // holding only the school and the '#' separator.
        assertEquals("小明的新建群组", group.getGroupName());
        assertEquals("实验小学#", group.getDescription());
        assertEquals(Arrays.asList(ids[0], other), group.getMembers());
    }

    @Test
    public void groupFromAChatRules() throws Exception {
        SingleDetailsActivity details = details(friends()[1]);
        click(row(grid(details), 1));
        // Cancelling the picker must not move on to the school page.
        shadowOf(details).receiveResult(started(details), Activity.RESULT_CANCELED, null);
        assertNull(started(details));
        click(row(grid(details), 1));
        pickAll(details, started(details));
        // Signing out before the school is chosen makes creation fail; the screen toasts the error
        // and stays open.
        EMClient.getInstance().logout();
        pickSchool(details, started(details));
        waitFor("failure", () -> "创建群聊失败：未登录".equals(toast()));
        assertFalse(details.isFinishing());
    }

    @Test
    public void newGroup() throws Exception {
        String[] ids = friends();
        MainActivity home = start(MainActivity.class, null);
        tap(home, R.id.my_tab);
        tap(home, R.id.add_iv);
        // The add menu is a PopupWindow, taken from the application shadow as the most recent one
        // shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(menu.getContentView().findViewById(R.id.faqiqunliao_tv));
        NewGroupActivity create = start(NewGroupActivity.class, started(home));
        type(create, R.id.group_name_et, "三年二班");
        tap(create, R.id.introduction_rl);
        Intent request = started(create);
        SetIntroductionActivity intro = start(SetIntroductionActivity.class, request);
        type(intro, R.id.edit_introduction, "欢迎新同学");
        tap(intro, R.id.save_tv);
        // The saved introduction comes back through the result and is shown on the new-group
        // screen.
        result(create, request, intro);
        assertEquals("欢迎新同学", text(create, R.id.introduction_tv));
        tap(create, R.id.members_rl);
        pickAll(create, started(create));
        tap(create, R.id.school_rl);
        pickSchool(create, started(create));
        tap(create, R.id.create_bt);
        EMGroup group = opened(create);
        assertEquals("三年二班", group.getGroupName());
        // School and introduction are joined with '#'.
        assertEquals("实验小学#欢迎新同学", group.getDescription());
        assertEquals(Arrays.asList(ids[0], ids[1]), group.getMembers());
    }

    @Test
    public void newGroupRules() throws Exception {
        friends();
        NewGroupActivity create = start(NewGroupActivity.class, null);
        // Name is checked first, then school; the introduction is optional.
        tap(create, R.id.create_bt);
        assertEquals("请输入群组名称", toast());
        type(create, R.id.group_name_et, "三年二班");
        tap(create, R.id.create_bt);
        assertEquals("请选择学校", toast());
        tap(create, R.id.introduction_rl);
        Intent request = started(create);
        SetIntroductionActivity intro = start(SetIntroductionActivity.class, request);
        type(intro, R.id.edit_introduction, "不保存");
        // Leaving through back without saving returns no text, so the shown introduction stays
        // empty.
        intro.back(null);
        result(create, request, intro);
        assertEquals("", text(create, R.id.introduction_tv));
        tap(create, R.id.school_rl);
        pickSchool(create, started(create));
        EMClient.getInstance().logout();
        tap(create, R.id.create_bt);
        waitFor("failure", () -> "创建群聊失败：未登录".equals(toast()));
        assertFalse(create.isFinishing());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void groupIntroduction() throws Exception {
        String[] ids = friends();
        EMGroup group = group("实验小学#旧简介", ids[1]);
        ChatActivity chat = groupChat(group.getGroupId());
        tap(chat, R.id.summary_bt);
        Intent request = started(chat);
        SetIntroduction2Activity edit = start(SetIntroduction2Activity.class, request);
        // The editor shows only the text after '#', keeping the school out of the field.
        assertEquals("旧简介", text(edit, R.id.edit_introduction));
        type(edit, R.id.edit_introduction, "新简介");
        tap(edit, R.id.save_tv);
        waitFor("saved", edit::isFinishing);
        // Reads the server's saved summaries by reflection, keyed by group id; the save stores the
        // full school#introduction text.
        Field saved = server.getClass().getDeclaredField("summaries");
        saved.setAccessible(true);
        assertEquals("实验小学#新简介", ((Map<String, String>) saved.get(server)).get(group.getGroupId()));
        result(chat, request, edit);
        // Once the result is delivered, the local group object carries the new description too.
        assertEquals("实验小学#新简介", group.getDescription());

        // For the second account, the summary button's intent is launched as
        // introduction2Activity, which shows the text after '#'.
        EMClient.getInstance().login(ids[1]);
        ChatActivity member = groupChat(group.getGroupId());
        tap(member, R.id.summary_bt);
        assertEquals("新简介", text(start(introduction2Activity.class, started(member)), R.id.introduction_tv));
    }

    @Test
    public void groupChatRules() throws Exception {
        // A description without '#' is taken as introduction only, with an empty school name.
        String gid = group("只有简介", friends()[1]).getGroupId();
        ChatActivity chat = groupChat(gid);
        assertEquals("三年二班", text(chat, R.id.title_tv));
        send(chat, "大家好");
        assertEquals(EMMessage.ChatType.GroupChat, first(gid).getChatType());
        tap(chat, R.id.summary_bt);
        Intent edit = started(chat);
        assertEquals("只有简介", edit.getStringExtra("summary"));
        assertEquals("", edit.getStringExtra("schoolname"));
    }

    @Test
    public void homework() throws Exception {
        String[] ids = friends();
        // The stored MemberPic is what the homework notice carries as its memberPic attribute.
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "MemberPic", "http://s/1.png");
        String gid = group("实验小学#", ids[1]).getGroupId();
        ChatActivity chat = groupChat(gid);
        tap(chat, R.id.homework_bt);
        homeworklist_activity list = start(homeworklist_activity.class, started(chat));
        WebView page = (WebView) list.findViewById(R.id.homework_webview);
        // The list address carries the group id as chatroomid and the signed-in id as memberid.
        assertEquals("http://app-server.example/index.php?m=Task&a=index&chatroomid=" + gid + "&memberid=" + ids[0]
                + "&from=Android", url(page));
        tap(list, R.id.complete_tv);
        // The complete button runs script by loading a javascript: URL, which the shadow records
        // as the last loaded URL.
        assertEquals("javascript:editlist()", url(page));
        // Startinfo opens the detail screen at the given address; fb below opens the publish page
        // the same way.
        js(page, "Startinfo", "http://app-server.example/task/3");
        homeworkdetail_activity detail = start(homeworkdetail_activity.class, started(list));
        page = (WebView) detail.findViewById(R.id.homeworkdetail_webview);
        assertEquals("http://app-server.example/task/3", url(page));
        js(page, "fb", "http://app-server.example/fb/3");
        fbhomework_activity fb = start(fbhomework_activity.class, started(detail));
        page = (WebView) fb.findViewById(R.id.fbhomework_webview);
        assertEquals("http://app-server.example/fb/3", url(page));
        tap(fb, R.id.complete_tv);
        // The publish page's complete button passes member id and group id to fbhandle as
        // single-quoted strings.
        assertEquals("javascript:fbhandle('" + ids[0] + "','" + gid + "')", url(page));
        // fbback with 1 reports success: a group notice is sent and the publish page finishes.
        js(page, "fbback", "1");
        EMMessage notice = first(gid);
        assertEquals("发布了新作业，快去查看吧", notice.getText());
        assertEquals(EMMessage.ChatType.GroupChat, notice.getChatType());
        assertEquals("小明", notice.getStringAttribute("memberNickname", ""));
        assertEquals("http://s/1.png", notice.getStringAttribute("memberPic", ""));
        assertEquals("1", notice.getStringAttribute("memberidentity", ""));
        assertTrue(fb.isFinishing());
    }

    @Test
    public void homeworkRules() throws Exception {
        String me = friends()[0];
        // Identity 2 hides the list's complete button.
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "memberidentity", "2");
        homeworklist_activity list = start(homeworklist_activity.class, new Intent().putExtra("chatroomid", "9"));
        assertEquals(View.GONE, list.findViewById(R.id.complete_tv).getVisibility());
        fbhomework_activity fb = start(fbhomework_activity.class,
                new Intent().putExtra("fburl", "http://app-server.example/fb/3").putExtra("chatroomid", "9'2"));
        WebView page = (WebView) fb.findViewById(R.id.fbhomework_webview);
        tap(fb, R.id.complete_tv);
        // The apostrophe in the id arrives escaped as \' inside the quoted argument, so the
        // generated script stays well formed.
        assertEquals("javascript:fbhandle('" + me + "','9\\'2')", url(page));
        // fbback with 0 reports failure: a toast, no conversation created, and the page stays
        // open.
        js(page, "fbback", "0");
        assertEquals("发布失败", toast());
        assertNull(EMClient.getInstance().chatManager().getConversation("9'2"));
        assertFalse(fb.isFinishing());
        js(page, "fbback", "1");
        // No MemberPic is stored in this test, so the default '-' comes back from the notice.
        assertEquals("-", first("9'2").getStringAttribute("memberPic", "-"));
    }
}
