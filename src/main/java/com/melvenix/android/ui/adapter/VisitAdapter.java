/*
 * Lists Visit entries as a title with a check-mark image, and getCheckedVisit finds the selected
 * one. The adapter only reads isCheck, so whatever changes it must then notify the adapter for the
 * check images to update. visits is a public field holding the list passed to the constructor.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.Visit;
import com.aldemex.melvenix.client.R;

import java.util.List;

public class VisitAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    
    public List<Visit> visits;
    
    public VisitAdapter(Context context, List<Visit> visitList) {
        inflater = LayoutInflater.from(context);

        visits = visitList;
    }
    
    /**
     * Returns the first visit with isCheck set, scanning from index 0, or null when the list is
     * null, empty or has no checked entry. Example: isCheck values false, true, true return the
     * visit at index 1.
     */
    public Visit getCheckedVisit() {
        
        if(null != visits && !visits.isEmpty()) {
            for(int i = 0; i < visits.size(); ++i) {
                if(visits.get(i).isCheck) {
                    return visits.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        // Unlike getCheckedVisit, this assumes visits is non-null.
        return visits.size();
    }

    @Override
    public Object getItem(int position) {
        return visits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VisitHolder holder = null;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.list_visit_item, null);
            holder = new VisitHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VisitHolder) (convertView.getTag());
        }

        Visit visit = visits.get(position);
        // Both branches set the background, so a recycled row never keeps the previous visit's
        // check state.
        if (visit.isCheck){
            holder.check.setBackgroundResource(R.drawable.common_select_check);
        } else {
            holder.check.setBackgroundResource(R.drawable.common_select_uncheck);
        }
        
        holder.title.setText(visit.getTitle());
        return convertView;
    }
    
    /**
     * Views of list_visit_item, looked up once per inflated row and kept in its tag.
     */
    public class VisitHolder {
        public TextView title;
        public ImageView check;
        
        public VisitHolder(View convertView) {
            title = (TextView) convertView.findViewById(R.id.tv_visit_title);
            check = (ImageView) convertView.findViewById(R.id.im_visit_check);
        }
    }
}
