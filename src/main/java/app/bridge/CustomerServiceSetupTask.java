/*
 * Runnable posted by PhoneCallOperation that turns the title bar's right button into a phone icon
 * and wires it to the operation's phone menu. It keeps the operation, the controller and the
 * filtered phone list so the click listener can read them later.
 */
package app.bridge;

import android.view.View;

import com.melvenix.android.ui.view.TitleBar;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TitleBarController;
import com.aldemex.melvenix.client.R;

import java.util.List;

class CustomerServiceSetupTask implements Runnable {
    final PhoneCallOperation operation;
    final TitleBarController titleBarController;
    final List phones;

    CustomerServiceSetupTask(PhoneCallOperation phoneCallOperation, TitleBarController titleBarController1, List list) {
        operation=phoneCallOperation;
        titleBarController=titleBarController1;
        phones=list;
    }

    @Override
    public void run() {
        TitleBar titleBar = titleBarController.getTitleBar();
        // Nothing is changed when the controller has no title bar at run time.
        if (titleBar != null) {
            titleBar.setRightBtnStatus(View.VISIBLE);
            titleBar.setRightBtnIcon(R.drawable.icon_service_dianhua);
            titleBar.setTopRightClickListener(new CustomerServiceClickListener(this));
        }
    }
}
