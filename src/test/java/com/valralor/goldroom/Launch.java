/*
 * Boots the app from its package launch intent and prints the visible text of the first screen,
 * one line per view.
 */
package com.valralor.goldroom;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host: the school API stand-in, the app's HTTP routed to it by the proxy
 * setting (AppTestBase), the launcher activity; prints what the screen shows.
 * Run with: mvn -q test -Dtest=Launch
 */
public class Launch extends AppTestBase {
    @Test
    public void launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.valralor.goldroom");
        // LauncherClass loads the activity class named in the launch intent's component, so the
        // start follows the manifest.
        Activity activity = start(LauncherClass.of(intent), intent);
        System.out.println("Started " + activity.getClass().getSimpleName()
                + " (school API stand-in on 127.0.0.1:" + server.port() + ")");
        print(activity.getWindow().getDecorView(), "");
    }

    /**
     * Walks the tree depth-first; an invisible view hides its whole subtree, EditTexts print their
     * hint instead of their content, and empty TextViews print nothing. The indent is passed down
     * unchanged.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println(indent + "[输入框: " + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "[" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private static class LauncherClass {
        @SuppressWarnings("unchecked")
        static Class<Activity> of(Intent intent) {
            try {
                // A class that can't be loaded is rethrown unchecked, keeping the cause.
                return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
