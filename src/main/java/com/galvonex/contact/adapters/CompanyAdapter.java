/*
 * Shows a list of PersonTeamInfo entries as rows holding the company name, and puts a check icon
 * on each row whose company name equals the filter set through setFilterCompany. Rows are inflated
 * once and reused through a view holder kept in the view's tag.
 */
package com.galvonex.contact.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;
import com.galvonex.contact.domain.PersonTeamInfo;

import java.util.List;

public class CompanyAdapter extends BaseAdapter {

	private Context context;
	private List<PersonTeamInfo> companies;
	/**
	 * Company name whose row gets the check icon; null or empty marks no row. Only rows bound
	 * after a change reflect the new value.
	 */
	private String filterCompany;

	public CompanyAdapter(Context context, List<PersonTeamInfo> companies) {
		super();
		this.context = context;
		this.companies = companies;
	}
	
	public void setFilterCompany(String filterCompany) {
		this.filterCompany = filterCompany;
	}

	@Override
	public int getCount() {
		return companies.size();
	}

	@Override
	public Object getItem(int position) {
		return companies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CompanyViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.personal_workstatus_item, null);
			holder = new CompanyViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CompanyViewHolder) convertView.getTag();
		}
		PersonTeamInfo c = companies.get(position);
		holder.nameView.setText(c.getCompanyName());
		// The check is hidden first because a recycled row may still show it for an earlier
		// company; it is shown again only on an exact, case-sensitive name match.
		holder.checkView.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(filterCompany) && filterCompany.equals(c.getCompanyName())) {
			holder.checkView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public class CompanyViewHolder {
		private TextView nameView;
		private ImageView checkView;

		public CompanyViewHolder(View contentView) {
			nameView = (TextView) contentView.findViewById(R.id.tv_workStatus);
			checkView = (ImageView) contentView.findViewById(R.id.iv_check);
		}
	}
}
