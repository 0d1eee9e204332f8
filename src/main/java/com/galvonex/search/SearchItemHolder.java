/*
 * Binds one search-result row in a mixed result list, where results of several kinds arrive in one
 * sequence and are grouped into sections by searchType. The public bind method resets the recycled
 * row, records whether this row starts a new section, and dispatches on searchType to one private
 * bindX method (or to the public bindAppResult). Each of these fills either the contact-style
 * holder or the app-center holder. Each one also compares searchType with the previous and next
 * results to decide whether to show a section header at the top of listContainer and a 'more'
 * footer at its bottom. A footer click posts an IndexHolder on the EventBus; check marks and the
 * send-message icon depend on values passed through the setters before bind.
 */
package com.galvonex.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.event.PortalEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.mapper.GroupHelper;
import com.dornemex.eas.eclite.model.mapper.PersonDetailHelper;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.search.entity.SearchMsgInfo;
import com.galvonex.search.home.model.IndexHolder;
import com.galvonex.search.launch.SearchRouter;
import com.galvonex.ui.common.AppCenterHolder;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;
import com.galvonex.utils.PersonIntentResolver;

import app.portal.PortalHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * The views are looked up once in the constructor and reused on every bind. Each bind must
 * therefore overwrite or reset every view property it uses, or the previous result shown in this
 * recycled row leaks through.
 */
public class SearchItemHolder {
    /**
     * Row separator toggled only through setDividerVisible, which tolerates the view being absent
     * from the layout.
     */
    private View divider;
    /**
     * When true, person rows show the right-hand send-message icon (bindColleague also hides it
     * for the current user); set through setSendMsgEnabled.
     */
    private boolean sendMsgEnabled = false;
    /**
     * Set by bind to true only when this result's searchType differs from the previous result's.
     * setHeaderText reads it to show or hide the divider inside the header view. It is separate
     * from the showDivider parameters, which mean 'hide the header/footer'.
     */
    private boolean showDivider = false;
    /**
     * Container whose first child may be a section header and whose last child may be a 'more'
     * footer. Both are inflated on first need and reused afterwards.
     */
    private LinearLayout listContainer;
    /**
     * When true, contact rows show a left check image whose state comes from selectedIds and
     * selectedPersons.
     */
    private boolean checkable = false;
    /**
     * Ids whose person rows show the disabled check image; this test takes precedence over
     * selectedPersons in the person and outside-friend rows.
     */
    private List<String> selectedIds;
    /**
     * Persons (and groups converted by groupToPerson) whose rows show the checked image; any other
     * row shows the unchecked one.
     */
    private List<PersonDetail> selectedPersons;

    /**
     * Holder for the contact-style layout that every searchType except 8 binds into; bind resets
     * its right icon, first-line drawables and badge first.
     */
    public CommonListItemHolder contactHolder;
    /**
     * Holder for the app layout filled by bindAppResult.
     */
    public AppCenterHolder appCenterHolder;

    private CommonListItem commonListItem;

    /**
     * Used for resources, inflation and starting screens. When an activated app is opened,
     * bindAppResult casts it to Activity, so it must be an Activity for that click to work.
     */
    Context context;

    /**
     * Both holders come from the same CommonListItem, so a row carries both layouts and each bindX
     * fills only the one it needs.
     */
    public SearchItemHolder(View view, Context context) {
        this.context = context;
        commonListItem = (CommonListItem) view.findViewById(R.id.common_list_item);
        contactHolder = commonListItem.getContactInfoHolder();
        appCenterHolder = commonListItem.getAppCenterHolder();
        divider = (View) view.findViewById(R.id.diverLine);
        listContainer = (LinearLayout) view.findViewById(R.id.app_center_list_item);
    }

