/*
 * Fills a contact list: each row shows name, avatar text, job and department, plus a check icon
 * for disabled, selected or unselected. Row 0 and each later change of sortLetter also get a
 * letter header. The person list, selection list and disabled IDs are kept by reference and only
 * read here, so changes the caller makes to them show on the next bind. As a SectionIndexer built
 * from sectionLetters, it lets a fast-scroll index jump to a matching row.
 */
package mail.contact.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.StringUtils2;
import com.aldemex.melvenix.client.R;
import com.aldemex.mail.contact.bean.ContactPerson;
import com.aldemex.mail.contact.ui.MailContactActivity;
import mail.contact.list.holder.ContactViewHolder;

import java.util.List;

public class ContactListAdapter extends BaseAdapter implements SectionIndexer{

    private Context context;
    private List<ContactPerson> persons;
    private List<ContactPerson> selectedPersons;
    /**
     * One character per index entry, e.g. "ABC#"; the empty default makes getSections return null
     * and getPositionForSection return 0.
     */
    private String sectionLetters = "";
    private boolean showCheckIcon = true;

    /**
     * IDs drawn with the disabled check icon; null means no contact is disabled.
     */
    private List<String> disabledIds;

    public ContactListAdapter(MailContactActivity context, List<ContactPerson> persons, List<ContactPerson> selectedPersons) {
        this.context = context;
        this.persons = persons;
        this.selectedPersons = selectedPersons;
    }


    private void bindItem(ContactViewHolder holder, int position) {
        ContactPerson person = getItem(position);
        if (person == null) {
            return;
        }
        // A header shows on row 0 always, and on a later row only when its sortLetter and the
        // previous row's are both non-empty and differ; letters A, A, B show headers on rows 0 and
        // 2.
        String letter = person.sortLetter;
        if (position == 0) {
            holder.setFirstLetter(letter);
        } else {
            ContactPerson prevPerson = persons.get(position - 1);
            String prevStr = prevPerson.sortLetter;
            if (TextUtils.isEmpty(letter) || TextUtils.isEmpty(prevStr) || letter.equals(prevStr)){
                holder.hideFirstLetter();
            }else {
                holder.setFirstLetter(letter);
            }
        }

        holder.setCheckIconVisible(showCheckIcon);
        // A disabled ID beats selection, which beats the unchecked icon; selection is tested with
        // List.contains, so it relies on ContactPerson.equals.
        if (disabledIds != null && disabledIds.contains(person.ID)){
            holder.setCheckIcon(R.drawable.common_btn_check_disable);
        }else if (selectedPersons != null && selectedPersons.contains(person)){
            holder.setCheckIcon(R.drawable.common_select_check);
        }else {
            holder.setCheckIcon(R.drawable.common_select_uncheck);
        }


        // Avatar text is the surname, or the first character of DisplayName when the surname is
        // empty; surname "" with DisplayName "Sales Desk" gives "S".
        String name = person.Surname;
        if(!TextUtils.isEmpty(person.DisplayName)){
            holder.setName(person.DisplayName);
            if (StringUtils2.isEmpty(name)) {
                name = person.DisplayName.substring(0, 1);
            }
        }
        holder.setAvatarText(name);
        holder.setJob(person.JobTitle);
        holder.setDepartment(person.Department);
    }

    @Override
    public ContactPerson getItem(int position) {
        return persons.get(position);
    }

    public void setShowCheckIcon(boolean showCheckIcon) {
        this.showCheckIcon = showCheckIcon;
    }

    public void setPersons(List<ContactPerson> contacts) {
        this.persons = contacts;
    }

    public void setDisabledIds(List<String> disabledIds) {
        this.disabledIds = disabledIds;
    }

    public void setSectionLetters(String sectionLetters) {
        this.sectionLetters = sectionLetters;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return persons == null ? 0 : persons.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionLetters == null || sectionLetters.length() <= 0){
            return 0;
        }

        // Walks back from the requested section toward index 0, scanning rows in order for each
        // letter and skipping rows with no sortLetter or with the administrator label. '#' needs
        // an exact first-character match; any other letter takes the first row whose first
        // character is at or after it. With sections "ABC#", rows B and C and index 3, no row has
        // '#', so 'C' is tried: B fails and C matches, giving 1. Returns -1 when nothing matches
        // down to index 0, as with no rows.
        for(int s = sectionIndex; s >= 0; s --){
            for(int pi = 0; pi < getCount(); pi ++){
                ContactPerson person = persons.get(pi);
                if(TextUtils.isEmpty(person.sortLetter)) continue;
                if(SelectReplyContactActivity.administratorLabel.equals(person.sortLetter)) continue;

                if(sectionLetters.charAt(s) == '#'){
                    if(person.sortLetter.charAt(0) == sectionLetters.charAt(s)){
                        return pi;
                    }
                }else {
                    if(isLetterAtLeast(person.sortLetter.charAt(0), sectionLetters.charAt(s))){
                        return pi;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        if (sectionLetters == null || sectionLetters.length() <= 0){
            return null;
        }

        // Each section is a one-character string, e.g. "AB#" gives ["A","B","#"].
        String[] sections = new String[sectionLetters.length()];
        for(int i = 0; i< sectionLetters.length(); i ++){
            sections[i] = String.valueOf(sectionLetters.charAt(i));
        }
        return sections;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        // A recycled row carries its ContactViewHolder in the view's tag, so the child-view
        // lookups run once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_mail_contact_item, null);
            holder = new ContactViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        // The last row gets 16dp of bottom padding and no divider line.
        if (position == persons.size() - 1) {
            convertView.setPadding(0, 0, 0, MediaUtils.dpToPx(context, 16.0F));
            holder.hideDivider();
        }
        bindItem(holder, position);
        return convertView;
    }

    /**
     * 是否a不小于b
     */
    public static boolean isLetterAtLeast(char a, char b){
        // Compares UTF-16 code values, so case matters: 'a' (97) counts as at least 'Z' (90).
        return a >= b;
    }
}
