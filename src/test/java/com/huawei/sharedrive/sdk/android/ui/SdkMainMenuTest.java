package com.huawei.sharedrive.sdk.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.huawei.sharedrive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SDK's two menu screens open the screen each button names. */
@RunWith(RobolectricTestRunner.class)
public class SdkMainMenuTest {

    // The layouts' buttons call click(View) with their own id.
    private static String opens(Activity menu, int button) {
        View v = new View(menu);
        v.setId(button);
        if (menu instanceof MainActivity) ((MainActivity) menu).click(v); else ((MainActivityV2) menu).click(v);
        return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        MainActivity v1 = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(SSFActivity.class.getName(), opens(v1, R.id.btn_file));
        assertEquals(FolderActivity.class.getName(), opens(v1, R.id.btn_folder));
        assertEquals(MainActivityV2.class.getName(), opens(v1, R.id.btn_main_test));
        MainActivityV2 v2 = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        assertEquals(SSFActivityV2.class.getName(), opens(v2, R.id.btn_file));
        assertEquals(LinkActivityV2.class.getName(), opens(v2, R.id.btn_link));
        assertEquals(UserActivityV2.class.getName(), opens(v2, R.id.btn_userer));
    }
}
