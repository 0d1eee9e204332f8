package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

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

import java.util.List;

/**
 * List adapter for colleague rows, optionally with letter section headers, selection checkboxes
 * and an invite-reminder button for external contacts. It also serves as a SectionIndexer, whose
 * sections come from sectionLetters, one section per character.
 */
public class XTColleagueCommonAdapter extends BaseAdapter implements SectionIndexer {
    private boolean showSectionHeaders = false;
    private Context context;
    private List<PersonDetail> persons;
    private List<PersonDetail> selectedPersons;
    private boolean selectMode = false;

    private boolean hasDivider = false;

    private V9LoadingDialog loadingDialog = null;

    private boolean showJobTitle = false;
    private boolean showInviteRemind = false;
    private boolean showCompanyName = false;
    private String sectionLetters = "";

    private boolean smallTitleEnabled = false;

    public enum DividerType {
        WITH_CHECKBOX, DEFAULT
    }

    private DividerType dividerType = DividerType.DEFAULT;

    public XTColleagueCommonAdapter(Context context, List<PersonDetail> persons, List<PersonDetail> selectedPersons, boolean showSectionHeaders, boolean selectMode) {
        super();
        this.context = context;
        this.persons = persons;
        this.selectedPersons = selectedPersons;
        this.showSectionHeaders = showSectionHeaders;
        this.selectMode = selectMode;
    }


