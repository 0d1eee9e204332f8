/*
 * A popup that sits directly above an input view and suggests one of three kinds of completion,
 * chosen once by the mode passed to the constructor: robot slash commands, @ group members, or #
 * channels. The constructor loads every candidate for that mode into mAllItems. After that,
 * setFilter reads the text typed after the trigger character, rebuilds mFilteredItems in place,
 * resizes through updateLayout and re-shows through postShowPopup. The inner adapter reads
 * mFilteredItems directly and builds a different row layout for each mode. A row click hands the
 * underlying item and the trigger position to OnCommandClickListener, then dismisses the popup on
 * the anchor's message queue.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.belrozo.videobox.ptapp.ABContactsCache;
import com.belrozo.videobox.ptapp.ABContactsHelper;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZMBuddySyncInstance;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomBuddyGroup;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.IMAddrBookItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.androidlib.utils.ZmLocaleUtils;
import us.zoom.androidlib.utils.ZmStatusBarUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

/**
 * A PopupWindow listing slash commands, @ members or # channels above the anchor view
 */
public final class SlashCommandPopupView extends PopupWindow {
    /**
     * Log tag passed to ZMLog by setFilter, loadRobotCommands and loadGroupMembers.
     */
    private static final String TAG = "MMSlashCommandPopupView";

    /**
     * Sentinel string returned by extractFilter when the trigger character is no longer directly
     * before the remembered position; setFilter dismisses the popup when it sees it.
     */
    private static final String COMMAND_DELETED = "command_deleted";
    /**
     * Row limit used twice: once to size mMaxHeight at 50dp per row, and once by measureListHeight
     * to skip measuring rows once there are more than this many.
     */
    private static final int MAX_VISIBLE_ITEMS = 5;
    /**
     * Used as the result limit for group member lookups and as the cutoff on collected rooms in
     * loadRoomGroups.
     */
    private static final int MAX_MEMBER_FILTER_COUNT = 500;
    /**
     * Placeholder jid of the synthetic everyone row that loadGroupMembers puts at the head of the
     * member list; it is public so click listeners can tell that row apart from a real member.
     */
    public static final String JID_SELECT_EVERYONE = "jid_select_everyone";

    /**
     * Values 1 to 3 are popup modes, passed to the constructor and stored in mMode; values 4 and 5
     * are the kinds of SlashCommandItem.
     */
    public static final int TYPE_SLASH = 1;
    public static final int TYPE_AT = 2;
    public static final int TYPE_HASHTAG = 3;
    public static final int TYPE_COMMAND = 4;
    public static final int TYPE_LAST_USED = 5;

    // ==================== fields ====================
    private Context mContext;
    /**
     * Used as the parent for showAtLocation, as the source of the screen position, and as the
     * message queue for posted show and dismiss calls.
     */
    private View mAnchorView;          // the anchor view
    private View mContentView;         // the content view of the PopupWindow
    private ListView mListView;        // The ListView in the PopupWindow
    private OnCommandClickListener mListener;

    // ==================== data ====================
    @NonNull
    private List<Object> mAllItems = new ArrayList<>();
    /**
     * mAllItems keeps every loaded candidate, and mFilteredItems holds the current subset. The
     * adapter is given this same list object, so each filter method must clear and refill it in
     * place rather than replace it; otherwise the adapter would keep showing the old list.
     */
    @NonNull
    private List<Object> mFilteredItems = new ArrayList<>();
    /**
     * Stays null when loading finds no items. In that case the list is never bound, no click
     * listener is set, and measureListHeight does nothing.
     */
    private SlashCommandAdapter mAdapter;
    /**
     * Last applied filter, already trimmed and lower-cased. In @ mode, a non-empty value makes the
     * adapter hide the leading everyone row.
     */
    private String mFilter;

    private int mListHeight;           // ListView height
    private int mMinHeight;            // The minimum height
    private int mMaxHeight;            // Maximum height
    private int mAnchorTop;            // The Y coordinate of the anchor view
    /**
     * Holds the index just after the trigger character, which is also where the filter text
     * starts. For example, typing "@" in "hi @" sets it to 4.
     */
    private int mTriggerIndex;         // at，/，# -- Character positions in edittext text
    /**
     * Computed in updateLayout as the popup height minus the list height. The content touch
     * listener dismisses the popup for touches with a raw Y above this value.
     */
    private int mTouchThresholdY;      // Pop-up overlay threshold
    private int mMode;                 // The current mode
    private String mSessionId;         // The current session id
    /**
     * Only read by adjustHeight, where it extends the space available above the anchor; nothing
     * shown here assigns it.
     */
    private int mYOffset;              // Vertical offset added to the height limit
    private boolean mIsGroupSession;

    /**
     * Adapter over the outer mFilteredItems. In @ mode with a non-empty filter, it shifts every
     * position by one so the everyone row at index 0 is skipped; getCount, getItem and
     * getItemViewType all apply that same rule.
     */
    private final class SlashCommandAdapter extends BaseAdapter {
        private static final int VIEW_TYPE_MEMBER = 0;
        private static final int VIEW_TYPE_EVERYONE = 1;
        private static final int VIEW_TYPE_GROUP = 2;
        private static final int VIEW_TYPE_COMMAND = 3;
        private static final int VIEW_TYPE_LAST_USED = 4;
        private static final int VIEW_TYPE_COUNT = 5;
        private static final String EVERYONE_TAG = "everyone_item";
        private static final String GROUP_TAG = "group_item";

        /**
         * The adapter keeps its own copy of the mode. Every list it receives is the outer
         * mFilteredItems, so reading mFilter from the outer class stays consistent with these
         * items.
         */
        private List<Object> mItems = new ArrayList<>();
        private Context mContext;
        private int mMode;

        /**
         * Set when position 0 is bound with an owner header; it tells position 1 whether it must
         * show the header itself. Because measureListHeight also calls getView, measuring changes
         * this flag too.
         */
        private boolean mOwnerShown;

        public SlashCommandAdapter(Context ctx, List<Object> items, int mode) {
            mItems = items;
            mContext = ctx;
            mMode = mode;
        }

