/*
 * Lists up to five Network entries, each with a name, a pending suffix and an unread count; the
 * first row's background is chosen by the network type. A null entry renders as a blank row. Every
 * getView call runs setMoreLayout, which on its first run inflates a bottom layout into the footer
 * view given by setFooterView. It also makes that footer open NetworkAllFragment, and the
 * isClearBottom flag keeps both from happening again. getCurrentNetwork swaps the list for a
 * Network.CACHE entry chosen by current_tag.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.domain.Network;
import com.melvenix.android.ui.fragment.NetworkAllFragment;
import com.melvenix.client.R;

import java.util.List;

public class HomeBehindCommunityAdapter extends BaseAdapter {
    private Activity mContext;
    private List<Network> mNetworks = null;
    private RelativeLayout footerView;
    private int num = 1;
    /**
     * The constructor overwrites this with the ListView's layout-params height, which can be a
     * negative MATCH_PARENT or WRAP_CONTENT constant rather than pixels.
     */
    private int height = 200;
    private int current_tag = 0;
    /**
     * Stays true until the footer content has been added once; setMoreLayout then turns it false
     * for good.
     */
    private boolean isClearBottom = true;

    public HomeBehindCommunityAdapter(Activity context, List<Network> networks, ListView listView) {
        mContext = context;
        mNetworks = networks;
        height = listView.getLayoutParams().height;
    }

    @Override
    public int getCount() {
        // Capped at five rows: 8 networks give 5 rows, 3 networks give 3.
        return mNetworks == null ? 0 : (mNetworks.size() <= 5 ? mNetworks.size() : 5);
    }

    @Override
    public Object getItem(int position) {
        return mNetworks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fag_homemain_behind_community_item, null);
        }
        if (mNetworks != null && mNetworks.size() > 0) {

            // Only row 0 gets a type background; other rows clear theirs, since a recycled view
            // may carry row 0's background.
            if (position == 0) {
                // A null entry or a "COMPANY" entry gets the company background. A non-company
                // type other than TEAM or COMMUNITY leaves whatever background the view already
                // had.
                if (mNetworks.get(position) != null && !mNetworks.get(position).type.equals("COMPANY")) {
                    if (mNetworks.get(position).type.equals("TEAM")) {
                        convertView.setBackgroundResource(R.drawable.menu_img_team_press);
                    } else if (mNetworks.get(position).type.equals("COMMUNITY")) {
                        convertView.setBackgroundResource(R.drawable.menu_img_community_press);
                    }
                } else {
                    convertView.setBackgroundResource(R.drawable.menu_img_company_press);
                }
            } else {
                convertView.setBackgroundDrawable(null);
            }

            TextView community_name = ((TextView) convertView.findViewById(R.id.fag_homemain_behind_item_tv_community_name));
            TextView community_msg_count = ((TextView) convertView.findViewById(R.id.fag_homemain_behind_item_iv_community_message_count));

            // A null entry blanks the name and count. It still runs setMoreLayout before returning
            // early, so the footer is set up even here.
            if (mNetworks.get(position) == null) {
                community_name.setText("");
                community_msg_count.setVisibility(View.GONE);
                setMoreLayout();
                return convertView;
            }

            String community = mNetworks.get(position).name;

            // Compared with equals on the field, so isALLowInto must be non-null. The value "0"
            // appends the pending-review suffix to the name.
            if (mNetworks.get(position).isALLowInto.equals("0")) {
                community = community + "(审核中)";
            }
            community_name.setText(community);
            // The count is taken with intValue and widened to long. 150 shows "99+", 7 shows "7",
            // and zero or below hides the count.
            long msg_count = mNetworks.get(position).message_count.intValue();

            if (msg_count > 99) {
                community_msg_count.setText("99+");
                community_msg_count.setVisibility(View.VISIBLE);
            } else if (msg_count > 0) {
                community_msg_count.setText(msg_count + "");
                community_msg_count.setVisibility(View.VISIBLE);
            } else {
                community_msg_count.setVisibility(View.GONE);
            }
        }
        // Also reached when the list is null or empty, so the footer gets its content even with no
        // rows.
        setMoreLayout();

        return convertView;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Replaces the reference without copying; the caller must refresh the list itself.
     */
    public void setDatas(List<Network> mNetworks) {
        this.mNetworks = mNetworks;
    }

    public void setFooterView(RelativeLayout footerView) {
        this.footerView = footerView;
    }

    /**
     * setFooterView must be called before the first getView, because this dereferences footerView
     * on its first run. After that run it does nothing, even if a new footer is set.
     */
    public void setMoreLayout() {
        if (isClearBottom) {
            RelativeLayout rl = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.fag_homemain_behind_community_item_bottom, null);
            footerView.addView(rl);
            isClearBottom = false;
            footerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //网络全部
                    Intent intent = new Intent(mContext, NetworkAllFragment.class);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Tag 1 loads the COMMUNITY cache entry and tag 2 the TEAM entry. Any other tag, including the
     * default 0, loads COMPANY. The result becomes the adapter's list and is returned, but no
     * redraw is triggered here.
     */
    public List<Network> getCurrentNetwork(List<Network> allNetworks) {
        //根据当前tag。展示不同的第一个
        if (current_tag == 1) {
            mNetworks = Network.CACHE.get("COMMUNITY");
        } else if (current_tag == 2) {
            mNetworks = Network.CACHE.get("TEAM");
        } else {
            mNetworks = Network.CACHE.get("COMPANY");
        }
        return mNetworks;
    }

    public int getCurrent_tag() {
        return current_tag;
    }

    public void setCurrent_tag(int current_tag) {
        this.current_tag = current_tag;
    }

}
