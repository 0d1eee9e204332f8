/*
 * Turns a list of PersonDetail objects into ListView rows built from one member-row layout, and
 * acts as a SectionIndexer so an alphabet index can jump to rows by each person's sortLetter.
 * Callers set display flags and id lists through the setters, then the list calls getView. getView
 * runs bindItem for the name, check icon, avatar and subtitle, then lays out section headers,
 * dividers, action buttons and work status. When built with the id of an external group, a
 * background task fills statusMap with team info and then refreshes the list, so team names and
 * the external flag appear only after that load. Row and button clicks post PersonEvent objects on
 * the bus instead of calling back into the caller.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.event.PersonEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.EmojiSpanUtil;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.domain.UserWorkInfo;
import e.k.a.task.TaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MemberListAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;

    private List<PersonDetail> persons;

    /**
     * People whose rows get the checked icon; bindItem matches them with contains, so the match
     * depends on PersonDetail equality.
     */
    private List<PersonDetail> selectedPersons;

    /**
     * Person ids whose check icon becomes the disabled icon; bindItem compares them with person.id
     * directly.
     */
    private List<String> disabledIds;

    /**
     * Holds one character per index section: getSections splits it into one-letter strings and
     * getPositionForSection indexes it by section number.
     */
    private String sectionLetters = "";

    // 默认不显示
    private boolean showSections = false;

    /**
     * When true, getView hides the row checkbox and bindItem may show the external-person flag and
     * the select layout; when false, the checkbox is shown.
     */
    private boolean selectMode = false;

    /**
     * Team info keyed by wbUserId; stays null until setStatusMap or the group load fills it, and
     * whether it is null changes how the external flag is chosen.
     */
    private HashMap<String, UserWorkInfo> statusMap = null;

    private boolean showDeleteButton = false;

    private boolean showBottomLine = false;

    private boolean showWorkStatus = false;
    private boolean showRightAction = false;

    private boolean showActionButton = false;

    private String actionButtonText = null;

    private String searchKey;

    /**
     * Set through setShowPhone; switches bindItem to contact-name and phone mode, with call and
     * message buttons and no department subtitle.
     */
    private boolean showContactName = false;

    /**
     * Five backgrounds for text avatars; setAvatarText picks one from the hash of the avatar text.
     */
    int[] avatarBackgrounds = new int[]{R.drawable.bg_shape_createcompany_member,
            R.drawable.bg_shape_createcompany_member1, R.drawable.bg_shape_createcompany_memmber2,
            R.drawable.bg_shape_createcompany_memmber3, R.drawable.bg_shape_createcompany_memmber4};

    private boolean showExtPersonFlag = false;

    private List<String> excludedIds;

    /**
     * Overwritten on every bindItem call that finds a map entry, so it only reflects the most
     * recently bound person.
     */
    private UserWorkInfo teamInfo;

    /**
     * Starts as an empty list so bindItem can hand it to isContainsIdForList before any caller
     * sets it.
     */
    private List<String> filteredIds = new ArrayList<String>();

    /**
     * Keeps references to the caller's lists. No status map is loaded, so team names show only if
     * setStatusMap is called.
     */
    public MemberListAdapter(Context context, List<PersonDetail> persons,
                             List<PersonDetail> selectedPersons) {
        this.context = context;
        this.persons = persons;
        this.selectedPersons = selectedPersons;
    }

    /**
     * The group id is also kept in searchKey. The status load can finish after the first getView;
     * its onSuccess then redraws the rows.
     */
    public MemberListAdapter(Context context, List<PersonDetail> persons,
                             List<PersonDetail> selectedPersons, String groupId) {
        this.context = context;
        this.persons = persons;
        this.selectedPersons = selectedPersons;
        this.searchKey = groupId;
        loadGroupStatus(groupId);
    }

    /**
     * Returns without work for an empty id, a group missing from Cache, or a group that is not
     * external.
     */
    private void loadGroupStatus(final String groupId) {
        if (TextFormatUtil.isEmpty(groupId)) {
            return;
        }
        Group group = Cache.getGroupById(groupId);
        if (group == null) return;
        if (group.isExtGroup()) {
            // The member-info lookup runs in doInBackground and only onSuccess refreshes; onError
            // does nothing, so statusMap keeps its previous value.
            TaskManager.TaskCallback<String> callback = new TaskManager.TaskCallback<String>() {
                @Override
                public void doInBackground(String result) throws AbsException {
                    HashMap<String, UserWorkInfo> map = PersonCacheDao2.getInstance().getMemberInfoMap(group);
                    setStatusMap(map);
                }

                @Override
                public void onSuccess(String result) {
                    notifyDataSetChanged();
                }

                @Override
                public void onError(String result, AbsException exception) {

                }
            };
            // The null input reaches doInBackground as its result argument, which the callback
            // ignores.
            TaskManager.execute(null, callback);
        }
    }

    /**
     * Compares raw char codes with no case folding, whatever the parameter names say: 'C' against
     * 'B' gives true, and 'b' (98) against 'C' (67) also gives true.
     */
    public static boolean isCharAtOrAfter(char loweredCharAt,
                                          char loweredSectionLetter) {
        return loweredCharAt >= loweredSectionLetter;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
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

    /**
     * Walks from the requested section back toward 0. For each letter it scans rows from the top,
     * skipping empty sortLetters and the administrator label. '#' needs an exact first-character
     * match; any other letter takes the first row whose first character is at or after it. For
     * example, with sectionLetters "#ABC", section 2 ('B') and rows A, A, C, it returns 2. It
     * returns -1 when no row matches, and 0 when sectionLetters is empty. Section must stay below
     * sectionLetters.length() whenever rows exist, because charAt is read with it directly.
     */
    @Override
    public int getPositionForSection(int section) {
        if (sectionLetters != null && sectionLetters.length() > 0) {
            for (int i = section; i >= 0; i--) {
                for (int j = 0; j < getCount(); j++) {
                    PersonDetail person = persons.get(j);
                    if (!TextUtils.isEmpty(person.sortLetter)) {
                        if (!SelectReplyContactActivity.administratorLabel.equals(person.sortLetter)) {
                            if (this.sectionLetters.charAt(i) == '#') {
                                if (person.sortLetter.charAt(0) == this.sectionLetters.charAt(i)) {
                                    return j;
                                }
                            } else {
                                if (isCharAtOrAfter(person.sortLetter.charAt(0), this.sectionLetters.charAt(i))) { // 大于等于
                                    return j;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            return 0;
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int arg0) {
        // Every position maps to section 0; only the section-to-position direction is computed.
        return 0;
    }

    @Override
    public Object[] getSections() {
        // Returns null for an empty or null sectionLetters; "#AB" becomes {"#", "A", "B"}.
        Object[] myObj = null;
        if (sectionLetters != null && sectionLetters.length() > 0) {
            myObj = new String[sectionLetters.length()];
            for (int i = 0; i < sectionLetters.length(); i++) {
                myObj[i] = String.valueOf(sectionLetters.charAt(i));
            }
        }
        return myObj;
    }

    private boolean hasStatusMap() {
        return statusMap != null;
    }

    /**
     * Reuses the holder stored in a recycled view's tag. bindItem runs first; the steps after it
     * set header, divider, button and status visibility, and each of these is set on every call
     * because rows are recycled.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommonMemberViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.common_member_item, null);

            holder = new CommonMemberViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (CommonMemberViewHolder) convertView.getTag();
        }

        final PersonDetail person = persons.get(position);
        bindItem(holder, person, position);

        // 分组标题相关
        if (showSections) {
            if (persons.size() > 0) {
                String value = persons.get(position).sortLetter;
                if (position == 0) {// 第一个字母
                    holder.titleLayout.setVisibility(View.VISIBLE);
                    holder.titleText.setText(localizeSortLetter(value));
                    holder.bottomDivider.setVisibility(View.VISIBLE);
                } else {
                    String lastValue = persons.get(position - 1).sortLetter;
                    if ((!TextUtils.isEmpty(value) && !TextUtils.isEmpty(lastValue))
                            && !value.equals(lastValue)) {
                        holder.titleLayout.setVisibility(View.VISIBLE);
                        holder.titleText.setText(localizeSortLetter(value));
                        // The line under a header shows only when the group above was the "-"
                        // (recommend) group.
                        if (TextUtils.equals(lastValue, "-")) {
                            holder.bottomDivider.setVisibility(View.VISIBLE);
                        } else {
                            holder.bottomDivider.setVisibility(View.GONE);
                        }
                    } else {
                        holder.titleLayout.setVisibility(View.GONE);
                        holder.bottomDivider.setVisibility(View.GONE);
                    }
                }
                // The last row is tested first, so reading position + 1 below never runs past the
                // end. The next test compares sortLetter with the recommend resource text itself,
                // not with "-".
                if (position == persons.size() - 1) {
                    holder.divider.setVisibility(View.GONE);
                } else if (TextUtils.equals(AppHelper.getString3(R.string.group_at_recommend), value)
                        && !TextUtils.equals(AppHelper.getString3(R.string.group_at_recommend),
                        persons.get(position + 1).sortLetter)) { // 最后一个推荐联系人后分隔线消失
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
            } else {
                holder.bottomDivider.setVisibility(View.GONE);
                holder.titleLayout.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
            }
        } else {
            holder.bottomDivider.setVisibility(View.GONE);
            holder.titleLayout.setVisibility(View.GONE);
            if (showBottomLine) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
        }

        if (selectMode) {
            holder.contactInfoHolder.setCheckBoxVisible(View.GONE);
        } else {
            holder.contactInfoHolder.setCheckBoxVisible(View.VISIBLE);
        }

        // The delete button wins over the custom action button, which needs both showActionButton
        // and a non-empty actionButtonText.
        if (showDeleteButton) {
            holder.contactInfoHolder.setActionVisible(View.VISIBLE);
            holder.contactInfoHolder.setActionText(AppHelper.getString3(R.string.delete));
            holder.contactInfoHolder.setActionBackground(R.drawable.bg_red_btn);
        } else if (showActionButton && !TextUtils.isEmpty(actionButtonText)) {
            holder.contactInfoHolder.setActionVisible(View.VISIBLE);
            holder.contactInfoHolder.setActionText(actionButtonText);
            holder.contactInfoHolder.setActionBackground(R.drawable.bg_male_btn);
        } else {
            holder.contactInfoHolder.setActionVisible(View.GONE);
        }

        if (showRightAction) {
            holder.contactInfoHolder.getMoreView().setVisibility(View.VISIBLE);
        } else {
            holder.contactInfoHolder.getMoreView().setVisibility(View.GONE);
        }

        // The status layout is reset first. It is shown only with showWorkStatus, non-empty status
        // JSON, a non-empty emoji and type, and a type other than "custom".
        holder.contactInfoHolder.getStatusLayout().setVisibility(View.GONE);
        if (showWorkStatus
                && !TextUtils.isEmpty(persons.get(position).workStatusJson)) {
            StatusInfo statusInfo = new StatusInfo(
                    persons.get(position).workStatusJson);
            if (!TextUtils.isEmpty(statusInfo.getEmoji())
                    && !TextUtils.isEmpty(statusInfo.getType())
                    && !TextUtils.equals(statusInfo.getType(),
                    "custom")) {
                holder.contactInfoHolder.getStatusLayout().setVisibility(View.VISIBLE);
                // An emoji missing from the map, or mapped to a negative id, hides only the icon;
                // the layout stays visible for the status text.
                Integer resId = EmojiSpanUtil
                        .emojiResMapOrdered
                        .get(statusInfo.getEmoji());
                if (resId != null && resId >= 0) {
                    holder.contactInfoHolder.getStatusIcon().setVisibility(View.VISIBLE);
                    holder.contactInfoHolder.getStatusIcon().setImageResource(resId);
                } else {
                    holder.contactInfoHolder.getStatusIcon().setVisibility(View.GONE);
                    holder.contactInfoHolder.getStatusLayout().setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(statusInfo.getStatus())) {
                    holder.contactInfoHolder.getStatusText().setVisibility(View.VISIBLE);
                    holder.contactInfoHolder.getStatusText().setText(statusInfo.getStatus());
                } else {
                    holder.contactInfoHolder.getStatusText().setVisibility(View.GONE);
                }
            }
        }
        // The position is captured at bind time, but persons is read at click time, so after
        // setPersons without a redraw the index refers to the new list.
        holder.contactInfoHolder.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                String personId = persons.get(position).id;
                PersonDetail person = persons.get(position);
                BusProvider.post(new PersonEvent(personId, person));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Posts the same event as a row click, so subscribers can't tell the two apart.
        holder.contactInfoHolder.getMoreView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                String personId = persons.get(position).id;
                PersonDetail person = persons.get(position);
                BusProvider.post(new PersonEvent(personId, person));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return convertView;
    }

    private void bindItem(CommonMemberViewHolder holder, PersonDetail person, int position) {
        // The select view is hidden before the null check, so a null person only hides it and
        // leaves the rest of a recycled row as it was.
        holder.contactInfoHolder.setSelectVisible(View.GONE);

        if (person == null) {
            return;
        }
        String name = null;
        // 从缓存获取个人信息
        if (statusMap != null && statusMap.get(person.wbUserId) != null) {
            teamInfo = statusMap.get(person.wbUserId);
            name = person.name;
            if (!TextUtils.isEmpty(teamInfo.teamName)
                    && !TextUtils.isEmpty(person.name)
                    && !teamInfo.teamName.equals(person.name)) {
                name = person.name
                        + "("
                        + teamInfo.teamName + ")";
            }
            person.workStatus = TextFormatUtil
                    .isEmpty(teamInfo.workStatus) ? "" : teamInfo.workStatus;
        }
        // Used when there is no map entry, or when the map path left the name empty.
        if (TextUtils.isEmpty(name)) {
            name = person.name;
        }

        // The literal string "null" is treated like an empty name.
        if (TextFormatUtil.isNotEmpty(name) && !"null".equals(name)) {
            holder.contactInfoHolder.setName(name);
        } else {
            holder.contactInfoHolder.setName("");
        }

        // The selected state is set first; the disabled icon then overrides it in this order:
        // filteredIds or isShowInSelectViewBottm false, then excludedIds, then disabledIds.
        if (selectedPersons != null && selectedPersons.contains(person)) {
            holder.contactInfoHolder.setCheckIcon(R.drawable.common_select_check);
        } else {
            holder.contactInfoHolder.setCheckIcon(R.drawable.common_select_uncheck);
        }
        if ((person.isContainsIdForList(filteredIds) || !person
                .isShowInSelectViewBottm)) {
            holder.contactInfoHolder.setCheckIcon(R.drawable.common_btn_check_disable);
        } else if (excludedIds != null
                && person.isContainsIdForList(excludedIds)) {
            holder.contactInfoHolder.setCheckIcon(R.drawable.common_btn_check_disable);
        } else if (disabledIds != null && disabledIds.contains(person.id)) {
            holder.contactInfoHolder.setCheckIcon(R.drawable.common_btn_check_disable);
        }

        // In selectMode, an external person gets the flag when a loaded statusMap lacks their
        // wbUserId, or whenever showExtPersonFlag is set. A null wbUserId counts as present in the
        // map.
        if (selectMode) {
            if (this.hasStatusMap() && isAbsentFromStatusMap(person.wbUserId) && person.isExtPerson())
                holder.contactInfoHolder.setExtFlagVisible(View.VISIBLE);
            else if (showExtPersonFlag && person.isExtPerson())
                holder.contactInfoHolder.setExtFlagVisible(View.VISIBLE);
            else
                holder.contactInfoHolder.setExtFlagVisible(View.GONE);
        } else
            holder.contactInfoHolder.setExtFlagVisible(View.GONE);

        holder.contactInfoHolder.setArrowVisible(View.VISIBLE);
        if (person != null) {
            // 外部人员的状态为 0 时置为 1
            if (person.status == 0) {
                // This writes to the shared PersonDetail, so the change outlasts this row.
                if (person.isExtPerson())
                    person.status = 1;
            }
        }

        // Defaults to the image avatar; phone mode swaps in a text avatar when there is no photo.
        // workStatus, possibly just set from statusMap, goes along with the URL.
        holder.contactInfoHolder.getAvatarText().setVisibility(View.GONE);
        holder.contactInfoHolder.hideTopIcon().setVisibility(View.VISIBLE);
        String photoUrl = ImageLoaderUtils.appendSpecParam(person.photoUrl, 180);
        holder.contactInfoHolder.setAvatar(photoUrl, person.workStatus);
        holder.contactInfoHolder.setJobTitle(person.jobTitle);

        // 显示联系人姓名和电话
        if (showContactName) {
            String phone = person.defaultPhone;
            String contactName = person.contactName;
            if (!TextUtils.isEmpty(contactName)) {
                holder.contactInfoHolder.setName(contactName);
            } else {
                holder.contactInfoHolder.setName(name);
            }
            if (TextFormatUtil.isNotEmpty(phone) && !"null".equals(phone)) {
                holder.contactInfoHolder.setPhoneVisible(View.VISIBLE);
                holder.contactInfoHolder.setSubtitle(phone);
            } else {
                holder.contactInfoHolder.setSubtitle("");
                holder.contactInfoHolder.setPhoneVisible(View.GONE);
            }

            // Call and message buttons post a PersonEvent carrying the position and person, with
            // count 1 for call and 2 for message, so subscribers tell them apart by count.
            holder.contactInfoHolder.getCallView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    PersonEvent pEvent = new PersonEvent();
                    pEvent.setPosition(position);
                    pEvent.setPerson(person);
                    pEvent.setCount(1);
                    BusProvider.post(pEvent);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            holder.contactInfoHolder.getMessageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    PersonEvent pEvent = new PersonEvent();
                    pEvent.setPosition(position);
                    pEvent.setPerson(person);
                    pEvent.setCount(2);
                    BusProvider.post(pEvent);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            if (TextUtils.isEmpty(person.photoUrl)) {
                holder.contactInfoHolder.getAvatarText().setVisibility(View.VISIBLE);
                holder.contactInfoHolder.hideTopIcon().setVisibility(View.GONE);
                setAvatarText(holder.contactInfoHolder.getAvatarText(), person.defaultPhone);
            }
            // In phone mode the select layout shows only in selectMode, and the invite view is
            // always hidden.
            if (selectMode) {
                holder.contactInfoHolder.getSelectLayout().setVisibility(View.VISIBLE);
                holder.contactInfoHolder.getInviteView().setVisibility(View.GONE);
            } else {
                holder.contactInfoHolder.getSelectLayout().setVisibility(View.GONE);
                holder.contactInfoHolder.getInviteView().setVisibility(View.GONE);
            }
        } else {
            // The badge size is the dimen_36 dimension truncated to an int.
            holder.contactInfoHolder.bindPersonBadge(holder.contactInfoHolder.badgeView, person,
                    (int) context.getResources().getDimension(R.dimen.dimen_36));
        }

        // Phone mode returns here so the department subtitle below can't replace the phone.
        if (showContactName) {
            return;
        }
        // Outside phone mode, the subtitle prefers the department, then the company name, and
        // otherwise hides the field.
        if (TextFormatUtil.isNotEmpty(person.department) && !"null".equals(person.department)) {
            holder.contactInfoHolder.setPhoneVisible(View.VISIBLE);
            holder.contactInfoHolder.setSubtitle(person.department);
        } else if (!TextFormatUtil.isBlank(person.company_name)) {
            holder.contactInfoHolder.setPhoneVisible(View.VISIBLE);
            holder.contactInfoHolder.setSubtitle(person.company_name);
        } else {
            holder.contactInfoHolder.setSubtitle("");
            holder.contactInfoHolder.setPhoneVisible(View.GONE);
        }
    }

    /**
     * Only called after hasStatusMap is true, so statusMap is non-null here; a null id returns
     * false.
     */
    private boolean isAbsentFromStatusMap(String wbUserId) {
        if (wbUserId == null)
            return false;
        return statusMap.get(wbUserId) == null;
    }

    /**
     * Uses the last two characters of a phone longer than 2, so "13800001234" gives "34"; shorter
     * phones give "". Java's % keeps the sign, so a negative hash falls back to index 0.
     * "34".hashCode() is 51*31+52 = 1633, and 1633 % 5 = 3, which picks avatarBackgrounds[3]; ""
     * hashes to 0.
     */
    private void setAvatarText(TextView table, String defaultPhone) {
        String avatarText = "";
        if (!TextFormatUtil.isEmpty(defaultPhone) && defaultPhone.length() > 2) {
            avatarText = defaultPhone.substring(
                    defaultPhone.length() - 2, defaultPhone.length());
        }
        table.setText(avatarText);
        int bgIndex = avatarText.hashCode() % 5;
        if (bgIndex < 0 || bgIndex > 6) {
            table.setBackgroundResource(avatarBackgrounds[0]);
        } else {
            table.setBackgroundResource(avatarBackgrounds[bgIndex]);
        }
    }

    /**
     * Does not redraw; the group load follows it with notifyDataSetChanged in onSuccess, and other
     * callers must refresh themselves.
     */
    public void setStatusMap(HashMap<String, UserWorkInfo> statusMap) {
        this.statusMap = statusMap;
    }

    public void setExcludedIds(List<String> excludedIds) {
        this.excludedIds = excludedIds;
    }

    /**
     * Controls only the header rows in getView; the index lookups use sectionLetters instead.
     */
    public void setSectionEnabled(boolean showSections) {
        this.showSections = showSections;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setFilteredIds(List<String> filteredIds) {
        this.filteredIds = filteredIds;
    }

    /**
     * Replaces the list reference without redrawing; click listeners read this field when clicked.
     */
    public void setPersons(List<PersonDetail> persons) {
        this.persons = persons;
    }

    public void setSelectedPersons(List<PersonDetail> selectedPersons) {
        this.selectedPersons = selectedPersons;
    }

    public void setShowDeleteButton(boolean showDeleteButton) {
        this.showDeleteButton = showDeleteButton;
    }

    public void setShowRightAction(boolean showRightAction) {
        this.showRightAction = showRightAction;
    }

    public void setShowBottomLine(boolean showBottomLine) {
        this.showBottomLine = showBottomLine;
    }

    /** The divider under each row is the bottom line. */
    public void setShowDivider(boolean showDivider) {
        setShowBottomLine(showDivider);
    }

    /** Shows each person's contact name and phone (with the call button) in the row. */
    public void setShowPhone(boolean show) {
        showContactName = show;
    }

    public void setExtPersonFlag(boolean show) {
        showExtPersonFlag = show;
    }

    public void setShowWorkStatus(boolean bool) {
        showWorkStatus = bool;
    }

    /**
     * Compared with person.id directly, whereas filtered and excluded ids go through
     * isContainsIdForList.
     */
    public void setDisabledIds(List<String> disabledIds) {
        this.disabledIds = disabledIds;
    }

    /**
     * An empty value makes getSections return null and getPositionForSection return 0.
     */
    public void setSectionLetters(String sectionLetters) {
        this.sectionLetters = sectionLetters;
    }

    /**
     * Turns "-" into the recommend group label and returns any other value unchanged, null
     * included.
     */
    private String localizeSortLetter(String value) {
        if (TextUtils.equals("-", value)) {
            return AppHelper.getString3(R.string.group_at_recommend);
        } else {
            return value;
        }
    }
}
