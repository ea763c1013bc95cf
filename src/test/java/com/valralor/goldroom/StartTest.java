/*
 * Takes a new teacher account through registration, sign-in from the launch intent, and the main
 * screen's tabs. Registration must start PersonaInformationActivity with the new id, sign-in must
 * store that same id in preferences, and the lesson tab loads the teacher lesson page for it.
 */
package com.valralor.goldroom;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valralor.goldroom.domain.MyAPI;
import com.valralor.goldroom.fargment.Class_Fragment;
import com.valralor.goldroom.fargment.Myfragment;
import com.valralor.goldroom.fargment.SchoolWebView_fragment;
import com.valralor.goldroom.ui.LoginActivity;
import com.valralor.goldroom.ui.MainActivity;
import com.valralor.goldroom.ui.PersonaInformationActivity;
import com.valralor.goldroom.ui.RegisterActivity;
import com.valralor.goldroom.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {
    @Test
    public void registerSignInAndSeeTheLessonPage() {
        RegisterActivity register = start(RegisterActivity.class, null);
        ((EditText) register.findViewById(R.id.username)).setText("13800000001");
        ((EditText) register.findViewById(R.id.password)).setText("secret");
        // After sending, the code appears as the button's text and is typed back in as the
        // verification code.
        click(register.findViewById(R.id.sendcode_iv));
        ((EditText) register.findViewById(R.id.code_et)).setText(text(register, R.id.sendcode_iv));
        ((RadioButton) register.findViewById(R.id.teacher_rb)).setChecked(true);
        register.register(null);
        Intent[] persona = new Intent[1];
        // Registration completes asynchronously; the poll keeps the started intent in the array.
        waitFor("registered", () -> (persona[0] = started(register)) != null);
        assertEquals(PersonaInformationActivity.class.getName(), persona[0].getComponent().getClassName());
        String id = persona[0].getStringExtra("id");

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.valralor.goldroom");
        // Login is launched with the package's launch intent.
        LoginActivity login = start(LoginActivity.class, launch);
        ((EditText) login.findViewById(R.id.username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        click(login.findViewById(R.id.login_bt));
        Intent[] main = new Intent[1];
        waitFor("signed in", () -> (main[0] = started(login)) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        // The id stored at sign-in must match the one registration handed on.
        assertEquals(id, SharedPreferencesUtil.getString(login, "id", ""));

        MainActivity home = start(MainActivity.class, main[0]);
        assertEquals("在线课堂", text(home, R.id.class_tab));
        assertEquals("学校", text(home, R.id.school_tab));
        assertEquals("我的", text(home, R.id.my_tab));
        // Fragments are found by tag; the lesson tab is the one shown first.
        Fragment lessons = home.getSupportFragmentManager().findFragmentByTag("class");
        assertTrue(lessons instanceof Class_Fragment && lessons.isVisible());
        assertEquals(MyAPI.Hosturl + "index.php?m=Lesson&a=index_teacher&from=Android&memberid=" + id,
                shadowOf(Class_Fragment.ClassWebview).getLastLoadedUrl());
        // Switching to the my tab shows its fragment and hides the lesson one.
        click(home.findViewById(R.id.my_tab));
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("my").isVisible());
        assertTrue(!lessons.isVisible());
    }
}
