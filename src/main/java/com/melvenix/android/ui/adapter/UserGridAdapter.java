/*
 * Shows a grid of PersonItem entries, each as an avatar image and a name, reusing cells through a
 * holder kept in the view tag.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.PersonItem;
import com.melvenix.android.image.ImageLoaderUtils;
import com.aldemex.melvenix.client.R;

import java.util.List;

public class UserGridAdapter extends BaseAdapter {
	List<PersonItem> users;
	Context context;
	private LayoutInflater inflater;

	/**
	 * The inflater is fetched once from the system service. The users list is kept by reference
	 * and must be non-null for getCount.
	 */
	public UserGridAdapter(List<PersonItem> users, Context context) {
		this.context = context;
		this.users = users;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int i) {
		return users.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		GridItemHolder holder = null;
		// A new cell is inflated with no parent and gets its holder in the tag; a recycled cell
		// reuses that holder.
		if (view == null) {
			view = inflater.inflate(R.layout.userinfo_gridview_item, null);
			holder = new GridItemHolder(view);
			view.setTag(holder);
		} else {
			holder = (GridItemHolder) view.getTag();
		}

		// The avatar and name are set on every call, overwriting whatever a recycled cell showed
		// before.
		ImageLoaderUtils.loadPeopleAvatar(this.context, users.get(i).photoUrl, holder.avatarView);

		holder.nameView.setText(users.get(i).personName);

		return view;
	}

	/**
	 * Looks up both child views once per inflated cell so later binds skip findViewById.
	 */
	private class GridItemHolder {
		public ImageView avatarView;
		public TextView nameView;

		public GridItemHolder(View origin) {
			avatarView = (ImageView) origin.findViewById(R.id.iv_leader_icon);
			nameView = (TextView) origin.findViewById(R.id.tv_leader_name);
		}
	}
}
