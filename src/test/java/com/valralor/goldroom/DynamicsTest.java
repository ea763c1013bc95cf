/*
 * Tests the dynamics feature, whose pages are web views driven through JavaScript bridge objects.
 * The tests call bridge methods directly, then check the resulting intents, dialogs, toasts and
 * loaded URLs. The helpers use WebPagesTest's static helpers to reach each screen's web view and
 * bridge. publish() picks a publish menu entry, details() opens a dynamic the way the page does,
 * and comment() sends text through the comment box. Server replies to a comment are observed
 * through EventBus, with the test instance itself registered as subscriber.
 */
package com.valralor.goldroom;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valralor.goldroom.domain.MyAPI;
import com.valralor.goldroom.ui.*;
import com.valralor.goldroom.utils.Event;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.valralor.goldroom.WebPagesTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DynamicsTest extends AppTestBase {
    /**
     * Written by the EventBus subscriber and read inside the waitFor check, possibly on different
     * threads, hence volatile.
     */
    private volatile String reply;

    /** Picks an entry of the publish menu; returns the publish screen it opens. */
    private static Intent publish(FriendTalk_Activity talk, int entry) {
        click(talk.findViewById(R.id.publish_iv));
        PopupWindow menu = shadowOf(talk.getApplication()).getLatestPopupWindow();
        click(menu.getContentView().findViewById(entry));
        // Picking an entry dismisses the menu before the publish screen starts.
        assertFalse(menu.isShowing());
        return opened(talk, PublishDynamic_Activity.class);
    }

    private static String publishPage(String me, String type) {
        // type selects the publish form. The tests expect 1 for an article, 2 for a picture and 3
        // for a relay, while the video entry passes "4" as an extra.
        return MyAPI.Hosturl + "index.php?m=Dynamic&a=publish&from=Android&memberid=" + me + "&type=" + type;
    }

    /** A dynamic opened from my dynamics page, as the page does. */
    private static DongTaiDetails_Activity details() {
        FriendTalk_Activity talk = start(FriendTalk_Activity.class, new Intent().putExtra("isme", "1"));
        // Calls the page's bridge as its JavaScript would, which starts the details screen for the
        // given URL.
        WebPagesTest.<FriendTalk_Activity.JsInteration>js(webOf(talk)).StartDetails(P + "d/1");
        return start(DongTaiDetails_Activity.class, opened(talk, DongTaiDetails_Activity.class));
    }

    /** Opens the comment box on the page and sends the text. */
    private static Dialog comment(DongTaiDetails_Activity details, String text) throws Exception {
        WebView web = webOf(details);
        // Routes the page through its more URL first, so last(web) reads that URL until a reload
        // happens.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, P + "d/1/more");
        DongTaiDetails_Activity.JsInteration js = WebPagesTest.js(web);
        // The comment box is opened from the bridge thread, where JavaScript calls arrive, and the
        // dialog is read only after that call returns.
        onBridgeThread(() -> {
            js.commentAlert("42");
            return null;
        });
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.comment_et)).setText(text);
        click(box.findViewById(R.id.send_bt));
        return box;
    }

    @Test
    public void dynamics() {
        MainActivity home = home();
        myPage(home).StartPersonalDynamic();
        FriendTalk_Activity talk = start(FriendTalk_Activity.class, opened(home, FriendTalk_Activity.class));
        assertEquals("个人动态", text(talk, R.id.title_tv));
        assertEquals(MyAPI.Hosturl + "index.php?m=Dynamic&a=index&from=Android&memberid=" + ME + "&isme=1", last(webOf(talk)));
        PublishDynamic_Activity article = start(PublishDynamic_Activity.class, publish(talk, R.id.article_tv));
        assertEquals("发表文章", text(article, R.id.title_tv));
        assertEquals(publishPage(ME, "1"), last(webOf(article)));
        PublishDynamic_Activity picture = start(PublishDynamic_Activity.class, publish(talk, R.id.picture_tv));
        assertEquals("发表图片", text(picture, R.id.title_tv));
        assertEquals(publishPage(ME, "2"), last(webOf(picture)));
        assertEquals("4", publish(talk, R.id.video_tv).getStringExtra("type"));
        WebPagesTest.<FriendTalk_Activity.JsInteration>js(webOf(talk)).StartDetails(P + "d/9");
        DongTaiDetails_Activity details = start(DongTaiDetails_Activity.class, opened(talk, DongTaiDetails_Activity.class));
        assertEquals(P + "d/9", last(webOf(details)));
    }

    @Test
    public void dynamicDetails() throws Exception {
        String me = newMember("小明");
        signIn(me, "小明");
        DongTaiDetails_Activity details = details();
        WebView web = webOf(details);
        // Whitespace-only text is refused with a toast while the box stays open. Real text closes
        // the box, and the page reloads its base URL.
        Dialog box = comment(details, "  ");
        assertEquals("请输入评论内容", toast());
        assertTrue(box.isShowing());
        ((EditText) box.findViewById(R.id.comment_et)).setText("写得好");
        click(box.findViewById(R.id.send_bt));
        assertFalse(box.isShowing());
        waitFor("page reloaded", () -> (P + "d/1").equals(last(web)));

        DongTaiDetails_Activity.JsInteration js = js(web);
        // Pictures are passed as one string joined by "|", with the first argument as the index to
        // show; index 1 of three shows as 2/3.
        js.openpic("1", P + "a.jpg|http://app.example/b.jpg|http://app.example/c.jpg");
        Dialog pictures = ShadowDialog.getLatestDialog();
        assertTrue(pictures.isShowing());
        assertEquals(1, ((ViewPager) pictures.findViewById(R.id.imag_viewpager)).getCurrentItem());
        assertEquals("2/3", ((TextView) pictures.findViewById(R.id.imag_num_tv)).getText().toString());
        js.openvideo(P + "v.mp4");
        assertEquals(P + "v.mp4", opened(details, FullVideo_Activity.class).getStringExtra("vediourl"));
        // An empty video URL shows a not-found toast instead of opening the player.
        js.openvideo("");
        assertEquals("该视频不存在", toast());
        // The signed-in member's own id opens the info editor, while any other id opens that
        // member's profile.
        js.go_meminfo(me);
        opened(details, UpdateMemberInfor.class);
        js.go_meminfo("777");
        assertEquals("777", opened(details, MemberInformation_Activity.class).getStringExtra("contactid"));
        js.relay(P + "v.mp4", P + "p.jpg");
        PublishDynamic_Activity relay = start(PublishDynamic_Activity.class, opened(details, PublishDynamic_Activity.class));
        assertEquals("转发", text(relay, R.id.title_tv));
        // The relay page appends the video and relay URLs, URL-encoded, after the type 3 publish
        // parameters.
        assertEquals(publishPage(me, "3") + "&videourl=http%3A%2F%2Fapp.example%2Fv.mp4&relayurl=http%3A%2F%2Fapp.example%2Fp.jpg",
                last(webOf(relay)));
        js.delete_back();
        assertTrue(details.isFinishing());
    }

    @Test
    public void aCommentTheServerRefusesLeavesThePage() throws Exception {
        // Signing in under an id the server does not know makes it refuse the comment.
        signIn("no-such-member", "小明");
        DongTaiDetails_Activity details = details();
        EventBus.getDefault().register(this);
        comment(details, "写得好");
        waitFor("server reply", () -> reply != null);
        // Idling lets any follow-up to the refusal run. The page still shows the more URL
        // afterwards, so no reload happened.
        idle();
        assertEquals(P + "d/1/more", last(webOf(details)));
    }

    @Subscribe
    public void reply(Event.Message m) {
        // Keeps only a reply whose url is the MyAPI.sendcomment constant itself; other events
        // leave reply null.
        if (m.url == MyAPI.sendcomment) reply = m.response;
    }
}
