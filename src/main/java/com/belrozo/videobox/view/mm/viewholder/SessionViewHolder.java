/*
 * Binds one row of the conversation list. The constructor looks up the row's child views once, and
 * bind fills them from a SessionItem plus the messenger obtained from PTApp. If the messenger is
 * null, bind returns before touching any view, so a recycled row keeps whatever the previous item
 * left in it. The contact-requests session, recognised by matching its ID against the messenger's,
 * has its own rules for the avatar, accessibility text, unread dot and badge. Group and one-to-one
 * sessions differ in avatar, title description, badge source, and whether the bell or the E2E icon
 * can appear.
 */
package com.belrozo.videobox.view.mm.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.BuddyUtils;
import com.belrozo.videobox.util.SessionUtils;
import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.PresenceStateView;
import com.belrozo.videobox.view.mm.SessionItem;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMEllipsisTextView;
import us.zoom.videomeetings.R;

public final class SessionViewHolder extends RecyclerView.ViewHolder {
  private AvatarView avatarView;
  private Context context;
  private ZMEllipsisTextView titleView;
  private TextView messageView;
  private TextView timeView;
  private TextView noteBubbleView;
  private PresenceStateView presenceView;
  private ImageView e2eFlagView;
  private ImageView bellView;
  private View unreadBubble;

  /**
   * Each lookup returns null when the inflated layout has no view with that ID; bind null-checks
   * the avatar, title, message, time and both bubble views before using them.
   */
  public SessionViewHolder(@NonNull View itemView, Context context) {
    super(itemView);
    this.context = context;

    avatarView = itemView.findViewById(R.id.avatarView);
    titleView = itemView.findViewById(R.id.txtTitle);
    messageView = itemView.findViewById(R.id.txtMessage);
    timeView = itemView.findViewById(R.id.txtTime);
    noteBubbleView = itemView.findViewById(R.id.txtNoteBubble);
    presenceView = itemView.findViewById(R.id.imgPresence);
    e2eFlagView = itemView.findViewById(R.id.imgE2EFlag);
    bellView = itemView.findViewById(R.id.imgBell);
    unreadBubble = itemView.findViewById(R.id.unreadBubble);

  }

