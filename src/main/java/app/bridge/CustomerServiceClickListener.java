/*
 * Click listener for the title bar's right button; it logs a tracking event with a fixed label,
 * then opens the phone-number menu of the PhoneCallOperation held by its setup task.
 */
package app.bridge;

import android.view.View;

import com.melvenix.android.util.SigninEventTracker;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class CustomerServiceClickListener implements View.OnClickListener {

    final CustomerServiceSetupTask task;

    CustomerServiceClickListener(CustomerServiceSetupTask task1) {
        task=task1;
    }

    @Override
    public void onClick(View v) {
       // The enter and exit instrumentation calls bracket the click body and must stay paired
       // around it.
       NBSActionInstrumentation.onClickEventEnter(v, this);
       SigninEventTracker.logWithContext(v.getContext(),"点击我的客服-拨打电话");
        task.operation.showPhoneMenu(task.phones);
        NBSActionInstrumentation.onClickEventExit();
    }
}
