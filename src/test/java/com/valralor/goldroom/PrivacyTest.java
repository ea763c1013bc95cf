/*
 * Tests privacy features: per-friend circle visibility switches, the blacklist screen, the account
 * privacy toggles, the two member lists behind the privacy rows, and the people-nearby page.
 * Switch state is checked by opening a fresh screen, so the assertions see what was stored rather
 * than the open view. The member-list tests rely on a grid where the second-to-last tile adds
 * members through the contact picker and the last tile enters delete mode.
 */
package com.valralor.goldroom;

import android.app.Activity;
import android.content.*;
import android.location.*;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.valralor.goldroom.domain.MyAPI;
import com.valralor.goldroom.fargment.Myfragment;
import com.valralor.goldroom.ui.*;
import com.valralor.goldroom.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.valralor.goldroom.ContactsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PrivacyTest extends AppTestBase {
    static EaseSwitchButton sw(Activity a, int id) {
        return (EaseSwitchButton) a.findViewById(id);
    }

    static DynamicSetting_Activity dynamicSetting(String friend) {
        MemberInformation_Activity p = profile(friend);
        click(p.findViewById(R.id.dynamic_tv));
        // The intent returned by opened is what launches the settings screen.
        return start(DynamicSetting_Activity.class, opened(p, DynamicSetting_Activity.class));
    }

    /** DynamicSetting_Activity's switches for other, 1 = on. */
    static String seen(String other) {
        DynamicSetting_Activity d = dynamicSetting(other);
        // Each call opens a new screen and encodes its two switches, friendcircle first; with only
        // friendcircle on the result is "10".
        return (sw(d, R.id.friendcircle_bt).isSwitchOpen() ? "1" : "0") + (sw(d, R.id.nolook_bt).isSwitchOpen() ? "1" : "0");
    }

    @Test
    public void circleVisibilityForOneFriend() throws Exception {
        String[] m = people("我", "友");
        befriend(m[0], m[1], "0");
        DynamicSetting_Activity d = dynamicSetting(m[1]);
        assertEquals("00", seen(m[1]));
        // Each flip must toast success; the next fresh screen then shows both on.
        clickToToast(sw(d, R.id.friendcircle_bt), "修改成功");
        clickToToast(sw(d, R.id.nolook_bt), "修改成功");
        assertEquals("11", seen(m[1]));
        // Turning nolook off again leaves friendcircle on, so the two settings are stored apart.
        clickToToast(sw(d, R.id.nolook_bt), "修改成功");
        assertFalse(sw(d, R.id.nolook_bt).isSwitchOpen());
        assertEquals("10", seen(m[1]));
    }

    @Test
    public void blacklistScreen() throws Exception {
        String[] m = people("我", "甲", "乙");
        chat().addUserToBlackList(m[1], false);
        chat().addUserToBlackList(m[2], false);
        PrivacySetting_Activity ps = start(PrivacySetting_Activity.class, null);
        click(ps.findViewById(R.id.blacklist_rl));
        ListView list = start(BlacklistActivity.class, started(ps)).findViewById(R.id.black_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(m[1], list.getAdapter().getItem(0));
        // A row clicked with a null view removes that user; the adapter drops the row at once.
        assertTrue(list.performItemClick(null, 0, 0));
        assertEquals("已移出黑名单", toast());
        assertEquals(Arrays.asList(m[2]), chat().getBlackListUsernames());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(m[2], list.getAdapter().getItem(0));
    }

    @Test
    public void privacySettings() throws Exception {
        // With an account the server rejects, the toggle stays off after the myset reply.
        signIn("1", "无此人");
        EaseSwitchButton ten = sw(start(PrivacySetting_Activity.class, null), R.id.ten_bt);
        clickToReply(ten, MyAPI.myset);
        assertFalse("refused", ten.isSwitchOpen());
        people("我");
        PrivacySetting_Activity ps = start(PrivacySetting_Activity.class, null);
        ten = sw(ps, R.id.ten_bt);
        EaseSwitchButton check = sw(ps, R.id.yanzheng_bt);
        // Each tap waits for the myset reply before the switch state is checked.
        clickToReply(ten, MyAPI.myset);
        assertTrue(ten.isSwitchOpen());
        clickToReply(ten, MyAPI.myset);
        assertFalse(ten.isSwitchOpen());
        assertTrue(check.isSwitchOpen());
        // The verification switch flips at once and is stored in the yanzheng preference, which a
        // fresh screen reads back.
        click(check);
        assertFalse(check.isSwitchOpen());
        assertFalse(SharedPreferencesUtil.getBoolean(RuntimeEnvironment.getApplication(), "yanzheng", true));
        assertFalse(sw(start(PrivacySetting_Activity.class, null), R.id.yanzheng_bt).isSwitchOpen());
    }

    static View tile(GridView g, int position) {
        // Builds a new tile view from the adapter, whose button carries the adapter's click
        // listener.
        return g.getAdapter().getView(position, null, g);
    }

    /** The list behind a PrivacySetting_Activity row. */
    static dletlook_activity seeList(int row) {
        PrivacySetting_Activity ps = start(PrivacySetting_Activity.class, null);
        click(ps.findViewById(row));
        return start(dletlook_activity.class, started(ps));
    }

    static GridView tiles(dletlook_activity d, int count) {
        GridView g = d.findViewById(R.id.gridview);
        // Tile count is members plus the add and remove tiles, so 3 tiles means one member.
        waitFor(count + " tiles", () -> g.getAdapter() != null && g.getAdapter().getCount() == count);
        return g;
    }

    /** Picks all the picker offers through the add tile; returns how many. */
    static int pickAll(dletlook_activity d) {
        GridView g = d.findViewById(R.id.gridview);
        // The second-to-last tile is the add tile; its avatar button starts the picker.
        click(tile(g, g.getAdapter().getCount() - 2).findViewById(R.id.button_avatar));
        Intent pick = started(d);
        GroupPickContactsActivity gp = start(GroupPickContactsActivity.class, pick);
        ListView contacts = gp.findViewById(R.id.contact_list);
        for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
            contacts.performItemClick(null, i, i);
        }
        click(gp.findViewById(R.id.save_bt));
        // The picker's result code and intent are delivered to the list screen under the request
        // it started.
        shadowOf(d).receiveResult(pick, shadowOf(gp).getResultCode(), shadowOf(gp).getResultIntent());
        return contacts.getAdapter().getCount();
    }

    /** Remove tile, then a tap on the first member. */
    static void removeFirst(dletlook_activity d) {
        GridView g = d.findViewById(R.id.gridview);
        // The last tile turns on delete mode; a tap on tile 0 then removes that member.
        click(tile(g, g.getAdapter().getCount() - 1).findViewById(R.id.button_avatar));
        assertTrue(d.isInDeleteMode);
        click(tile(g, 0).findViewById(R.id.button_avatar));
    }

    static String name(GridView g, int position) {
        return ((TextView) tile(g, position).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void dontLetThemSeeMe() throws Exception {
        String[] m = people("我", "甲", "乙");
        befriend(m[0], m[1], "1");
        befriend(m[0], m[2], "0");
        // Only the friend set up with "1" starts in this list: one member plus two tiles.
        dletlook_activity d = seeList(R.id.dletlook_rl);
        assertEquals(k + "甲", name(tiles(d, 3), 0));
        // The picker offers only the friend not yet listed, so one pick.
        assertEquals(1, pickAll(d));
        assertEquals(k + "乙", name(tiles(d, 4), 1));
        removeFirst(d);
        GridView g = tiles(d, 3);
        assertEquals(k + "乙", name(g, 0));
        // After removal the add tile sits at index 1, and the picker is told the remaining member
        // already exists.
        click(tile(g, 1).findViewById(R.id.button_avatar));
        assertEquals(Arrays.asList(m[2]), started(d).getStringArrayListExtra("existMembers"));
        // A touch down on the grid leaves delete mode.
        g.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(d.isInDeleteMode);
    }

    @Test
    public void iDontSeeThemList() throws Exception {
        String[] m = people("我", "甲");
        befriend(m[0], m[1], "0");
        dletlook_activity d = seeList(R.id.dontlook_rl);
        tiles(d, 2);
        pickAll(d);
        assertEquals(k + "甲", name(tiles(d, 3), 0));
        removeFirst(d);
        tiles(d, 2);
    }

    @Test
    public void peopleNearby() throws Exception {
        String me = people("我")[0];
        Location here = new Location("gps");
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity main = mine();
        WebView web = Myfragment.MyWebview;
        WebViewClient client = shadowOf(web).getWebViewClient();
        Myfragment.JsInteration js = (Myfragment.JsInteration) shadowOf(web).getJavascriptInterface("android");
        // The first pass uses a foreign address, so the bridge call must open nothing; the second
        // uses the page the fragment itself loaded, after which people-nearby opens.
        for (String page : new String[] {"http://other.example/index.php", shadowOf(web).getLastLoadedUrl()}) {
            assertNull(started(main));
            client.onPageStarted(web, page, null);
            client.onPageFinished(web, page);
            js.StartPeopleNearby();
        }
        PeopleNearby_Activity n = start(PeopleNearby_Activity.class, opened(main, PeopleNearby_Activity.class));
        WebView nearby = n.findViewById(R.id.Nearby_webview);
        // Latitude and longitude come from the GPS last known location set above; sex starts at 3.
        String url = "http://goldroom.example/index.php?m=Nearbypeople&a=index&memberid=" + me + "&lat=39.9&lng=116.4&sex=";
        assertEquals(url + "3", shadowOf(nearby).getLastLoadedUrl());
        int[] rows = {R.id.lookgrils_rl, R.id.lookboy_rl, R.id.lookall_rl};
        for (int i = 0; i < 3; i++) {
            popup(n.findViewById(R.id.setting_iv), rows[i]);
            // The girls, boys and all rows map to sex 2, 1 and 3 in that order.
            assertEquals(url + "213".charAt(i), shadowOf(nearby).getLastLoadedUrl());
        }
        ((PeopleNearby_Activity.JsInteration) shadowOf(nearby).getJavascriptInterface("android")).StartMemberInfo("42");
        // The member id from the bridge reaches the profile as contactid.
        assertEquals("42", opened(n, MemberInformation_Activity.class).getStringExtra("contactid"));
        // The clean row finishes the screen and toasts that data was cleared.
        popup(n.findViewById(R.id.setting_iv), R.id.clean_rl);
        waitFor("cleared", n::isFinishing);
        assertEquals("已清除", toast());
    }
}
