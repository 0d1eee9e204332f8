/*
 * Bottom sheet showing details of the current meeting: topic, meeting or webinar ID, host,
 * password, encryption type and data-center region. The static show and dismiss methods manage it
 * through a FragmentManager under TAG. onViewCreated fills the fixed fields once from ZoomTools
 * and the conference context. The data-center line is rebuilt in refreshTxtDataCenter on every
 * resume and whenever the conference listener reports event 138. The listener is registered only
 * between onResume and onPause, so updates stop while the sheet is paused.
 */
package com.aldemex.vvsdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.vvsdk.R;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;

import java.util.ArrayList;

import us.zoom.androidlib.app.ZMBaseBottomSheetFragment;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmOsUtils;
import us.zoom.androidlib.utils.ZmStringUtils;

@NBSInstrumented
public class InMeetingInfoBottomSheet extends ZMBaseBottomSheetFragment implements
        View.OnLongClickListener {

    /**
     * Serves as the fragment tag in show and as the tag that dismiss passes on, so both methods
     * act on the same sheet.
     */
    private static final String TAG = InMeetingInfoBottomSheet.class.getSimpleName();

    /**
     * Set in onViewCreated and null before that; refreshTxtDataCenter returns early while it is
     * null.
     */
    @Nullable
    private TextView mTxtDataCenter;

    @NonNull
    private ConfUI.IConfUIListener mConfUIListener = new ConfUI.SimpleConfUIListener() {

        // Only event 138 is handled, and it is reported as consumed by returning true; every other
        // event returns false.
        @Override
        public boolean onConfStatusChanged2(int event, long data) {
            switch (event) {
                case 138:
                    refreshTxtDataCenter();
                    return true;

            }
            return false;
        }
    };

    /**
     * Delegates to the base class with TAG, so only a sheet added by show is targeted.
     */
    public static boolean dismiss(@Nullable FragmentManager fragmentManager) {
        return ZMBaseBottomSheetFragment.dismiss(fragmentManager, TAG);
    }


    private void refreshTxtDataCenter() {
        if (mTxtDataCenter == null) {
            return;
        }
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return;
        }
        // Visibility is reset to visible on every refresh, so a line hidden by an earlier refresh
        // can reappear when the region info changes.
        mTxtDataCenter.setVisibility(View.VISIBLE);

        // Type 0 hides the line, types 2 and 3 show fixed labels, and type 1 builds text from the
        // net region and the region list; any other value leaves the current text shown.
        switch (confContext.getDcRegionInfoType()) {
            case 0:
                mTxtDataCenter.setVisibility(View.GONE);
                break;
            case 3:
                mTxtDataCenter.setText(
                        R.string.zm_lbl_in_meeting_info_data_center_customer_network_151960);
                break;
            case 1:
                String dcNetRegion = confContext.getDcNetRegion();
                ArrayList<String> regions = confContext.getDcRegions();

                // With no net region but a non-empty region list, the line is hidden here. The
                // text set further down for that list is still applied, but it stays hidden until
                // the next refresh resets visibility.
                if (ZmStringUtils.isEmptyOrNull(dcNetRegion) && regions.size() != 0) {
                    mTxtDataCenter.setVisibility(View.GONE);
                } else {
                    mTxtDataCenter.setText(
                            getString(R.string.zm_lbl_in_meeting_info_data_center_zoom_network_151960,
                                    dcNetRegion));
                }
                // An empty list keeps the net-region label set just above.
                if (regions.isEmpty()) {
                    break;
                }
                String strFormat;
                String DCRegion1;
                String DCRegion;
                // String.format below receives three arguments in this order: the net region, the
                // regions before the last one, and the last region. With one region, the middle
                // argument is that region and the last is empty.
                if (regions.size() == 1) {
                    strFormat = getString(
                            R.string.zm_lbl_in_meeting_info_data_center_zoom_network_one_160920);
                    DCRegion1 = regions.get(0);
                    DCRegion = "";
                } else {
                    strFormat = getString(
                            R.string.zm_lbl_in_meeting_info_data_center_zoom_network_other_160920);
                    StringBuilder regionstr = new StringBuilder("");
                    // Joins every region except the last with commas. For ["A", "B", "C"] the
                    // middle argument becomes "A, B" and the last becomes "C"; for two regions the
                    // middle argument is just "A".
                    for (int i = 0; i < regions.size() - 1; i++) {
                        if (i > 0) {
                            regionstr.append(", ");
                        }

                        regionstr.append(regions.get(i));
                    }

                    DCRegion1 = regionstr.toString();
                    DCRegion = regions.get(regions.size() - 1);

                }
                // String.format uses the default locale and ignores any argument the format string
                // does not reference.
                String str = String.format(strFormat, dcNetRegion, DCRegion1, DCRegion);
                mTxtDataCenter.setText(str);
                break;
            case 2:
                mTxtDataCenter.setText(
                        R.string.zm_lbl_in_meeting_info_data_center_zoom_network_one_160920);
                break;
        }
    }

    /**
     * A null manager shows nothing. showNow commits the fragment synchronously, so the sheet is
     * attached when this method returns.
     */
    public static void show(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            InMeetingInfoBottomSheet instance = new InMeetingInfoBottomSheet();
            instance.showNow(fragmentManager, TAG);
        }
    }

    @Override
    protected View onGetContentView(@NonNull LayoutInflater layoutInflater,
                                    @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // attachToRoot is false, so the container supplies only layout parameters and the view is
        // not added to it here.
        return layoutInflater.inflate(R.layout.zm_in_meeting_info_bottom_sheet, viewGroup, false);
    }

    @Override
    public void onPause() {
        // The listener is removed before super.onPause, so no refresh runs while the sheet is
        // pausing; this pairs with addListener in onResume.
        ConfUI.getInstance().removeListener(mConfUIListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing before adding the listener shows current region data at once, because events
        // fired while the sheet was paused were never received.
        refreshTxtDataCenter();
        ConfUI.getInstance().addListener(mConfUIListener);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);

        TextView txtMeetingTitle = view.findViewById(R.id.txtMeetingTtitle);
        TextView txtMeetingIdTitle = view.findViewById(R.id.txtMeetingIdTitle);
        TextView txtMeetingIdContent = view.findViewById(R.id.txtMeetingIdContent);
        TextView txtHostTitle = view.findViewById(R.id.txtHostTitle);
        TextView txtHostContent = view.findViewById(R.id.txtHostContent);
        TextView txtPasswordContent = view.findViewById(R.id.txtPasswordContent);
        TextView txtInviteLinkContent = view.findViewById(R.id.txtInviteLinkContent);
        TextView txtParticipantIdContent = view.findViewById(R.id.txtParticipantIdContent);

        TextView txtEncryption = view.findViewById(R.id.txtEncryption);
        ImageView imgEncryption = view.findViewById(R.id.imgEncryption);

        View passwordContainer = view.findViewById(R.id.passwordContainer);
        View encryptionContainer = view.findViewById(R.id.encryptionContainer);
        View inviteLinkContainer = view.findViewById(R.id.inviteLinkContainer);
        View participantIdContainer = view.findViewById(R.id.participantIdContainer);
        // Kept in a field, unlike the other views, because refreshTxtDataCenter updates it after
        // creation.
        mTxtDataCenter = view.findViewById(R.id.txtDataCenter);

        // Long presses on the invite link go to onLongClick, which consumes them.
        txtInviteLinkContent.setOnLongClickListener(this);

        txtMeetingTitle.setText(ZoomTools.getMeetingTopic());
        txtMeetingIdTitle.setText(ZoomTools.isWebinar()
                ? R.string.zm_lbl_webinar_id2_150183
                : R.string.zm_lbl_meeting_id2);
        txtMeetingIdContent.setText(ZoomTools.getFormattedMeetingNumber());
        // The content description reads the number just set back digit by digit for screen
        // readers.
        txtMeetingIdContent.setContentDescription(ZmAccessibilityUtils.getDigitByDigitNumber(txtMeetingIdContent.getText()));

        txtHostTitle.setText(R.string.zm_lbl_waiting_room_chat_title_host);
        txtHostContent.setText(ZoomTools.getMeetingHostName());

        // The participant ID and invite link rows are always hidden in this sheet, so their
        // content views are never filled.
        participantIdContainer.setVisibility(View.GONE);
        inviteLinkContainer.setVisibility(View.GONE);

        String password = ZoomTools.getMeetingPassword();
        // getMeetingPassword returns an empty string when BOUtil.isInBOMeeting is true or when
        // there is no conference context, so the row is hidden in those cases as well.
        if (ZmStringUtils.isEmptyOrNull(password)) {
            passwordContainer.setVisibility(View.GONE);
        } else {
            passwordContainer.setVisibility(View.VISIBLE);
            txtPasswordContent.setText(password);
            txtPasswordContent.setContentDescription(ZmAccessibilityUtils.getDigitByDigitNumber(txtPasswordContent.getText()));
        }

        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            encryptionContainer.setVisibility(View.GONE);
        } else {
            // Values 1 and 2 select the ECB and GCM labels and icons; any other value hides the
            // encryption row.
            int algrithm = confContext.getConfEncryptionAlg();
            if (algrithm == 1) {
                txtEncryption.setText(R.string.zm_lbl_encryption_ecb_155209);
                imgEncryption.setImageResource(R.drawable.ic_encryption_ecb_dimmed_on_dark);
            } else if (algrithm == 2) {
                txtEncryption.setText(R.string.zm_lbl_encryption_gcm_155209);
                imgEncryption.setImageResource(R.drawable.ic_encryption_gcm_on_dark);
            } else {
                encryptionContainer.setVisibility(View.GONE);
            }

            // Below Android N use the plain encryption icons
            if(!ZmOsUtils.isAtLeastN()){
                if(algrithm == 1)
                {
                    imgEncryption.setImageResource(R.drawable.icon_ecb);
                }else if(algrithm == 2)
                {
                    imgEncryption.setImageResource(R.drawable.icon_gcm);
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the instrumentation hooks run; returning true marks the long press as handled, so
        // no further long-click handling follows.
        NBSActionInstrumentation.onLongClickEventEnter(v, this);
        NBSActionInstrumentation.onLongClickEventExit();
        return true;
    }
}
