/*
 * Sends a document to the Android print framework and reports the outcome in a toast. Before
 * starting the activity, a caller stores the adapter in mAdapter. onCreate schedules print() half
 * a second later. When the activity resumes after the request, onResume reads the job state, shows
 * the tip and finishes. Every exit goes through finish(), which clears the static adapter.
 */
package cn.norvavio.moffice.service.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

import cn.norvavio.core.runtime.IResourceManager;
import cn.norvavio.core.runtime.Platform;

/**
 * 调用系统打印的Activity，实现打印功能
 *
 */
public class MOfficePrintActivity extends Activity {
    /**
     * Read once by print() and cleared in finish(), so each launch needs a freshly set adapter.
     */
    public static PrintDocumentAdapter mAdapter;
    /**
     * Static, so a size set by a caller stays for later launches in the same process; defaults to
     * A4.
     */
    public static PrintAttributes.MediaSize mMediaSize = PrintAttributes.MediaSize.ISO_A4;
    PrintJob mPrintJob;
    /**
     * Becomes true only once a print request is made, so the onResume that follows onCreate does
     * not close the activity.
     */
    boolean mStart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mStart = false;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                print();
            }
        }, 500);
    }

    void print()
    {
        PrintDocumentAdapter adapter  = mAdapter;
        // With no adapter there is nothing to print, so the activity closes at once; otherwise it
        // requests a colour job with no margins and the stored media size.
        if (adapter == null) {
            finish();
            return;
        }
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        PrintAttributes attr = new PrintAttributes.Builder()
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMediaSize(mMediaSize)
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();
        mPrintJob = printManager.print("print", adapter, attr);
        mStart = true;
        if (mPrintJob == null) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mStart) {
            // 休眠后再读取打印任务状态
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (mPrintJob != null) {
                boolean bFailed = mPrintJob.isFailed(); // 打印失败
                boolean bQueued = mPrintJob.isQueued(); // 打印任务进入队列
                boolean bStarted = mPrintJob.isStarted(); // 打印任务已经开始
                boolean bCompleted = mPrintJob.isCompleted(); // 打印任务完成
                boolean bBlocked = mPrintJob.isBlocked(); // 打印任务受阻

                // A toast appears only when the job reports one of these states: the failed
                // message if it failed, the started message otherwise.
                if (bFailed || bQueued || bStarted || bCompleted || bBlocked) {
                    IResourceManager manager = Platform.getResourceManager();
                    String resName = bFailed ? "public_print_failed" : "public_print_has_start";
                    String tip = manager.getString(resName);
                    // Toast提示打印状态
                    Toast toast = Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground also ends the activity, which clears mAdapter.
        finish();
    }

    @Override
    public void finish() {
        mAdapter = null;
        super.finish();
    }
}
