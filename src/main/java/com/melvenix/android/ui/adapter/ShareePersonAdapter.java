/*
 * Lists people with a name and an avatar. A ShareHolder with the two views is built when a row is
 * first inflated and reused from the tag after that. A null person in the list is shown as a
 * placeholder with a blank name. setPersons only swaps the list, so the caller must notify the
 * adapter.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.aldemex.melvenix.client.R;

import java.util.List;

/**
 * 好友适配器
 */
public class ShareePersonAdapter extends BaseAdapter {

	private Context context;
	private List<PersonDetail> persons;
	public String keyword = "";

	public ShareePersonAdapter(Context context, List<PersonDetail> persons) {
		this.context = context;
		this.persons = persons;
	}

	public void setPersons(List<PersonDetail> persons) {
		this.persons = persons;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, while getItem and getView index it directly and so rely on
		// not being called then.
		return persons == null ? 0 : persons.size();
	}

	@Override
	public Object getItem(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareHolder holder = null;
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.file_shareperson_item, null);
			holder = new ShareHolder();
			holder.photo = ((ImageView) convertView.findViewById(R.id.photo));
			holder.nameView = ((TextView) convertView
					.findViewById(R.id.tv_fileshare_name));
			convertView.setTag(holder);
		} else {
			holder = (ShareHolder) convertView.getTag();
		}

		PersonDetail per = persons.get(position);
		// A null entry is replaced by a new PersonDetail with an empty name, so a recycled row's
		// name text is cleared.
		if (per == null) {
			per = new PersonDetail();
			per.name = "";
		}

		// 显示名字
		holder.nameView.setText(per.name);
		// The photo URL gets the 180 spec parameter before loading, as in the other person
		// adapters.
		String photoUrl = ImageLoaderUtils.appendSpecParam(per.photoUrl, 180);
		// 显示头像
		ImageLoaderUtils.loadPeopleAvatar(context, photoUrl, holder.photo);

		return convertView;
	}

	public class ShareHolder {
		public ImageView photo;
		public TextView nameView;
	}
}
