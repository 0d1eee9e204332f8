/*
 * Binds colleague rows for a list view from one of two sources: a list of PersonDetail objects, or
 * a list of AddressBook entries that takes priority whenever it is set. getView reuses a
 * ColleagueHolder kept in each row's tag. In book mode it converts the entry to a PersonDetail
 * with toPerson, and it hands every row to bindPerson, which sets the avatar, name, job title and
 * the optional top, manager, rank and initial-letter markers. The constructor flags and the values
 * from setHighlighted and setTitleMap are read on each bind, so rows already on screen change only
 * after notifyDataSetChanged.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.domain.AddressBook;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.aldemex.melvenix.client.R;

import java.util.HashMap;
import java.util.List;

/**
 * 同事列表
 */
public class ColleagueAdapter extends BaseAdapter {
    private Context context;
    private boolean showTop = false;
    private boolean showInitial = false;
    private boolean showRank = false;
    /**
     * Set by setHighlighted; on the next bind it switches each row's info area between a
     * transparent color background and the list-item selector drawable.
     */
    private boolean highlighted = false;
    private List<PersonDetail> persons;
    /** The address-book colleagues (ColleagueFragment's recent contacts), shown instead of persons when set. */
    private List<AddressBook> books;
    /**
     * Keyed by person id. A non-empty value replaces the person's own job title in bindPerson, and
     * a null map turns the lookup off.
     */
    private HashMap<String, String> titleMap;

    /**
     * 
     * @param context
     * @param persons
     * @param showTop
     *            显示 置顶
     * @param showInitial
     *            显示 拼音首字母
     * @param showRank
     *            显示 排名
     */
    public ColleagueAdapter(Context context, List<PersonDetail> persons, boolean showTop, boolean showInitial, boolean showRank) {
        this.context = context;
        this.persons = persons;
        this.showTop = showTop;
        this.showInitial = showInitial;
        this.showRank = showRank;
    }

    /** Rows of the colleagues of the address book; the list is read live, so in-place changes show on notify. */
    public ColleagueAdapter(Context context, List<AddressBook> books, boolean showTop) {
        // Passes null persons, so the count, item and view methods read only books. In this mode
        // initials and rank are always off.
        this(context, null, showTop, false, false);
        this.books = books;
    }

    /**
     * Only stores the flag; call notifyDataSetChanged so visible rows pick it up. The same holds
     * for setTitleMap.
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setTitleMap(HashMap<String, String> titleMap) {
        this.titleMap = titleMap;
    }

    @Override
    public int getCount() {
        // books wins whenever it is non-null, even if persons is also set; with both null the list
        // is empty.
        if (books != null) {
            return books.size();
        }
        return persons != null ? persons.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (books != null) {
            return books.get(position);
        }
        return persons != null ? persons.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // In book mode a new PersonDetail is built on every bind, so edits to an AddressBook show
        // on the next redraw. In persons mode persons is non-null here, because a null list makes
        // getCount return 0.
        PersonDetail person = books != null ? toPerson(books.get(position)) : persons.get(position);
        ColleagueHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.colleague_list_item, null);
            holder = new ColleagueHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ColleagueHolder) convertView.getTag();
        }

        // Both branches set the background so a recycled row does not keep the previous row's
        // look.
        if (highlighted) {
            holder.contentHolder.contactInfoHolder.setBackground(context.getResources().getColor(R.color.transparent));
        } else {
            holder.contentHolder.contactInfoHolder.setBackground(R.drawable.selector_listview_item);
        }

        bindPerson(holder, person, position);

        return convertView;
    }

    private void bindPerson(ColleagueHolder holder, PersonDetail person, int position) {
        String name = person.name;
        String jobTitle = null;
        // Example: with titleMap {"u1" -> "Lead"}, person u1 shows "Lead", while u2 gets null from
        // the map, which counts as empty, and falls back to its own jobTitle.
        if (titleMap != null) {
            jobTitle = titleMap.get(person.id);
            if (TextUtils.isEmpty(jobTitle)) {
                jobTitle = person.jobTitle;
            }
        } else {
            jobTitle = person.jobTitle;
        }
        String photoUrl = ImageLoaderUtils.appendSpecParam(person.photoUrl, 180);
        holder.contentHolder.contactInfoHolder.setAvatar(photoUrl, person.workStatus);
        if (showTop) {
            holder.contentHolder.contactInfoHolder.setTopVisibility(View.VISIBLE);
        } else {
            holder.contentHolder.contactInfoHolder.setTopVisibility(View.GONE);
        }
        if (person.manager == 1) {
            holder.contentHolder.contactInfoHolder.setManagerVisibility(View.VISIBLE);
        } else {
            holder.contentHolder.contactInfoHolder.setManagerVisibility(View.GONE);
        }
        // The letter header shows on row 0 and on rows flagged isFirstAlphabet, so the list must
        // already be sorted with that flag set on the first person of each letter.
        if (showInitial) {
        	holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(person.stort);
            holder.titleLayout.setVisibility(View.VISIBLE);
            if (position == 0) {
                holder.titleLayout.setVisibility(View.VISIBLE);
            } else {
                holder.titleLayout.setVisibility(person.isFirstAlphabet ? View.VISIBLE : View.GONE);
            }
        }
        if (showRank) {
            holder.contentHolder.contactInfoHolder.setRankVisibility(View.VISIBLE);
        } else {
            holder.contentHolder.contactInfoHolder.setRankVisibility(View.GONE);
        }
        // The literal text "null" is treated like an empty name and clears the view.
        if (TextFormatUtil.isNotEmpty(name) && !"null".equals(name)) {
            holder.contentHolder.contactInfoHolder.setName(name.trim());
        } else {
            holder.contentHolder.contactInfoHolder.setName("");
        }
        if (TextFormatUtil.isNotEmpty(jobTitle) && !"null".equals(jobTitle)) {
            holder.contentHolder.contactInfoHolder.setJobTitle(jobTitle.trim());
        } else {
            holder.contentHolder.contactInfoHolder.setJobTitle("");
            // A blank job title also hides the top marker, overriding the showTop branch above, so
            // this check must stay after it.
            holder.contentHolder.contactInfoHolder.setTopVisibility(View.GONE);
        }
        // The badge size comes from the dimen_36 resource, cast to int, which drops any fraction
        // of a pixel.
        holder.contentHolder.contactInfoHolder.bindPersonBadge(holder.contentHolder.contactInfoHolder.badgeView, person, (int) context.getResources().getDimension(R.dimen.dimen_36));
    }

    /**
     * Copies only id, name, department, job title and photo URL; every other field keeps what
     * PersonDetail's no-arg constructor gives it.
     */
    private static PersonDetail toPerson(AddressBook book) {
        PersonDetail person = new PersonDetail();
        person.id = book.userid;
        person.name = book.name;
        person.department = book.department;
        person.jobTitle = book.jobTitle;
        person.photoUrl = book.ProfileImageURL;
        return person;
    }

    /**
     * Views of colleague_list_item, looked up once per inflated row and reused through the view
     * tag.
     */
    private class ColleagueHolder {
        CommonMemberViewHolder contentHolder;
        LinearLayout titleLayout;
        TextView titleView;

        public ColleagueHolder(View convertView) {
            titleLayout = (LinearLayout) convertView.findViewById(R.id.titleLayout);
            titleView = (TextView) convertView.findViewById(R.id.title);
            contentHolder = new CommonMemberViewHolder(convertView);
        }
    }

}
