package com.galvonex.utils.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The group-size tip, shown over a screen: it tells the member limit and closes from its button. */
@RunWith(RobolectricTestRunner.class)
public class GroupCreateTipDialogTest {

    @Test
    public void tipTellsTheMemberLimitAndClosesFromItsButton() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        GroupCreateTipDialog tip = new GroupCreateTipDialog(screen);
        tip.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tip.isShowing());
        assertEquals(screen.getString(R.string.tip_group_person_count_exceed),
                ((TextView) tip.findViewById(R.id.tvSelectContactContent)).getText().toString());
        assertEquals(View.GONE, tip.findViewById(R.id.tvSelectContactTitle).getVisibility());
        tip.findViewById(R.id.btnIKnow).performClick();
        assertFalse(tip.isShowing());
    }
}