    /**
     * Shows a blocking loading dialog and asks the server to send a registration reminder to an
     * external contact. On success, or on error code 100, the current date is stored on the person
     * and cached. The button is then disabled, so rebinding the row on the same day still shows it
     * as already reminded.
     */
    private void remindExtPerson(final PersonDetail person, final TextView remindBtn) {
        loadingDialog = new V9LoadingDialog(context, R.style.v9DialogStyle);
        loadingDialog.setLoadingText(context.getString(R.string.contact_extfriend_sending_remind_register_please_waiting));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        ExtContactRemindSmsRequest request = new ExtContactRemindSmsRequest();
        request.extContactId = person.id;

        // The callback touches remindBtn directly. If the row view has been recycled for another
        // person by then, that other row's button is the one that changes.
        RequestExecutor.executeDeprecated(request, new BodylessResponse2(), new ResultCallback<BaseResponse2>() {
            @Override
            public void onResult(BaseResponse2 response) {
                if (response.isOk()) {
                    SigninEventTracker.trackEvent("exfriend_Reminder_activation");
                    person.remindRegisterTime = DateUtils.getCurrentDate();
                    PersonCacheDao2.getInstance().save(person);

                    remindBtn.setText(R.string.contact_have_reminded);
                    remindBtn.setClickable(false);
                    remindBtn.setEnabled(false);
                    remindBtn.setTextColor(context.getResources().getColor(R.color.fc2));
                    remindBtn.setBackgroundResource(R.drawable.transparent_background);
                } else {
                    String error = response.getError();
                    // Error code 100 is treated like success for the button and cache state. The
                    // server's error text is still shown as a toast afterwards.
                    if (response.getErrorCode() == 100) {
                        person.remindRegisterTime = DateUtils.getCurrentDate();
                        PersonCacheDao2.getInstance().save(person);
                        remindBtn.setText(context.getString(R.string.contact_have_reminded));
                        remindBtn.setClickable(false);
                        remindBtn.setEnabled(false);
                        remindBtn.setTextColor(context.getResources().getColor(R.color.fc2));
                        remindBtn.setBackgroundResource(R.drawable.transparent_background);
                    }
                    // If the server gives no error text, a generic request-failed message is shown
                    // instead, so the toast is never blank.
                    if (TextFormatUtil.isEmpty(error)) {
                        error = AppUtils.getString2(R.string.request_server_error);
                    }
                    ToastUtils2.showLongToastText(context, error);
                }

                // The dialog is dismissed on every outcome. The check covers the dialog being gone
                // already when the response arrives.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Every visibility is set on each bind because rows are recycled. A branch that only shows a
     * view, and never hides it, would leak state from the previous person into this row.
     */
    private void bindItem(final ColleagueHolder holder, final PersonDetail person, int position) {

        String userName = "";
        holder.listItem.setVisibility(View.VISIBLE);
        holder.emptyLayout.setVisibility(View.GONE);
        holder.contactInfoHolder.setThirdTextVisibility(View.GONE);
        // Only persons who have not opened an account use remark_name, falling back to name when
        // remark_name is empty.
        if (person.hasOpened()) {
            userName = person.name;
        } else if (!person.hasOpened()) {
            if (TextFormatUtil.isEmpty(person.remark_name)) {
                userName = person.name;
            } else {
                userName = person.remark_name;
            }
        }

        String photoUrl = ImageLoaderUtils.appendSpecParam(person.photoUrl, 180);

        int gender = person.gender;
        // Gender 1 maps to the male tip and 2 to the female tip. Any other value passes -1.
        int sexTip = -1;
        if (gender == 1) {
            sexTip = R.drawable.profile_tip_male;
        } else if (gender == 2) {
            sexTip = R.drawable.profile_tip_female;
        }
        holder.contactInfoHolder.hideSexIcon(sexTip);

        holder.contactInfoHolder.loadAvatar(photoUrl, person.workStatus);
        // A header is shown when a row's sortLetter differs from the previous row's. The first row
        // always gets one. For example, with letters A, A, B, rows 0 and 2 show headers and row 1
        // does not.
        if (showSectionHeaders) {
            if (persons.size() > 0) {
                if (persons.size() == 1) {
                    holder.titleItem.setVisibility(View.VISIBLE);
                    holder.smallTitleHolder.setIndexText(persons.get(position).sortLetter);
                } else {
                    if (position == 0) {
                        holder.titleItem.setVisibility(View.VISIBLE);
                        holder.smallTitleHolder.setIndexText(persons.get(position).sortLetter);
                    } else if (position >= 1 && position < persons.size() - 1) {
                        if (!TextUtils.equals(persons.get(position).sortLetter, persons.get(position - 1).sortLetter)) {
                            holder.titleItem.setVisibility(View.VISIBLE);
                            holder.smallTitleHolder.setIndexText(persons.get(position).sortLetter);
                        } else {
                            holder.titleItem.setVisibility(View.GONE);
                        }
                    } else if (position == persons.size() - 1) {
                        if (!TextUtils.equals(persons.get(position).sortLetter, persons.get(position - 1).sortLetter)) {
                            holder.titleItem.setVisibility(View.VISIBLE);
                            holder.smallTitleHolder.setIndexText(persons.get(position).sortLetter);
                        } else {
                            holder.titleItem.setVisibility(View.GONE);
                        }
                    }
                }
                // The last row has no divider under it.
                if (position == persons.size() - 1) {
                    holder.dividerImage.setVisibility(View.GONE);
                } else {
                    holder.dividerImage.setVisibility(View.VISIBLE);
                }
            } else {
                holder.titleItem.setVisibility(View.GONE);
                holder.dividerImage.setVisibility(View.GONE);
            }

            if (showInviteRemind && person.isExtPerson() && !person.hasOpened()) {
                holder.contactInfoHolder.setRightButtonVisibility(View.VISIBLE);
                // remindRegisterTime holds the date of the last reminder. If it equals today's
                // date, the button shows as already reminded and disabled, so one reminder is
                // allowed per day.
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
                // In select mode the reminder button is always hidden, overriding the visibility
                // set above.
                if (selectMode) {
                    holder.contactInfoHolder.setRightButtonVisibility(View.GONE);
                } else {
                    holder.contactInfoHolder.setRightButtonVisibility(View.VISIBLE);
                }
            } else {
                holder.contactInfoHolder.setRightButtonVisibility(View.GONE);
            }

        } else {
            holder.titleItem.setVisibility(View.GONE);
            holder.dividerImage.setVisibility(View.GONE);
        }

        // Only WITH_CHECKBOX changes the divider padding. Padding is never reset for DEFAULT, so a
        // recycled divider keeps whatever padding it was given before.
        if (hasDivider) {
            switch (dividerType) {
                case WITH_CHECKBOX:
                    holder.dividerImage.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.list_divider_padding_left_49dp), 0, 0,
                            0);
                    break;
                default:
                    break;
            }
        }
        if (selectMode) {
            holder.contactInfoHolder.setLeftCheckVisibility(View.VISIBLE);
            if (selectedPersons != null && person.isContactPerson(selectedPersons)) {
                holder.contactInfoHolder.setLeftCheckImage(R.drawable.common_select_check);
            } else {
                holder.contactInfoHolder.setLeftCheckImage(R.drawable.common_select_uncheck);
            }
            // Persons with isShowInSelectViewBottm false always show the disabled checkbox,
            // whatever their selection state.
            if (!person.isShowInSelectViewBottm) {
                holder.contactInfoHolder.setLeftCheckImage(R.drawable.common_btn_check_disable);
            }
        } else {
            // The manager icon and third text show only for non-public accounts whose manager
            // value is exactly 1.
            if (person.isPublicAccount() || person.manager != 1) {
                holder.contactInfoHolder.setThirdTextVisibility(View.GONE);
                holder.contactInfoHolder.setManagerIconVisibility(View.GONE);
            } else {
                holder.contactInfoHolder.setThirdTextVisibility(View.VISIBLE);
                holder.contactInfoHolder.setManagerIconVisibility(View.VISIBLE);
            }
            holder.contactInfoHolder.setLeftCheckVisibility(View.GONE);
        }

        // The literal string "null" is treated as an empty name.
        if (TextFormatUtil.isNotEmpty(userName) && !"null".equals(userName)) {
            holder.contactInfoHolder.setFirstLineTextOrBlank(userName.trim());
        } else {
            holder.contactInfoHolder.setFirstLineTextOrBlank("");
        }

        if (person != null && (showJobTitle || showCompanyName)) {
            holder.contactInfoHolder.setSecondLineAndLayoutVisibility(View.VISIBLE);
            String JobTitle = person.jobTitle;
            // When company names are enabled, the company name replaces the job title in the same
            // slot.
            if (showCompanyName) {
                JobTitle = person.company_name;
            }

            holder.contactInfoHolder.setFirstLineText2(JobTitle);

            // The second line depends only on the department. With no department it is hidden,
            // even though it was made visible just above.
            if (TextUtils.isEmpty(person.department)) {
                holder.contactInfoHolder.setSecondLineAndLayoutVisibility(View.GONE);
            } else {
                holder.contactInfoHolder.setSecondLineAndLayoutVisibility(View.VISIBLE);
                holder.contactInfoHolder.setSecondLineTextOrBlank(person.department);
            }

        } else {
            holder.contactInfoHolder.setSecondLineAndLayoutVisibility(View.GONE);
        }


        holder.contactInfoHolder.bindPersonBadge(holder.contactInfoHolder.badgeView, person, (int) context.getResources().getDimension(R.dimen.dimen_36));

        // An identity_postion of "5" turns the row into a hint line showing only the name, with
        // the normal item hidden.
        if ("5".equals(person.identity_postion)) {
            holder.listItem.setVisibility(View.GONE);
            holder.emptyLayout.setVisibility(View.VISIBLE);
            holder.hintText.setText(person.name);
            holder.hintText.setClickable(true);
        }

        // The listener is reattached on every bind, so the click always refers to this row's
        // current person.
        holder.contactInfoHolder.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindExtPerson(person, holder.contactInfoHolder.getRightButton());
                if (UserPrefs.isPersonalSpace()) {
                    SpaceUserChecker.checkSpaceUserStatus("perspace_ext_contact_login");
                }
            }
        });

