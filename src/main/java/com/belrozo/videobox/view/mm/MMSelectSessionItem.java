/*
 * Holds one entry of a list for picking a chat session, either a single contact or a group, and
 * draws it into a reusable list row. Callers fill the item through its setters and then call
 * getView, which also reads the live messenger from PTApp for presence. hasBuddyWithPhoneNumber
 * and hasBuddyWithJid check whether a person belongs to this session. For a group they scan its
 * members; for a single chat they compare the looked-up buddy's jid with this item's jid. Each
 * lookup returns false when the messenger or the group is unavailable.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.PresenceStateView;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMEllipsisTextView;
import us.zoom.videomeetings.R;

public final class MMSelectSessionItem {

    @NonNull
    private Handler handler;
    /**
     * Session id: for a group it is passed to getGroupById, and for a single chat it is compared
     * with the jid of the looked-up buddy.
     */
    private String jid;
    private String name;
    private long lastActiveTime;
    /**
     * Chooses between scanning group members and comparing a single buddy. In getView it also
     * picks the group avatar and hides presence.
     */
    private boolean group;
    private String extraInfo;
    /**
     * Source of the avatar, the account status and the jid used for the presence lookup. When
     * null, the item counts as active and gets no presence.
     */
    private IMAddrBookItem addrBookItem;

    public MMSelectSessionItem() {
        handler = new Handler();
    }

    private String getExtraInfo() {
        return extraInfo;
    }

    private boolean isGroup() {
        return group;
    }

    private IMAddrBookItem getAddrBookItem() {
        return addrBookItem;
    }

    // An item without an address book entry counts as active.
    private boolean isAccountActive() {
        if (addrBookItem == null) {
            return true;
        }
        // Only status 0 is active; any other value, such as 1 or 2, dims the avatar to half
        // opacity and switches the title style.
        return addrBookItem.getAccountStatus() == 0;
    }

    public final String getJid() {
        return jid;
    }

    public final String getName() {
        return name;
    }

    public final void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public final void setJid(String jid) {
        this.jid = jid;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final long getLastActiveTime() {
        return lastActiveTime;
    }

    public final boolean hasBuddyWithPhoneNumber(@Nullable String phoneNumber) {
        // A null number returns false before the messenger is touched.
        if (phoneNumber == null) {
            return false;
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return false;
        }
        if (group) {
            ZoomGroup groupById = zoomMessenger.getGroupById(jid);
            if (groupById == null) {
                return false;
            }
            int buddyCount = groupById.getBuddyCount();
            // Members are read by index up to getBuddyCount and null entries are skipped. The
            // first match returns true, so an empty group yields false.
            for (int i = 0; i < buddyCount; i++) {
                ZoomBuddy buddyAt = groupById.getBuddyAt(i);
                if (buddyAt != null) {
                    if (ZmStringUtils.isSameString(phoneNumber, buddyAt.getPhoneNumber())) {
                        return true;
                    }
                }
            }
            return false;
        }
        // For a single chat the buddy the messenger holds for this number must have this item's
        // own jid.
        ZoomBuddy buddyWithPhoneNumber = zoomMessenger.getBuddyWithPhoneNumber(phoneNumber);
        if (buddyWithPhoneNumber == null) {
            return false;
        }
        if (ZmStringUtils.isSameString(this.jid, buddyWithPhoneNumber.getJid())) {
            return true;
        }
        return false;
    }

    /**
     * Same shape as the phone check but matches on jid. For a single chat it is true only when
     * buddyJid resolves to a buddy whose jid equals this item's jid.
     */
    public final boolean hasBuddyWithJid(@Nullable String buddyJid) {
        if (buddyJid == null) {
            return false;
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return false;
        }
        if (group) {
            ZoomGroup groupById = zoomMessenger.getGroupById(jid);
            if (groupById == null) {
                return false;
            }
            int buddyCount = groupById.getBuddyCount();
            for (int i = 0; i < buddyCount; i++) {
                ZoomBuddy buddyAt = groupById.getBuddyAt(i);
                if (buddyAt != null) {
                    if (ZmStringUtils.isSameString(buddyJid, buddyAt.getJid())) {
                        return true;
                    }
                }
            }
            return false;
        }
        ZoomBuddy buddyWithJID = zoomMessenger.getBuddyWithJID(buddyJid);
        if (buddyWithJID == null) {
            return false;
        }
        if (ZmStringUtils.isSameString(this.jid, buddyWithJID.getJid())) {
            return true;
        }
        return false;
    }

    public final void setGroup(boolean group) {
        this.group = group;
    }

    public final void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public final void setAddrBookItem(IMAddrBookItem iMAddrBookItem) {
        this.addrBookItem = iMAddrBookItem;
    }

    @Nullable
    public final View getView(@Nullable Context context, @Nullable View view, ViewGroup viewGroup) {
        if (context == null) {
            return null;
        }
        // A passed-in row is reused only if it carries this tag; any other row is replaced by a
        // fresh inflation. The tag is set right after inflating so the row is recognised when it
        // comes back for reuse.
        if (view == null || !"MMSelectSessionListItem".equals(view.getTag())) {
            LayoutInflater from = LayoutInflater.from(context);
            if (from == null) {
                return null;
            }
            // attachToRoot is false so the list, not the inflater, adds the row to the parent.
            view = from.inflate(R.layout.zm_mm_select_session_list_item, viewGroup, false);
            view.setTag("MMSelectSessionListItem");
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            // With no messenger the row comes back as inflated or reused, so a reused row keeps
            // the avatar, title and presence from its earlier use.
            return view;
        }
        boolean active = isAccountActive();
        AvatarView avatarView = (AvatarView) view.findViewById(R.id.avatarView);
        ZMEllipsisTextView zMEllipsisTextView = (ZMEllipsisTextView) view.findViewById(R.id.txtTitle);
        PresenceStateView presenceStateView = (PresenceStateView) view.findViewById(R.id.imgPresence);
        if (avatarView != null) {
            avatarView.setAlpha(active ? 1.0f : 0.5f);
            // A single chat without an address book entry leaves the avatar untouched, so a reused
            // row shows whatever avatar it had before.
            if (!group && addrBookItem != null) {
                avatarView.show(addrBookItem.getAvatarParamsBuilder());
            } else if (group) {
                avatarView.show(new AvatarView.ParamsBuilder().setResource(R.drawable.zm_ic_avatar_group, null));
            }
        }
        // A null name skips the whole title update, including the text style.
        if (zMEllipsisTextView != null && this.name != null) {
            // 0 means no extra label; groups never get one. Example: a single chat with status 2
            // gets the terminated label and, since isAccountActive is then false, the deactivated
            // text style.
            int accountState = 0;
            if (!group && addrBookItem != null) {
                if (addrBookItem.getAccountStatus() == 1) {
                    accountState = R.string.zm_lbl_deactivated_62074;
                } else if (addrBookItem.getAccountStatus() == 2) {
                    accountState = R.string.zm_lbl_terminated_62074;
                }
            }
            zMEllipsisTextView.setEllipsisText(this.name, accountState);
            zMEllipsisTextView.setTextAppearance(context, isAccountActive() ? R.style.UIKitTextView_BuddyName_Normal : R.style.UIKitTextView_BuddyName_Deactivate);
        }
        if (!group) {
            // These early returns leave the presence view's visibility as the reused row had it.
            if (addrBookItem == null) {
                return view;
            }
            // Presence is looked up through the address book entry's jid, not this item's jid.
            ZoomBuddy buddyWithJID = zoomMessenger.getBuddyWithJID(addrBookItem.getJid());
            if (buddyWithJID == null) {
                return view;
            }
            zoomMessenger.isMyContact(addrBookItem.getJid());
            // The buddy path must set visible again because a recycled row may have been a group
            // row.
            presenceStateView.setVisibility(View.VISIBLE);
            presenceStateView.setState(IMAddrBookItem.fromZoomBuddy(buddyWithJID));
            presenceStateView.refresh();
        } else {
            presenceStateView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Shows offline unless the connection is good and the buddy is online on desktop or mobile.
     * Presence values 1 to 4 pick idle, do-not-disturb, available, and the do-not-disturb drawable
     * again. Any other value falls back to available when mobile is online, else offline. Example:
     * presence 0 with only desktop online leads to the offline icon.
     */
    private static void updatePresenceIcon(ZoomMessenger zoomMessenger, @NonNull ImageView imageView, @NonNull ZoomBuddy zoomBuddy) {
        if (zoomMessenger.isConnectionGood() && (zoomBuddy.isDesktopOnline() || zoomBuddy.isMobileOnline())) {
            switch (zoomBuddy.getPresence()) {
                case 1:
                    imageView.setImageResource(R.drawable.zm_status_idle);
                    imageView.setContentDescription(imageView.getResources().getString(R.string.zm_description_mm_presence_idle));
                    return;
                case 2:
                    imageView.setImageResource(R.drawable.zm_status_dnd);
                    imageView.setContentDescription(imageView.getResources().getString(R.string.zm_description_mm_presence_dnd_19903));
                    return;
                case 3:
                    imageView.setImageResource(R.drawable.zm_status_available);
                    imageView.setContentDescription(imageView.getResources().getString(R.string.zm_description_mm_presence_available));
                    return;
                case 4:
                    // Case 4 reuses the do-not-disturb drawable, so only its content description
                    // tells it apart from case 2.
                    imageView.setImageResource(R.drawable.zm_status_dnd);
                    imageView.setContentDescription(imageView.getResources().getString(R.string.zm_description_mm_presence_xa_19903));
                    return;
                default:
                    if (zoomBuddy.isMobileOnline()) {
                        imageView.setImageResource(R.drawable.zm_status_available);
                        imageView.setContentDescription(imageView.getResources().getString(R.string.zm_description_mm_presence_available));
                        return;
                    }
                    // Reached for an unlisted presence value without mobile online, even though
                    // the connection check above passed.
                    imageView.setImageResource(R.drawable.zm_offline);
                    imageView.setContentDescription(imageView.getResources().getString(R.string.zm_description_mm_presence_offline));
                    return;
            }
        } else {
            // A bad connection overrides any presence value, so every buddy shows offline.
            imageView.setImageResource(R.drawable.zm_offline);
            imageView.setContentDescription(imageView.getResources().getString(R.string.zm_description_mm_presence_offline));
        }
    }
}
