/*
 * Lists companies matching a search, showing each networkName with the current keyword highlighted
 * by MessageTextUtils.highlightText. Rows keep a CompanySearchHolder in their tag. setKeyword only
 * stores the text, so the caller must notify the adapter before visible rows redraw with the new
 * highlight.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.util.MessageTextUtils;
import com.aldemex.melvenix.client.R;

import java.util.List;

public class CompanySearchAdapter extends android.widget.BaseAdapter {

	private LayoutInflater inflater;
	private List<CompanyContact> companies;

	/**
	 * Null until setKeyword is called; it is passed as it is to highlightText on every bind.
	 */
	private String keyword = null;

	public CompanySearchAdapter(Context context, List<CompanyContact> companies) {
		inflater = LayoutInflater.from(context);
		this.companies = companies;
	}

	@Override
	public CompanyContact getItem(int position) {
		return companies.get(position);
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return companies.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CompanySearchHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.act_find_company_search_item, null);
			holder = new CompanySearchHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CompanySearchHolder) convertView.getTag();
		}

		final CompanyContact company = companies.get(position);
		// Only the result text is bound for each row; the name and the keyword go to highlightText
		// together.
		MessageTextUtils.highlightText(holder.resultView, company.networkName, keyword);

		return convertView;
	}

	private class CompanySearchHolder {
		TextView resultView;
		TextView countView; // 用户数用不到
		ImageView arrowView;

		public CompanySearchHolder(View convertView) {
			resultView = (TextView) convertView.findViewById(R.id.find_company_search_item_tv_result);
			countView = (TextView) convertView.findViewById(R.id.find_company_search_item_tv_count);
			arrowView = (ImageView) convertView.findViewById(R.id.find_company_h_right);
		}
	}

}
