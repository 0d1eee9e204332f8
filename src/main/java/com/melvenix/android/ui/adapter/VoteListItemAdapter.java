/*
 * Binds vote options to list rows. Each row shows the option's HTML text, its vote count with a
 * rounded percentage of totalAll, a bar whose width and colour follow that percentage, and a tick
 * image. The current selection is kept in tempArry as row positions: setCurrentMul seeds it from
 * the ids in ownVoteItemCheckList, and setCurrent toggles it on taps. getView picks the tick image
 * from the end, reCheck and bShow flags, from whether the user has voted and from whether the user
 * is creater, and otherwise falls back to setCheckMode, which reads tempArry and type.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.VoteItem;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class VoteListItemAdapter extends ArrayListAdatper<VoteItem> {

    /**
     * Ids of the items the current user has already voted for, matched against VoteItem.getId().
     * getView treats null and empty alike as not voted, but setCurrentMul reads it without a null
     * check, so it must be set before that call.
     */
    public List<String> ownVoteItemCheckList;
    /**
     * Selected row positions, not item ids. With type 1, setCurrent keeps at most one entry and
     * setCheckMode reads only the first.
     */
    public List<Integer> tempArry = new ArrayList<Integer>();

    //0：普通 1：单选。2：多选
    public int type = 0;
    /**
     * Denominator for every row's percentage; while it is 0, each row shows 0%.
     */
    public int totalAll = 0;
    public boolean bShow = false;

    /**
     * User id compared with the logged-in user's id in getView to set ownCreater; while it is
     * empty, ownCreater keeps whatever value it last had.
     */
    public String creater = "";
    boolean ownCreater;

    /**
     * Appends the position of each row whose id is in ownVoteItemCheckList, without clearing
     * tempArry first. For example, with items [a, b, c] and votes [b], position 1 is added.
     */
    public void setCurrentMul() {
        for (int i = 0; i < mDatas.size(); i++) {

            if (ownVoteItemCheckList.contains(mDatas.get(i).getId())) {
                tempArry.add(i);
            }

        }
    }

    /**
     * strId is a row position. With type 1, a tap on the selected row empties the selection and a
     * tap on any other row replaces it. Any other type toggles the position, so [3, 7] with 7
     * becomes [3] and with 5 becomes [3, 7, 5].
     */
    public void setCurrent(int strId, int type) {

        this.type = type;

        if (type == 1) {
            if (tempArry.contains(strId)) {
                tempArry.clear();
            } else {
                tempArry.clear();
                tempArry.add(strId);
            }
        } else {
            if (!tempArry.contains(strId)) {
                tempArry.add(strId);
            } else {
                // Boxing selects remove(Object). remove(int) would treat 7 as an index and throw
                // on a two-element list.
                Integer ss = strId;
                tempArry.remove(ss);
            }

        }

    }

    /**
     * For a vote that has not ended and that the user voted in or created, this switches getView
     * from showing past votes as disabled ticks to the bShow path or setCheckMode.
     */
    public boolean reCheck;

    /**
     * Once true, rows only mark past votes and tempArry is never read.
     */
    public boolean end;

    public VoteListItemAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recomputed on every bind, so a later change to creater takes effect without a new
        // adapter.
        if (StringUtils.hasText(creater)) {
            ownCreater = creater.equals(UserPrefs.getUser().getId());
        }

        DraftViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = ((LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.vote_list_item, null);
            viewHolder = new DraftViewHolder();
            viewHolder.ckVote = (ImageView) convertView.findViewById(R.id.ck);
            viewHolder.progressText = (TextView) convertView
                    .findViewById(R.id.progressText);
            viewHolder.txtContent = (TextView) convertView
                    .findViewById(R.id.txtContent);
            viewHolder.txtRote = (TextView) convertView
                    .findViewById(R.id.txtRote);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DraftViewHolder) convertView.getTag();
        }

        // Item content is HTML, so fromHtml renders its markup instead of showing the tags.
        Spanned content = Html.fromHtml(mDatas.get(position).content);

        viewHolder.txtContent.setText(content);
        int rote = 0;
        // Math.rint rounds halves to even: 1 vote of 8 is 12.5 and shows 12%, while 1 of 3 is
        // 33.33 and shows 33%. The totalAll check avoids dividing by zero.
        if (totalAll > 0)
            rote = (int) Math.rint((float) mDatas.get(position).getCount() * 100 / totalAll);
        String str = "(" + rote + "%)";

        // Shows the count followed by the percentage, e.g. 1(33%).
        viewHolder.txtRote.setText(mDatas.get(position).getCount() + str);
        if (rote > 0)
            viewHolder.txtRote.setPadding(10, 0, 0, 0);
        setTextViewColor(viewHolder.progressText, rote);
        // Both are reset to visible on every bind, because setCheckMode may hide them and the row
        // may be recycled.
        viewHolder.txtRote.setVisibility(View.VISIBLE);
        viewHolder.progressText.setVisibility(View.VISIBLE);
        if (!end) {
            // If the user has voted or is the creator, past choices are marked; otherwise the row
            // stays selectable through setCheckMode.
            if ((ownVoteItemCheckList != null && ownVoteItemCheckList.size() > 0)
                    || ownCreater) {
                if (!reCheck) {
                    // Without reCheck, the user's own votes get the disabled tick, and every other
                    // row gets the normal one.
                    if (ownVoteItemCheckList != null) {
                        if (ownVoteItemCheckList.contains(mDatas.get(position).getId())) {
                            viewHolder.ckVote.setBackgroundResource(R.drawable.common_btn_tick_disable);
                        } else {
                            viewHolder.ckVote.setBackgroundResource(R.drawable.common_btn_tick_normal);
                        }
                    } else {
                        // A creator with no vote list selects through tempArry like any other
                        // user.
                        setCheckMode(viewHolder, position);
                    }
                } else {

                    if (ownVoteItemCheckList != null) {
                        if (bShow) {
                            if (ownVoteItemCheckList.contains(mDatas.get(position).getId())) {
                                viewHolder.ckVote.setBackgroundResource(R.drawable.common_btn_tick_down);
                            } else {
                                viewHolder.ckVote.setBackgroundResource(R.drawable.common_btn_tick_normal);
                            }
                        } else {
                            setCheckMode(viewHolder, position);
                        }


                    } else {
                        setCheckMode(viewHolder, position);
                    }
                }
            } else {
                setTextViewColor(viewHolder.progressText, rote);
                setCheckMode(viewHolder, position);
            }


        } else {
            // After the end, only past votes are marked. A creator whose list is null gets no tick
            // image set on this path.
            if ((ownVoteItemCheckList != null && ownVoteItemCheckList.size() > 0)
                    || ownCreater) {
                if (ownVoteItemCheckList != null) {
                    if (ownVoteItemCheckList.contains(mDatas.get(position).getId())) {
                        viewHolder.ckVote.setBackgroundResource(R.drawable.common_btn_tick_disable);
                    } else {
                        viewHolder.ckVote.setBackgroundResource(R.drawable.common_btn_tick_normal);
                    }


                }

            } else {
                viewHolder.ckVote.setBackgroundResource(R.drawable.common_btn_tick_normal);
            }
        }


        return convertView;
    }

    /**
     * Stored in the row's tag, so rebinding a recycled row skips the findViewById lookups.
     */
    public class DraftViewHolder {
        public TextView txtCount;
        public TextView txtRote;
        public int id;
        public TextView txtContent;
        public ImageView ckVote;
        public TextView progressText;


    }

    /**
     * Colours the bar by quartile, changing at 25, 50 and 75 percent.
     */
    private void setTextViewColor(TextView view, int num) {

        ViewGroup.LayoutParams lLayoutParams = view.getLayoutParams();
        // Width is num percent of Utils.dip2px(mContext, 200), multiplied before dividing so
        // integer math keeps precision. If dip2px returns 400, num 40 gives 400*40/100 = 160.
        lLayoutParams.width = Utils.dip2px(mContext, 200) * num / 100;
        view.setLayoutParams(lLayoutParams);

        if (num <= 25) {
            view.setBackgroundColor(Color.parseColor("#ff625a"));
        } else if (num <= 50) {
            view.setBackgroundColor(Color.parseColor("#ff9249"));
        } else if (num <= 75) {
            view.setBackgroundColor(Color.parseColor("#3cdbb8"));
        } else {
            view.setBackgroundColor(Color.parseColor("#4c9fff"));
        }

    }

    /**
     * Draws the tick from tempArry. Type 1 ticks only the first stored position, type 2 ticks
     * every stored position, and other types always show the normal tick.
     */
    private void setCheckMode(DraftViewHolder viewHolder, int position) {

        if (type == 1) {
            // -1 matches no row position, so an empty selection ticks nothing.
            int i = -1;
            if (tempArry.size() > 0)
                i = tempArry.get(0);
            if (position == i) {
                viewHolder.ckVote.setBackgroundResource(R.drawable.common_btn_tick_down);
            } else {
                viewHolder.ckVote.setBackgroundResource(R.drawable.common_btn_tick_normal);
            }

        } else if (type == 2) {
            if (tempArry.contains(position)) {
                viewHolder.ckVote.setBackgroundResource(R.drawable.common_btn_tick_down);
            } else {
                viewHolder.ckVote.setBackgroundResource(R.drawable.common_btn_tick_normal);
            }

        } else {
            viewHolder.ckVote.setBackgroundResource(R.drawable.common_btn_tick_normal);

            // A non-creator who has not voted loses the count and bar. getView makes them visible
            // again before each bind, so a recycled row does not stay hidden.
            if (!ownCreater) {
                if (ownVoteItemCheckList == null || ownVoteItemCheckList.size() < 1) {
                    viewHolder.txtRote.setVisibility(View.GONE);
                    viewHolder.progressText.setVisibility(View.GONE);
                }
            } else {
                viewHolder.txtRote.setVisibility(View.VISIBLE);
                viewHolder.progressText.setVisibility(View.VISIBLE);
            }

        }
    }
}
