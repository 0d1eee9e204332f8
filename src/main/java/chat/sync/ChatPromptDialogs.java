/*
 * Shows two fixed confirmation dialogs, one for location and one for sign-out, each built by
 * DialogFactory from its own title, message and button strings.
 */
package chat.sync;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;
import app.dialog.factory.DialogFactory;
import com.aldemex.melvenix.client.R;

public class ChatPromptDialogs {

    /**
     * Only the right button acts, through the caller's listener; the left button gets a listener
     * that does nothing.
     */
    public void showLocationDialog(Activity activity,
                                   MyDialogBase.ButtonClickListener rightListener) {
        DialogFactory.createTwoButtonDialog(activity,
                activity.getString(R.string.chat_type_location_txt),
                activity.getString(R.string.chat_type_location_content),
                activity.getString(R.string.chat_type_location_left_btn),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {

                    }
                },
                activity.getString(R.string.chat_type_location_right_btn),
                rightListener);
    }

    /**
     * Same layout as the location dialog with sign-out strings; rightBtnListener handles the right
     * button and the left button's listener is empty.
     */
    public void showSignoutDialog(Activity activity,
                                  MyDialogBase.ButtonClickListener rightBtnListener) {
        DialogFactory.createTwoButtonDialog(activity,
                activity.getString(R.string.chat_type_signout_txt),
                activity.getString(R.string.chat_type_signout_content),
                activity.getString(R.string.chat_type_signout_left_btn),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {

                    }
                },
                activity.getString(R.string.chat_type_signout_right_btn),
                rightBtnListener);
    }

}
