/*
 * Shows a contact picker in which each SearchInfo row draws a person with an avatar, a highlighted
 * name, a second line of department and title or of company, and a check mark whose state comes
 * from selectedIds and the exclusion lists. Rows are grouped: a header appears on the first row
 * and where internal persons give way to external ones, and a "more" footer closes a searchType
 * group whose last item has ifNextUpToLimit set. Taps go to OnPersonSelectListener unless the
 * person's id or external id is in the exclusion list for the current mode, which is
 * excludedIdsInMultiSelect in multi-select and excludedIds otherwise. keyword drives both
 * highlighting and title filtering, so setKeyword should come before binding.
 */
package com.dornemex.eas.eclite.commons.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;
import com.galvonex.ui.common.IndexHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactSelectAdapter extends CommonListAdapter<SearchInfo> {

    OnPersonSelectListener listener;
    /**
     * Held by reference from the constructor, so changes the caller makes to this list show on the
     * next bind; this class only reads it.
     */
    List<String> selectedIds;
    /**
     * Public and also set by setMultiSelect; it decides which exclusion list both tap handling and
     * check images consult.
     */
    public boolean multiSelect = false;
    /**
     * Set only through setExcludedIds and consulted only when multiSelect is false.
     */
    List<String> excludedIds;
    /**
     * Filled only by addDisabledIds and consulted only when multiSelect is true.
     */
    private List<String> excludedIdsInMultiSelect = new ArrayList<String>();

    public interface OnPersonSelectListener {
        void onPersonSelected(String heading, PersonDetail person, int index, boolean statIndex,int position);

        void onSearchTypeMore(int searchType);
    }

    public ContactSelectAdapter(Context context, List<String> selectedIds,
            OnPersonSelectListener listener) {
        // Every row uses this layout, and bindView expects it to contain common_list_item,
        // title_item, title_divideline and item_root.
        super(context, R.layout.fag_xtperson_contacts_select_item);
        this.selectedIds = selectedIds;
        this.listener = listener;
    }

    /**
     * Keeps the "more" footer as itemRoot's last child. With delete true, a footer already there
     * is hidden, and nothing happens if the last child is not a footer. Otherwise the footer gets
     * searchHint and a click handler for otherSearchInfo, and it is inflated and appended only if
     * it is absent. Checking the last child's id is what stops a recycled row from gaining a
     * second footer.
     */
    private void bindFooter(LinearLayout itemRoot, final SearchInfo otherSearchInfo,
            boolean delete, @StringRes int searchHint) {
        if (delete) {
            final View view = itemRoot.getChildAt(itemRoot.getChildCount() - 1);
            if (view.getId() == R.id.common_item_footer_more) {
                view.setVisibility(View.GONE);
            }
        } else {
            final View view = itemRoot.getChildAt(itemRoot.getChildCount() - 1);
            if (view.getId() == R.id.common_item_footer_more) {
                TextView tips = (TextView) view.findViewById(R.id.common_item_footer_more_tips);
                tips.setText(searchHint);
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMoreClicked(otherSearchInfo);
                    }
                });
            } else {
                View footer_more = LayoutInflater.from(context).inflate(
                        R.layout.fag_common_item_footer_more, null);
                TextView tips = (TextView) footer_more
                        .findViewById(R.id.common_item_footer_more_tips);
                tips.setText(searchHint);
                itemRoot.addView(footer_more);
                footer_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMoreClicked(otherSearchInfo);
                    }
                });
            }
        }
    }

    private void onMoreClicked(SearchInfo otherSearchInfo) {
        // A tap passes the item's searchType so the listener can load more results of that type.
        if (otherSearchInfo == null)
            return;
        listener.onSearchTypeMore(otherSearchInfo.searchType);
    }

    public void appendItems(List<SearchInfo> items, boolean notifyNow) {
        synchronized (lock) {
            // Sorting after the add puts the whole list, not just the new part, in SearchInfo's
            // natural order; headers and footers compare neighbouring rows, so their placement
            // depends on this order.
            this.items.addAll(items);
            Collections.sort(this.items);
            // Passing false lets a caller batch several appends and notify once.
            if (notifyNow)
                notifyDataSetChanged();
        }
    }

    @Override
    public SearchInfo getItem(int position) {
        return super.getItem(position);
    }

    @Override
    protected void bindView(final SearchInfo item, View view, int position) {
        // Returns before touching the view, so a recycled view keeps whatever it last showed.
        if (item == null || item.person == null) {
            return;
        }

        // Neighbours are read so the header and footer can tell where a group starts or ends.
        SearchInfo preItem = null, afterItem = null;
        if (position > 0)
            preItem = getItem(position - 1);
        if (position < getCount() - 1)
            afterItem = getItem(position + 1);

        // ViewHolder2, kept in the view's tag, caches the findViewById results for recycled rows.
        ViewHolder2 holder = (ViewHolder2) view.getTag();
        if (holder == null) {
            holder = new ViewHolder2();
            holder.contactItem = (CommonListItem) view.findViewById(R.id.common_list_item);
            holder.contactInfoHolder = holder.contactItem.getContactInfoHolder();

            holder.titleItem = (CommonListItem) view.findViewById(R.id.title_item);
            holder.titleHolder = holder.titleItem.getSmallTitleHolder();
            holder.divider = view.findViewById(R.id.title_divideline);
            holder.itemRoot = (LinearLayout) view.findViewById(R.id.item_root);

            view.setTag(holder);
        }
        // Hidden by default; it is shown only at the internal-to-external boundary.
        holder.divider.setVisibility(View.GONE);

        // Example: persons [internal, internal, external] give position 0 the ext_459 header,
        // position 1 no header, and position 2 the ext_460 header plus the divider. A switch from
        // external back to internal gets no header.
        if (preItem == null) {
            holder.titleItem.setVisibility(View.VISIBLE);
            if (item.person.isExtPerson()) {
                holder.titleHolder.setIndexText(context.getString(R.string.ext_460));
            } else {
                holder.titleHolder.setIndexText(context.getString(R.string.ext_459));
            }
        } else {
            if (preItem != null && !preItem.person.isExtPerson() && item.person.isExtPerson()) {
                holder.titleHolder.setIndexText(context.getString(R.string.ext_460));
                holder.titleItem.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.titleItem.setVisibility(View.GONE);
            }
        }

        // ImageUtils adds a size spec of 180 to the raw photo URL before loading, and workStatus
        // is passed along with it.
        String url = ImageUtils.appendSpecParam(item.person.photoUrl, 180);
        holder.contactInfoHolder.loadAvatar(url, item.person.workStatus);

        // The listener is replaced on every bind because a recycled view now shows a different
        // item, and the closure captures this row's item.
        holder.contactItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null)
                    return;
                // The exclusion list used depends on multiSelect at the time of the tap, not at
                // bind time. Both person.id and getPersonExtId are checked, so either form blocks
                // the tap.
                if (multiSelect) {
                    if (excludedIdsInMultiSelect != null && excludedIdsInMultiSelect.size() > 0) {
                        if (excludedIdsInMultiSelect.contains(item.person.id)) {
                            return;
                        }
                        if (excludedIdsInMultiSelect.contains(item.person.getPersonExtId(item.person))) {
                            return;
                        }
                    }
                } else {
                    if (excludedIds != null && excludedIds.size() > 0) {
                        if (excludedIds.contains(item.person.id)) {
                            return;
                        }
                        if (excludedIds.contains(item.person.getPersonExtId(item.person))) {
                            return;
                        }
                    }
                }
                // The person's id is passed as heading, together with the fixed values 2, true and
                // 0.
                listener.onPersonSelected(item.person.id, item.person, 2, true, 0);
            }
        });

        holder.contactInfoHolder.setThirdTextVisibility(View.GONE);

        // For external persons, department, job title and company name are each passed to
        // setSecondLineTextOrBlank in that order when not blank. Only when all three are blank is
        // the fixed ext_461 string used. No keyword highlight is applied on this path.
        if (item.person.isExtPerson()) {
            if (!StringUtils.isBlank(item.person.department))
                holder.contactInfoHolder.setSecondLineTextOrBlank(item.person.department);
            if (!StringUtils.isBlank(item.person.jobTitle))
                holder.contactInfoHolder.setSecondLineTextOrBlank(item.person.jobTitle);
            if (!StringUtils.isBlank(item.person.company_name)) {
                holder.contactInfoHolder.setSecondLineTextOrBlank(item.person.company_name);
            }
            if(StringUtils.isBlank(item.person.department)
                    &&StringUtils.isBlank(item.person.jobTitle)
                    &&StringUtils.isBlank(item.person.company_name))
            holder.contactInfoHolder.setSecondLineTextOrBlank(context.getString
                    (R.string.ext_461));
        } else {
            final PersonDetail person = item.person;
            String title = person.jobTitle;
            String depart = person.department;
            // Builds "department/title" for internal persons. Department "Sales", title "Manager"
            // and keyword "Man" give "Sales/Manager". With keyword "Sal" the title is skipped and
            // the line is just "Sales". An empty result falls back to ext_210, and the keyword is
            // then highlighted.
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(depart)) {
                sb.append(depart);
            }
            if (!TextUtils.isEmpty(title)) {
                if(title.contains(keyword)){
                    sb.append(sb.length() == 0 ? (title) : ("/" + title));
                }
                
            }
            if (sb.length() == 0)
                sb.append(AppHelper.getString3(R.string.ext_210));

            holder.contactInfoHolder.setSecondLineText(StringUtils2.highlight(sb.toString(), keyword, context.getResources().getColor(R.color.high_text_color)));
        }
        holder.contactInfoHolder.setFirstLineText(StringUtils2.highlight(item.person.name, keyword, context.getResources().getColor(R.color.high_text_color)));
        
        // External persons get a label icon; the others have their drawables cleared, because the
        // view may be recycled from an external row.
        if(item.person.isExtPerson()){
            holder.contactInfoHolder.setFirstLineRightIcon(R.drawable.contact_tip_wai_label);
        }else{
            holder.contactInfoHolder.clearFirstLineDrawables();
        }
        holder.contactInfoHolder.setLeftCheckVisibility(View.VISIBLE);
        // Check images are chosen in this order: disabled if the id or external id is in the
        // active exclusion list, checked if selectedIds holds person.id, otherwise unchecked.
        // Selection matches on person.id only, and a null or empty exclusion list skips the
        // disabled case.
        if (multiSelect && excludedIdsInMultiSelect != null && excludedIdsInMultiSelect.size() > 0) {
            if (excludedIdsInMultiSelect.contains(item.person.id)) {
                holder.contactInfoHolder.setLeftCheckImage(R.drawable.common_btn_check_disable);
            } else if (excludedIdsInMultiSelect.contains(item.person.getPersonExtId(item.person))) {
                holder.contactInfoHolder.setLeftCheckImage(R.drawable.common_btn_check_disable);
            } else if (selectedIds.contains(item.person.id)) {
                holder.contactInfoHolder.setLeftCheckImage(R.drawable.common_select_check);
            } else {
                holder.contactInfoHolder.setLeftCheckImage(R.drawable.common_select_uncheck);
            }
        } else if (!multiSelect && (excludedIds != null && excludedIds.size() > 0)) {
            if (excludedIds.contains(item.person.id)) {
                holder.contactInfoHolder.setLeftCheckImage(R.drawable.common_btn_check_disable);
            } else if (excludedIds.contains(item.person.getPersonExtId(item.person))) {
                holder.contactInfoHolder.setLeftCheckImage(R.drawable.common_btn_check_disable);
            } else if (selectedIds.contains(item.person.id)) {
                holder.contactInfoHolder.setLeftCheckImage(R.drawable.common_select_check);
            } else {
                holder.contactInfoHolder.setLeftCheckImage(R.drawable.common_select_uncheck);
            }
        } else {
            if (selectedIds.contains(item.person.id)) {
                holder.contactInfoHolder.setLeftCheckImage(R.drawable.common_select_check);
            } else {
                holder.contactInfoHolder.setLeftCheckImage(R.drawable.common_select_uncheck);
            }
        }

        // A footer shows on the last row of a searchType group when that row has ifNextUpToLimit
        // set. With types [1,1,2] and position 1 flagged, the footer appears at position 1; a
        // flagged position 0 gets none because its next row has the same type. Every other case
        // hides any footer left from recycling.
        if (item.ifNextUpToLimit) {
            if (afterItem == null) {
                bindFooter(holder.itemRoot, item,false, R.string.search_common_tips_footer);
            } else if (afterItem.searchType != item.searchType) {
                bindFooter(holder.itemRoot,item, false, R.string.search_common_tips_footer);
            } else {
                bindFooter(holder.itemRoot, item,true, R.string.search_common_tips_footer);
            }
        } else {
                bindFooter(holder.itemRoot,item,true, R.string.search_common_tips_footer);
        }

    }

    /**
     * Records only person.id, and only while multiSelect is already true, so setMultiSelect(true)
     * must come first or the call does nothing; ids accumulate and are never removed here.
     */
    public void addDisabledIds(List<PersonDetail> persons){
        if (multiSelect && persons != null && persons.size() > 0)
            for (PersonDetail person : persons)
                excludedIdsInMultiSelect.add(person.id);
    }
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * Stored by reference, not copied.
     */
    public void setExcludedIds(List<String> excludedIds) {
        this.excludedIds = excludedIds;
    }

    class ViewHolder2 {
        CommonListItem contactItem;
        CommonListItemHolder contactInfoHolder;

        CommonListItem titleItem;
        IndexHolder titleHolder;

        View divider;
        LinearLayout itemRoot;

    }
    /**
     * Used for highlighting the name and the second line, and as the filter for internal persons'
     * job titles.
     */
    private String keyword;
    public void setKeyword(String keyword){
    	this.keyword = keyword;
    }
}
