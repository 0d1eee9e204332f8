/*
 * Lists RolePersonInfo rows for a ListView, each with an avatar, a name and a job title, and
 * reuses inflated rows through PersonHolder. An empty name or job title hides that text view
 * instead of leaving a blank line. The last row drops its bottom divider.
 */
package com.galvonex.contact.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ImageRotationUtil;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.domain.RolePersonInfo;

import java.util.List;

public class RolePersonAdapter extends BaseAdapter{

	private Context context;
	private List<RolePersonInfo> personList;

	public RolePersonAdapter(Context context , List<RolePersonInfo> personList){
		this.context = context;
		this.personList = personList;
	}

	@Override
	public int getCount() {
		return personList.size();
	}

	@Override
	public Object getItem(int i) {
		return personList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		PersonHolder holder = null;
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.role_listview_person_item, null);
			holder = new PersonHolder(view);
			view.setTag(holder);
		}else{
			holder = (PersonHolder)view.getTag();
		}

		final RolePersonInfo person = personList.get(i);
		// The photo URL passes through ImageRotationUtil.appendSpec180Param before loading.
		// common_img_people is the placeholder image, and the loader gets the application context,
		// not the adapter's context.
		String photoUrl = ImageRotationUtil.appendSpec180Param(person.getPhotoUrl());

		ImageLoaderUtils.loadTaggedImage(MelvenixApplication.getAppContext(), photoUrl,holder.avatarView,R.drawable.common_img_people,
				false,"",12,20,35);
		// Visibility is set in both branches because a recycled row may still hold the previous
		// person's state.
		if (TextUtils.isEmpty(person.getJobTitle())){
			holder.jobTitleText.setVisibility(View.GONE);
		}else{
			holder.jobTitleText.setVisibility(View.VISIBLE);
			holder.jobTitleText.setText(person.getJobTitle());
		}

		if (TextUtils.isEmpty(person.getName())){
			holder.nameText.setVisibility(View.GONE);
		}else{
			holder.nameText.setVisibility(View.VISIBLE);
			holder.nameText.setText(person.getName());
		}

		// Only the final row hides its divider. With a single row, that row is both first and
		// last, so it shows no divider.
		if (i == personList.size() - 1){
			holder.bottomDivider.setVisibility(View.GONE);
		}else{
			holder.bottomDivider.setVisibility(View.VISIBLE);
		}

		return view;
	}

	public class PersonHolder {

		private ImageView avatarView;
		private TextView nameText;
		private TextView jobTitleText;
		private View bottomDivider;

		public PersonHolder(View view){
			avatarView = (ImageView)view.findViewById(R.id.iv_icon);
			nameText = (TextView)view.findViewById(R.id.tv_name);
			jobTitleText = (TextView)view.findViewById(R.id.tv_jobtitle);
			bottomDivider = view.findViewById(R.id.divider_bottom);

		}
	}

}
