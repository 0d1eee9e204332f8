package app.bridge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvenix.android.Background;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page hides and shows the light-app screen's title bar (hideNavigationBar, showNavigationBar). */
@RunWith(RobolectricTestRunner.class)
public class PageNavigationBarTest {

    /** Waits for the background work that the test started (requests, tasks, image loads), then closes its pages. */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
        LightAppPage.closeAll();
    }

    @Test
    public void pageHidesTheTitleBarAndShowsItAgain() throws Exception {
        LightAppPage page = LightAppPage.open();
        assertTrue(page.activity.getTitleBar().isShown());

        assertTrue(page.call("hideNavigationBar", null).contains("\"success\":\"true\""));
        assertFalse(page.activity.getTitleBar().isShown());

        page.call("showNavigationBar", null);
        assertTrue(page.activity.getTitleBar().isShown());
    }
}
