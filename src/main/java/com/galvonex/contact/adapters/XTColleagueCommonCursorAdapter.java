/*
 * Binds colleague rows from a database cursor, reading each row into a PersonDetail with
 * PersonCacheDao2.readBrief and drawing the name, avatar, optional section header, optional remind
 * button, selection check, second line and badges. The constructor starts without a cursor, so
 * rows appear only after one is supplied through the CursorAdapter methods; bindView then creates
 * or reuses a holder and hands the row to bindItem. Display flags and selection lists are set
 * through setters and read on every bind. bindItem, getItem and getPositionForSection all move the
 * cursor, so its position is shared state that changes outside the normal row walk. Tapping the
 * remind button calls remindRegister, which stores today's date on the person so that later binds
 * show the button as already reminded.
 */
package com.galvonex.contact.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.message.openserver.ExtContactRemindSmsRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.dornemex.eas.eclite.ui.utils.ToastUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;
import com.galvonex.ui.common.IndexHolder;
import com.galvonex.utils.SpaceUserChecker;

import java.util.ArrayList;
import java.util.List;

public class XTColleagueCommonCursorAdapter extends CursorAdapter implements SectionIndexer {

    private Context context;
    /**
     * Contacts drawn with the checked image, tested through PersonDetail.isContactPerson.
     */
    private List<PersonDetail> selectedContacts;
    /**
     * When non-empty, persons in this list get the disabled check; selectedIds is read only when
     * this list is null or empty.
     */
    private List<PersonDetail> selectedPersons;
    private ArrayList<String> selectedIds;
    /**
     * Ids whose rows get the disabled check image, in addition to the rows found by isSelected.
     */
    private List<String> disabledIds;

    private boolean showSections = false;
    private boolean selectable = false;
    private boolean checkboxDivider = false;
    /**
     * Dialog for the remind request in progress; each request creates a new one, which is
     * dismissed when the callback runs.
     */
    private V9LoadingDialog loadingDialog = null;
    private boolean showJobTitle = false;
    private boolean showRemindButton = false;
    private boolean showCompany = false;
    private boolean showExtFriendTag = false;
    private boolean showRemark = false;
    private PersonDetail previousPerson;

    private String sectionLetters = "";
    /**
     * Holds the same cursor object passed to bindItem, not a copy, so moving it moves the bound
     * cursor.
     */
    private Cursor cursorCopy;
    private LayoutInflater inflater;
    /**
     * When true, each bound row's title holder is switched to the English index.
     */
    private boolean needsRefresh = false;

    /**
     * Read only when checkboxDivider is true. WITH_CHECKBOX indents the divider, and DEFAULT
     * leaves its padding unchanged.
     */
    private DividerType dividerType = DividerType.DEFAULT;

    public enum DividerType {
        WITH_CHECKBOX,
        DEFAULT,
    }

    public XTColleagueCommonCursorAdapter(Context context, List<PersonDetail> recentContacts,
                                          List<PersonDetail> selectedContacts, boolean showSections, boolean selectable) {
        // Starts with no cursor and with auto-requery off.
        super(context,null,false);
        this.context = context;
        this.selectedContacts = selectedContacts;
        this.showSections = showSections;
        this.selectable = selectable;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        // Inflated against the parent but not attached; the holder is created later, in bindView,
        // when the view's tag is still empty.
        View item = inflater.inflate(R.layout.v8_colleague_list_item, parent, false);
        return item;
    }

    private class ColleagueViewHolder {
        private TextView noDataHint;
        private View noRecentLayout;
        private CommonListItemHolder contactInfoHolder;
        private CommonListItem listItem;
        private CommonListItem titleItem;
        private ImageView dividerView;
        private IndexHolder smallTitleHolder;

        /**
         * Looks up every row view once. The list item and title item must exist in the layout,
         * because their inner holders are read right away.
         */
        public ColleagueViewHolder(View convertView) {
            noDataHint = convertView.findViewById(R.id.common_no_data_hint);
            noRecentLayout = convertView.findViewById(R.id.no_recent_contact_data_layout);

            dividerView = convertView.findViewById(R.id.iv_listview_divider);
            listItem = (CommonListItem) convertView.findViewById(R.id.common_list_item);
            contactInfoHolder = listItem.getContactInfoHolder();

            titleItem = (CommonListItem) convertView.findViewById(R.id.title_item);
            smallTitleHolder = titleItem.getSmallTitleHolder();
        }
    }

