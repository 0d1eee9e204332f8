package e.k.a.task;

import static org.junit.Assert.assertEquals;

import com.melvenix.android.Background;
import com.melvenix.android.Host;
import com.melvenix.android.network.exception.AbsException;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A task of the app's shared pool answers its caller on the main thread, also when its work fails. */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void failedWorkReachesOnError() throws InterruptedException {
        Host.prepare();
        final List<String> answers = new ArrayList<>();
        TaskManager.execute("work", new TaskManager.TaskCallback<String>() {
            @Override
            public void doInBackground(String data) throws AbsException {
                throw new IllegalStateException("no data");
            }

            @Override
            public void onSuccess(String data) {
                answers.add("success");
            }

            @Override
            public void onError(String data, AbsException e) {
                answers.add("error: " + e.getMessage());
            }
        });
        Background.settle();
        assertEquals("[error: no data]", answers.toString());
    }
}