        private void setItems(List<Object> items) {
            mItems = items;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Hides one row while filtering in @ mode, because the backing list still has the everyone
         * row at index 0. For example, the everyone row plus three members with filter "jo" gives
         * a count of 3.
         */
        @Override
        public int getCount() {
            int count = mItems.size();
            if (!TextUtils.isEmpty(mFilter) && mMode == TYPE_AT) {
                count--;
            }
            return count;
        }

        /**
         * Maps a visible position back to mItems, using the same one-row skip as getCount.
         * Filtered position 0 reads mItems.get(1). Out-of-range positions return null.
         */
        @Override
        public Object getItem(int position) {
            int pos = position;
            if (mMode == TYPE_AT && !TextUtils.isEmpty(mFilter)) {
                pos++;
            }

            if (pos < 0 || pos >= mItems.size()) {
                return null;
            }
            return mItems.get(pos);
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        /**
         * In @ mode, only an unfiltered position 0 is the everyone row. In slash mode, the item's
         * own kind decides between command and last-used layouts. Every other mode falls through
         * to the group layout.
         */
        @Override
        public int getItemViewType(int position) {
            int type = VIEW_TYPE_GROUP;
            if (mMode == TYPE_AT) {
                if (position == 0 && TextUtils.isEmpty(mFilter)) {
                    type = VIEW_TYPE_EVERYONE;
                } else {
                    type = VIEW_TYPE_MEMBER;
                }
            } else if (mMode == TYPE_SLASH) {
                SlashCommandItem item = (SlashCommandItem) getItem(position);
                if (item.mType == TYPE_COMMAND) {
                    return VIEW_TYPE_COMMAND;
                } else {
                    return VIEW_TYPE_LAST_USED;
                }
            }
            return type;
        }

        /**
         * Dispatches on the mode to one of three builders. With five view types declared, ListView
         * recycles rows within a type, so each builder can rely on convertView matching its
         * layout.
         */
        @Nullable
        @Override
        public View getView(int position, @Nullable View convertView, final ViewGroup parent) {
            if (position < 0 || position > getCount()) {
                return null;
            }
            if (mMode == TYPE_AT) {
                return buildMemberView(position, convertView);
            } else if (mMode == TYPE_HASHTAG) {
                return buildGroupView(position, convertView);
            } else {
                return buildCommandView(position, convertView, parent);
            }
        }

        /**
         * The everyone row gets a fixed layout; member rows are built by IMAddrBookItem itself.
         * The signature is only set when non-empty, and the accessibility text wraps the item
         * view's own description.
         */
        private View buildMemberView(int position, @Nullable View convertView) {
            final int viewType = getItemViewType(position);

            if (viewType == VIEW_TYPE_EVERYONE) {
                return buildEveryoneView(convertView);
            } else {
                final IMAddrBookItem addrBookItem = (IMAddrBookItem) getItem(position);
                IMAddrBookItemView itemView = addrBookItem.getView(mContext, convertView, false, false);
                if (itemView != null) {
                    if (!TextUtils.isEmpty(addrBookItem.getSignature())) {
                        itemView.setSignature(addrBookItem.getSignature());
                    }
                    String content = mContext.getString(R.string.zm_description_tab_selected, itemView.getDescription());
                    itemView.setContentDescription(content);
                }
                return itemView;
            }
        }

        /**
         * The tag check means a recycled view is only reused when it was itself inflated as an
         * everyone row; otherwise a fresh group-item layout is inflated and tagged. The member
         * count and checkbox are hidden, and a fixed avatar plus title and description are shown.
         */
        @NonNull
        private View buildEveryoneView(@Nullable View convertView) {
            View result;
            if (convertView == null || !EVERYONE_TAG.equals(convertView.getTag())) {
                result = View.inflate(mContext, R.layout.zm_contacts_group_item, null);
                result.setTag(EVERYONE_TAG);
            } else {
                result = convertView;
            }
            AvatarView imgPic = (AvatarView) result.findViewById(R.id.avatarView);
            TextView txtGroupName = (TextView) result.findViewById(R.id.txtGroupName);
            TextView txtGroupdes = (TextView) result.findViewById(R.id.txtGroupdes);
            result.findViewById(R.id.txtMemberNo).setVisibility(View.GONE);
            result.findViewById(R.id.check).setVisibility(View.GONE);

            imgPic.show(new AvatarView.ParamsBuilder()
                    .setResource(R.drawable.zm_ic_avatar_at_all, null));
            txtGroupName.setText(mContext.getString(R.string.zm_lbl_select_everyone_127953));
            txtGroupdes.setText(mContext.getString(R.string.zm_mm_msg_at_all_desc_127952));
            txtGroupdes.setVisibility(View.VISIBLE);
            String content = txtGroupName.getText().toString() + txtGroupdes.getText().toString();
            content = mContext.getString(R.string.zm_description_tab_selected, content);
            result.setContentDescription(content);
            return result;
        }

        /**
         * Builds a # channel row from the shared group-item layout with the group avatar and name
         * only. As in buildEveryoneView, the tag decides whether convertView can be reused.
         */
        private View buildGroupView(int position, @Nullable View convertView) {
            MMZoomGroup group = (MMZoomGroup) getItem(position);

            View result;
            if (convertView == null || !GROUP_TAG.equals(convertView.getTag())) {
                result = View.inflate(mContext, R.layout.zm_contacts_group_item, null);
                result.setTag(GROUP_TAG);
            } else {
                result = convertView;
            }


            AvatarView imgPic = (AvatarView) result.findViewById(R.id.avatarView);
            TextView txtGroupName = (TextView) result.findViewById(R.id.txtGroupName);
            result.findViewById(R.id.txtMemberNo);
            TextView txtGroupdes = (TextView) result.findViewById(R.id.txtGroupdes);
            CheckedTextView check = (CheckedTextView) result.findViewById(R.id.check);
            check.setVisibility(View.GONE);

            imgPic.show(new AvatarView.ParamsBuilder()
                    .setResource(R.drawable.zm_ic_avatar_group, null));
            txtGroupName.setText(group.getGroupName());
            txtGroupdes.setVisibility(View.GONE);

            String theTextD = mContext.getResources().getString(R.string.zm_accessibility_group_pre_77383, txtGroupName.getText().toString());
            String txtContent = mContext.getString(R.string.zm_description_tab_selected, theTextD);
            result.setContentDescription(txtContent);
            return result;
        }

        /**
         * Builds a slash-mode row, inflating the command or last-used layout only when there is no
         * convertView. It also builds contentDesc by joining the visible texts, for the
         * accessibility description set at the end.
         */
        private View buildCommandView(int position, @Nullable View convertView, final ViewGroup parent) {
            View result = convertView;
            final int type = getItemViewType(position);
            if (convertView == null) {
                if (type == VIEW_TYPE_COMMAND) {
                    result = LayoutInflater.from(mContext)
                            .inflate(R.layout.zm_mm_slash_command_item, parent, false);
                } else {
                    result = LayoutInflater.from(mContext)
                            .inflate(R.layout.zm_mm_slash_command_last_item, parent, false);
                }
            }
            final SlashCommandItem item = (SlashCommandItem) getItem(position);

            // Starts empty and has the owner, prefix, command and description text appended in the
            // order they appear on screen.
            String contentDesc = "";


            if (type == VIEW_TYPE_COMMAND) {
                View topBlank = result.findViewById(R.id.slash_command_item_top_blank);
                AvatarView ownerAvatar = (AvatarView) result.findViewById(R.id.slash_command_item_owner_avatar);
                LinearLayout ownerLinearLayout = (LinearLayout) result.findViewById(R.id.slash_command_item_owner_linear);
                TextView ownerTextView = (TextView) result.findViewById(R.id.slash_command_item_owner);
                TextView commandProfixTextView = (TextView) result.findViewById(R.id.slash_command_item_command_profix);
                TextView commandTextView = (TextView) result.findViewById(R.id.slash_command_item_command);
                TextView decTextView = (TextView) result.findViewById(R.id.slash_command_item_dec);
                // The owner avatar gets a half-dp border whose color comes from the outer class's
                // context.
                ownerAvatar.setBorderColor(ContextCompat.getColor(SlashCommandPopupView.this.mContext, R.color.zm_mm_slash_popup_avatar_border_color));
                ownerAvatar.setBorderSize(ZmUIUtils.dip2px(SlashCommandPopupView.this.mContext, 0.5f));
                // Rows are grouped by robot owner, with a header showing the owner's avatar and
                // name only where the owner changes. Position 0 always gets a header and sets
                // mOwnerShown.
                if (position == 0) {
                    topBlank.setVisibility(View.GONE);
                    ownerLinearLayout.setVisibility(View.VISIBLE);
                    ownerTextView.setText(item.getOwnerName());
                    bindOwnerAvatar(ownerAvatar, item.getJid2());

                    contentDesc = contentDesc + ownerAvatar.getContentDescription() + ownerTextView.getText().toString();
                    mOwnerShown = true;
                } else if (position > 0) {
                    // Position 1 shows a header when position 0 has not just set mOwnerShown, for
                    // instance when position 0 is a last-used row, which takes the other layout
                    // branch.
                    if (position == 1 && !mOwnerShown) {
                        topBlank.setVisibility(View.GONE);
                        ownerLinearLayout.setVisibility(View.VISIBLE);
                        ownerTextView.setText(item.getOwnerName());
                        bindOwnerAvatar(ownerAvatar, item.getJid2());

                        contentDesc = contentDesc + ownerAvatar.getContentDescription() + ownerTextView.getText().toString();
                    } else {
                        // Any later row clears the flag, then compares its owner name with the
                        // previous item. If they match, the header and spacer are hidden; if they
                        // differ, both are shown.
                        if (mOwnerShown) {
                            mOwnerShown = false;
                        }
                        SlashCommandItem onetime = (SlashCommandItem) getItem(position - 1);
                        if (item.getOwnerName().equals(onetime.getOwnerName())) {
                            ownerLinearLayout.setVisibility(View.GONE);
                            topBlank.setVisibility(View.GONE);
                        } else {
                            ownerLinearLayout.setVisibility(View.VISIBLE);
                            ownerTextView.setText(item.getOwnerName());
                            topBlank.setVisibility(View.VISIBLE);
                            bindOwnerAvatar(ownerAvatar, item.getJid2());

                            contentDesc = contentDesc + ownerAvatar.getContentDescription() + ownerTextView.getText().toString();
                        }
                    }
                } else {
                    topBlank.setVisibility(View.GONE);
                    ownerLinearLayout.setVisibility(View.GONE);
                }
                // The prefix text is always shown. The command text and the optional short
                // description are only filled when the item carries a command.
                commandProfixTextView.setText(item.getPrefix());
                contentDesc = contentDesc + commandProfixTextView.getText().toString();
                if (item.getCommand2() != null) {
                    commandTextView.setText(item.getCommand2().getCommand());
                    contentDesc = contentDesc + commandTextView.getText().toString();
                    if (TextUtils.isEmpty(item.getCommand2().getShortDescription())) {

                        decTextView.setVisibility(View.GONE);
                    } else {
                        decTextView.setVisibility(View.VISIBLE);
                        decTextView.setText(item.getCommand2().getShortDescription());
                        contentDesc = contentDesc + decTextView.getText().toString();
                    }

                }
            } else {
                // Last-used row: shows the prefix, then the command with that prefix taken out.
                TextView commandProfixTextView = (TextView) result.findViewById(R.id.slash_command_item_last_used_profix);
                TextView commandTextView = (TextView) result.findViewById(R.id.slash_command_item_last_used);
                String profix = item.getPrefix();
                commandProfixTextView.setText(profix);
                contentDesc = contentDesc + profix;
                String command = item.getCommand2().getCommand();
                // A command equal to the prefix, ignoring surrounding spaces, shows no command
                // text. Otherwise every occurrence of the prefix is removed without trimming, so
                // "/poll create" under prefix "/poll" displays " create".
                if (TextUtils.equals(profix.trim(), command.trim())) {
                    command = "";
                } else if (command.startsWith(profix)) {
                    command = command.replace(profix, "");
                }
                commandTextView.setText(command);
                contentDesc = contentDesc + command;
            }
            // Both row kinds end with the joined text wrapped in the same selected-tab description
            // string.
            String content = mContext.getString(R.string.zm_description_tab_selected, contentDesc);
            result.setContentDescription(content);
            return result;
        }

        /**
         * Shows the avatar of the buddy with the given jid. It returns without change when the
         * view, jid, messenger or converted item is missing.
         */
        private static void bindOwnerAvatar(@Nullable AvatarView imgOwner, String ownerJid) {
            if (imgOwner == null) {
                return;
            }
            if (TextUtils.isEmpty(ownerJid)) {
                return;
            }
            PTApp ptApp = PTApp.getInstance();
            ZoomMessenger zoomMessenger = ptApp.getZoomMessenger();
            if (zoomMessenger == null) {
                return;
            }
            ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(ownerJid);
            IMAddrBookItem robotBuddyItem = IMAddrBookItem.fromZoomBuddy(buddy);
            if (robotBuddyItem != null) {
                imgOwner.show(robotBuddyItem.getAvatarParamsBuilder());
            }
        }
    }

    // ==================== public api ========================
    public SlashCommandPopupView(@NonNull Context ctx, View anchorView, int mode, String sessionId, boolean isGroup) {
        // Sets up the popup, then loads every candidate for the given mode once. Later filtering
        // only selects from this loaded set, except in @ mode, which queries members again for
        // each filter.
        mContext = ctx;
        mAnchorView = anchorView;
        mMode = mode;
        mSessionId = sessionId;
        mIsGroupSession = isGroup;
        // Initializing the View
        mContentView = View.inflate(ctx, R.layout.zm_mm_slash_command_popup, null);
        mListView = (ListView) mContentView.findViewById(R.id.slash_command_listView);
        setContentView(mContentView);

        // PopupWindow initialization configuration
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup does not take focus, so the input view under the anchor keeps focus and its
        // keyboard while suggestions change.
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(false);
        setAnimationStyle(R.style.zm_popwindow_anim_style);


        // Load raw data
        if (mode == TYPE_AT) {
            mAllItems.addAll(loadGroupMembers(""));
        } else if (mode == TYPE_HASHTAG) {
            mAllItems.addAll(loadRoomGroups());
        } else {
            mAllItems.addAll(loadRobotCommands());
        }

        // When nothing loads, neither adapter nor click listener is created. showPopup and
        // setFilter then do nothing useful, because mFilteredItems stays empty.
        if (!mAllItems.isEmpty()) {
            mFilteredItems.addAll(mAllItems);

            // Initialize the Adapter and Listener
            mAdapter = new SlashCommandAdapter(ctx, mFilteredItems, mode);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The instrumentation enter and exit calls bracket the handler, so the early
                    // return without a listener also calls the exit.
                    NBSActionInstrumentation.onItemClickEnter(view, position, this);
                    if (mListener == null) {
                        NBSActionInstrumentation.onItemClickExit();
                        return;
                    }
                    // Repeats the adapter's skip of the everyone row: while filtering in @ mode,
                    // visible position 0 is list index 1.
                    if (mMode == TYPE_AT) {
                        if (TextUtils.isEmpty(mFilter)) {
                            mListener.onCommandClick(mFilteredItems.get(position), mTriggerIndex);
                        } else {
                            mListener.onCommandClick(mFilteredItems.get(position + 1), mTriggerIndex);
                        }
                    } else {
                        mListener.onCommandClick(mFilteredItems.get(position), mTriggerIndex);
                    }

                    // Dismissal is posted to the anchor instead of run inline, so the listener's
                    // changes to the input are handled before the popup closes.
                    mAnchorView.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                    NBSActionInstrumentation.onItemClickExit();
                }
            });
        }

