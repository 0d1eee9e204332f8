package cn.norvavio.moffice.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;

import com.melvenix.android.Background;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The print screen hands the caller's document to the system print service half a second after it
 * opens (here the service is absent, so the framework logs that and no job comes back) and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MOfficePrintActivityTest {

    private MOfficePrintActivity open() {
        MOfficePrintActivity screen = Robolectric.buildActivity(MOfficePrintActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return screen;
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void asksThePrintServiceOnlyWithADocumentAndClosesEitherWay() {
        assertTrue(open().isFinishing());
        assertEquals(0, ShadowLog.getLogsForTag("PrintManager").size());

        MOfficePrintActivity.mAdapter = new PrintDocumentAdapter() {
            @Override public void onLayout(PrintAttributes o, PrintAttributes n, CancellationSignal c, LayoutResultCallback cb, Bundle e) { }
            @Override public void onWrite(PageRange[] p, ParcelFileDescriptor d, CancellationSignal c, WriteResultCallback cb) { }
        };
        assertTrue(open().isFinishing());
        assertEquals(1, ShadowLog.getLogsForTag("PrintManager").size());
        assertNull(MOfficePrintActivity.mAdapter);
    }
}