    /**
     * Shows a loading dialog that ignores outside touches and sends a remind request for the
     * person's id. On success, it saves today's date as remindRegisterTime in the person cache and
     * turns the given button into a disabled label on a transparent background. The dialog is
     * dismissed in the callback whether the request succeeds or fails.
     */
    private void remindRegister(final PersonDetail person, final TextView view) {
        loadingDialog = new V9LoadingDialog(context, R.style.v9DialogStyle);
        loadingDialog.setLoadingText(context.getString(R.string.contact_extfriend_sending_remind_register_please_waiting));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        ExtContactRemindSmsRequest request = new ExtContactRemindSmsRequest();
        request.extContactId = person.id;
        RequestExecutor.executeDeprecated(request, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 result) {
                if (result.isOk()) {

                    SigninEventTracker.trackEvent("exfriend_Reminder_activation");
                    person.remindRegisterTime = DateUtils.getCurrentDate();
                    PersonCacheDao2.getInstance().save(person);

                    view.setText(R.string.contact_have_reminded);
                    view.setClickable(false);
                    view.setEnabled(false);
                    view.setTextColor(context.getResources().getColor(R.color.fc2));
                    view.setBackgroundResource(R.drawable.transparent_background);

                } else {
                    String errorMsg = result.getError();
                    int errorCode = result.getErrorCode();
                    // Error code 100 updates the person and the button just as success does, but
                    // the code still falls through to the error toast below.
                    if (errorCode == 100) {
                        person.remindRegisterTime = DateUtils.getCurrentDate();
                        PersonCacheDao2.getInstance().save(person);
                        view.setText(context.getString(R.string.contact_have_reminded));
                        view.setClickable(false);
                        view.setEnabled(false);
                        view.setTextColor(context.getResources().getColor(R.color.fc2));
                        view.setBackgroundResource(R.drawable.transparent_background);
                    }
                    // When the server sends no message, a generic request-error string is shown
                    // instead.
                    if (TextFormatUtil.isEmpty(errorMsg)) {
                        errorMsg = AppUtils.getString2(R.string.request_server_error);
                    }
                    ToastUtils2.showLongToastText(context, errorMsg);
                }

                if ((loadingDialog != null) && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * <p>
     * 先判断selectedPersons，再判断用selectedIds
     * </p>
     */
    private boolean isSelected(PersonDetail person) {
        // Uses equals-based contains for persons and string matching for ids.
        if (selectedPersons != null && selectedPersons.size() > 0) {
            if (selectedPersons.contains(person)) {
                return true;
            }
        } else if (selectedIds != null && selectedIds.size() > 0) {
            if (selectedIds.contains(person.id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills one row from person; pos is the cursor position and total the row count, and together
     * they decide headers and dividers. Nothing is done when the cursor is null or empty. The list
     * item and the no-data layout are reset first, because identity_postion can swap them on a
     * recycled view.
     */
    private void bindItem(final ColleagueViewHolder holder, final PersonDetail person, final int pos, Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            return;
        }
        int total = cursor.getCount();
        holder.listItem.setVisibility(View.VISIBLE);
        holder.noRecentLayout.setVisibility(View.GONE);
        String personName = "";
        holder.contactInfoHolder.setThirdTextVisibility(View.GONE);

        // Opened accounts show their name; other accounts show remark_name and fall back to name
        // when it is empty.
        if (person.hasOpened()) {
            personName = person.name;
        } else if (!person.hasOpened()) {
            if (TextFormatUtil.isEmpty(person.remark_name)) {
                personName = person.name;
            } else {
                personName = person.remark_name;
            }
        }
        String photoUrl = ImageLoaderUtils.appendSpecParam(person.photoUrl, 180);
        holder.contactInfoHolder.loadAvatar(photoUrl, person.workStatus);

        // Headers follow the rows' sortLetter: one shows on the only row of a single-row list, on
        // the first row, and on any row whose letter differs from the row before. With letters A,
        // A, B, only positions 0 and 2 get a header.
        if (showSections) {
            if (total > 0) {
                cursorCopy = cursor;
                previousPerson = null;
                // Moves the bound cursor one row back to read the previous person, and the cursor
                // stays on that row afterward; at position 0 the move fails and previousPerson
                // stays null.
                boolean moveOk = cursorCopy.moveToPrevious();
                if (moveOk) {
                    previousPerson = PersonCacheDao2.getInstance().readBrief(cursorCopy);
                } else {
                    previousPerson = null;
                }

                if (total == 1) {
                    holder.titleItem.setVisibility(View.VISIBLE);
                    holder.smallTitleHolder.setIndexText(person.sortLetter);
                } else if (pos == 0) {
                    holder.titleItem.setVisibility(View.VISIBLE);
                    holder.smallTitleHolder.setIndexText(person.sortLetter);
                } else if (pos >= 1 && pos < total - 1) {
                    // Like the last-row branch below, this branch uses the null-tolerant
                    // TextUtils.equals on sortLetter.
                    if (previousPerson != null && !TextUtils.equals(person.sortLetter, previousPerson.sortLetter)) {
                        holder.titleItem.setVisibility(View.VISIBLE);
                        holder.smallTitleHolder.setIndexText(person.sortLetter);
                    } else {
                        holder.titleItem.setVisibility(View.GONE);
                    }
                } else if (pos == total - 1) {
                    if (previousPerson != null && !TextUtils.equals(person.sortLetter, previousPerson.sortLetter)) {
                        holder.titleItem.setVisibility(View.VISIBLE);
                        holder.smallTitleHolder.setIndexText(person.sortLetter);
                    } else {
                        holder.titleItem.setVisibility(View.GONE);
                    }
                }
                // The last row hides its divider.
                if (pos == total - 1) {
                    holder.dividerView.setVisibility(View.GONE);
                } else {
                    holder.dividerView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.titleItem.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.GONE);
            }

            // The remind button applies only to external persons who have not opened an account,
            // and only when showRemindButton is set; this whole block runs only when sections are
            // shown.
            if (showRemindButton && person.isExtPerson() && !person.hasOpened()) {
                holder.contactInfoHolder.setRightButtonVisibility(View.VISIBLE);
                // A remindRegisterTime equal to today's date string, which remindRegister stores
                // after a success or an error code 100, shows the button as already reminded; any
                // other value offers the remind action again.
                if (DateUtils.getCurrentDate().equals(person.remindRegisterTime)) {
                    holder.contactInfoHolder.setRightButtonText(context.getString(R.string.contact_have_reminded));
                    holder.contactInfoHolder.setRightButtonEnabled(false);
                    holder.contactInfoHolder.setRightButtonClickable(false);
                    holder.contactInfoHolder.setRightButtonTextColor(context.getResources().getColor(R.color.fc2));
                    holder.contactInfoHolder.setRightButtonBg(R.drawable.transparent_background);
                } else {
                    holder.contactInfoHolder.setRightButtonText(context.getString(R.string.contact_extfriend_remind_registe));
                    holder.contactInfoHolder.setRightButtonEnabled(true);
                    holder.contactInfoHolder.setRightButtonClickable(true);
                    holder.contactInfoHolder.setRightButtonTextColor(context.getResources().getColor(R.color.fc6));
                    holder.contactInfoHolder.setRightButtonBg(R.drawable.selector_bg_btn_invite);
                }
                // In selectable mode the button is hidden whatever its state.
                if (selectable) {
                    holder.contactInfoHolder.setRightButtonVisibility(View.GONE);
                } else {
                    holder.contactInfoHolder.setRightButtonVisibility(View.VISIBLE);
                }
            } else {
                holder.contactInfoHolder.setRightButtonVisibility(View.GONE);
            }
        } else {
            holder.titleItem.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        }

        if (checkboxDivider) {
            switch (dividerType) {
                case WITH_CHECKBOX:
                    Resources res = context.getResources();
                    int padding = res.getDimensionPixelOffset(R.dimen.list_divider_padding_left_49dp);
                    holder.dividerView.setPadding(padding, 0, 0, 0);
                    break;

                case DEFAULT:

                    break;
            }
        }

        if (selectable) {
            holder.contactInfoHolder.setLeftCheckVisibility(View.VISIBLE);

            // The checked image comes from selectedContacts, and a match in isSelected or
            // disabledIds then replaces it with the disabled image.
            if ((selectedContacts != null) && person.isContactPerson(selectedContacts)) {
                holder.contactInfoHolder.setLeftCheckImage(R.drawable.common_select_check);
            } else {
                holder.contactInfoHolder.setLeftCheckImage(R.drawable.common_select_uncheck);
            }

            if (isSelected(person) || person.isContainsIdForList(disabledIds)) {
                holder.contactInfoHolder.setLeftCheckImage(R.drawable.common_btn_check_disable);
            }
        } else {
            // Outside selectable mode, a person who is not a public account and whose manager
            // value equals 1 gets the manager icon and the third text line.
            if (!person.isPublicAccount() && person.manager == 1) {
                holder.contactInfoHolder.setThirdTextVisibility(View.VISIBLE);
                holder.contactInfoHolder.setManagerIconVisibility(View.VISIBLE);

            } else {
                holder.contactInfoHolder.setThirdTextVisibility(View.GONE);
                holder.contactInfoHolder.setManagerIconVisibility(View.GONE);

            }
            holder.contactInfoHolder.setLeftCheckVisibility(View.GONE);
        }

        // A literal "null" string is treated like an empty name.
        if (TextFormatUtil.isNotEmpty(personName) && !"null".equals(personName)) {
            holder.contactInfoHolder.setFirstLineTextOrBlank(personName.trim());
        } else {
            holder.contactInfoHolder.setFirstLineTextOrBlank("");
        }

        // showCompany takes precedence over showJobTitle, so when both are set the second line
        // shows the company name.
        if (person != null && (showJobTitle || showCompany)) {
            holder.contactInfoHolder.setSecondLineAndLayoutVisibility(View.VISIBLE);
            String userJob = person.jobTitle;
            if (showCompany) {
                userJob = person.company_name;
            }

            // An empty value hides the second line for the fixed id "XT-10000" or for persons
            // flagged isNotShowJob; any other person gets the undefined-job-title text.
            if (TextFormatUtil.isEmpty(userJob)) {
                if ("XT-10000".equals(person.id)) {
                    holder.contactInfoHolder.setSecondLineAndLayoutVisibility(View.GONE);
                } else if (person.isNotShowJob) {

                    holder.contactInfoHolder.setSecondLineAndLayoutVisibility(View.GONE);

                } else {
                    holder.contactInfoHolder.setSecondLineTextOrBlank(context.getResources().getString(R.string.colleague_jobtitle_undefine));
                }
                if (showCompany) {
                    holder.contactInfoHolder.clearSecondLineDrawables();
                }
            } else {
                holder.contactInfoHolder.setSecondLineTextOrBlank(userJob);
                if (showCompany) {
                    // The authentication mark is drawn only for a non-empty company that passes
                    // isExtPersonCompanyAuth.
                    if (person.isExtPersonCompanyAuth(person)) {
                        holder.contactInfoHolder.setSecondLineRightIcon(R.drawable.authentication_tip_mark);
                    } else {
                        holder.contactInfoHolder.clearSecondLineDrawables();
                    }
                } else {
                    holder.contactInfoHolder.clearSecondLineDrawables();
                }

            }
        } else {
            holder.contactInfoHolder.setSecondLineAndLayoutVisibility(View.GONE);
        }

        // The badge size is the dimen_36 dimension, truncated to whole pixels.
        int imageSize = (int) context.getResources().getDimension(R.dimen.dimen_36);
        holder.contactInfoHolder.bindPersonBadge(holder.contactInfoHolder.badgeView, person, imageSize);

        // Rows whose identity_postion is "5" swap the contact item for the hint layout, which
        // shows the person's name.
        if ("5".equals(person.identity_postion)) {
            holder.listItem.setVisibility(View.GONE);
            holder.noRecentLayout.setVisibility(View.VISIBLE);
            holder.noDataHint.setText(person.name);
            holder.noDataHint.setClickable(true);
        }
        holder.contactInfoHolder.setRightButtonVisibility(View.GONE);
        // The click handler is rebound on every bind so that it carries this row's person; in a
        // personal space, it also runs a space user status check after starting the request.
        holder.contactInfoHolder.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindRegister(person, holder.contactInfoHolder.getRightButton());
                if (UserPrefs.isPersonalSpace()) {
                    SpaceUserChecker.checkSpaceUserStatus("perspace_ext_contact_login");
                }
            }
        });

        if (person.isExtPerson()){
            holder.contactInfoHolder.setOutsideFriendsIconVisibility(View.VISIBLE);
        }else {
            holder.contactInfoHolder.setOutsideFriendsIconVisibility(View.GONE);
        }
    }

    /**
     * The holder is created on the first bind and stored in the tag, because newView does not
     * create one.
     */
    @Override
    public void bindView(View convertView, Context context, Cursor cursor) {
        ColleagueViewHolder holder = null;

        if (convertView.getTag() == null) {
            holder = new ColleagueViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ColleagueViewHolder) convertView.getTag();
        }
        if (needsRefresh) {
            holder.smallTitleHolder.showEnglishIndex();
        }
        // The person is read from mCursor, which CursorAdapter has already moved to the row being
        // bound and passes in as cursor.
        PersonDetail person = PersonCacheDao2.getInstance().readBrief(mCursor);
        bindItem(holder, person, cursor.getPosition(), cursor);
        convertView.setEnabled(false);
    }


    @Override
    public Object getItem(int position) {
        // Moves the shared cursor to the given position and reads that row; a negative position or
        // a missing cursor gives null.
        if (position >= 0 && mCursor != null) {
            mCursor.moveToPosition(position);
            return PersonCacheDao2.getInstance().readBrief(mCursor);
        }
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        if (!TextUtils.isEmpty(sectionLetters) && mCursor != null) {
            // Tries the requested section first and then each lower one, rescanning all rows each
            // time. Returns the first matching position, or -1 when the letters are empty, there
            // is no cursor or nothing matches. For example, with letters "ABC" and sortLetters A,
            // A, C, section 1 ('B') returns position 2.
            for (int i = section; i >= 0; i--) {
                // Starting before the first row, the moveToNext in the loop condition visits
                // every row from position 0 onward.
                mCursor.moveToPosition(-1);
                while (mCursor.moveToNext()) {
                    int result = mCursor.getPosition();
                    String sortLetter = PersonCacheDao2.getInstance().getStringColumn(mCursor, "sortLetter");
                    // Rows with an empty sortLetter or with the unactive hint are never section
                    // targets.
                    if (TextFormatUtil.isEmpty(sortLetter)) {
                        continue;
                    } else if (sortLetter.equals(OutSideFriendsActivity.unactiveHint)) {
                        continue;
                    } else {
                        // The '#' section needs an exact first-character match, while letter
                        // sections compare char values, so a lowercase letter counts as at or
                        // after any uppercase letter.
                        if (sectionLetters.charAt(i) == '#') {
                            if (sortLetter.charAt(0) == sectionLetters.charAt(i)) {
                                return result;
                            }
                        } else {
                            if (isCharGreaterOrEqual(sortLetter.charAt(0), sectionLetters.charAt(i))) {
                                return result;
                            }
                        }
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int arg0) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        String[] section = new String[sectionLetters.length()];
        for (int i = 0; i < sectionLetters.length(); i++) {
            section[i] = String.valueOf(sectionLetters.charAt(i));
        }
        return section;
    }

    public void setSelectedPersons(List<PersonDetail> selectedPersons) {
        this.selectedPersons = selectedPersons;
    }

    public void setSelectedIds(ArrayList<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public void setCheckboxDivider(boolean checkboxDivider) {
        this.checkboxDivider = checkboxDivider;
    }

    public void setShowCompany(boolean showCompany) {
        this.showCompany = showCompany;
    }

    public void setShowRemindButton(boolean showRemindButton) {
        this.showRemindButton = showRemindButton;
    }

    public void setShowExtFriendTag(boolean showExtFriendTag) {
        this.showExtFriendTag = showExtFriendTag;
    }

    public void setShowRemark(boolean showRemark) {
        this.showRemark = showRemark;
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    public void setShowSectionHeader(boolean showSectionHeader) {
        this.showSections = showSectionHeader;
    }

    public void setSectionLetters(String sectionLetters) {
        this.sectionLetters = sectionLetters;
    }

    /**
     * Compares raw char codes with no case folding.
     */
    public static boolean isCharGreaterOrEqual(char ch1, char ch2) {
        return ch1 >= ch2;
    }
}