  public final void bind(@NonNull SessionItem sessionItem) {
    boolean isMyNotes =
        SessionUtils.isMyNotes(sessionItem.getSessionId());
    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
    if (zoomMessenger == null) {
      return;
    }
    String contactReqSession = zoomMessenger.getContactRequestsSessionID();

    // The contact-requests match is tested first, so it overrides the group and buddy choices. A
    // one-to-one session with no address-book item matches no branch, and show is then called with
    // null params.
    if (avatarView != null) {
      AvatarView.AvatarParamsBuilder params = null;
      if (ZmStringUtils.isSameString(contactReqSession, sessionItem.getSessionId())) {
        params = new AvatarView.AvatarParamsBuilder().setResource(
            R.drawable.zm_im_contact_request, null);
      } else if (!sessionItem.isGroup() && sessionItem.getAddrBookItem() != null) {
        params = sessionItem.getAddrBookItem().getAvatarParamsBuilder();
      } else if (sessionItem.isGroup()) {
        params = new AvatarView.AvatarParamsBuilder().setResource(
            R.drawable.zm_ic_avatar_group, null);
      }
      avatarView.show(params);
    }

    if (titleView != null && sessionItem.getTitle() != null) {
      // My Notes rows use middle ellipsis and put the title inside a string resource; this branch
      // sets no status label and no content description.
      if (isMyNotes) {
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleView.setText(context.getString(R.string.zm_mm_msg_my_notes_65147,
            sessionItem.getTitle()));
      } else {
        int statusResId = 0;
        String a11yName = null;
        if (!sessionItem.isGroup()) {
          IMAddrBookItem buddy = sessionItem.getAddrBookItem();
          if (buddy != null) {
            // Account status 1 selects the deactivated label and 2 the terminated label; any other
            // value leaves statusResId at 0. For example, status 2 with title "Ann" gives a
            // description built from the terminated string and "Ann", while status 0 gives just
            // "Ann".
            if (buddy.getAccountStatus() == 1) {
              statusResId = R.string.zm_lbl_deactivated_62074;
            } else if (buddy.getAccountStatus() == 2) {
              statusResId = R.string.zm_lbl_terminated_62074;
            }
          }
          if (statusResId == 0) {
            a11yName = sessionItem.getTitle();
          } else {
            a11yName = context.getResources().getString(statusResId,
                sessionItem.getTitle());
          }
        } else {
          // Groups get a group prefix in their spoken name, except for the contact-requests
          // session, which keeps its plain title.
          if (TextUtils.equals(contactReqSession, sessionItem.getSessionId())) {
            a11yName = sessionItem.getTitle();
          } else {
            a11yName = context.getResources().getString(
                R.string.zm_accessibility_group_pre_77383,
                sessionItem.getTitle());
          }
        }
        titleView.setEllipsisText(sessionItem.getTitle(), statusResId);
        titleView.setContentDescription(a11yName);
      }
    }

    if (messageView != null) {
      messageView.setVisibility(View.VISIBLE);
      // A draft takes precedence over the last message. A null last message becomes an empty
      // string so that text from a recycled row is cleared.
      if (sessionItem.hasDraft()) {
        messageView.setText(sessionItem.getDraft());
      } else {
        messageView.setText(
            sessionItem.getLastMessage() == null ? "" :
                sessionItem.getLastMessage());
      }
    }

    if (unreadBubble != null) {
      // The plain "new message" dot appears only for a group other than contact requests that has
      // unread messages but no mentions and no manual unread mark; the numeric badge below covers
      // the other cases.
      if (sessionItem.getMentionCount() == 0
          && sessionItem.getUnreadCount() > 0
          && sessionItem.getMarkedUnreadCount() <= 0
          && sessionItem.isGroup()
          && !TextUtils.equals(contactReqSession, sessionItem.getSessionId())) {
        unreadBubble.setContentDescription(
            context.getResources().getString(R.string.zm_mm_lbl_new_message_14491));
        unreadBubble.setVisibility(View.VISIBLE);
      } else {
        unreadBubble.setVisibility(View.GONE);
      }
    }

    if (noteBubbleView != null) {
      // The badge is the mention count for groups or the unread count for one-to-one chats, plus
      // the marked-unread count. For example, a group with 3 mentions and 1 manual mark shows 4,
      // while contact requests use only their unread count.
      int badge = (sessionItem.isGroup() ? sessionItem.getMentionCount() : sessionItem.getUnreadCount())
          + sessionItem.getMarkedUnreadCount();
      if (TextUtils.equals(contactReqSession, sessionItem.getSessionId())) {
        badge = sessionItem.getUnreadCount();
      }
      if (badge == 0) {
        noteBubbleView.setVisibility(View.GONE);
      } else {
        // The visible text is capped, so 150 shows as "99+", but the accessibility string below
        // still receives the full count of 150.
        String badgeStr = badge > 99 ? "99+" : String.valueOf(badge);
        noteBubbleView.setText(badgeStr);
        noteBubbleView.setVisibility(View.VISIBLE);
        String a11yStr = context.getResources().getQuantityString(
            R.plurals.zm_msg_notification_unread_num_8295,
            badge,
            "", badge);
        noteBubbleView.setContentDescription(a11yStr);
      }
    }

    // isInEditMode skips formatting in the layout preview. A timestamp of zero or less clears the
    // text so that no stale time remains.
    if (timeView != null && !timeView.isInEditMode()) {
      if (sessionItem.getTimeStamp() > 0) {
        timeView
            .setText(SessionItem.formatTime(context, sessionItem.getTimeStamp()));
      } else {
        timeView.setText("");
      }
    }

    // For one-to-one chats, a missing address-book item or buddy returns early, which leaves the
    // bell, the E2E flag and the title's mute icon as previously bound.
    if (!sessionItem.isGroup()) {// single session
      IMAddrBookItem buddy = sessionItem.getAddrBookItem();
      if (buddy == null) return;
      ZoomBuddy zoomBuddy = zoomMessenger.getBuddyWithJID(buddy.getJid());
      if (zoomBuddy == null) return;
      IMAddrBookItem.fromZoomBuddy(zoomBuddy);
      e2eFlagView.setVisibility(View.GONE);
      BuddyUtils.getInstance();
      // The bell shows when alerts are enabled for the buddy's JID and the item does not suppress
      // it. The non-short-circuit & evaluates both sides.
      boolean muted = BuddyUtils.isAlertEnabled(buddy.getJid()) & !sessionItem
          .isBellSuppressed();
      bellView.setVisibility(muted ? View.VISIBLE : View.GONE);
    } else {
      // Groups never show the bell; their E2E flag follows isE2E.
      bellView.setVisibility(View.GONE);
      e2eFlagView
          .setVisibility(sessionItem.isE2E() ? View.VISIBLE : View.GONE);
    }
    // The notifications-off drawable sits at the end of the title; passing 0 removes one left by a
    // previous bind.
    if (titleView != null) {
      titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
          sessionItem.isMuted() ? R.drawable.zm_notifications_off : 0, 0);
    }
  }
}
