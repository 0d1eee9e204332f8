package cn.norvavio.moffice.service.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import cn.norvavio.moffice.service.InnerOfficeService;
import cn.norvavio.moffice.service.pdf.PDFReader;
import cn.norvavio.moffice.service.pdf.PDFReaderCallback;
import com.melvenix.android.Background;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** The office service's inner binder keeps the open PDF readers by path and finds them by their /sdcard/ path. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MOfficeServiceTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void innerBinderFindsARegisteredReaderByItsSdcardPath() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, MOfficeService.class).putExtra("BindFrom", "Inner").putExtra("DisplayView", true);
        MOfficeService service = Robolectric.buildService(MOfficeService.class, bind).create().get();
        InnerOfficeService inner = InnerOfficeService.Stub.asInterface(service.onBind(bind));
        assertTrue(inner.isDisplayView());

        PDFReaderCallback callback = new PDFReaderCallback();
        callback.setPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/docs/a.pdf");
        callback.setPDFReader(new PDFReader());
        inner.registerPDFReaderCallback(callback);
        assertSame(callback.getPDFReader(), inner.getPDFReader("/sdcard/docs/a.pdf"));
        assertNull(inner.getPDFReader("/sdcard/docs/b.pdf"));
        inner.unregisterPDFReaderCallback(callback);
        assertFalse(inner.isPDFReaderExist(callback.getPath()));
    }
}
