/*
 * Shows phone contacts as a list grouped by sort key, with a header on each row that starts a new
 * key, an optional selection check on the left and an optional invite button on the right. Rows
 * follow the order of the given list, so the headers and the section search in
 * getPositionForSection both expect that list to be sorted by sort key. The section letters come
 * from setSectionLetters and drive both getSections and the section-to-row search. The selection
 * lists, exclusion lists and click listener are set from outside and read each time a row is
 * bound.
 */
package com.galvonex.contact.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

import java.util.List;

public class PhoneContactAdapter extends BaseAdapter implements SectionIndexer {

    Context context;
    /**
     * Backing rows in display order; the shown code reads this list but does not change it.
     */
    List<PhonePeople> people;

    ContactViewHolder holder = null;
    private LayoutInflater inflater;
    private OnItemClickListener clickListener;
    /**
     * Rows whose check is drawn as selected, matched by id in containsById.
     */
    private List<PhonePeople> selectedPeople;
    /**
     * Rows whose check is drawn from a phone-number match in containsNumber; when non-empty, this
     * list decides the check image instead of selectedPeople.
     */
    private List<PhonePeople> excludedPeople;

    /**
     * Section index letters, one section per character. It must be non-empty and longer than any
     * section index requested from getPositionForSection, which reads it with charAt.
     */
    private String sectionLetters = "";
    private boolean showCheck = false;
    private boolean showInvite = true;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public PhoneContactAdapter(Context context, List<PhonePeople> people) {
        super();
        this.context = context;
        this.people = people;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setExcludedPeople(List<PhonePeople> excludedPeople) {
        this.excludedPeople = excludedPeople;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelectedPeople(List<PhonePeople> selectedPeople) {
        this.selectedPeople = selectedPeople;
    }

    @Override
    public int getCount() {
        return people.size();
    }

    @Override
    public Object getItem(int position) {
        return people.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // Tries the requested section first, then each lower one, rescanning all rows each time,
        // and returns the first row that fits or -1 when no section matches. For example, with
        // letters "ABC" and letter keys "A" and "C", section 1 ('B') skips "A" and returns row 1,
        // because 'C' is at or after 'B'. Every scanned sort key must be non-null and non-empty,
        // since its first character is read.
        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                PhonePeople bean = people.get(j);
                // Rows whose key equals the administrator label are skipped, so they can never be
                // a section target.
                if (SelectReplyContactActivity.administratorLabel.equals(bean.getSort_key())) {
                } else {
                    // The '#' section needs an exact first-character match, while each letter
                    // section takes the first letter key at or after its letter.
                    if (sectionLetters.charAt(i) == '#') {
                        if (bean.getSort_key().charAt(0) == (sectionLetters.charAt(i))) {
                            return j;
                        }
                    } else {
                        // Non-'#' sections only consider rows whose key starts with a letter.
                        if (StringUtils2.isLetter(bean.getSort_key().charAt(0))) {
                            // The comparison uses raw char values, so a lowercase key such as 'a'
                            // counts as at or after 'B'.
                            if (isCharGreaterOrEqual(bean.getSort_key().charAt(0), sectionLetters.charAt(i))) {
                                return j;
                            }
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * The section of the row's sort key: the index of its first letter in the section letters, 0
     * when the letter is not among them.
     */
    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= getCount() || sectionLetters == null || sectionLetters.isEmpty()) {
            return 0;
        }
        String sortKey = people.get(position).getSort_key();
        if (sortKey == null || sortKey.isEmpty()) {
            return 0;
        }
        // The first key character is upper-cased before the lookup, so with letters "#ABC" a key
        // starting with 'b' maps to section 2.
        int index = sectionLetters.indexOf(Character.toUpperCase(sortKey.charAt(0)));
        return index < 0 ? 0 : index;
    }

    @Override
    public Object[] getSections() {
        // Builds one single-character string per section letter; an empty letter string gives an
        // empty array.
        String[] section = new String[sectionLetters.length()];
        for (int i = 0; i < sectionLetters.length(); i++) {
            section[i] = String.valueOf(sectionLetters.charAt(i));
        }
        return section;
    }

    /**
     * Matches by id after adding the "_yzjend" suffix to the candidate's id when it is missing, so
     * a listed id only matches if it carries that suffix. A null candidate, a null or empty list,
     * or an empty candidate id all give false, and list entries with empty ids are skipped.
     */
    private boolean containsById(PhonePeople phonePeople, List<PhonePeople> peoples) {
        if (phonePeople == null || peoples == null || peoples.size() <= 0) {
            return false;
        }
        if (TextFormatUtil.isEmpty(phonePeople.getId())) {
            return false;
        }
        String id = phonePeople.getId();
        if (!id.endsWith("_yzjend")) {
            id += "_yzjend";
        }

        for (int i = 0; i < peoples.size(); i++) {
            PhonePeople phone = peoples.get(i);
            String fid = phone.getId();
            if (TextFormatUtil.isEmpty(fid)) {
                continue;
            }

            if (fid.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares getNumberFixed values with equals on the candidate's number, so that number must be
     * non-null whenever the list is non-empty.
     */
    private boolean containsNumber(PhonePeople phonePeople, List<PhonePeople> peoples) {
        if (phonePeople == null || peoples == null || peoples.size() <= 0) {
            return false;
        }

        for (int i = 0; i < peoples.size(); i++) {
            PhonePeople phone = peoples.get(i);
            if (phonePeople.getNumberFixed().equals(phone.getNumberFixed())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.localmobile_contact_item, null);
            holder = new ContactViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        // This local shadows the people field, so the list itself is reached through this.people
        // below.
        PhonePeople people = this.people.get(position);

        holder.contactInfo.setSecondLineTextOrBlank(people.getNumberFixed());
        holder.contactInfo.setFirstLineTextOrBlank(people.getName());
        // Divider and header are reset before the position checks because a recycled view keeps
        // the state of the row it last showed.
        holder.dividerView.setVisibility(View.VISIBLE);
        holder.titleLayout.setVisibility(View.GONE);
        // A header shows on row 0, on a single-row list, and on any later row whose sort key
        // differs from the row above; with keys A, A, B, only rows 0 and 2 get headers.
        if (this.people.size() > 1) {
            if (position == 0) {
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.titleView.setText(people.getSort_key());
            } else if (position > 0 && position < this.people.size() - 1) {
                String sort_key = people.getSort_key();
                String sort_key2 = this.people.get(position - 1).getSort_key();
                if (!sort_key.equals(sort_key2)) {
                    holder.titleLayout.setVisibility(View.VISIBLE);
                    holder.titleView.setText(people.getSort_key());
                } else {
                    holder.titleLayout.setVisibility(View.GONE);
                }
            } else if (position == this.people.size() - 1) {
                String sort_key = people.getSort_key();
                String sort_key2 = this.people.get(position - 1).getSort_key();
                if (!sort_key.equals(sort_key2)) {
                    holder.titleLayout.setVisibility(View.VISIBLE);
                    holder.titleView.setText(people.getSort_key());
                }
            }
        } else if (this.people.size() == 1) {
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.titleView.setText(people.getSort_key());
        }
        // The last row drops its divider.
        if (position == this.people.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        if (showCheck) {
            holder.contactInfo.setLeftCheckVisibility(View.VISIBLE);
            if (selectedPeople != null && selectedPeople.size() > 0) {
                if (containsById(people, selectedPeople)) {
                    holder.contactInfo.setLeftCheckImage(R.drawable.common_select_check);
                } else {
                    holder.contactInfo.setLeftCheckImage(R.drawable.common_select_uncheck);
                }
            } else {
                holder.contactInfo.setLeftCheckImage(R.drawable.common_select_uncheck);
            }
            // When excludedPeople is non-empty, its number match replaces the image chosen from
            // selectedPeople, so an excluded number shows as checked even when its id is not
            // selected.
            if (excludedPeople != null && excludedPeople.size() > 0) {
                if (containsNumber(people, excludedPeople)) {
                    holder.contactInfo.setLeftCheckImage(R.drawable.common_select_check);
                } else {
                    holder.contactInfo.setLeftCheckImage(R.drawable.common_select_uncheck);
                }
            }
        } else {
            holder.contactInfo.setLeftCheckVisibility(View.GONE);
        }
        if (showInvite) {
            holder.contactInfo.setRightButtonVisibility(View.VISIBLE);
            // Unconfirmed contacts get a disabled button with the unconfirmed label. Otherwise the
            // label, enabled state, text color and background all follow isNotNeedInvite, and
            // contacts that need no invite are shown as already added and disabled.
            if (people.isNotConfirm()) {
                holder.contactInfo.setRightButtonText(context.getString(R.string.extfriend_recommend_unconfirm));
                holder.contactInfo.getRightButton().setEnabled(false);
                holder.contactInfo.getRightButton().setTextColor(context.getResources().getColor(R.color.fc2));
                holder.contactInfo.getRightButton().setBackgroundResource(R.drawable.transparent_background);
            } else {
                String tip = people.isNotNeedInvite() ? context.getString(R.string.extfriend_recommend_have_add) : context.getString(R.string.extfriend_recommend_add);
                holder.contactInfo.setRightButtonText(tip);
                holder.contactInfo.getRightButton().setEnabled(!people.isNotNeedInvite());
                holder.contactInfo.getRightButton().setTextColor(people.isNotNeedInvite() ? context.getResources().getColor(R.color.fc2) : context.getResources().getColor(R.color.fc6));
                holder.contactInfo.getRightButton().setBackgroundResource(people.isNotNeedInvite() ? R.drawable.transparent_background: R.drawable.v10_btn2_selector);
            }
        } else {
            holder.contactInfo.setRightButtonVisibility(View.GONE);
        }
        // The listener is replaced on every bind so that a recycled view reports its current
        // position; the OnItemClickListener must be set before any button is tapped.
        holder.contactInfo.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(position);
            }
        });

        return convertView;
    }

    public void setShowInvite(boolean showInvite) {
        this.showInvite = showInvite;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    public void setSectionLetters(String sectionLetters) {
        this.sectionLetters = sectionLetters;
    }

    @Override
    public void notifyDataSetChanged() {
        getSections();
        super.notifyDataSetChanged();
    }

    /**
     * Compares raw char codes with no case folding.
     */
    public static boolean isCharGreaterOrEqual(char ch1, char ch2) {
        return (ch1 >= ch2);
    }

    private class ContactViewHolder {
        public CommonListItemHolder contactInfo;
        public TextView titleView;
        public LinearLayout titleLayout;
        public ImageView dividerView;

        public ContactViewHolder(View convertView) {
            contactInfo = ((CommonListItem) convertView.findViewById(R.id.common_list_item)).getContactInfoHolder();
            titleView = (TextView) convertView.findViewById(R.id.title);
            titleLayout = (LinearLayout) convertView.findViewById(R.id.titleLayout);
            dividerView = (ImageView) convertView.findViewById(R.id.iv_listview_divider);
        }
    }

}
