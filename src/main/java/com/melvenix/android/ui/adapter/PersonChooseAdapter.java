/*
 * Adapter that lists PersonDetail rows with a tick image marking whether each person is in
 * selectedPersons, plus name, job title, avatar and a hint icon for people who have not opened.
 * The selected list is held by reference, and setDatas copies new selections into that same list
 * object so anyone holding it sees them. getView reuses a PersonChooseHolder, and
 * displayViewLayout sets every field on each bind so recycled rows carry nothing over.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public class PersonChooseAdapter extends BaseAdapter {

	private List<PersonDetail> originalDatas;
	/**
	 * Membership is tested with contains, so which people show as ticked depends on PersonDetail's
	 * equals.
	 */
	private List<PersonDetail> selectedPersons;
	private Context mContext;

	public PersonChooseAdapter(Context context,
			List<PersonDetail> originalPersons,
			List<PersonDetail> selectedPersons) {
		mContext = context;
		this.originalDatas = originalPersons;
		this.selectedPersons = selectedPersons;
	}

	public void setDatas(List<PersonDetail> originalPersons, List<PersonDetail> selectedPersons) {
		this.originalDatas = originalPersons;
		// When the same list is passed, clearing it before addAll would empty it; the identity
		// check skips the copy. When the lists differ, the list held since construction must be
		// non-null.
		if (this.selectedPersons != selectedPersons) {
			this.selectedPersons.clear();
			this.selectedPersons.addAll(selectedPersons);
		}
	}

	@Override
	public int getCount() {
		return originalDatas != null ? originalDatas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null rather than throwing when no data list is set.
		return originalDatas != null ? originalDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PersonChooseHolder personChooseHolder;

		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.common_member_item, null);
			personChooseHolder = new PersonChooseHolder(convertView);
			convertView.setTag(personChooseHolder);

		} else {
			personChooseHolder = (PersonChooseHolder) convertView.getTag();
		}

		displayViewLayout(personChooseHolder, originalDatas.get(position));

		return convertView;
	}

	private void displayViewLayout(PersonChooseHolder personChooseHolder,
			PersonDetail person) {

		// The right icon is hidden on every row of this adapter.
		personChooseHolder.memberHolder.rightIcon.setVisibility(View.GONE);
		String name = person.name;
		String department = person.jobTitle;
		String logoUrl = person.photoUrl;

		logoUrl = ImageLoaderUtils.getResizeUrl(logoUrl, 180);
		ImageLoaderUtils.displayImage(logoUrl,
				personChooseHolder.memberHolder.avatar, R.drawable.common_img_userpic_normal);
		// A name that is the literal text "null" is treated like a missing name and shown as
		// blank.
		if (StringUtils.hasText(name) && !"null".equals(name)) {
			personChooseHolder.memberHolder.tvName.setText(name);
		} else {
			personChooseHolder.memberHolder.tvName.setText("");
		}

		if (StringUtils.hasText(department) && !"null".equals(department)) {
			personChooseHolder.memberHolder.tvDepartment.setText(department);
			personChooseHolder.memberHolder.tvDepartment
					.setVisibility(View.VISIBLE);
		} else {
			// The department view is hidden when empty and shown again above when a recycled
			// row gets a value.
			personChooseHolder.memberHolder.tvDepartment.setText("");
			personChooseHolder.memberHolder.tvDepartment
					.setVisibility(View.GONE);
		}

		// A null selection list shows every person as unticked.
		if (selectedPersons != null && selectedPersons.contains(person)) {
			personChooseHolder.memberHolder.leftIcon
					.setImageResource(R.drawable.file_img_tick_down);
		} else {
			personChooseHolder.memberHolder.leftIcon
					.setImageResource(R.drawable.file_img_tick_normal);
		}
		// The tick image is made visible on each bind, whatever the row showed before it was
		// recycled.
		personChooseHolder.memberHolder.leftIcon.setVisibility(View.VISIBLE);

		// The hint icon appears only when hasOpened returns false.
		personChooseHolder.memberHolder.openedHintIcon
				.setVisibility(!person.hasOpened() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Wraps a CommonMemberHolder so this adapter can store it as the row's tag.
	 */
	public class PersonChooseHolder {
		private CommonMemberHolder memberHolder;

		public PersonChooseHolder(View view) {
			memberHolder = new CommonMemberHolder(view);
		}
	}
}
