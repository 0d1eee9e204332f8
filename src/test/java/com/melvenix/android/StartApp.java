package com.melvenix.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric, its host here: Robolectric creates the Application that the
 * manifest names and launches the launcher screen, then this prints what the screen shows.
 * Run with the README's start command (mvn -q test-compile exec:exec@start).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    static final String APPLICATION = "com.melvenix.android.config.MelvenixApplication";
    static final String LAUNCHER = "com.melvenix.android.ui.activity.StartActivity";

    public static void main(String[] args) {
        for (String name : new String[]{APPLICATION, LAUNCHER}) {
            try {
                Class.forName(name);
            } catch (ClassNotFoundException e) {
                System.out.println(name + " is not built yet (build/not-yet-built.txt): the app can't start.");
                return;
            }
        }
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Host.prepare();
        Class<? extends Activity> launcher = Class.forName(LAUNCHER).asSubclass(Activity.class);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