        if (person.isExtPerson()) {
            holder.contactInfoHolder.setOutsideFriendsIconVisibility(View.VISIBLE);
        } else {
            holder.contactInfoHolder.setOutsideFriendsIconVisibility(View.GONE);
        }
    }

    public void setDividerType(DividerType dividerType) {
        this.dividerType = dividerType;
    }

    public void setHasDivider(boolean hasDivider) {
        this.hasDivider = hasDivider;
    }

    @Override
    public int getCount() {
        return persons != null ? persons.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return persons != null ? persons.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ColleagueHolder {
        private CommonListItem listItem;
        private CommonListItemHolder contactInfoHolder;
        private View emptyLayout;
        private ImageView dividerImage;
        private CommonListItem titleItem;
        private IndexHolder smallTitleHolder;
        private TextView hintText;


        public ColleagueHolder(View view) {
            hintText = (TextView) view.findViewById(R.id.common_no_data_hint);
            emptyLayout = view.findViewById(R.id.no_recent_contact_data_layout);
            dividerImage = (ImageView) view.findViewById(R.id.iv_listview_divider);
            listItem = (CommonListItem) view.findViewById(R.id.common_list_item);
            contactInfoHolder = listItem.getContactInfoHolder();
            titleItem = (CommonListItem) view.findViewById(R.id.title_item);
            smallTitleHolder = titleItem.getSmallTitleHolder();
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This reads persons without a null check, unlike getCount and getItem. It is only reached
        // when getCount is above 0.
        final PersonDetail person = persons.get(position);

        ColleagueHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.v8_colleague_list_item, parent, false);

            holder = new ColleagueHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ColleagueHolder) convertView.getTag();
        }
        if (smallTitleEnabled) {
            holder.smallTitleHolder.showEnglishIndex();
        }

        bindItem(holder, person, position);

        // The row view is disabled after binding.
        convertView.setEnabled(false);
        return convertView;
    }

    /**
     * 是否显示职位
     *
     * @param showJobTitle
     */
    public void setShowJobTitle(boolean showJobTitle) {
        this.showJobTitle = showJobTitle;
    }

    public void setSmallTitleEnabled(boolean smallTitleEnabled) {
        this.smallTitleEnabled = smallTitleEnabled;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

    /**
     * Walks backwards from the requested section to earlier letters until some person matches, and
     * returns that person's list position, or -1 if none does. '#' needs an exact first-character
     * match. Any other letter matches the first person whose first sortLetter character is at or
     * after it, compared by char code. Persons with an empty sortLetter or the unactive hint are
     * skipped.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                PersonDetail person = persons.get(j);
                if (person == null || TextFormatUtil.isEmpty(person.sortLetter) || person.sortLetter.equals(OutSideFriendsActivity
                        .unactiveHint)) {
                    continue;
                }

                char a = sectionLetters.charAt(i);
                if (a == '#') {
                    if (person.sortLetter.charAt(0) == sectionLetters.charAt(i)) {
                        return j;
                    }
                } else {
                    if (isCharAtOrAfter(person.sortLetter.charAt(0), sectionLetters.charAt(i))) {
                        return j;
                    }
                }
            }
        }
        return -1;
    }

    public void setSectionLetters(String sections) {
        this.sectionLetters = sections;
    }

    /**
     * Compares by UTF-16 code value, so for example 'a' counts as after 'Z'.
     */
    public static boolean isCharAtOrAfter(char a, char b) {
        if (a >= b) {
            return true;
        }
        return false;
    }

    @Override
    public Object[] getSections() {
        String[] sections = new String[sectionLetters.length()];
        for (int i = 0; i < sectionLetters.length(); i++) {
            sections[i] = String.valueOf(sectionLetters.charAt(i));
        }
        return sections;
    }
}
