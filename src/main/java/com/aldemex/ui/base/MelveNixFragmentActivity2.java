/*
 * Base fragment activity that gives its subclasses slide-in transition animations on start and
 * finish, hides the navigation bar in onCreate, and uses an event-bus listener to show or dismiss
 * dialogs. onResume registers the activity and its dialog listener on the bus, reports the app as
 * foregrounded, cancels the media timer and adds the activity to a shared application list.
 * onDestroy reverses the bus and list registration. onStop starts the media timer only once this
 * activity is no longer the app's top activity, and onPause reports the app as backgrounded.
 */
package com.aldemex.ui.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.service.RemoteDataFetcher;
import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.NavigationBarUtil;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.bean.DialogProvider;
import com.aldemex.melvenix.client.R;

import com.squareup.otto.Subscribe;

public class MelveNixFragmentActivity2 extends KDBaseFragmentActivity  {
    /**
     * Checked in onCreate after super.onCreate, so a subclass keeps the navigation bar only by
     * setting this to true before that check runs, for example in a field initializer.
     */
    protected boolean skipDecorView = false;
    public boolean skipExitAnim = false;//默认会触发finish的右移动作
    /**
     * Created and dismissed by DialogEventListener, which only creates a new dialog when the
     * current one is absent or not showing.
     */
    protected Dialog dialog;
    protected String localName;

    public void registerActivity() {


        // The activity is tracked in the shared list only when the open group id is not an
        // intranet app id; unregisterActivity applies the same test.
        if (!StringUtils2.isIntranetAppId(RemoteDataFetcher.getInstance().getOpenGroupId())) {
            MelvenixApplication.sharedObjects.add(this);
        }

    }

    public void unregisterActivity() {
        if (!StringUtils2.isIntranetAppId(RemoteDataFetcher.getInstance().getOpenGroupId())) {
            MelvenixApplication.sharedObjects.remove(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (!skipExitAnim)
            overridePendingTransition(R.anim.left_to_right_in, R.anim.hold);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!skipDecorView) {
            View decorView = this.getWindow().getDecorView();
            NavigationBarUtil.hideNavigationBar(decorView);
        }
        dialogEventListener = new DialogEventListener(this);
        localName = this.getLocalClassName();
    }
    /**
     * Receives DialogProvider events from the bus. A showing dialog is dismissed when the event
     * repeats its label or carries a controller, and a new dialog is created only when the event
     * has a controller. For example, with dialog "A" showing, an event labelled "A" without a
     * controller just closes it, while an event labelled "B" with a controller closes "A" and
     * opens "B".
     */
    class DialogEventListener {
        MelveNixFragmentActivity2 activity;
        String lastDialogId = "";

        public DialogEventListener(MelveNixFragmentActivity2 activity) {
            this.activity = activity;
        }

        @Subscribe
        public void onDialogEvent(DialogProvider dialogProvider) {
            // Locks on the listener so two events cannot both find no dialog showing and each
            // create one.
            synchronized (this) {
                if (dialog != null && dialog.isShowing() && (lastDialogId.equals(dialogProvider.getLabel()) || dialogProvider.getDialogController() != null)) {
                    dialog.dismiss();
                    // Cleared so a later event with the old label is not matched to a dialog that
                    // is already gone.
                    lastDialogId = "";
                }
                if (dialogProvider.getDialogController() != null && (dialog == null || !dialog.isShowing())) {
                    dialog = dialogProvider.createDialog(activity);
                    lastDialogId = dialogProvider.getLabel();
                }
            }

        }
    }

    DialogEventListener dialogEventListener;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onResume; both the activity and its listener are removed so
        // the bus stops delivering to a destroyed activity.
        BusProvider.unregister(this);
        BusProvider.unregister(dialogEventListener);
        unregisterActivity();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EContactApplication.onAppBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens on every resume; dialogEventListener already exists because
        // onCreate always runs first.
        BusProvider.register(this);
        BusProvider.register(dialogEventListener);
        EContactApplication.onAppForeground();
        MediaUtils.cancelTimer();
        shouldCheckSession();
        registerActivity();
    }

    @Override
    protected void onStop() {
        super.onStop();
        boolean appTopActivity = ActivityIntentTools.isAppTopActivity(this);


        // The timer starts only when session checking is enabled and this activity is no longer
        // the app's top activity; the next onResume cancels it.
        if (!shouldCheckSession() || appTopActivity) {
            return;
        }
        MediaUtils.startTimer(MediaUtils.defaultRequestCode);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // overridePendingTransition must directly follow startActivity or finish to affect that
        // transition.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    protected boolean shouldCheckSession() {
        return true;
    }

}
