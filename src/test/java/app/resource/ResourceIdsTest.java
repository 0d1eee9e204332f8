package app.resource;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The ids that the first commit writes out with a value name the same resources in the linked app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {

    @Test
    public void everyFixedIdNamesItsResource() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        Class<?>[] holders = {ResourceIds.class, app.global.resources.ResourceIds.class,
                app.global.resources.ColorRes2.class, app.ui.ids.ResourceIds.class, imsdk.ipc.ResourceIds.class,
                com.nordetro.ColorRes2.class, com.nordetro.IdRes2.class, com.nordetro.StringRes2.class,
                app.global.resources.StringResources.class, com.galvonex.euterpelib.AnimResources.class,
                com.galvonex.euterpelib.DialogStyleIds.class, com.galvonex.euterpelib.LayoutIds.class,
                com.galvonex.euterpelib.StringIds.class, com.galvonex.euterpelib.ViewIds.class,
                com.welnetra.net.sdk.R.string.class};
        for (Class<?> holder : holders) {
            for (Field field : holder.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                    assertEquals(holder.getName(), field.getName(), resources.getResourceEntryName(field.getInt(null)));
                }
            }
        }
    }

    @Test
    public void generatedRKeepsTheGivenValues() {
        assertEquals(0x7f0901ca, com.melvenix.client.R.id.btnAnnotation);
        assertEquals(0x7f010000, com.melvenix.client.R.anim.abc_fade_in);
        assertEquals(2131825316, com.melvenix.client.R.string.share_dialog_success_tv_share_text);
        assertEquals(2131755011, com.melvenix.client.R.raw.call);   // MeetingNotifier's sound
    }
}