    /**
     * Shows or hides the 'more' footer at the end of listContainer. A true showDivider means the
     * row does not end a section: the row divider is shown and any existing footer is hidden. A
     * false showDivider hides the divider and shows the footer with the tipsResid text. The
     * existing last child is reused when it already is a footer; otherwise a new one is inflated
     * and appended, so a recycled row never ends up with two footers.
     */
    private void addFooterMore(final SearchInfo info, String keyword, boolean showDivider, int tipsResid) {
        setDividerVisible(showDivider);
        if(!showDivider) {
            // Footers are only ever added with addView, which appends them, so if one exists it is
            // the last child.
            View footerView = listContainer.getChildAt(listContainer.getChildCount()-1);
            if(footerView.getId() == R.id.common_item_footer_more) {
                TextView tips = (TextView) footerView.findViewById(R.id.common_item_footer_more_tips);
                tips.setText(tipsResid);

                footerView.setVisibility(View.VISIBLE);
                // A new listener is installed on each bind so that the click posts this row's
                // searchType, not that of the result the row showed before.
                footerView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        postSearchMoreEvent(info);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                // Inflated without a parent and then appended to listContainer, so the next bind
                // finds it as the last child.
                View layout = LayoutInflater.from(context).inflate(R.layout.fag_common_item_footer_more, null);
                TextView tips = (TextView) layout.findViewById(R.id.common_item_footer_more_tips);
                tips.setText(tipsResid);

                // Appended after the row content; later binds see it through the getId check
                // above.
                listContainer.addView(layout);
                layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        postSearchMoreEvent(info);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        } else {
            // The footer is hidden instead of removed so it can be reused when a later bind needs
            // it again.
            View footerView = listContainer.getChildAt(listContainer.getChildCount()-1);
            if(footerView.getId() == R.id.common_item_footer_more) {
                footerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resolves resId to a string and delegates, so string-resource headers and computed headers
     * share one show/hide path.
     */
    private void setHeaderRes(boolean showDivider, int resId) {
        setHeaderText(showDivider, context.getResources().getString(resId));

    }

    /**
     * Shows the section header at index 0 with the given text when showDivider is false, and hides
     * it when true. An existing header child is reused; otherwise one is inflated and inserted at
     * index 0 so it sits above the row content. The divider inside the header follows the field
     * this.showDivider, not the argument.
     */
    private void setHeaderText(boolean showDivider, String text) {
        if(!showDivider) {
            View headerView = listContainer.getChildAt(0);
            if(headerView.getId() == R.id.common_item_header) {
                CommonListItem item = (CommonListItem) headerView.findViewById(R.id.title_item);
                item.getSmallTitleHolder().setIndexText(text);
                headerView.setVisibility(View.VISIBLE);
                // Example: for results of types 0 then 3, bind sets the field to true for the
                // type-3 row, so that row's header shows its inner divider under the previous
                // section.
                if (this.showDivider) {
                    headerView.findViewById(com.aldemex.vvsdk.R.id.divider).setVisibility(View.VISIBLE);
                } else {
                    headerView.findViewById(com.aldemex.vvsdk.R.id.divider).setVisibility(View.GONE);
                }
            } else {
                View layout = LayoutInflater.from(context).inflate(R.layout.fag_common_item_header, null);
                CommonListItem item = (CommonListItem) layout.findViewById(R.id.title_item);
                item.getSmallTitleHolder().setIndexText(text);
                if (this.showDivider) {
                    layout.findViewById(com.aldemex.vvsdk.R.id.divider).setVisibility(View.VISIBLE);
                } else {
                    layout.findViewById(com.aldemex.vvsdk.R.id.divider).setVisibility(View.GONE);
                }
                // Index 0 places the header before everything else, which is where the
                // getChildAt(0) check above looks for it on later binds.
                listContainer.addView(layout, 0);
                // The click handler does nothing except the enter/exit instrumentation calls.
                layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        } else {
            // Hidden rather than removed, so a later bind that starts a new section can reuse it.
            View headerView = listContainer.getChildAt(0);
            if(headerView.getId() == R.id.common_item_header) {
                headerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resolves personId into a PersonDetail with PersonIntentResolver and opens a chat with the
     * result through SearchRouter. The failure callback is empty, so a failed resolution leaves
     * the screen unchanged.
     */
    private void showPersonSheet(String personId) {
        PersonIntentResolver resolver = new PersonIntentResolver(context,
                personId,
                null,
                new PersonIntentResolver.PersonResolveCallback() {
                    @Override
                    public void onResolved(PersonDetail personDetail, String personID) {
                        SearchRouter.openPersonChat(context, personDetail);
                    }

                    @Override
                    public void onFailed(PersonDetail personDetail) {
                    }
                });
        resolver.resolve();
    }

    /**
     * Called only when the row shows no footer, after addFooterMore has made the divider visible.
     * With no next result the divider is hidden. With a next result of another type it is shown.
     * With a next result of the same type it stays visible from that earlier call.
     */
    private void updateDivider(final SearchInfo info, SearchInfo next) {
        if(next == null) {
            setDividerVisible(false);
        } else {
            if(next.searchType != info.searchType) {
                setDividerVisible(true);
            }
        }
    }

    /**
     * Posts an IndexHolder carrying the section's searchType on the default EventBus. A null info
     * posts nothing.
     */
    private void postSearchMoreEvent(SearchInfo info) {
        if(info == null) {
            return;
        }
        IndexHolder searchIndex = new IndexHolder(info.searchType);
        EventBus.getDefault().post(searchIndex);
    }

    /**
     * Fills a person row, reached for searchType 2: highlighted name, avatar, a department/title
     * line, optional check image and send-message icon, then the section header and footer.
     */
    private void bindPersonResult(final SearchInfo info, final int position,
                                  SearchInfo previous, SearchInfo next,
                                  String key, boolean showDivider, boolean fromMessage, boolean fromContacts) {

        final PersonDetail person = info.person;
        // Every highlight call in this class colors the occurrences of key with the
        // high_text_color resource.
        contactHolder.setFirstLineText(StringUtils2.highlight(person.name, key, context.getResources().getColor(R.color.high_text_color)));

        String photoUrl = PersonDetailHelper.getPersonAvatar(person);
        // An empty work status is passed here, while bindColleague passes the person's own
        // workStatus.
        contactHolder.loadAvatar(photoUrl, "");
        // The third line is hidden on every contact-style bind, so a value from an earlier result
        // cannot remain.
        contactHolder.setThirdTextVisibility(View.GONE);

        // The send-message icon is set on every bind in both directions, since bind hides it first
        // only for the reset.
        if (sendMsgEnabled) {
            contactHolder.setRightIconVisibility(View.VISIBLE);
            contactHolder.setRightIconImage(R.drawable.selector_contact_send_msg_bg);
        } else {
            contactHolder.setRightIconVisibility(View.GONE);
        }

        if(person != null) {
            contactHolder.showExtGroupTag(person.isExtPerson());
            contactHolder.setSecondLineAndLayoutVisibility(View.VISIBLE);

            String department = person.department;
            String title = person.jobTitle;
            // Example: department 'Sales' and title 'Lead' give 'Sales/Lead'. Department 'Sales'
            // with an empty title gives 'Sales'. If both are empty, the ext_210 string is used.
            StringBuilder depArStr = new StringBuilder();
            if (!TextUtils.isEmpty(department) && !TextUtils.isEmpty(title)) {
                depArStr.append(department);
                depArStr.append("/");
                depArStr.append(title);
            } else if (TextUtils.isEmpty(department) && TextUtils.isEmpty(title)) {
                depArStr.append(AppUtils.getString2(R.string.ext_210));
            } else {
                // Exactly one of the two fields is non-empty on this branch, so appending both
                // with empty replacements yields just that one.
                depArStr.append(TextUtils.isEmpty(department) ? "" : department);
                depArStr.append(TextUtils.isEmpty(title) ? "" : title);
            }
            // The combined line is highlighted too, so a key that matches the department or title
            // is colored.
            contactHolder.setSecondLineText(StringUtils2.highlight(depArStr.toString(), key, context.getResources().getColor(R.color.high_text_color)));

            // Order of checks: a person in selectedIds shows the disabled image even if also
            // present in selectedPersons; only otherwise does selectedPersons choose between
            // checked and unchecked.
            if (checkable) {
                contactHolder.setLeftCheckVisibility(View.VISIBLE);
                if (selectedIds != null && selectedIds.size() > 0 && selectedIds.contains(person.id)) {
                    contactHolder.setLeftCheckImage(R.drawable.common_btn_check_disable);
                } else {
                    if (selectedPersons != null && selectedPersons.contains(person)) {
                        contactHolder.setLeftCheckImage(R.drawable.common_select_check);
                    } else {
                        contactHolder.setLeftCheckImage(R.drawable.common_select_uncheck);
                    }
                }
            } else {
                contactHolder.setLeftCheckVisibility(View.GONE);
            }
            // The listener is installed whether or not the icon is visible; it opens the person
            // sheet and records a tracking event.
            contactHolder.setRightIconClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    showPersonSheet(person.id);
                    HashMap<String, String> eventMap = new HashMap<>();
                    // The location value is the message label when fromMessage is set and the
                    // contacts label when fromContacts is set. fromContacts wins when both are
                    // true, and the value is empty when neither is.
                    String posEvent = "";
                    posEvent = fromMessage ? "消息" : "";
                    posEvent = fromContacts ? "通讯录" : posEvent;
                    eventMap.put("所在位置", posEvent);
                    SigninEventTracker.trackWithParams(context, "sech_result_sendmsg", eventMap);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        // A header is shown for the first row, when there is no previous result, or when the
        // previous result has another type; otherwise the row continues a section and its header
        // is hidden. Example: types 2, 2, 3 show headers at positions 0 and 2 only.
        if(position == 0) {
            setHeaderRes(false, R.string.search_cooperation_text);
        } else {
            if (previous == null) {
                setHeaderRes(false, R.string.search_cooperation_text);
            } else {
                if( previous.searchType != info.searchType ) {
                    setHeaderRes(false, R.string.search_cooperation_text);
                } else {
                    setHeaderRes(true, R.string.search_cooperation_text);
                }
            }
        }

        // With showDivider false (bind passes false only when the section reached its shown
        // limit), the footer appears only on the section's last row, where next is null or of
        // another type. With it true, no footer is shown and updateDivider sets the row separator
        // from next.
        if(!showDivider) {
            if( next == null ) {
                addFooterMore(info, key, false, R.string.search_common_tips_footer);
            } else {
                if( next.searchType != info.searchType) {
                    addFooterMore(info, key, false, R.string.search_common_tips_footer);
                } else {
                    addFooterMore(info, key, true, R.string.search_common_tips_footer);
                }
            }
        } else {
            addFooterMore(info, key, true, R.string.search_common_tips_footer);
            updateDivider(info, next);
        }
        // Clears the first line's second text, which bindColleague fills with the job title, so a
        // recycled colleague row does not keep it.
        contactHolder.setFirstLineText2("");
    }

    /**
     * Fills a row for searchType 1 in the same way as bindPersonResult, except that the second
     * line is built from department, job title and company name. The chat click is logged with
     * logOptions, including the position.
     */
    private void bindOutsideFriend(final SearchInfo info, final int position,
                                  SearchInfo previous, SearchInfo next,
                                  String key, boolean showDivider, boolean fromMessage, boolean fromContacts) {

        final PersonDetail person = info.person;
        contactHolder.setFirstLineText(StringUtils2.highlight(person.name, key, context.getResources().getColor(R.color.high_text_color)));

        String photoUrl = PersonDetailHelper.getPersonAvatar(person);
        contactHolder.loadAvatar(photoUrl, "");
        contactHolder.setThirdTextVisibility(View.GONE);

        if (sendMsgEnabled) {
            contactHolder.setRightIconVisibility(View.VISIBLE);
            contactHolder.setRightIconImage(R.drawable.selector_contact_send_msg_bg);
        } else {
            contactHolder.setRightIconVisibility(View.GONE);
        }

        if(person != null) {
            contactHolder.showExtGroupTag(person.isExtPerson());
            contactHolder.setSecondLineAndLayoutVisibility(View.VISIBLE);

            // Each non-empty field among department, job title and company name is passed to
            // setSecondLineTextOrBlank, in that order. The ext_210 string is passed only when all
            // three are empty.
            if(!TextFormatUtil.isEmpty(person.department)) {
                contactHolder.setSecondLineTextOrBlank(person.department);
            }
            if(!TextFormatUtil.isEmpty(person.jobTitle)) {
                contactHolder.setSecondLineTextOrBlank(person.jobTitle);
            }
            if(!TextFormatUtil.isEmpty(person.company_name)) {
                contactHolder.setSecondLineTextOrBlank(person.company_name);
            }
            if(TextFormatUtil.isEmpty(person.department) && TextFormatUtil.isEmpty(person.jobTitle) && TextFormatUtil.isEmpty(person.company_name)) {
                contactHolder.setSecondLineTextOrBlank(context.getString(R.string.ext_210));
            }

            // Same check-state order as bindPersonResult: selectedIds first, then selectedPersons.
            if (checkable) {
                contactHolder.setLeftCheckVisibility(View.VISIBLE);
                if (selectedIds != null && selectedIds.size() > 0 && selectedIds.contains(person.id)) {
                    contactHolder.setLeftCheckImage(R.drawable.common_btn_check_disable);
                } else {
                    if (selectedPersons != null && selectedPersons.contains(person)) {
                        contactHolder.setLeftCheckImage(R.drawable.common_select_check);
                    } else {
                        contactHolder.setLeftCheckImage(R.drawable.common_select_uncheck);
                    }
                }
            } else {
                contactHolder.setLeftCheckVisibility(View.GONE);
            }
            contactHolder.setRightIconClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    showPersonSheet(person.id);
                    // Logs the chat click with where the search was opened from and the row
                    // position.
                    SigninEventTracker.logOptions("search_exfriends_click_chat",fromMessage,fromContacts,position);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        // Same header rule as bindPersonResult, titled with the outside_friends string.
        if(position == 0) {
            setHeaderRes(false, R.string.outside_friends);
        } else {
            if (previous == null) {
                setHeaderRes(false, R.string.outside_friends);
            } else {
                if( previous.searchType != info.searchType ) {
                    setHeaderRes(false, R.string.outside_friends);
                } else {
                    setHeaderRes(true, R.string.outside_friends);
                }
            }
        }

        // Same footer rule as bindPersonResult: the footer appears only on the last row of a
        // section whose results reached the shown limit.
        if(!showDivider) {
            if( next == null ) {
                addFooterMore(info, key, false, R.string.search_common_tips_footer);
            } else {
                if( next.searchType != info.searchType) {
                    addFooterMore(info, key, false, R.string.search_common_tips_footer);
                } else {
                    addFooterMore(info, key, true, R.string.search_common_tips_footer);
                }
            }
        } else {
            addFooterMore(info, key, true, R.string.search_common_tips_footer);
            updateDivider(info, next);
        }
        contactHolder.setFirstLineText2("");
    }

    /**
     * Fills a row for searchType 3 from info.group. If the group name contains key, ignoring case,
     * only the highlighted name is shown. Otherwise the second line explains the match through the
     * participant list or personName. Then the check image, group tag, avatar and single-person
     * badge are set, followed by the header and footer.
     */
    private void bindGroupResult(final SearchInfo info, final int position,
                                 SearchInfo previous, SearchInfo next, String key, List<String> personIds, boolean showDivider) {

        Group group = info.group;

        contactHolder.setThirdTextVisibility(View.GONE);
        if (StringUtils2.containsIgnoreCase(group.groupName, key)) {
            // One-line form: the name itself explains the match, so the second line is hidden.
            contactHolder.setFirstLineText(StringUtils2.highlight(group.groupName, key, context.getResources().getColor(R.color.high_text_color)));
            contactHolder.setFirstLineText2("");
            contactHolder.setSecondLineAndLayoutVisibility(View.GONE);
        } else {
            // The name is shown plain here because key is not in it; the participants line carries
            // the highlight instead.
            contactHolder.setSecondLineAndLayoutVisibility(View.VISIBLE);
            contactHolder.setFirstLineTextOrBlank(group.groupName);
            contactHolder.setFirstLineText2("");

            List<PersonDetail> paticipant = group.paticipant;
            if (paticipant != null && !paticipant.isEmpty()) {
                // The participants line begins with the ext_211 string and then collects matching
                // names, each followed by a comma.
                StringBuffer str = new StringBuffer(context.getString(R.string.ext_211));
                boolean showOldWay = true;
                for (PersonDetail participants : group.paticipant) {
                    // A key with multi-byte characters is matched against the names directly
                    if (key.length() != key.getBytes().length) {
                        if (participants != null
                                && participants.name != null
                                && participants.name.contains(key)) {
                            str.append(participants.name).append(",");
                        }
                        // key is the same on every iteration, so every participant takes the same
                        // branch, and showOldWay ends up with that branch's value.
                        showOldWay = true;
                    } else {
                        // In the id branch a participant is listed when its id appears in
                        // info.personIds. The whole name is wrapped in highlighted HTML because
                        // the name is passed as its own key.
                        if (personIds != null) {
                            for (String id : personIds) {
                                if (participants != null && id != null && id.equals(participants.id)) {
                                    str.append(StringUtils2.highlightHtml(participants.name, participants.name, context.getResources().getColor(R.color.high_text_color))).append(",");
                                }
                            }
                        }
                        showOldWay = false;
                    }
                }
                // substring drops the final character, which is the comma appended after the last
                // listed name.
                if (str.length() > 0) {
                    if (showOldWay) {
                        // The name branch highlights key inside the plain list as spans; the id
                        // branch already holds HTML markup and goes through Html.fromHtml instead.
                        SpannableString span = StringUtils2.highlight(str.substring(0, str.length() - 1), key, context.getResources().getColor(R.color.high_text_color));
                        contactHolder.setSecondLineText(span);
                    } else {
                        contactHolder.setSecondLineText(Html.fromHtml(str.substring(0, str.length() - 1)));
                    }
                } else {
                    // With nothing collected, the holder builds the second line from the group
                    // itself.
                    contactHolder.bindSecondLine(group);
                }
            } else if (!TextUtils.isEmpty(group.personName)) {
                // Single-name form: the same prefix plus personName, with its trailing comma
                // removed and key highlighted. setSecondLineText is skipped when highlight returns
                // null.
                StringBuffer str = new StringBuffer(context.getString(R.string.ext_211));
                str.append(group.personName).append(",");
                SpannableString span = StringUtils2.highlight(str.substring(0, str.length() - 1), key, context.getResources().getColor(R.color.high_text_color));
                if (span != null) {
                    contactHolder.setSecondLineText(span);
                }
            } else {
                // No participants and no personName leave nothing to explain the match, so the
                // second line is hidden.
                contactHolder.setSecondLineAndLayoutVisibility(View.GONE);
            }
        }

        if (checkable) {
            contactHolder.setLeftCheckVisibility(View.VISIBLE);
            // Groups are checked against selectedPersons through a PersonDetail built by
            // groupToPerson, carrying the group's id, name and header url.
            PersonDetail person = groupToPerson(group);
            if (selectedPersons != null && selectedPersons.contains(person)) {
                contactHolder.setLeftCheckImage(R.drawable.common_select_check);
            } else {
                contactHolder.setLeftCheckImage(R.drawable.common_select_uncheck);
            }
        } else {
            contactHolder.setLeftCheckVisibility(View.GONE);
        }

        // The groupClass in group.param is used when param is present; otherwise the group's own
        // field is used.
        String groupClass = group.param != null ? group.param.groupClass : group.groupClass;
        contactHolder.updateGroupTag(groupClass, group.isExtGroup());
        contactHolder.loadDefaultGroupAvatar(group);

        // When getSinglePerson returns a person, that person's name falls back to the group name
        // and a badge is bound; otherwise any earlier badge is cleared. The name fallback writes
        // into the returned object itself.
        PersonDetail person = GroupHelper.getSinglePerson(info.group);
        if(person != null) {
            PersonDetail p = person;
            if(TextUtils.isEmpty(person.name)) {
                person.name = group.groupName;
            }
            // The badge is sized from the dimen_36 resource, converted to whole pixels by the int
            // cast.
            contactHolder.bindPersonBadge(contactHolder.badgeView, person, (int)context.getResources().getDimension(R.dimen.dimen_36));
            contactHolder.loadDefaultAvatar(p.name);
        } else {
            contactHolder.clearBadge(contactHolder.badgeView);
        }

        // Same header rule as bindPersonResult, titled with the chat tips string.
        if(position == 0) {
            setHeaderRes(false, R.string.search_common_tips_chat);
        } else {
            if (previous == null) {
                setHeaderRes(false, R.string.search_common_tips_chat);
            } else {
                if( previous.searchType != info.searchType ) {
                    setHeaderRes(false, R.string.search_common_tips_chat);
                } else {
                    setHeaderRes(true, R.string.search_common_tips_chat);
                }
            }
        }

        // Same footer rule as bindPersonResult.
        if(!showDivider) {
            if( next == null ) {
                addFooterMore(info, key, false, R.string.search_common_tips_footer);
            } else {
                if( next.searchType != info.searchType) {
                    addFooterMore(info, key, false, R.string.search_common_tips_footer);
                } else {
                    addFooterMore(info, key, true, R.string.search_common_tips_footer);
                }
            }
        } else {
            addFooterMore(info, key, true, R.string.search_common_tips_footer);
            updateDivider(info, next);
        }
    }

    /**
     * Fills a row for searchType 0: highlighted name, avatar with work status, job title beside
     * the name, department on the second line, and the send-message icon except for the current
     * user.
     */
    private void bindColleague(final SearchInfo info, final int position,
                               SearchInfo previous, SearchInfo next,
                               String key, boolean showDivider, boolean fromMessage, boolean fromContacts) {

        final PersonDetail person = info.person;
        contactHolder.setFirstLineText(StringUtils2.highlight(person.name, key, context.getResources().getColor(R.color.high_text_color)));

        String photoUrl = PersonDetailHelper.getPersonAvatar(person);

        // Starts empty so loadAvatar gets a non-null status when person is null.
        String personWorkStatus = "";
        if(person != null) {
            personWorkStatus = person.workStatus;
            contactHolder.showExtGroupTag(person.isExtPerson());
        }

        contactHolder.loadAvatar(photoUrl, personWorkStatus);
        contactHolder.setThirdTextVisibility(View.GONE);

        contactHolder.setSecondLineAndLayoutVisibility(View.VISIBLE);

        String title = person.jobTitle;
        String department = person.department;
        // The title goes into the first line's second text, which every other contact bind clears
        // to an empty string.
        contactHolder.setFirstLineText2(title);
        contactHolder.setSecondLineTextOrBlank(department);

        if (sendMsgEnabled && !person.id.equals(Me.get().id)) {//不是自己，才显示发消息
            contactHolder.setRightIconVisibility(View.VISIBLE);
            contactHolder.setRightIconImage(R.drawable.selector_contact_send_msg_bg);
        } else {
            contactHolder.setRightIconVisibility(View.GONE);
        }

        // Colleague rows use only selectedPersons for their check state; selectedIds is not
        // consulted.
        if (checkable) {
            contactHolder.setLeftCheckVisibility(View.VISIBLE);
            if (selectedPersons != null && selectedPersons.contains(person)) {
                contactHolder.setLeftCheckImage(R.drawable.common_select_check);
            } else {
                contactHolder.setLeftCheckImage(R.drawable.common_select_uncheck);
            }
        } else {
            contactHolder.setLeftCheckVisibility(View.GONE);
        }

        // Only position 0 shows a header. It uses the recommend title when person.recommend is the
        // string 'true' and the plain contacts title otherwise. Every later row hides its header
        // without looking at previous, so a colleague section gets a header only when it starts
        // the list.
        if(position == 0) {
            if (!TextUtils.isEmpty(person.recommend)
                    && "true".equals(person.recommend)) {
                setHeaderRes(false, R.string.search_contacts_recommend_text);
            } else {
                setHeaderRes(false, R.string.search_contacts_text);
            }
        } else {
            setHeaderRes(true, R.string.search_contacts_text);
        }

        // Same footer rule as bindPersonResult.
        if(!showDivider) {
            if( next == null ) {
                addFooterMore(info, key, false, R.string.search_common_tips_footer);
            } else {
                if( next.searchType != info.searchType) {
                    addFooterMore(info, key, false, R.string.search_common_tips_footer);
                } else {
                    addFooterMore(info, key, true, R.string.search_common_tips_footer);
                }
            }
        } else {
            addFooterMore(info, key, true, R.string.search_common_tips_footer);
            updateDivider(info, next);
        }

        // Opens a chat directly with info.person, without the PersonIntentResolver step that
        // bindPersonResult and bindOutsideFriend use.
        contactHolder.setRightIconClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SearchRouter.openPersonChat(context, info.person);
                SigninEventTracker.logOptions("search_colleague_click_chat",fromMessage,fromContacts,position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Fills a row for searchType 7 with the highlighted group name and default group avatar only.
     * The second line, third line and external tag are hidden.
     */
    private void bindPublicGroup(final SearchInfo info, final int position,
                                 SearchInfo previous, SearchInfo next, String key, boolean showDivider) {

        Group group = info.group;
        contactHolder.setFirstLineText(StringUtils2.highlight(group.groupName, key, context.getResources().getColor(R.color.high_text_color)));

        contactHolder.loadDefaultGroupAvatar(group);
        contactHolder.setSecondLineAndLayoutVisibility(View.GONE);
        contactHolder.setThirdTextVisibility(View.GONE);
        contactHolder.showExtGroupTag(false);

        // Same header rule as bindPersonResult, titled with the public tips string.
        if(position == 0) {
            setHeaderRes(false, R.string.search_common_tips_public);
        } else {
            if (previous == null) {
                setHeaderRes(false, R.string.search_common_tips_public);
            } else {
                if( previous.searchType != info.searchType ) {
                    setHeaderRes(false, R.string.search_common_tips_public);
                } else {
                    setHeaderRes(true, R.string.search_common_tips_public);
                }
            }
        }

        // Same footer rule as bindPersonResult.
        if(!showDivider) {
            if( next == null ) {
                addFooterMore(info, key, false, R.string.search_common_tips_footer);
            } else {
                if( next.searchType != info.searchType) {
                    addFooterMore(info, key, false, R.string.search_common_tips_footer);
                } else {
                    addFooterMore(info, key, true, R.string.search_common_tips_footer);
                }
            }
        } else {
            addFooterMore(info, key, true, R.string.search_common_tips_footer);
            updateDivider(info, next);
        }
        contactHolder.setFirstLineText2("");
    }

    /**
     * Fills a row for searchType 5 from a FileMsgEntity built from info.message. With non-empty
     * paramJson it shows the file name, an icon chosen by extension and a time/size/sender line;
     * otherwise it shows the message content with the unknown-file icon.
     */
    private void bindFileResult(final SearchInfo info, final int position,
                                SearchInfo previous, SearchInfo next,
                                String key, boolean showDivider) {

        FileMsgEntity entity = new FileMsgEntity(info.message);
        if(!TextUtils.isEmpty(entity.paramJson)) {
            if (info.highlight != null && !info.highlight.isEmpty()) {//高亮优先
                // getHighLightToShowForHtml returns HTML markup in the given color, which
                // Html.fromHtml turns into styled text.
                contactHolder.setFirstLineText(Html.fromHtml(SearchInfo.getHighLightToShowForHtml(info.highlight, context.getResources().getColor(R.color.high_text_color))));
            } else {
                // Without server highlight, key is colored inside the file name locally.
                contactHolder.setFirstLineText(StringUtils2.highlight(entity.name, key, context.getResources().getColor(R.color.high_text_color)));
            }
            // The icon is chosen from the file extension; the false argument is passed through
            // unchanged.
            contactHolder.setAvatarImage(ImageUitls.getFileIcon(entity.ext, false));

            contactHolder.setSecondLineAndLayoutVisibility(View.VISIBLE);
            contactHolder.showExtGroupTag(false);

            // Example: with time, size and sender all present, the buffer holds 'time  size  name
            // ', and trim removes the final two spaces. With none present, the second line is
            // hidden.
            StringBuffer content = new StringBuffer();
            if(!TextUtils.isEmpty(entity.sendTime)) {
                // sendTime is parsed and then reformatted for display; bindYunFile passes the raw
                // string to formatTime instead.
                String newDate = DateUtils.formatTime(DateUtils.parseTime(entity.sendTime));
                content.append(newDate).append("  ");
            }
            if(!TextUtils.isEmpty(entity.size)) {
                content.append( StringUtils2.formatFileSize(entity.size)).append("  ");
            }
            // The sender is included only when info.person exists and has a non-empty name.
            if (info != null && info.person != null && !TextUtils.isEmpty(info.person.name)) {
                content.append(info.person.name).append("  ");
            }
            if(content.length() > 0) {
                contactHolder.setSecondLineText(StringUtils2.highlight(content.toString().trim(), key, context.getResources().getColor(R.color.high_text_color)));
            } else {
                contactHolder.setSecondLineAndLayoutVisibility(View.GONE);
            }
        } else {
            // Fallback for entries without file parameters: entity content on the first line, raw
            // message content on the second, and the generic unknown-file icon.
            contactHolder.setFirstLineText(StringUtils2.highlight(entity.content, key, context.getResources().getColor(R.color.high_text_color)));
            contactHolder.setSecondLineText(StringUtils2.highlight(info.message.content, key, context.getResources().getColor(R.color.high_text_color)));
            contactHolder.setAvatarImage(R.drawable.file_icon_unknow_big);
        }

        contactHolder.setThirdTextVisibility(View.GONE);

        // Same header rule as bindPersonResult, titled with the document tips string.
        if(position == 0) {
            setHeaderRes(false, R.string.search_common_tips_document);
        } else {
            if (previous == null) {
                setHeaderRes(false, R.string.search_common_tips_document);
            } else {
                if( previous.searchType != info.searchType ) {
                    setHeaderRes(false, R.string.search_common_tips_document);
                } else {
                    setHeaderRes(true, R.string.search_common_tips_document);
                }
            }
        }

        // Same footer rule as bindPersonResult.
        if(!showDivider) {
            if( next == null ) {
                addFooterMore(info, key, false, R.string.search_common_tips_footer);
            } else {
                if( next.searchType != info.searchType) {
                    addFooterMore(info, key, false, R.string.search_common_tips_footer);
                } else {
                    addFooterMore(info, key, true, R.string.search_common_tips_footer);
                }
            }
        } else {
            addFooterMore(info, key, true, R.string.search_common_tips_footer);
            updateDivider(info, next);
        }

        contactHolder.setFirstLineText2("");
    }

    /**
     * Fills a row for searchType 4: highlighted group name, then either the one matching message
     * or a count of matching messages. The lint suppression covers the count string's format
     * argument.
     */
    @SuppressLint("StringFormatInvalid")
    private void bindGroupMessage(final SearchInfo info, final int position,
                                  SearchInfo previous, SearchInfo next,
                                  String key, boolean showDivider) {

        contactHolder.setThirdTextVisibility(View.GONE);
        contactHolder.setFirstLineText(StringUtils2.highlight(info.group.groupName, key, context.getResources().getColor(R.color.high_text_color)));

		contactHolder.setSecondLineAndLayoutVisibility(View.VISIBLE);
		// With at most one match and a stored first match, that message is shown, with server
		// highlight preferred. Otherwise the count string is formatted with messageNumFound and
		// the number is highlighted. Example: messageNumFound 5 formats the string with 5 and
		// colors '5' inside it.
		if(info.messageNumFound <= 1) {
			SearchMsgInfo m0 = info.getSearchMsgInfoFound0();
			if(m0 != null) {
				if (m0.highlight != null && !m0.highlight.isEmpty()) {//高亮优先
					contactHolder.setSecondLineText(Html.fromHtml(SearchInfo.getHighLightToShowForHtml(m0.highlight, context.getResources().getColor(R.color.high_text_color))));
				} else {
					contactHolder.setSecondLineText(StringUtils2.highlight(m0.message.content, key, context.getResources().getColor(R.color.high_text_color)));
				}
			} else {
				// Reached when messageNumFound is at most one but no first match is stored; the
				// count form is used instead.
				contactHolder.setSecondLineText(StringUtils2.highlight(context.getString(R.string.search_common_tips_group_msg_count, info.messageNumFound), String.valueOf(info.messageNumFound), context.getResources().getColor(R.color.high_text_color)));
			}
		} else {
			contactHolder.setSecondLineText(StringUtils2.highlight(context.getString(R.string.search_common_tips_group_msg_count, info.messageNumFound), String.valueOf(info.messageNumFound), context.getResources().getColor(R.color.high_text_color)));
		}

        contactHolder.loadDefaultGroupAvatar(info.group);
        // Uses group.groupClass directly, unlike bindGroupResult, which prefers group.param.
        contactHolder.updateGroupTag(info.group.groupClass, info.group.isExtGroup());


        // Same header rule as bindPersonResult, titled with the message tips string.
        if(position == 0) {
            setHeaderRes(false, R.string.search_common_tips_message);
        } else {
            if (previous == null) {
                setHeaderRes(false, R.string.search_common_tips_message);
            } else {
                if( previous.searchType != info.searchType ) {
                    setHeaderRes(false, R.string.search_common_tips_message);
                } else {
                    setHeaderRes(true, R.string.search_common_tips_message);
                }
            }
        }

        // Same footer rule as bindPersonResult.
        if(!showDivider) {
            if( next == null ) {
                addFooterMore(info, key, false, R.string.search_common_tips_footer);
            } else {
                if( next.searchType != info.searchType) {
                    addFooterMore(info, key, false, R.string.search_common_tips_footer);
                } else {
                    addFooterMore(info, key, true, R.string.search_common_tips_footer);
                }
            }
        } else {
            addFooterMore(info, key, true, R.string.search_common_tips_footer);
            updateDivider(info, next);
        }

        contactHolder.setFirstLineText2("");
    }

    /**
     * Fills a row for searchType 35, one matching message within a group. The second line prefers
     * server highlight over local highlighting of the message content, and totalCount decides the
     * header text.
     */
    private void bindGroupMessageFound(final SearchInfo info, final int position,
                                       SearchInfo previous, SearchInfo next,
                                       final String key, boolean showDivider, int totalCount) {

        contactHolder.setThirdTextVisibility(View.GONE);
        contactHolder.setFirstLineText(StringUtils2.highlight(info.group.groupName, key, context.getResources().getColor(R.color.high_text_color)));

        contactHolder.setSecondLineAndLayoutVisibility(View.VISIBLE);

        if (info.highlight != null && !info.highlight.isEmpty()) {//高亮优先
            contactHolder.setSecondLineText(Html.fromHtml(SearchInfo.getHighLightToShowForHtml(info.highlight, context.getResources().getColor(R.color.high_text_color))));
        } else {
            contactHolder.setSecondLineText(StringUtils2.highlight(info.message.content, key, context.getResources().getColor(R.color.high_text_color)));
        }


        contactHolder.loadDefaultGroupAvatar(info.group);
        contactHolder.updateGroupTag(info.group.groupClass, info.group.isExtGroup());

        // The header defaults to the plain message title. When totalCount > 0 the found-tips
        // format is filled with totalCount and key, so 12 matches for 'plan' put 12 and 'plan'
        // into that string.
        String tips = context.getResources().getString(R.string.search_common_tips_message);
        if (totalCount > 0) {
            tips = context.getResources().getString(R.string.search_common_tips_group_msg_found_tips, totalCount, key);
        }

        // Same header rule as bindPersonResult, but through setHeaderText because the text is
        // computed rather than a resource.
        if(position == 0) {
            setHeaderText(false, tips);
        } else {
            if (previous == null) {
                setHeaderText(false, tips);
            } else {
                if( previous.searchType != info.searchType ) {
                    setHeaderText(false, tips);
                } else {
                    setHeaderText(true, tips);
                }
            }
        }

        // Same footer rule as bindPersonResult.
        if(!showDivider) {
            if( next == null ) {
                addFooterMore(info, key, false, R.string.search_common_tips_footer);
            } else {
                if( next.searchType != info.searchType) {
                    addFooterMore(info, key, false, R.string.search_common_tips_footer);
                } else {
                    addFooterMore(info, key, true, R.string.search_common_tips_footer);
                }
            }
        } else {
            addFooterMore(info, key, true, R.string.search_common_tips_footer);
            updateDivider(info, next);
        }

        contactHolder.setFirstLineText2("");
    }

    /**
     * Fills a row for searchType 6 the same way as bindFileResult, except that the file name is
     * shown without highlighting, server highlight is not consulted, and the send time is
     * formatted from the raw string.
     */
    private void bindYunFile(final SearchInfo info, final int position,
                             SearchInfo previous, SearchInfo next,
                             String key, boolean showDivider) {

        FileMsgEntity entity = new FileMsgEntity(info.message);
        if(!TextUtils.isEmpty(entity.paramJson)) {
            contactHolder.setFirstLineTextOrBlank(entity.name);
            contactHolder.setAvatarImage(ImageUitls.getFileIcon(entity.ext, false));

            contactHolder.setSecondLineAndLayoutVisibility(View.VISIBLE);
            contactHolder.showExtGroupTag(false);

            // Same 'time  size  sender' joining as bindFileResult, trimmed at the end, and the
            // second line is hidden when the buffer is empty.
            StringBuffer content = new StringBuffer();
            if(!TextUtils.isEmpty(entity.sendTime)) {
                String newDate = DateUtils.formatTime(entity.sendTime);
                content.append(newDate).append("  ");
            }
            if(!TextUtils.isEmpty(entity.size)) {
                content.append( StringUtils2.formatFileSize(entity.size)).append("  ");
            }

            if (info != null && info.person != null && !TextUtils.isEmpty(info.person.name)) {
                content.append(info.person.name).append("  ");
            }
            if(content.length() > 0) {
                contactHolder.setSecondLineText(StringUtils2.highlight(content.toString().trim(), key, context.getResources().getColor(R.color.high_text_color)));
            } else {
                contactHolder.setSecondLineAndLayoutVisibility(View.GONE);
            }
        } else {
            contactHolder.setFirstLineText(StringUtils2.highlight(entity.content, key, context.getResources().getColor(R.color.high_text_color)));
            contactHolder.setSecondLineText(StringUtils2.highlight(info.message.content, key, context.getResources().getColor(R.color.high_text_color)));
            contactHolder.setAvatarImage(R.drawable.file_icon_unknow_big);
        }

        contactHolder.setThirdTextVisibility(View.GONE);

        // Same header rule as bindPersonResult, titled with the cloud-document tips string.
        if(position == 0) {
            setHeaderRes(false, R.string.search_common_tips_yun_document);
        } else {
            if (previous == null) {
                setHeaderRes(false, R.string.search_common_tips_yun_document);
            } else {
                if( previous.searchType != info.searchType ) {
                    setHeaderRes(false, R.string.search_common_tips_yun_document);
                } else {
                    setHeaderRes(true, R.string.search_common_tips_yun_document);
                }
            }
        }

        // Same footer rule as bindPersonResult.
        if(!showDivider) {
            if( next == null ) {
                addFooterMore(info, key, false, R.string.search_common_tips_footer);
            } else {
                if( next.searchType != info.searchType) {
                    addFooterMore(info, key, false, R.string.search_common_tips_footer);
                } else {
                    addFooterMore(info, key, true, R.string.search_common_tips_footer);
                }
            }
        } else {
            addFooterMore(info, key, true, R.string.search_common_tips_footer);
            updateDivider(info, next);
        }

        contactHolder.setFirstLineText2("");
    }

    /**
     * Fills the app layout for searchType 8: free/auth badges, highlighted name and tags, logo,
     * and an action button whose label and click depend on canOpen and on whether the user is an
     * app manager, then the header and footer.
     */
    public void bindAppResult(final SearchInfo info, final int position,
                              SearchInfo previous, SearchInfo next, final String key, boolean showDivider) {

        // localDivider is true when the caller asked for a divider or when info.ifNextUpToLimit is
        // false. bind already applied this same rule to the value it passes, so recomputing it
        // leaves the value unchanged.
        boolean localDivider = showDivider;
        if (!localDivider) {
            localDivider = !info.ifNextUpToLimit;
        }

        final PortalModel appPortalModel = info.getAppPortalModel();

        // Without a portal model nothing further is bound, header and footer included.
        if (appPortalModel == null) {
            return;
        }

        // extraLayout is reset to GONE before the free check, so a non-free app never keeps it
        // visible from an earlier bind.
        if ((appCenterHolder.extraLayout.getVisibility() != View.GONE)) {
            appCenterHolder.extraLayout.setVisibility(View.GONE);
        }

        // 设置是否免费
        if (appPortalModel.FIsFree == 1) {
            // A free app (FIsFree == 1) shows extraLayout and freeText; any other value hides
            // freeText.
            if ((appCenterHolder.extraLayout.getVisibility() != View.VISIBLE)) {
                appCenterHolder.extraLayout.setVisibility(View.VISIBLE);
            }
            appCenterHolder.freeText.setVisibility(View.VISIBLE);
        } else if (appCenterHolder.freeText.getVisibility() != View.GONE) {
            appCenterHolder.freeText.setVisibility(View.GONE);
        }

        // boutText uses the same FIsFree == 1 test as freeText, so the two always show or hide
        // together.
        if (appPortalModel.FIsFree == 1) {
            if ((appCenterHolder.extraLayout.getVisibility() != View.VISIBLE)) {
                appCenterHolder.extraLayout.setVisibility(View.VISIBLE);
            }
            appCenterHolder.boutText.setVisibility(View.VISIBLE);
        } else if (appCenterHolder.boutText.getVisibility() != View.GONE) {
            appCenterHolder.boutText.setVisibility(View.GONE);
        }

        // 设置授权类型
        if (appPortalModel.authType == 1) {
            // authType 1 and 0 each select their own label and icon; any other value hides the
            // whole auth row.
            appCenterHolder.authTypeLayout.setVisibility(View.VISIBLE);
            appCenterHolder.authTypeText.setText(R.string.app_auth_official);
            appCenterHolder.authTypeIcon.setImageResource(R.drawable.app_authed_official);
        } else if (appPortalModel.authType == 0) {
            appCenterHolder.authTypeLayout.setVisibility(View.VISIBLE);
            appCenterHolder.authTypeText.setText(R.string.app_auth_yzj);
            appCenterHolder.authTypeIcon.setImageResource(R.drawable.app_authed_yzj);
        } else {
            appCenterHolder.authTypeLayout.setVisibility(View.GONE);
        }

        // INVISIBLE keeps the bottom line's space in the layout while hiding it.
        appCenterHolder.bottomLine.setVisibility(View.INVISIBLE);
        appCenterHolder.nameText.setText(StringUtils2.highlight(appPortalModel.getAppName(), key, appCenterHolder.nameText.getContext().getResources().getColor(R.color.high_text_color)));
        ImageLoaderUtils.loadAppIconDefault(appCenterHolder.logoView.getContext(), appPortalModel.getAppLogo(), appCenterHolder.logoView, R.drawable.app_img_app_normal);
        // Non-managers see the right icon and no action button; managers see the button, whose
        // text is set below.
        if (!TeamPrefs.isAppManager()) {
            appCenterHolder.addText.setVisibility(View.GONE);
            appCenterHolder.rightIcon.setVisibility(View.VISIBLE);
        } else {
            appCenterHolder.addText.setVisibility(View.VISIBLE);
            appCenterHolder.rightIcon.setVisibility(View.GONE);
        }

        // Tags are bound with key so that matching tags are highlighted as well.
        AppOperationUtil.bindHighlightTags(appCenterHolder.logoView.getContext(), appCenterHolder, appPortalModel.getTags(), "", key);

        // The button text, color and background depend on canOpen: 0 uses the ext_208 style, and
        // any other value uses the ext_209 style, which the activation callback also applies.
        if (TeamPrefs.isAppManager()) {
            if (appPortalModel.canOpen == 0) {// 没有被激活
                appCenterHolder.addText.setText(R.string.ext_208);
                appCenterHolder.addText.setTextColor(appCenterHolder.addText.getContext().getResources().getColor(R.color.fc6));
                appCenterHolder.addText.setBackgroundResource(R.drawable.bg_invite_btn_add);
            } else {// 已经被激活
                appCenterHolder.addText.setText(R.string.ext_209);
                appCenterHolder.addText.setTextColor(appCenterHolder.addText.getContext().getResources().getColor(R.color.fc2));
                appCenterHolder.addText.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
            }
        }

        // The click handling depends on canOpen. For canOpen 0, an access-controlled app with an
        // index URL opens as a portal app, app types 5 and 3 are activated in place, and other
        // types open DredgeAppActivity. For any other canOpen, the app opens directly.
        appCenterHolder.addText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Each early return calls onClickEventExit first, so every enter call is paired
                // with exactly one exit.
                if (appPortalModel.canOpen == 0) {
                    if (appPortalModel.accessControl && !TextUtils.isEmpty(appPortalModel
                            .accessControlIndexUrl)) {
                        LightAppNavigator.openPortalApp(context, appPortalModel);
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    if (appPortalModel.getAppType() == 5 || appPortalModel.getAppType() == 3) {
                        // The model is marked deleted before activation is requested; the callback
                        // below updates the same model and button.
                        appPortalModel.setDeleted(true);
                        PortalHelper.activatePortalApp(context, appPortalModel, null, new PortalHelper.PortalCallback() {

                            @Override
                            public void onResult(boolean result) {
                                // A false result leaves the button as it was; errors reported
                                // through onError are shown as a short toast.
                                if (!result) {
                                    return;
                                }
                                // On success reqStatus becomes 2, the button switches to the
                                // ext_209 style, and a PortalEvent for this model with index 0 is
                                // posted on the main thread.
                                appPortalModel.reqStatus = 2;
                                appCenterHolder.addText.setText(R.string.ext_209);
                                appCenterHolder.addText.setTextColor(appCenterHolder.addText.getContext().getResources().getColor(R.color.fc2));
                                appCenterHolder.addText.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                                PortalEvent portalEvent = new PortalEvent();
                                portalEvent.setIndex(0);
                                portalEvent.setPortal(appPortalModel);
                                BusProvider.getBus().postOnMainThread(portalEvent);
                            }

                            @Override
                            public void onError(String errormsg) {
                                Toast.makeText(context, errormsg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSendItem(SendMessageItem msg) {

                            }
                        });
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    } else {
                        // The portal model travels as an intent extra along with an empty category
                        // string.
                        Intent gotoDredgeapp = new Intent();
                        gotoDredgeapp.putExtra("extra_app_portal", appPortalModel);
                        gotoDredgeapp.putExtra("extra_app_category", "");
                        gotoDredgeapp.setClass(context, DredgeAppActivity.class);
                        context.startActivity(gotoDredgeapp);
                    }
                } else {
                    // The cast requires context to be an Activity; any other Context would throw
                    // ClassCastException here.
                    AppOperationUtil.openApp((Activity) context, appPortalModel);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Same header rule as bindPersonResult, titled with the app tips string.
        if(position == 0) {
            setHeaderRes(false, R.string.search_common_tips_app);
        } else {
            if (previous == null) {
                setHeaderRes(false, R.string.search_common_tips_app);
            } else {
                if( previous.searchType != info.searchType ) {
                    setHeaderRes(false, R.string.search_common_tips_app);
                } else {
                    setHeaderRes(true, R.string.search_common_tips_app);
                }
            }
        }


        // Same footer rule as the other binds, except that the true branch does not call
        // updateDivider, so the row divider stays visible as addFooterMore set it.
        if(!localDivider) {
            if( next == null ) {
                addFooterMore(info, key, false, R.string.search_common_tips_footer);
            } else {
                if( next.searchType != info.searchType) {
                    addFooterMore(info, key, false, R.string.search_common_tips_footer);
                } else {
                    addFooterMore(info, key, true, R.string.search_common_tips_footer);
                }
            }
        } else {
            addFooterMore(info, key, true, R.string.search_common_tips_footer);
        }

        contactHolder.setFirstLineText2("");
    }


    /**
     * Builds a PersonDetail from a group, with the group's id, name and header url, and isFake set
     * to true, so group rows can be checked against selectedPersons like person rows.
     */
    public PersonDetail groupToPerson(Group group) {
        PersonDetail maybeP = new PersonDetail();
        maybeP.id = group.groupId;
        maybeP.name = group.groupName;
        maybeP.photoUrl = group.headerUrl;
        maybeP.isFake = true; // 它不是真正的人。
        return maybeP;
    }


    /**
     * Each setter stores the caller's reference. The bind methods read these values on every bind,
     * so later changes take effect the next time a row is bound.
     */
    public void setSelectedIds(List<String> ids) {
        this.selectedIds = ids;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setSendMsgEnabled(boolean availabled) {
        sendMsgEnabled = availabled;
    }

    public void setSelectedPersons(List<PersonDetail> persons) {
        this.selectedPersons = persons;
    }

    /**
     * GONE collapses the divider's space instead of only hiding it; a missing divider view makes
     * the call a no-op.
     */
    public void setDividerVisible(boolean visible) {
        if(divider == null) {
            return;
        }
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Entry point for each row. It resets the shared contact-holder state, sets this.showDivider
     * for the header's inner divider, and dispatches on info.searchType. previous and next are the
     * neighbouring results and may be null at the ends of the list. A null info binds nothing.
     */
    public void bind(final SearchInfo info, final int position,
                     SearchInfo previous, SearchInfo next,
                     String key, boolean showDivider, int totalCount, boolean fromMessage, boolean fromContacts) {


        if (info == null) {
            return;
        }

        // Example: showDivider false with ifNextUpToLimit true keeps localDivider false, so the
        // last row of the section gets a 'more' footer. ifNextUpToLimit false makes localDivider
        // true, so no footer appears.
        boolean localDivider = showDivider;
        if (!localDivider) {
            localDivider = !info.ifNextUpToLimit;
        }

        // Clears the right icon, first-line drawables and badge left by the previous result,
        // before any bindX sets them again.
        if(contactHolder != null) {
            contactHolder.setRightIconVisibility(View.GONE);
            contactHolder.clearFirstLineDrawables();
            contactHolder.clearBadge(contactHolder.badgeView);
        }

        // Reset on every bind so that a row reused after a section boundary does not keep true
        // from before.
        this.showDivider = false;
        if(info != null && previous != null && info.searchType != previous.searchType)
            this.showDivider = true;
        // A searchType with no matching case binds nothing after the reset above.
        switch (info.searchType) {

            // Type 8 uses the app-center holder; every other case below requires the contact
            // holder.
            case 8:
                if (appCenterHolder != null ) {
                    bindAppResult(info, position, previous, next, key, localDivider);
                }
                break;
            case 0:
                if( contactHolder != null) {
                    bindColleague(info, position, previous, next, key, localDivider, fromMessage, fromContacts);
                }
                break;
            case 2:
                if( contactHolder != null) {
                    bindPersonResult(info, position, previous, next, key, localDivider, fromMessage, fromContacts);
                }
                break;
            case 3:
                if( contactHolder != null) {
                    bindGroupResult(info, position, previous, next, key, info.personIds, localDivider);
                }
                break;
            case 1:
                if( contactHolder != null) {
                    bindOutsideFriend(info, position, previous, next, key, localDivider, fromMessage, fromContacts);
                }
                break;
            case 7:
                if( contactHolder != null) {
                    bindPublicGroup(info, position, previous, next, key, localDivider);
                }
                break;
            case 4:
                if( contactHolder != null) {
                    bindGroupMessage(info, position, previous, next, key, localDivider);
                }
                break;
            case 5:
                if( contactHolder != null) {
                    bindFileResult(info, position, previous, next, key, localDivider);
                }
                break;
            case 6:
                if( contactHolder != null) {
                    bindYunFile(info, position, previous, next, key, localDivider);
                }
                break;

            // Type 35 is the only case that receives totalCount, which feeds its header text.
            case 35:
                if (contactHolder != null) {
                    bindGroupMessageFound(info, position, previous, next, key, localDivider, totalCount);
                }
                break;
            default:
                break;
        }
    }


}
