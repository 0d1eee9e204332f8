/*
 * Binds search hits to list rows, choosing per entry between a general avatar row and an app row.
 * getSearchInfo maps positions to the inherited items list and clamps indexes past the end.
 * getItemViewType picks the row type from each entry's searchType, and getView reuses or inflates
 * a view for that type, then binds the entry together with its neighbours. SearchParam options and
 * the persons and names lists configure new avatar rows, and app rows consult searchDao by app id.
 */
package com.galvonex.search;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.dao.PortalModelCache;
import com.melvenix.android.domain.SearchInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.aldemex.melvenix.client.R;
import com.galvonex.search.other.ui.SearchAppViewHolder;

import java.util.List;

/**
 * 搜索结果的展示适配器
 *
 */

public class SearchResultAdapter extends com.galvonex.search.base.SearchResultAdapter {
    /**
     * Set through setPersons and given to newly created avatar-row holders; it stays null if never
     * set.
     */
    private List<PersonDetail> persons;
    private List<String> names;
    /**
     * Queried by app id in getView to decide isCollection for app rows.
     */
    private PortalModelCache searchDao;

    public SearchResultAdapter(Context context, SearchParam param) {
        super(context, param);
        searchDao = new PortalModelCache("");
    }

    /**
     * Returns null for an empty list and the last item for any position at or past the end; with 3
     * items, position 5 yields items.get(2).
     */
    @Override
    public SearchInfo getSearchInfo(int position) {
        if (items.size() <= 0) {
            return null;
        }
        if (position >= items.size()) {
            return items.get(items.size() - 1);
        }
        return items.get(position);
    }

    public void setPersons(List<PersonDetail> persons) {
        this.persons = persons;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    @Override
    public Object getItem(int position) {
        return getSearchInfo(position);
    }

    /**
     * A null entry falls back to type 0, and only searchType 8 selects type 1, the app row.
     */
    @Override
    public int getItemViewType(int position) {
        SearchInfo searchInfo = getSearchInfo(position);
        if (searchInfo == null) {
            return 0;
        }
        return searchInfo.searchType == 8 ? 1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View contentView;
        SearchInfo curInfo = getSearchInfo(position);
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                SearchItemHolder holder;
                // Reuses convertView only when its tag is a SearchItemHolder, because a view of
                // the other row type carries a different tag.
                if (convertView != null
                        && convertView.getTag() != null
                        && convertView.getTag() instanceof SearchItemHolder) {
                    holder = (SearchItemHolder) convertView.getTag();
                    contentView = convertView;
                } else {
                    contentView = LayoutInflater.from(context).inflate(
                            R.layout.v8_fag_common_item_withavatar, parent, false);
                    holder = new SearchItemHolder(contentView, context);
                    // These options are applied only when a row is first inflated, so a recycled
                    // row keeps what it got then, and later setPersons or setNames calls reach
                    // only new rows.
                    holder.setCheckable(param.getShowDept());
                    holder.setSelectedPersons(persons);
                    holder.setSendMsgEnabled(param.getShowApp());
                    holder.setSelectedIds(names);
                    contentView.setTag(holder);
                }

                // Neighbouring entries are passed to the holder; preInfo is null on the first row
                // and nextInfo is null on the last.
                SearchInfo preInfo = null;
                if (position > 0) {
                    preInfo = getSearchInfo(position - 1);
                }
                SearchInfo nextInfo = null;
                if (position < getCount() - 1) {
                    nextInfo = getSearchInfo(position + 1);
                }

                holder.bind(curInfo, position, preInfo, nextInfo, param.getQuery(), unlimited, param.getOffset(), param.getSingleSelect(), param.getMultiSelect());
                break;
            case 1:
                SearchAppViewHolder appHolder;
                if (convertView != null
                        && convertView.getTag() != null
                        && convertView.getTag() instanceof SearchAppViewHolder) {
                    appHolder = (SearchAppViewHolder) convertView.getTag();
                    contentView = convertView;
                } else {
                    contentView = LayoutInflater.from(context).inflate(
                            R.layout.search_app_list_item, parent, false);
                    appHolder = new SearchAppViewHolder(contentView);
                }

                // isCollection is true when searchDao returns a stored entry for this app id.
                boolean isCollection = searchDao.queryById(items.get(position).getAppPortalModel().getAppId()) != null;

                preInfo = null;
                curInfo = getSearchInfo(position);
                if (position > 0) {
                    preInfo = getSearchInfo(position - 1);
                }
                nextInfo = null;
                if (position < getCount() - 1) {
                    nextInfo = getSearchInfo(position + 1);
                }
                // The cast requires the adapter to be built with an Activity; any other Context
                // throws ClassCastException here.
                appHolder.bindItem((Activity) context, items.get(position).getAppPortalModel(), position, isCollection, curInfo, preInfo, nextInfo, unlimited);
                break;
            // getItemViewType yields only 0 or 1, so this branch just returns convertView.
            default:
                contentView = convertView;
                break;
        }

        return contentView;
    }
}
