/*
 * Handles the button on the dialog shown after a company is deleted, finishing the owning task's
 * activity only when that task was created with finishOnDelete set.
 */
package app.portal;

import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.util.ActivityIntentTools;

class CompanyDeleteDialogListener implements MyDialogBase.ButtonClickListener {

    final CompanyDeleteTask task;

    CompanyDeleteDialogListener(CompanyDeleteTask companyDeleteTask) {
        task = companyDeleteTask;
    }

    @Override
    public void onButtonClick(View v) {

        if (task.finishOnDelete) {
            ActivityIntentTools.finishActivity(task.context);
        }
    }
}
