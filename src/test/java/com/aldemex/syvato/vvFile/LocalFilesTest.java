package com.aldemex.syvato.vvFile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;
import com.melvenix.android.Background;
import com.melvenix.android.Host;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.dornemex.eas.eclite.ui.utils.DateTimeUtils;
import com.melvenix.android.util.LocalFileUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My files' local entry lists the files of the app's local folder with their name and time. */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void localFolderFilesAreListedWithTheirTime() throws Exception {
        Host.prepare();
        File file = new File(LocalFileUtils.getLocalFilePath(), "plan.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "q3".getBytes());
        file.setLastModified(1767348000000L);

        MyFileActivity files = Robolectric.buildActivity(MyFileActivity.class).setup().get();
        files.findViewById(R.id.myfile_local).performClick();
        Intent next = shadowOf(files).getNextStartedActivity();
        FileShareLocalActivity local = Robolectric.buildActivity(FileShareLocalActivity.class, next).setup().get();
        ListView list = local.findViewById(R.id.fileListView);
        for (int i = 0; i < 200 && list.getAdapter().getCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("plan.txt", ((TextView) row.findViewById(com.aldemex.vvsdk.R.id.fileName)).getText().toString());
        assertEquals(DateTimeUtils.formatDateSlash(file.lastModified()),
                ((TextView) row.findViewById(R.id.createTime)).getText().toString());
    }
}
