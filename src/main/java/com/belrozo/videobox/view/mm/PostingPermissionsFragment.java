/*
 * Shows and changes who may post in one group, hosted in SimpleActivity through start, which puts
 * the group id in the arguments. onCreateView reads that id, registers a messenger listener, loads
 * the group's announce type and announcer jids into fields, then draws the choice icons and the
 * names panel from them. Tapping a choice or saving a contact pick calls savePermissions, which
 * sends the change and shows a waiting dialog. The outcome arrives later through onGroupAction, is
 * queued on the event task manager, and onSaveFinished either reloads and redraws or shows a
 * failure toast. announceType and selectedJids are the state that loading, drawing and saving all
 * read or replace.
 */
package com.belrozo.videobox.view.mm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.belrozo.videobox.MMSelectContactsActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.messenger.group.GroupUtils;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.GroupAction;
import com.belrozo.videobox.ptapp.mm.ZMBuddySyncInstance;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.util.IUIElement;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.WaitingDialog;
import us.zoom.videomeetings.R;

@NBSInstrumented
public class PostingPermissionsFragment extends ZMDialogFragment implements View.OnClickListener {
    /**
     * Argument key that start writes and onCreateView reads for the group id.
     */
    public static final String GROUP_ID_KEY = "group_id";
    private static final String TAG = PostingPermissionsFragment.class.getSimpleName();

    /**
     * Request code for the contact picker; onActivityResult only acts on results that carry it.
     */
    private static final int REQUEST_SELECT_CONTACTS = 100;

    public NBSTraceUnit _nbs_trace;

    private ImageView everyoneIcon;
    private ImageView adminIcon;
    private ImageView adminPlusIcon;
    private TextView specificNamesText;
    private View specificPeoplePanel;

    /**
     * A null or empty groupId makes loadGroupData and savePermissions return at once, so the
     * defaults stay in place.
     */
    private String groupId;
    /**
     * Going by the switch comments: 0 is everyone, 1 is admins only and 2 is admins plus chosen
     * people. It stays 0 until loadGroupData reads a group property.
     */
    private int announceType;
    /**
     * Jids of the extra allowed posters. loadGroupData and onActivityResult clear and refill this
     * list in place rather than reassigning it.
     */
    private List<String> selectedJids = new ArrayList<>();

    @Nullable
    ZMDialogFragment waitingDialog;

    @NonNull
    private ZoomMessengerUI.IZoomMessengerUIListener zoomMessengerListener = new ZoomMessengerUI.SimpleZoomMessengerUIListener() {

        @Override
        public void onGroupAction(final int actionType, @NonNull GroupAction groupAction, String groupId) {
            handleGroupAction(actionType, groupAction);
        }
    };

    /**
     * Drops events for other groups, and those that arrive with no messenger or no signed-in self.
     * The result is not applied here but queued with pushLater; the action casts the UI element it
     * is given back to this fragment type and calls onSaveFinished. actionType is passed on as the
     * save result, where 0 counts as success.
     */
    private void handleGroupAction(final int actionType, GroupAction groupAction) {
        if (!ZmStringUtils.isSameString(groupAction.getGroupId(), this.groupId)) {
            return;
        }

        final ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        if (zoomMessenger.getMyself() == null) {
            return;
        }

        EventTaskManager eventTaskManager = getEventTaskManager();
        if (eventTaskManager != null) {
            eventTaskManager.pushLater(new EventAction("GroupAction.GROUP_DESC") {
                @Override
                public void run(IUIElement iuiElement) {
                    PostingPermissionsFragment fragment = (PostingPermissionsFragment) iuiElement;
                    if (fragment != null) {
                        fragment.onSaveFinished(actionType);
                    }
                }
            });
        }
    }

    /**
     * Returns silently when detached. A value of 10 shows the disconnected toast; any other value,
     * such as the 1 from savePermissions, shows the generic save-failure message.
     */
    final void handleSaveResult(int saveResult) {
        Context context = getActivity();
        if (context == null) return;
        // 10: connection lost, ask the user to try again
        if (saveResult == 10) {
            showDisconnectedToast();
            return;
        }
        Toast.makeText(context, context.getString(R.string.zm_mm_description_save_failure_msg_108993), Toast.LENGTH_LONG).show();
    }

    /**
     * Shows one of the three check icons for announceType and the names panel only for type 2,
     * which also refreshes the names text. Any other value leaves the views as they were. The
     * views must already be bound by onCreateView.
     */
    final void refreshPermissionViews() {
        switch (announceType) {
            case 0: // everyone
                specificPeoplePanel.setVisibility(View.GONE);
                adminIcon.setVisibility(View.GONE);
                adminPlusIcon.setVisibility(View.GONE);
                everyoneIcon.setVisibility(View.VISIBLE);
                break;
            case 1: // admins only

                specificPeoplePanel.setVisibility(View.GONE);
                everyoneIcon.setVisibility(View.GONE);
                adminIcon.setVisibility(View.VISIBLE);
                adminPlusIcon.setVisibility(View.GONE);
                break;
            case 2: // admins and specific people
                specificPeoplePanel.setVisibility(View.VISIBLE);

                everyoneIcon.setVisibility(View.GONE);
                adminIcon.setVisibility(View.GONE);
                adminPlusIcon.setVisibility(View.VISIBLE);

                updateSpecificPeopleText();
                break;
            default:
                break;
        }
    }

