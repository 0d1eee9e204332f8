package app.util2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.melvenix.android.Background;
import com.melvenix.android.Host;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The crash handler's start prunes the crash logs: those older than five days go, a new one stays. */
@RunWith(RobolectricTestRunner.class)
public class CrashLoggerTest {

    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void startDeletesLogsOlderThanFiveDays() throws Exception {
        Host.prepare();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CrashLogger.saveCrashInfo(new IllegalStateException("boom"));
        File[] fresh = new File(CrashLogger.getLogDirectory()).listFiles();
        assertTrue(fresh != null && fresh.length > 0);
        Calendar tenDaysAgo = Calendar.getInstance();
        tenDaysAgo.add(Calendar.DATE, -10);
        File old = new File(CrashLogger.getLogDirectory(), "crash_"
                + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA).format(tenDaysAgo.getTime()) + ".log");
        assertTrue(old.createNewFile());

        CrashLogger.deleteOldLogs(5); // as CrashHandler.init does at each start

        assertFalse(old.exists());
        for (File log : fresh) {
            assertTrue(log.exists());
        }
    }
}
