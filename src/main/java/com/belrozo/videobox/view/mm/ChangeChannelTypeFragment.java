/*
 * Lets the user switch a chat channel between private and public. Tapping the panel of the other
 * type sends a property change to the messenger with the public flag flipped and the group's other
 * properties copied, then shows a waiting dialog. The outcome comes back through the messenger UI
 * listener registered in onCreateView. That listener filters by group id and queues a
 * ChannelTypeAction, which calls handleResult. handleResult closes the waiting dialog and then
 * either rereads the group's public flag to update the two check icons or shows an error toast.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.GroupAction;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.WaitingDialog;
import us.zoom.videomeetings.R;

@NBSInstrumented
public class ChangeChannelTypeFragment extends ZMDialogFragment {
    /**
     * Argument key for the channel type that show passes in when it opens this screen.
     */
    public static final String PUBLIC_CHANNEL_KEY = "public_channel";
    /**
     * Argument key for the group id that show passes in when it opens this screen.
     */
    public static final String GROUP_ID_KEY = "group_id";
    public NBSTraceUnit _nbs_trace;
    /**
     * Exactly one of these two icons is visible at a time, marking the current type.
     */
    ImageView privateGroupIcon;
    ImageView publicGroupIcon;
    /**
     * Holds the last waiting dialog this fragment showed. It is used for dismissal only when the
     * fragment manager cannot find a dialog by its tag.
     */
    @Nullable
    ZMDialogFragment waitingDialog;
    /**
     * The type as this screen knows it. It is seeded from the arguments and later replaced only by
     * rereading the group, never by a tap alone.
     */
    boolean isPublic;
    /**
     * Stays null when there are no arguments, and then saving and refreshing both return early.
     */
    String groupId;

    public ChangeChannelTypeFragment() {
    }

    /**
     * Creates content view
     */
    @Nullable
    public @Override View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(ChangeChannelTypeFragment.class.getName(), "com.belrozo.videobox.view.mm.bh", container);
        View root = inflater.inflate(R.layout.zm_change_channel_type, null);

        // Without arguments, isPublic stays false and groupId stays null.
        Bundle args = getArguments();
        if (args != null) {
            isPublic = args.getBoolean(PUBLIC_CHANNEL_KEY);
            groupId = args.getString(GROUP_ID_KEY);
        }

        privateGroupIcon = root.findViewById(R.id.imgPrivateGroupType);
        publicGroupIcon = root.findViewById(R.id.imgPublicGroupType);

        View panelPrivateGroup = root.findViewById(R.id.panelPrivateGroup);
        View panelPublicGroup = root.findViewById(R.id.panelPublicGroup);

        // Tapping the type that is already selected does nothing. Tapping the other type calls
        // saveGroupType, so with isPublic false a tap on the public panel requests public true.
        panelPublicGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (isPublic) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                saveGroupType();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        panelPrivateGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!isPublic) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                saveGroupType();
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        // Registered here and removed in onDestroyView, so group results reach this fragment only
        // while its view exists.
        @Nullable ZoomMessengerUI zoomMessengerUI = ZoomMessengerUI.getInstance();
        zoomMessengerUI.addListener(groupActionListener);

        // The first display reflects the type from the arguments, before any group data is read.
        privateGroupIcon.setVisibility(isPublic ? View.INVISIBLE : View.VISIBLE);
        publicGroupIcon.setVisibility(isPublic ? View.VISIBLE : View.INVISIBLE);

        root.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finishFragment(true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSFragmentSession.fragmentOnCreateViewEnd(ChangeChannelTypeFragment.class.getName(), "com.belrozo.videobox.view.mm.bh");
        return root;
    }

    /**
     * Turns a failure code into a toast. Code 10 gives the disconnected message and any other code
     * gives the generic save-failure message. Nothing is shown once the fragment has no activity.
     */
    final void showError(final int result) {
        Context context = getActivity();
        if (context == null) {
            return;
        }

        if (result == 10) {
            showDisconnectedToast();
            return;
        }
        String msg = context.getString(R.string.zm_mm_description_save_failure_msg_108993);
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Forwards every group action together with its type code; the error message is not passed on.
     */
    private @NonNull ZoomMessengerUI.IZoomMessengerUIListener groupActionListener = new ZoomMessengerUI.SimpleZoomMessengerUIListener() {
        @Override
        public void onGroupAction(int actionType, @NonNull GroupAction groupAction, String errorMsg) {
            ChangeChannelTypeFragment.this.handleGroupAction(actionType, groupAction);
        }
    };

    /**
     * Ignores actions for other groups, and also returns when the messenger or the current user is
     * missing. Otherwise it defers handling through the event task manager, passing the action
     * type as the code that handleResult compares with 0.
     */
    private void handleGroupAction(int actionType, @NonNull GroupAction groupAction) {
        if (!ZmStringUtils.isSameString(groupAction.getGroupId(), groupId)) {
            return;
        }
        @Nullable ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        if (zoomMessenger.getMyself() == null) {
            return;
        }

        // With no task manager the action is dropped, and any waiting dialog stays until the user
        // cancels it.
        EventTaskManager taskManager = this.getEventTaskManager();
        if (taskManager != null) {
            taskManager.pushLater("ZMChannelTypeFragment",
                    new ChannelTypeAction(this,
                            "GroupAction.GROUP_TYPE",
                            actionType,
                            groupAction));
        }
    }

    /**
     * Requests the opposite type for the current group. The name, description and other properties
     * are copied from the stored group, so only the public flag and possibly the same-organisation
     * restriction change. isPublic itself is left untouched until a result arrives.
     */
    private void saveGroupType() {
        if (ZmStringUtils.isEmptyOrNull(groupId)) {
            return;
        }
        @Nullable ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        @Nullable ZoomGroup group = zoomMessenger.getGroupById(groupId);
        if (group == null) {
            return;
        }
        IMProtos.zGroupProperty groupProperty = group.getGroupProperty();

        // With no stored properties there is nothing to copy, so code 1 is reported, which
        // showError turns into the generic failure toast.
        if (groupProperty == null) {
            showError(1);
            return;
        }
        // Starts from the group's stored restriction; the check below can only force it on, never
        // off.
        boolean isRestrictSameOrg = groupProperty.getIsRestrictSameOrg();
        // A channel turned public stays within the organisation when external contacts are not allowed in public rooms
        if (!isPublic && !zoomMessenger.isAllowAddExternalContactToPublicRoom()) {
            isRestrictSameOrg = true;
        }
        // Sends !isPublic as the new public flag. The waiting dialog appears only when this call
        // returns true; on false the user sees nothing.
        if (zoomMessenger.modifyGroupProperty(groupId, group.getGroupName(), group.getGroupDesc(),
                !isPublic, isRestrictSameOrg,
                groupProperty.getIsNewMemberCanSeeMessageHistory(), groupProperty.getIsMuc(),
                groupProperty.getIsExternalUsersCanAddExternalUsers(), groupProperty.getAnnounceType(), groupProperty.getAnnouncersList()
        )) {
            // Without a fragment manager the request has still been sent, but no waiting dialog is
            // shown.
            FragmentManager fm = getFragmentManager();
            if (fm == null) {
                return;
            }

            String wTag = "WaitingDialog";
            waitingDialog = WaitingDialog.newInstance(R.string.zm_msg_waiting);
            waitingDialog.setCancelable(true);
            waitingDialog.show(fm, wTag);
        }

    }

    private void showDisconnectedToast() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Toast.makeText(activity, R.string.zm_msg_disconnected_try_again, Toast.LENGTH_LONG).show();
    }

    /**
     * Sets up the same dialog as saveGroupType, under the tag that both dismissal paths look up.
     */
    private void showWaitingDialog() {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        waitingDialog = WaitingDialog.newInstance(R.string.zm_msg_waiting);
        waitingDialog.setCancelable(true);
        waitingDialog.show(fm, "WaitingDialog");
    }

    /**
     * Looks the dialog up by tag first, which also finds one the manager restored, and falls back
     * to the field. Any exception from the fallback dismissal is printed and swallowed, and the
     * field is cleared either way.
     */
    private void dismissWaitingDialog() {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        DialogFragment dialog = (ZMDialogFragment) fm.findFragmentByTag("WaitingDialog");
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        } else if (waitingDialog != null) {
            try {
                waitingDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        waitingDialog = null;
    }

    /**
     * Undoes the registration from onCreateView; otherwise the messenger UI would keep a reference
     * to this fragment and call it after its view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        @Nullable ZoomMessengerUI zoomMessengerUI = ZoomMessengerUI.getInstance();
        zoomMessengerUI.removeListener(groupActionListener);
    }

    /**
     * Rereads the group's public flag and updates the icons. A missing group leaves the icons as
     * they are, while missing properties redraw them from the unchanged isPublic.
     */
    private void refreshGroupType() {
        if (ZmStringUtils.isEmptyOrNull(groupId)) {
            return;
        }
        @Nullable ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        @Nullable ZoomGroup group = zoomMessenger.getGroupById(groupId);
        if (group == null) {
            return;
        }
        IMProtos.zGroupProperty groupProperty = group.getGroupProperty();
        if(groupProperty != null) {
            isPublic = groupProperty.getIsPublic();
        }
        privateGroupIcon.setVisibility(isPublic ? View.INVISIBLE : View.VISIBLE);
        publicGroupIcon.setVisibility(isPublic ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Packs the group id and the current type into arguments and opens this fragment through
     * SimpleActivity.
     */
    public static void show(@Nullable Fragment fragment, String groupId, boolean isPublic) {
        final Bundle args = new Bundle();
        args.putString(GROUP_ID_KEY, groupId);
        args.putBoolean(PUBLIC_CHANNEL_KEY, isPublic);

        SimpleActivity.show(fragment, ChangeChannelTypeFragment.class.getName(), args, 0, true, false, 0);
    }

     /**
      * Called from ChannelTypeAction. It first closes the waiting dialog the same way
      * dismissWaitingDialog does, skipping that step without a fragment manager. Code 0 then
      * rereads the group as refreshGroupType does, and any other code goes to showError, so 10
      * gives the disconnected toast.
      */
     void handleResult(int result) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            ZMDialogFragment dialog = (ZMDialogFragment) fragmentManager.findFragmentByTag("WaitingDialog");
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            } else if (waitingDialog != null) {
                try {
                    waitingDialog.dismissAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            waitingDialog = null;
        }

        // Only a successful result updates isPublic, so after a failure the icons keep showing the
        // previous type.
        if (result == 0) {
            if (ZmStringUtils.isEmptyOrNull(groupId)) {
                return;
            }
            @Nullable ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            if (zoomMessenger == null) {
                return;
            }
            @Nullable ZoomGroup group = zoomMessenger.getGroupById(groupId);
            if (group == null) {
                return;
            }
            IMProtos.zGroupProperty groupProperty = group.getGroupProperty();
            if (groupProperty != null) {
                isPublic = groupProperty.getIsPublic();
            }
            privateGroupIcon.setVisibility(isPublic ? View.INVISIBLE : View.VISIBLE);
            publicGroupIcon.setVisibility(isPublic ? View.VISIBLE : View.INVISIBLE);
        } else {
            showError(result);
        }

    }

    /**
     * These lifecycle overrides only wrap the superclass calls with fragment tracing begin and end
     * calls.
     */
    @Override
    public void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracingInFragment(ChangeChannelTypeFragment.class.getName());
        super.onCreate(bundle);
        NBSFragmentSession.fragmentOnCreateEnd(ChangeChannelTypeFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(ChangeChannelTypeFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(ChangeChannelTypeFragment.class.getName(), "com.belrozo.videobox.view.mm.bh");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(ChangeChannelTypeFragment.class.getName(), "com.belrozo.videobox.view.mm.bh");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(ChangeChannelTypeFragment.class.getName(), "com.belrozo.videobox.view.mm.bh");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(ChangeChannelTypeFragment.class.getName(), "com.belrozo.videobox.view.mm.bh");
    }
}