    /**
     * Joins the screen names of known buddies with ","; jids with no buddy are skipped, so three
     * jids with one unknown give two names. An empty list shows the not-set hint instead.
     */
    private void updateSpecificPeopleText() {
        if (!ZmCollectionsUtils.isListEmpty(selectedJids)) {
            List<String> names = new ArrayList<>();
            for (String userJid : selectedJids) {
                IMAddrBookItem item = ZMBuddySyncInstance.getInsatance().getBuddyByJid(userJid);
                if (item != null) {
                    names.add(item.getScreenName());
                }
            }
            specificNamesText.setText(ZmStringUtils.parseListAsStringWithSeperator(names, ","));
        } else {
            specificNamesText.setText(getString(R.string.zm_hintl_not_set));
        }
    }


    private void closeFragment() {
        finishFragment(true);
    }

    /**
     * With no fragment manager nothing is shown. The tag "WaitingDialog" lets dismissWaitingDialog
     * find the dialog again.
     */
    private void showWaitingDialog() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        this.waitingDialog = WaitingDialog.newInstance(R.string.zm_msg_waiting);
        this.waitingDialog.setCancelable(true);
        this.waitingDialog.show(fragmentManager, "WaitingDialog");
    }

    private void dismissWaitingDialog() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        // The tag lookup comes first, and the held field is only the fallback, whose errors are
        // printed and swallowed. Dismissing with state loss allowed avoids an exception when state
        // was already saved. The field is cleared on every path past the manager check.
        DialogFragment waitingDialogRenamed = (ZMDialogFragment) fragmentManager.findFragmentByTag("WaitingDialog");
        if (waitingDialogRenamed != null) {
            waitingDialogRenamed.dismissAllowingStateLoss();
        } else {
            if (this.waitingDialog != null) {
                try {
                    waitingDialog.dismissAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        waitingDialog = null;
    }


    /**
     * Only an OK result for REQUEST_SELECT_CONTACTS counts. The picked items replace selectedJids
     * and are saved at once as type 2. A null intent or an empty pick clears the list and still
     * saves type 2 with no jids.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 @Nullable Intent data) {
        if (requestCode == REQUEST_SELECT_CONTACTS) {
            if (resultCode == Activity.RESULT_OK) {
                // Unchecked cast of the serializable extra, hence the warning suppression above.
                List<IMAddrBookItem> addrBookItems = data == null ? null : (List<IMAddrBookItem>) data.getSerializableExtra("selectedItems");
                selectedJids.clear();
                if (!ZmCollectionsUtils.isListEmpty(addrBookItems)) {
                    for (IMAddrBookItem items : addrBookItems) {
                        selectedJids.add(items.getJid());
                    }
                }
                savePermissions(2, PostingPermissionsFragment.this.selectedJids);
            }
        }
    }

    /**
     * Every path, including the null-view return, pairs the instrumentation enter call with an
     * exit call. Tapping the type already in force sends nothing.
     */
    @Override
    public void onClick(@Nullable View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view == null) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        int id = view.getId();
        if (id == R.id.btnBack) {
            finishFragment(true);
        } else if (id == R.id.panelEveryOne) {
            if (announceType != 0) {
                savePermissions(0, null);
            }
        } else if (id == R.id.panelAdmin) {
            if (announceType != 1) {
                savePermissions(1, null);
            }
        } else if (id == R.id.panelAdminPlus) {
            if (announceType != 2) {
                savePermissions(2, null);
            }
            // The people panel is shown at once, without waiting for the save result that would
            // redraw the views.
            specificPeoplePanel.setVisibility(View.VISIBLE);
        } else if (id == R.id.panelSpecificPeople) {
            MMSelectContactsActivity.SelectContactsParamter params = new MMSelectContactsActivity.SelectContactsParamter();
            // The picker gets a copy, so selectedJids changes only when onActivityResult replaces
            // its contents.
            params.preSelectedItems = new ArrayList<>(selectedJids);
            params.btnOkText = getString(R.string.zm_btn_save);
            params.mFilterZoomRooms = true;
            params.mableToDeselectPreSelected = true;
            params.isContainsAllInGroup = false;
            params.groupId = groupId;
            MMSelectContactsActivity.show(this, params, REQUEST_SELECT_CONTACTS, null);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * groupId must be read before loadGroupData runs. The views must be bound before
     * refreshPermissionViews, which touches them.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(PostingPermissionsFragment.class.getName(), "com.belrozo.videobox.view.mm.ay", container);
        View view = inflater.inflate(R.layout.zm_posting_permissions, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            groupId = bundle.getString(GROUP_ID_KEY);
        }
        view.findViewById(R.id.btnBack).setOnClickListener(this);
        view.findViewById(R.id.panelEveryOne).setOnClickListener(this);
        view.findViewById(R.id.panelAdmin).setOnClickListener(this);
        view.findViewById(R.id.panelAdminPlus).setOnClickListener(this);

        everyoneIcon = view.findViewById(R.id.imgEveryone);
        adminIcon = view.findViewById(R.id.imgAdmin);
        adminPlusIcon = view.findViewById(R.id.imgAdminPlus);

        specificNamesText = view.findViewById(R.id.txtSpecificNames);
        specificPeoplePanel = view.findViewById(R.id.panelSpecificPeople);
        specificPeoplePanel.setOnClickListener(this);
        // Pairs with the removal in onDestroyView.
        ZoomMessengerUI.getInstance().addListener(zoomMessengerListener);

        loadGroupData();
        refreshPermissionViews();

        NBSFragmentSession.fragmentOnCreateViewEnd(PostingPermissionsFragment.class.getName(), "com.belrozo.videobox.view.mm.ay");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ZoomMessengerUI.getInstance().removeListener(this.zoomMessengerListener);
    }

    /**
     * On any early return the previous values are kept. A null group property keeps announceType,
     * but the jid list is still reloaded, and a null jid list leaves it empty.
     */
    final void loadGroupData() {
        if (ZmStringUtils.isEmptyOrNull(groupId)) {
            return;
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        ZoomGroup group = zoomMessenger.getGroupById(groupId);
        if (group == null) {
            return;
        }

        IMProtos.zGroupProperty groupProperty = group.getGroupProperty();
        if (groupProperty != null) {
            announceType = groupProperty.getAnnounceType();
        }

        List<String> announcementEditors = GroupUtils.getAnnouncerJids(groupId);
        selectedJids.clear();
        if (announcementEditors != null) {
            selectedJids.addAll(announcementEditors);
        }
    }

    private void showDisconnectedToast() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) return;
        Toast.makeText(fragmentActivity, R.string.zm_msg_disconnected_try_again, Toast.LENGTH_LONG).show();
    }


    /**
     * Opens the fragment inside SimpleActivity with the group id as its only argument.
     */
    public static void start(@Nullable Fragment fragment, String groupId) {
        Bundle args = new Bundle();
        args.putString(GROUP_ID_KEY, groupId);
        SimpleActivity.show(fragment, PostingPermissionsFragment.class.getName(), args, 0, 3, false, 0);
    }

    /**
     * Rewrites the group's properties with the name, description and flags copied from the group,
     * so only the announce type and jid list change. A true return only means the request went
     * out; the waiting dialog stays until onGroupAction reports back. A false return or a null
     * group property is reported as result 1. A missing group id, messenger or group returns
     * silently.
     */
    private void savePermissions(int permission, List<String> jids) {
        if (ZmStringUtils.isEmptyOrNull(groupId)) {
            return;
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        ZoomGroup group = zoomMessenger.getGroupById(groupId);
        if (group == null) {
            return;
        }

        IMProtos.zGroupProperty groupProperty = group.getGroupProperty();

        boolean result = groupProperty != null && zoomMessenger.modifyGroupProperty(groupId, group.getGroupName(), group.getGroupDesc(), groupProperty.getIsPublic(),
                groupProperty.getIsRestrictSameOrg(), groupProperty.getIsNewMemberCanSeeMessageHistory(), groupProperty.getIsMuc(),
                groupProperty.getIsExternalUsersCanAddExternalUsers(), permission, jids);
        if (result) {
            showWaitingDialog();
        } else {
            handleSaveResult(1);
        }
    }

    /**
     * Closes the waiting dialog in both cases. On 0 it reloads from the group, so the views show
     * what was stored rather than what was asked for; other values go to handleSaveResult.
     */
    private void onSaveFinished(int savedResult) {
        dismissWaitingDialog();
        if (savedResult == 0) {
            loadGroupData();
            refreshPermissionViews();
        } else {
            handleSaveResult(savedResult);
        }
    }

    /**
     * These lifecycle overrides wrap each super call in instrumentation session calls keyed by the
     * class name.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(PostingPermissionsFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(PostingPermissionsFragment.class.getName());
    }
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(PostingPermissionsFragment.class.getName(), isVisible());
        super.onPause();
    }
    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(PostingPermissionsFragment.class.getName(), "com.belrozo.videobox.view.mm.ay");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(PostingPermissionsFragment.class.getName(), "com.belrozo.videobox.view.mm.ay");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(PostingPermissionsFragment.class.getName(), "com.belrozo.videobox.view.mm.ay");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(PostingPermissionsFragment.class.getName(), "com.belrozo.videobox.view.mm.ay");
    }
}