        // Starting cap on list height: five rows of 50dp, converted to pixels for the current
        // density.
        mMaxHeight = ZmUIUtils.dip2px(mContext, 50 * MAX_VISIBLE_ITEMS);
        updateLayout();
        // The content view fills the space from the screen top down to the anchor. Touches above
        // mTouchThresholdY land outside the list, so they close the popup and the soft keyboard.
        mContentView.setOnTouchListener((view, motionEvent) -> {
            float posY = motionEvent.getRawY();
            if (posY < mTouchThresholdY) {
                dismiss();
                if (mContext != null && mAnchorView != null) {
                    ZmKeyboardUtils.closeSoftKeyboard(mContext, mAnchorView);
                }
            }
            return false;   // Events are not consumed, continue to pass down
        });
    }

    /**
     * Single listener; a later call replaces the earlier one, and null makes clicks do nothing.
     */
    public void setOnCommandClickListener(OnCommandClickListener listener) {
        mListener = listener;
    }

    /**
     * Call with the full input text and the cursor position after each edit. It extracts the text
     * after the trigger, re-filters only when that text changed, and then either dismisses the
     * popup or resizes and re-shows it.
     */
    public void setFilter(@NonNull String content, int selectionIndex) {
        ZMLog.d(TAG, "setFilter: " + content + ";selectionIndex:" + (selectionIndex - 1 >= 0));

        // Empty input dismisses the popup. A cursor at 0 cannot have a trigger before it, so the
        // call is ignored and the popup state stays unchanged.
        if (content.length() == 0) {
            dismiss();
            return;
        } else if (selectionIndex == 0) {
            return;
        }

        // May also move mTriggerIndex when the character just before the cursor is the trigger.
        String realFilter = extractFilter(content, selectionIndex);

        // The trigger before the remembered position is gone, so the suggestions no longer apply
        // and the popup closes.
        if (TextUtils.equals(realFilter, COMMAND_DELETED)) {
            dismiss();
            return;
        }

        ZMLog.d(TAG, "getRealFilter: " + realFilter);


        // Trimmed and lower-cased with the default locale. filterGroups relies on this, because it
        // compares against lower-cased names without lower-casing the filter again.
        String filter = realFilter.trim().toLowerCase(ZmLocaleUtils.getLocalDefault());
        // A null previous filter counts as empty, so a first call with only the trigger typed,
        // such as "/", returns here without changing anything.
        if (TextUtils.equals(!TextUtils.isEmpty(mFilter) ? mFilter : "", filter)) {
            return;
        }
        mFilter = filter;

        // Same mode dispatch as applyFilter.
        if (mMode == TYPE_AT) {
            applyMemberFilter(filter);
        } else if (mMode == TYPE_HASHTAG) {
            filterGroups(filter);
        } else {
            filterCommands(filter);
        }

        // With no matches the popup closes instead of showing an empty list.
        if (mFilteredItems.isEmpty()) {
            dismiss();
            return;
        }

        // The new row count changes the measured list height, so the layout is recomputed before
        // the posted show.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            updateLayout();
            postShowPopup();

            // In slash mode, the list is scrolled to its last row after each filter.
            if (mMode == TYPE_SLASH) {
                mListView.setSelection(mAdapter.getCount() - 1);
            }
        }
    }

    /**
     * Runs the filter routine that matches the mode, without the checks or layout work done in
     * setFilter.
     */
    private void applyFilter(@Nullable String filter) {
        if (mMode == TYPE_AT) {
            applyMemberFilter(filter);
        } else if (mMode == TYPE_HASHTAG) {
            filterGroups(filter);
        } else {
            filterCommands(filter);
        }
    }

    /**
     * All members of the current group, including the leading everyone row.
     */
    @NonNull
    private List<IMAddrBookItem> loadAllMembers() {
        return loadGroupMembers("");
    }

    /**
     * Unlike the other modes, a non-empty filter asks the messenger for matching members again
     * instead of scanning mAllItems. The result keeps the everyone row at index 0 whenever any
     * member matches.
     */
    private void applyMemberFilter(@Nullable String filter) {
        if (mAllItems.isEmpty()) {
            return;
        }

        if (ZmStringUtils.isEmptyOrNull(filter)) {
            mFilteredItems.clear();
            mFilteredItems.addAll(mAllItems);
        } else {
            mFilteredItems.clear();
            mFilteredItems.addAll(loadGroupMembers(filter));
        }
    }

    /**
     * Show PopupWindow
     */
    public void showPopup() {
        // Nothing is shown for an empty result, so callers can post this without checking first.
        if (mFilteredItems.isEmpty()) {
            return;
        }

        // Places the popup's bottom at the anchor's top: the window's top y is the anchor's screen
        // y minus the popup height from updateLayout.
        int[] location = new int[2];
        mAnchorView.getLocationOnScreen(location);
        int height = getHeight();

        int y = location[1] - height;

        // An already visible popup is moved and resized in place instead of being shown a second
        // time.
        if (isShowing()) {
            update(0, y, getWidth(), getHeight());
        } else {
            showAtLocation(mAnchorView, Gravity.NO_GRAVITY, 0, y);
        }

        // With a screen reader on, the first visible row gets accessibility focus one second after
        // the next layout pass, so the new list is announced.
        if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(mContext)) {
            if (mListView != null) {
                getContentView().post(new Runnable() {
                    @Override
                    public void run() {
                        ZmAccessibilityUtils.sendAccessibilityFocusEventDelayed(mListView.getChildAt(0), 1000L);
                    }
                });
            }
        }
    }

    /**
     * Sizes the list and the popup from the anchor's position. The popup height is the space
     * between the status bar and the anchor's visible top, and the list is capped at mMaxHeight.
     */
    public void updateLayout() {
        if (mListView != null) {
            if (mAnchorView == null || mContext == null) {
                return;
            }
            Rect rect = new Rect();
            mAnchorView.getGlobalVisibleRect(rect);
            // For example, an anchor top of 1500px and a 60px status bar give 1440px, which
            // becomes the popup height.
            mAnchorTop = rect.top - ZmStatusBarUtils.getStatusBarHeight(mContext);

            measureListHeight();

            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            // A list at or above the cap gets a fixed height equal to the cap, and mListHeight is
            // clamped so the threshold below uses the visible height. Shorter lists wrap their
            // content.
            if (mListHeight >= mMaxHeight) {
                params.height = mMaxHeight;
                mListHeight = mMaxHeight;
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            mListView.setLayoutParams(params);

            // Continuing the example, a 450px list puts the dismiss threshold at 1440 - 450 = 990.
            int height = mAnchorTop;
            mTouchThresholdY = height - mListHeight;
            setHeight(height);
        }
    }

    /**
     * Replaces the cached item of the given buddy with a freshly loaded one
     *
     * @param buddyId buddy jid
     */
    public void replaceBuddy(String buddyId) {
        // Only @ mode holds buddies. The buddy is re-read from the messenger and converted again,
        // and the first mAllItems entry with the same jid is replaced.
        if (mMode != TYPE_AT) {
            return;
        }

        if (mAllItems.isEmpty()) {
            return;
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(buddyId);
        if (buddy == null) {
            return;
        }
        IMAddrBookItem item = IMAddrBookItem.fromZoomBuddy(buddy);
        if (item == null) {
            return;
        }
        boolean isUpdate = false;
        for (int i = 0; i < mAllItems.size(); i++) {
            Object obj = mAllItems.get(i);
            if (obj instanceof IMAddrBookItem
                    && TextUtils.equals(((IMAddrBookItem) obj).getJid(), item.getJid())) {
                mAllItems.set(i, item);
                isUpdate = true;
                break;
            }
        }
        // The filtered list and the adapter are only touched when a filter is active and a
        // matching entry was replaced.
        if (TextUtils.isEmpty(mFilter) || !isUpdate || mAdapter == null) {
            return;
        }

        // Replaces the first filtered entry with the same jid, then asks the list to redraw.
        for (int i = 0; i < mFilteredItems.size(); i++) {
            Object obj = mFilteredItems.get(i);
            if (obj instanceof IMAddrBookItem
                    && TextUtils.equals(((IMAddrBookItem) obj).getJid(), item.getJid())) {
                mFilteredItems.set(i, item);
                break;
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the group with the given id from the list
     *
     * @param groupId group id
     */
    public void removeGroup(String groupId) {
        // Only # mode holds groups. A null or empty id, or an empty list, leaves everything
        // unchanged.
        if (mMode != TYPE_HASHTAG) {
            return;
        }

        if (ZmStringUtils.isEmptyOrNull(groupId)) {
            return;
        }

        if (mAllItems.isEmpty()) {
            return;
        }
        boolean isDelete = false;
        // Removes at most one entry, the first with a matching group id, and stops at once so the
        // index loop never runs past a removal.
        for (int i = 0; i < mAllItems.size(); i++) {
            Object obj = mAllItems.get(i);
            if (obj instanceof MMZoomGroup
                    && ZmStringUtils.isSameString(groupId, ((MMZoomGroup) obj).getGroupId())) {
                mAllItems.remove(i);
                isDelete = true;
                break;
            }
        }
        // As in replaceBuddy, the filtered list and the adapter are only touched when a filter is
        // active and an entry was removed.
        if (TextUtils.isEmpty(mFilter) || !isDelete || mAdapter == null) {
            return;
        }

        for (int i = 0; i < mFilteredItems.size(); i++) {
            Object obj = mFilteredItems.get(i);
            if (obj instanceof MMZoomGroup
                    && ZmStringUtils.isSameString(groupId, ((MMZoomGroup) obj).getGroupId())) {
                mFilteredItems.remove(i);
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Posts showing the PopupWindow to the anchor view
     */
    public final void postShowPopup() {
        // Posting to the anchor delays showPopup until the anchor's pending layout has run, so its
        // screen position and the new popup height are current.
        if (mAnchorView != null && mContext != null) {
            mAnchorView.post(new Runnable() {
                @Override
                public void run() {
                    showPopup();
                }
            });
        }
    }

    // ==================== Data Loading ====================

    /**
     * Data loading: Loading robot commands
     */
    @NonNull
    private List<SlashCommandItem> loadRobotCommands() {
        // Collects the robot commands offered in this session, sorted, with the last-used command,
        // when there is one, placed first.
        List<SlashCommandItem> commandList = new ArrayList<>();

        // 1. Get the IM SDK entry
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return commandList;
        }
        ZoomChatSession session = zoomMessenger.getSessionById(mSessionId);

        if (session == null) {
            return commandList;
        }
        List<String> robotBuddies = new ArrayList<>();
        // A group session asks for the robots of that session; any other session collects robot
        // jids from a buddy group fetched by a fixed type.
        if (session.isGroup()) {
            robotBuddies = zoomMessenger.getAllRobotBuddies(mSessionId);
        } else {
            // buddy group type 61 holds the robot buddies
            ZoomBuddyGroup zoomBuddyGroup = zoomMessenger.getBuddyGroupByType(61);
            if (zoomBuddyGroup != null) {
                int count = zoomBuddyGroup.getBuddyCount();
                for (int i = 0; i < count; i++) {
                    ZoomBuddy buddy = zoomBuddyGroup.getBuddyAt(i);
                    if (buddy != null) {
                        String jid = buddy.getJid();
                        if (jid != null) {
                            robotBuddies.add(jid);
                        }
                    }
                }
            }
        }
        // Skips the current user, room buddies and non-robots, then adds one item per command of
        // each remaining robot. Missing buddies are logged and skipped.
        if (robotBuddies != null) {
            ZoomBuddy myself = zoomMessenger.getMyself();
            if (myself == null) {
                return commandList;
            }
            ZoomBuddy buddy;
            int count = robotBuddies.size();
            String currentUserJid = myself.getJid();
            for (int i = 0; i < count; i++) {
                buddy = zoomMessenger.getBuddyWithJID(robotBuddies.get(i));
                if (buddy == null) {
                    ZMLog.e(TAG, "load robot Buddies, robotBuddies.getBudyAt() returns null. index=%d", i);
                    continue;
                }
                // Only real robot buddies other than the current user contribute commands.
                if (ZmStringUtils.isSameString(buddy.getJid(), currentUserJid)
                        || buddy.isZoomRoom() || !buddy.isRobot()) {
                    continue;
                }
                IMAddrBookItem addrBookItem = IMAddrBookItem.fromZoomBuddy(buddy);
                if (addrBookItem == null) {
                    continue;
                }
                List<IMProtos.RobotCommand> robotCommands = addrBookItem.getRobotCommands();

                if (ZmCollectionsUtils.isListEmpty(robotCommands)) {
                    continue;
                }

                // Each command becomes its own row carrying the robot's name, jid and command
                // prefix.
                for (IMProtos.RobotCommand commad : robotCommands) {
                    commandList.add(new SlashCommandItem(addrBookItem, commad));
                }

            }
        }
        // Sorting happens before the last-used item is added, so that item stays at index 0.
        if (commandList.size() > 1) {
            Collections.sort(commandList,
                    new NameComparator(ZmLocaleUtils.getLocalDefault())
            );
        }
        // Added only when it has a command, a jid and a known buddy. It is inserted even if no
        // other commands were found, so the list can hold just this one row.
        IMProtos.RobotCommand lastUsedItem = zoomMessenger.getLastUsedRobotCommand();
        if (lastUsedItem != null && !TextUtils.isEmpty(lastUsedItem.getCommand())) {
            String jid = lastUsedItem.getJid();
            if (!TextUtils.isEmpty(jid)) {
                ZoomBuddy buddyWithJID = zoomMessenger.getBuddyWithJID(jid);
                if (buddyWithJID != null) {
                    // The same command can appear twice, once as a normal row and once as this
                    // last-used row.
                    commandList.add(0, new SlashCommandItem(IMAddrBookItem.fromZoomBuddy(buddyWithJID), lastUsedItem, TYPE_LAST_USED));
                }
            }
        }

        return commandList;
    }


    /**
     * Filtering commands in memory
     */
    private void filterCommands(@Nullable String filter) {
        // Matches the typed text against each item's prefix first, then against the command text
        // after that prefix. An empty filter restores the full list.
        if (mAllItems.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(filter)) {
            mFilteredItems.clear();
            mFilteredItems.addAll(mAllItems);
        } else {
            mFilteredItems.clear();
            // The filter was taken after the slash, so the slash is put back to compare against
            // prefixes such as "/weather".
            String realFilter = "/" + filter;

            if (!mAllItems.isEmpty()) {

                for (Object object : mAllItems) {
                    SlashCommandItem item = (SlashCommandItem) object;
                    String profix = item.getPrefix();
                    if (TextUtils.isEmpty(profix)) {
                        continue;
                    }
                    // Input longer than the prefix must begin with the whole prefix, ignoring
                    // case. The rest, trimmed, is then matched against the start of the command.
                    if (realFilter.length() > profix.length()) {
                        if (realFilter.toLowerCase().startsWith(profix.toLowerCase())) {
                            // For example, the input "/weather tok" with prefix "/weather" gives
                            // "tok".
                            String inputCommand = realFilter.substring(profix.length()).trim();

                            if (TextUtils.isEmpty(inputCommand)) {

                                mFilteredItems.add(item);

                            } else {

                                IMProtos.RobotCommand commad = item.getCommand2();
                                if (commad == null) {
                                    continue;
                                }
                                // The command is reduced to its part after the prefix, so with
                                // prefix "/weather" the command "/weather today" becomes "today",
                                // which starts with "tok" and is kept.
                                String command = commad.getCommand();
                                if (TextUtils.equals(profix.trim(), command.trim())) {
                                    command = "";
                                } else if (command.startsWith(profix)) {
                                    command = command.replace(profix, "").trim();
                                }

                                // A command that reduces to nothing, because it equals the prefix,
                                // only matches through the empty-rest case above.
                                if (!TextUtils.isEmpty(command) && command.toLowerCase().startsWith(inputCommand.toLowerCase())) {

                                    mFilteredItems.add(item);
                                }
                            }
                        }
                    } else {
                        // Input no longer than the prefix keeps the item when the prefix begins
                        // with it, ignoring case. So "/we" keeps every command under "/weather".
                        if (profix.toLowerCase().startsWith(realFilter.toLowerCase())) {

                            mFilteredItems.add(item);
                        }
                    }
                }
            }
        }
    }

    /**
     * @param screenName nickname
     * @return List<IMAddrBookItem>
     */
    @NonNull
    private List<IMAddrBookItem> loadGroupMembers(@NonNull String screenName) {
        // Returns the group's members whose names match the given filter, excluding the current
        // user, sorted and headed by the everyone row. It returns an empty list outside a group
        // session or when nothing matches.
        List<IMAddrBookItem> result = new ArrayList<>();

        String linkedPhoneNumber = null;

        PTApp ptApp = PTApp.getInstance();
        // With a registered phone number, the address-book cache is loaded if needed and the
        // verified number is read. Any member whose phone number equals it is left out below.
        if (ptApp.isPhoneNumberRegistered()) {
            ABContactsCache abContactsCache = ABContactsCache.getInstance();
            if (!abContactsCache.isCached()) {
                abContactsCache.reloadAllContacts();
            }
            ABContactsHelper abContactsHelper = ptApp.getABContactsHelper();
            if (abContactsHelper != null) {
                linkedPhoneNumber = abContactsHelper.getVerifiedPhoneNumber();
            }
        }
        if (mContext == null) {
            return result;
        }
        // 1. Get current user information, for exclusion
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return result;
        }
        ZoomBuddy myBuddy = zoomMessenger.getMyself();
        if (myBuddy == null) {
            return result;
        }

        // Members are only looked up for a group session with an id; otherwise the list stays
        // empty and no everyone row is added.
        if (mIsGroupSession && !ZmStringUtils.isEmptyOrNull(mSessionId)) {
            ZoomGroup group = zoomMessenger.getGroupById(mSessionId);
            if (group == null) {
                return result;
            }
            String zoomId = myBuddy.getJid();
            // The messenger does the name filtering and returns at most MAX_MEMBER_FILTER_COUNT
            // jids.
            List<String> memberList = group.getGroupMembersByFilter(screenName, MAX_MEMBER_FILTER_COUNT);
            if (memberList != null && memberList.size() != 0) {
                for (int i = 0; i < memberList.size(); i++) {
                    ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(memberList.get(i));
                    if (buddy == null || buddy.getJid() == null) {
                        ZMLog.e(TAG, "load group Buddies, returns null. index=%d", i);
                        continue;
                    }
                    if (ZmStringUtils.isSameString(buddy.getJid(), zoomId)) {
                        continue;
                    }
                    // Rooms, room devices, robots and buddies with account status 1 are not
                    // offered as @ targets.
                    if (buddy.isZoomRoom() || buddy.getIsRoomDevice()
                            || buddy.isRobot() || buddy.getAccountStatus() == 1) {
                        continue;
                    }
                    // The row uses the synced item for this jid instead of converting the buddy.
                    // Jids missing from that cache are skipped.
                    IMAddrBookItem item = ZMBuddySyncInstance.getInsatance().getBuddyByJid(buddy.getJid());
                    if (item == null || item.getJid() == null) {
                        continue;
                    }
                    // Skips the entry that carries the user's own verified phone number.
                    if (!ZmStringUtils.isEmptyOrNull(linkedPhoneNumber) && linkedPhoneNumber.equals(item.getBuddyPhoneNumber())) {
                        continue;
                    }

                    result.add(item);
                }
            }
        }

        // An empty result returns before sorting, so no everyone row is added and callers can
        // treat empty as no matches.
        if (result.size() == 0) {
            return result;
        }

        if (result.size() > 1) {
            AddrBookItemComparator addrBookItemComparator = new AddrBookItemComparator(ZmLocaleUtils.getLocalDefault());
            Collections.sort(result, addrBookItemComparator);
        }

        // 4. Insert the @All option in the header
        IMAddrBookItem allItem = new IMAddrBookItem();
        allItem.setJid(JID_SELECT_EVERYONE);
        allItem.setScreenName(mContext.getString(R.string.zm_lbl_select_everyone));
        result.add(0, allItem);

        return result;
    }

    /**
     * Collects the channels that can be mentioned with #: rooms other than the current session,
     * with more than two members, sorted by name.
     */
    @NonNull
    private List<MMZoomGroup> loadRoomGroups() {
        List<MMZoomGroup> result = new ArrayList<>();
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return result;
        }
        List<MMZoomGroup> list = new ArrayList<>();

        for (int i = 0; i < zoomMessenger.getGroupCount(); i++) {
            ZoomGroup zoomGroup = zoomMessenger.getGroupAt(i);
            if (zoomGroup == null) {
                continue;
            }

            // Only rooms are offered, and the session being typed in is left out.
            if (zoomGroup.isRoom() && !TextUtils.equals(zoomGroup.getGroupID(), mSessionId)) {
                list.add(MMZoomGroup.initWithZoomGroup(zoomGroup));
            }

        }

        // When MAX_MEMBER_FILTER_COUNT or more rooms were collected, none are kept and the result
        // is empty.
        if (list.size() < MAX_MEMBER_FILTER_COUNT) {
            for (MMZoomGroup group : list) {
                // Rooms with two or fewer members are dropped.
                if (group.getMemberCount() > 2) {
                    result.add(group);
                }
            }
        }


        // Sorted by name in the default locale, and only when there is more than one group.
        if (result.size() > 1) {
            Collections.sort(result,
                    new GroupNameComparator(ZmLocaleUtils.getLocalDefault())
            );
        }
        return result;
    }

    /**
     * Keeps the groups whose lower-cased name contains the filter anywhere, not only at the start.
     * Groups with no name are skipped, and an empty filter restores the full list.
     */
    private void filterGroups(@Nullable String filter) {
        if (mAllItems.isEmpty()) {
            return;
        }

        if (TextUtils.isEmpty(filter)) {
            mFilteredItems.clear();
            mFilteredItems.addAll(mAllItems);
        } else {
            mFilteredItems.clear();
            for (Object object : mAllItems) {
                if (!(object instanceof MMZoomGroup)) {
                    continue;
                }
                MMZoomGroup group = (MMZoomGroup) object;
                if (ZmStringUtils.isEmptyOrNull(group.getGroupName())) {
                    continue;
                }
                // For example, the filter "dev" matches "Mobile Devs" through "mobile devs".
                if (ZmStringUtils.isEmptyOrNull(filter)
                        || group.getGroupName().toLowerCase(ZmLocaleUtils.getLocalDefault()).contains(filter)) {
                    mFilteredItems.add(group);
                }
            }
        }
    }

    /**
     * Sets mListHeight to the natural height of the rows. When there are more rows than
     * MAX_VISIBLE_ITEMS, it uses mMaxHeight without measuring, so large lists are not inflated
     * just to be measured.
     */
    private void measureListHeight() {
        if (mAdapter == null || mListView == null) {
            return;
        }
        mListHeight = 0;
        int total = mAdapter.getCount();
        if (total > MAX_VISIBLE_ITEMS) {
            mListHeight = mMaxHeight;
        } else {
            // Each row is built fresh with no convertView and measured with no size limit; the
            // measured heights are added up.
            for (int i = 0; i < total; i++) {
                View item = mAdapter.getView(i, null, null);
                if (item != null) {
                    item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    mListHeight += item.getMeasuredHeight();
                }
            }
        }
    }

    /**
     * Another sizing scheme: the cap is recomputed as the space above the anchor plus mYOffset,
     * and the popup height is the list height, kept between mMinHeight and that cap.
     */
    private void adjustHeight() {
        if (mAnchorView == null || mContext == null) {
            return;
        }
        Rect rect = new Rect();
        mAnchorView.getGlobalVisibleRect(rect);
        // This overwrites the five-row cap set in the constructor, so updateLayout then uses the
        // new cap.
        mMaxHeight = rect.top - ZmStatusBarUtils.getStatusBarHeight(mContext) + mYOffset;

        measureListHeight();
        // For example, a cap of 1440 and a list of 450 with a minimum of 200 set the height to
        // 450.
        if (mListHeight >= mMaxHeight) {
            setHeight(mMaxHeight);
        } else {
            setHeight(Math.max(mListHeight, mMinHeight));
        }
    }

    /**
     * Returns the text between the trigger character and the cursor, or COMMAND_DELETED when the
     * trigger is gone. Along the way it records a newly typed trigger in mTriggerIndex.
     */
    @NonNull
    private String extractFilter(String input, int cursorPos) {
        // Text shorter than the cursor or the remembered trigger index cannot be indexed safely,
        // so an empty filter is returned.
        if (input.length() < cursorPos || input.length() < mTriggerIndex) {
            return "";
        }
        // The three branches differ only in the trigger character: '@', '#' or '/'.
        if (mMode == TYPE_AT) {
            if (cursorPos - 1 >= 0 && input.charAt(cursorPos - 1) == '@') {
                mTriggerIndex = cursorPos;
            }
            // For example, if "@" was typed at "hi @", mTriggerIndex is 4; with "hi @jo" and the
            // cursor at 6, the result is "jo". If the text becomes "hi jo", index 3 is 'j', so the
            // result is COMMAND_DELETED.
            if (mTriggerIndex - 1 >= 0 && mTriggerIndex <= cursorPos && input.charAt(mTriggerIndex - 1) == '@') {
                return input.substring(mTriggerIndex, cursorPos);
            }
            // The cursor moved before the trigger, or the trigger was deleted.
            return COMMAND_DELETED;
        } else if (mMode == TYPE_HASHTAG) {
            if (cursorPos - 1 >= 0 && input.charAt(cursorPos - 1) == '#') {
                mTriggerIndex = cursorPos;
            }
            if (mTriggerIndex - 1 >= 0 && mTriggerIndex <= cursorPos && input.charAt(mTriggerIndex - 1) == '#') {
                return input.substring(mTriggerIndex, cursorPos);
            }
            return COMMAND_DELETED;
        } else {
            if (cursorPos - 1 >= 0 && input.charAt(cursorPos - 1) == '/') {
                mTriggerIndex = cursorPos;
            }
            if (mTriggerIndex - 1 >= 0 && mTriggerIndex <= cursorPos && input.charAt(mTriggerIndex - 1) == '/') {
                return input.substring(mTriggerIndex, cursorPos);
            }
            return COMMAND_DELETED;
        }
    }

    public interface OnCommandClickListener {
        /**
         * The item is the row's backing object: an IMAddrBookItem, which may be the everyone row,
         * an MMZoomGroup, or a SlashCommandItem. triggerIndex is the index just after the trigger
         * character.
         */
        void onCommandClick(Object item, int triggerIndex);
    }


    /**
     * One slash-mode row: a robot command together with its owner's name, jid and command prefix,
     * copied from the owner's address-book item.
     */
    public final class SlashCommandItem {
        /**
         * Owner name and jid start as empty strings, and the prefix as null, so an item built
         * without an owner keeps those values.
         */
        @Nullable
        private String mOwnerName = "";

        @Nullable
        private String mJid = "";
        /**
         * Either TYPE_COMMAND or TYPE_LAST_USED; the adapter uses it to pick the row layout.
         */
        private int mType = TYPE_COMMAND;

        private IMProtos.RobotCommand mCommand;
        private String mPrefix;


        public SlashCommandItem(IMAddrBookItem item, IMProtos.RobotCommand command) {
            this(item, command, TYPE_COMMAND);
        }

        /**
         * The owner item can be null, as when the last-used command's buddy does not convert; the
         * owner fields then keep their defaults.
         */
        public SlashCommandItem(@Nullable IMAddrBookItem item, IMProtos.RobotCommand command, int type) {
            mCommand = command;
            mType = type;
            if (item != null) {
                mOwnerName = item.getScreenName();
                mJid = item.getJid();
                mPrefix = item.getRobotCmdPrefix();
            }
        }



        @Nullable
        public String getOwnerName() {
            return mOwnerName;
        }

        private void setOwnerName(@Nullable String mOwnerName) {
            this.mOwnerName = mOwnerName;
        }

        private void setPrefix(String mPrefix) {
            this.mPrefix = mPrefix;
        }

        /**
         * Jid of the owning robot, used to load the owner avatar.
         */
        public String getJid2() {
            return mJid;
        }

        private void setJid(String mJid) {
            this.mJid = mJid;
        }


        public int getType() {
            return mType;
        }

        private void setType(int mType) {
            this.mType = mType;
        }

        /**
         * May be null; buildCommandView checks for that before reading the command.
         */
        public IMProtos.RobotCommand getCommand2() {
            return mCommand;
        }

        private void setCommand(IMProtos.RobotCommand mCommand) {
            this.mCommand = mCommand;
        }

        /**
         * The owner's robot command prefix. filterCommands skips items where it is null or empty.
         */
        public String getPrefix() {
            return mPrefix;
        }
    }

}
