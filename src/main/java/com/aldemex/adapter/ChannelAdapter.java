/*
 * Backs a RecyclerView that shows two groups of ChannelEntity rows, the user's list and the other
 * list, each under its own header row, and lets an ItemTouchHelper drag entries within and between
 * them. Adapter positions map onto the two lists with fixed offsets: position 0 is the first
 * header, positions 1 to myChannels.size() are my entries, the next position is the second header,
 * and the rest index otherChannels after subtracting myChannels.size() + 2. setChannels loads both
 * lists and a baseline count, and onItemMove edits the lists in place while keeping hidden
 * placeholder entries named "1" and "2" in step with that baseline. Drags start from a long press,
 * or from a move more than 150 ms after touch-down, timed with one shared timestamp.
 */
package com.aldemex.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.bean.ChannelEntity;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.view.entity.DraggableAdapter;
import com.aldemex.ui.view.entity.DraggableHolder;

import app.util2.Logger;

import java.util.ArrayList;

public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DraggableAdapter {
    /**
     * Baseline size of myChannels given to setChannels; onItemMove appends a "1" placeholder when
     * the list returns to this size and strips placeholders once it grows past it by two or more.
     */
    private int lastMyCount = 0;
    private ItemTouchHelper itemTouchHelper;
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<ChannelEntity> myChannels = new ArrayList<>();
    private ArrayList<ChannelEntity> otherChannels = new ArrayList<>();
    /**
     * Time of the last ACTION_DOWN on any channel row, shared by every holder's touch listener and
     * reset to 0 on up or cancel.
     */
    private long lastTouchTime;

    /**
     * touchHelper is the ItemTouchHelper that the row listeners ask to start drags.
     */
    public ChannelAdapter(Context context, ItemTouchHelper touchHelper) {
        new Handler();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemTouchHelper = touchHelper;
    }

    @Override
    public int getItemCount() {
        // Two extra rows for the headers; with 3 my and 2 other entries the count is 7.
        return myChannels.size() + otherChannels.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the first header, 1 a my entry, 2 the header between the groups, 3 an other
        // entry; with 3 my entries position 4 is type 2 and positions 5 onward are type 3.
        if (position == 0) {
            return 0;
        } else if (position == myChannels.size() + 1) {
            return 2;
        } else if (position > 0 && position < myChannels.size() + 1) {
            return 1;
        } else {
            return 3;
        }
    }

    @Override
    public void onItemReleased(int position) {
        // Only logs both list sizes after a drag ends; no data changes here.
        Logger.error("ChannelAdapter", "我的频道数据1----" + myChannels.size() + "其他频道数据1----" + otherChannels.size());

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            // Holders of both entry types are marked not recyclable, so RecyclerView keeps each
            // bound view instead of reusing it for another position.
            final MyViewHolder myHolder = (MyViewHolder) holder;
            ((MyViewHolder) holder).setIsRecyclable(false);
            // Adapter position 1 is myChannels index 0, so the header offset of 1 is subtracted.
            myHolder.textView.setText(myChannels.get(position - 1).getChannelName());
            if (myChannels.get(position - 1).isFixed()) {
                // Fixed entries get the highlight colour, and the listeners below also refuse to
                // drag them.
                myHolder.textView.setTextColor(context.getResources().getColor(R.color.channel_sel));
            }

            // A row named "1" is a placeholder kept in the layout at alpha 0, so it takes a slot
            // without being seen.
            if (myChannels.get(position - 1).getChannelName().equals("1")) {
                myHolder.textView.setAlpha(0f);
            } else {
                myHolder.textView.setAlpha(1f);
            }
            myHolder.textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // The holder's current adapter position is read at event time; an index past
                    // the list end skips the fixed check and drags anyway.
                    int index = myHolder.getAdapterPosition() - 1;
                    // Returns true even when nothing is dragged, so the long press still counts as
                    // handled.
                    if (index < 0) {
                        return true;
                    }
                    if (index < myChannels.size()) {
                        if (!myChannels.get(index).isFixed()) {
                            itemTouchHelper.startDrag(myHolder);
                        }
                    } else {
                        itemTouchHelper.startDrag(myHolder);
                    }
                    return true;
                }
            });
            myHolder.textView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Applies the same index and fixed checks as the long press, but triggers on a
                    // move that comes more than 150 ms after touch-down.
                    switch (MotionEventCompat.getActionMasked(event)) {
                        case MotionEvent.ACTION_DOWN:
                            //记录手指按下的时候的时间
                            lastTouchTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Example: down at t=1000 and a move at t=1200 gives 200 > 150 and
                            // starts the drag; a move at t=1100 does not.
                            if ((System.currentTimeMillis()) - lastTouchTime > 150) {
                                int index = myHolder.getAdapterPosition() - 1;
                                if (index < 0) {
                                    break;
                                }
                                if (index < myChannels.size()) {
                                    if (!myChannels.get(index).isFixed()) {
                                        itemTouchHelper.startDrag(myHolder);
                                    }
                                } else {
                                    itemTouchHelper.startDrag(myHolder);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // Resets the shared timestamp to 0 until the next touch-down.
                            lastTouchTime = 0;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            lastTouchTime = 0;
                            break;
                    }

                    // Returning false leaves the event to the view's own handling, so long-press
                    // detection still runs alongside this timer.
                    return false;
                }
            });
        } else if (holder instanceof OtherViewHolder) {
            final OtherViewHolder otherHolder = (OtherViewHolder) holder;
            ((OtherViewHolder) holder).setIsRecyclable(false);
            // Other entries start two rows after the last my entry: with 3 my entries, position 5
            // is otherChannels index 0.
            otherHolder.textView.setText(otherChannels.get(position - myChannels.size() - 2).getChannelName());
            //占位ITEM不显示
            if (otherChannels.get(position - myChannels.size() - 2).getChannelName().equals("2")) {
                otherHolder.textView.setAlpha(0f);
            } else {
                otherHolder.textView.setAlpha(1f);
            }
            otherHolder.textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Other entries have no fixed check, so any of them can start a drag;
                    // onItemMove then refuses to move placeholder rows.
                    itemTouchHelper.startDrag(otherHolder);
                    return true;
                }
            });
            otherHolder.textView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (MotionEventCompat.getActionMasked(event)) {
                        case MotionEvent.ACTION_DOWN:
                            //记录手指按下的时候的时间
                            lastTouchTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if ((System.currentTimeMillis()) - lastTouchTime > 150) {
                                itemTouchHelper.startDrag(otherHolder);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            lastTouchTime = 0;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            lastTouchTime = 0;
                            break;
                    }

                    return false;
                }
            });
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a viewType outside 0 to 3; getItemViewType only produces those four.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 0:
                View headerView = inflater.inflate(R.layout.item_my_channel_header, parent, false);
                holder = new HeaderViewHolder(headerView);
                break;
            case 1:
                holder = new MyViewHolder(inflater.inflate(R.layout.item_my, parent, false));
                break;
            case 2:
                // The second header needs no fields or binding, so an empty anonymous holder wraps
                // it and onBindViewHolder matches none of its branches.
                holder = new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_other_channel_header, parent, false)) {
                };
                break;
            case 3:
                holder = new OtherViewHolder(inflater.inflate(R.layout.item_other, parent, false));
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        Log.e("ChannelAdapter", "替换数据的ps==" + "fromPosition===" + fromPosition + "==toPosition===" + toPosition);

        // Headers are neither source nor target: positions 0 and myChannels.size() + 1 are
        // rejected before any list changes.
        if (toPosition == 0 || toPosition == myChannels.size() + 1 || fromPosition == 0 || fromPosition == myChannels.size() + 1) {
            return;
        }

        // A fromPosition from 1 to myChannels.size() means the dragged row is in the my list.
        if (fromPosition <= myChannels.size()) {
            if ((fromPosition - 1) > myChannels.size() - 1) {
                return;
            }


            //操作的是我的频道，占位ITEM不可拖动
            if (myChannels.get(fromPosition - 1).getChannelName().equals("1")) {
                return;
            }
            if (myChannels.get(fromPosition - 1).getChannelName().equals("2")) {
                return;
            }

            ChannelEntity bean = myChannels.get(fromPosition - 1);

            // The item is removed first, so the checks below use the shrunken list, which matches
            // the layout after the move.
            myChannels.remove(fromPosition - 1);
            //从我的频道拉到我的频道
            if (toPosition <= myChannels.size() + 1) {
                // With 3 my entries, dragging from 2 to 3: after removal the size is 2, 3 <= 3
                // holds, and the item goes to index 2, now the last slot.
                if (myChannels.size() > 0) {
                    myChannels.add(toPosition - 1, bean);
                } else {
                    myChannels.add(bean);
                }

                notifyItemMoved(fromPosition, toPosition);
            } else {//从我的频道拉到其他频道中
                // With 3 my entries, dragging from 2 to 5 leaves 2 my entries, so the other index
                // is 5 - 2 - 2 = 1, which is adapter position 5 once the second header moves up to
                // 3.
                if (otherChannels.size() > 0) {
                    otherChannels.add(toPosition - myChannels.size() - 2, bean);
                } else {
                    otherChannels.add(bean);
                }
                notifyItemMoved(fromPosition, toPosition);
            }
        } else {
            //原始频道中拖动数据
            if ((fromPosition - 2 - myChannels.size()) > otherChannels.size() - 1) {
                // Indexes past the end of otherChannels are ignored, and placeholder rows named
                // "1" or "2" are never moved out of the other list.
                return;
            }
            if (otherChannels.get(fromPosition - 2 - myChannels.size()).getChannelName().equals("1")) {
                return;
            }
            if (otherChannels.get(fromPosition - 2 - myChannels.size()).getChannelName().equals("2")) {
                return;
            }

            ChannelEntity bean = otherChannels.get(fromPosition - 2 - myChannels.size());

            otherChannels.remove(fromPosition - 2 - myChannels.size());
            //从其他频道拉到我的频道中
            if (toPosition <= myChannels.size() + 1) {
                // A drop anywhere in the my section appends to its end rather than inserting at
                // toPosition.
                myChannels.add(bean);
                // The reported target is the new last my row: myChannels.size() - 1 is its list
                // index and + 1 adds the header offset, so 4 my entries give position 4.
                notifyItemMoved(fromPosition, myChannels.size() - 1 + 1);
            } else {//从其他频道拉到其他频道中
                if (otherChannels.size() > 0) {
                    otherChannels.add(toPosition - myChannels.size() - 2, bean);
                } else {
                    otherChannels.add(bean);
                }
                notifyItemMoved(fromPosition, toPosition);
            }
        }

        //查找其他频道中是否包含占位ITEM
        for (int i = 0; i < otherChannels.size(); i++) {
            // Placeholder upkeep runs after every accepted move: the "2" placeholder is dropped
            // once the other list holds at least two entries, and a "1" placeholder dragged there
            // is dropped too; each removal refreshes all rows because positions shift.
            if (otherChannels.size() >= 2) {
                if (otherChannels.get(i).getChannelName().equals("2")) {
                    otherChannels.remove(i);
                    notifyDataSetChanged();
                }
            }
            if (otherChannels.get(i).getChannelName().equals("1")) {
                otherChannels.remove(i);
                notifyDataSetChanged();
            }
        }
        // An emptied other list gets a fresh "2" placeholder, so that group still has a row after
        // the move.
        if (otherChannels.size() == 0) {
            ChannelEntity channelEntity = new ChannelEntity();
            channelEntity.setChannelName("2");
            channelEntity.setFixed(false);
            channelEntity.setChannelId("2");
            otherChannels.add(channelEntity);
            notifyDataSetChanged();
        }

        // When the my list is back at the baseline size, a hidden "1" placeholder is appended;
        // with baseline 4, dragging one out of 5 entries leaves 4 and adds a fifth, hidden entry.
        if (lastMyCount == myChannels.size()) {
            ChannelEntity channelEntity = new ChannelEntity();
            channelEntity.setChannelName("1");
            channelEntity.setFixed(false);
            channelEntity.setChannelId("1");
            myChannels.add(channelEntity);
            notifyDataSetChanged();
        }

        // Once the my list exceeds the baseline by two or more, "1" placeholders are removed
        // again; with baseline 4 this happens at 6 entries.
        if (lastMyCount + 1 < myChannels.size()) {

            for (int i = 0; i < myChannels.size(); i++) {
                if (myChannels.get(i).getChannelName().equals("1")) {
                    myChannels.remove(i);
                    notifyDataSetChanged();
                }

            }
        }

    }

    /**
     * 获取我的频道列表
     */
    public ArrayList<ChannelEntity> getMyChannels() {
        // Returns the adapter's own list, so the caller sees the current order with placeholders
        // included, and edits to it change what the adapter shows.
        return myChannels;
    }

    /**
     * 设置频道数据
     */
    public void setChannels(ArrayList<ChannelEntity> myList, ArrayList<ChannelEntity> otherList, int count) {
        // Both lists are refilled in place rather than replaced, so a list obtained from
        // getMyChannels keeps tracking the adapter; no notify call is made here.
        if (myChannels.size() > 0) {
            myChannels.clear();
        }
        if (otherChannels.size() > 0) {
            otherChannels.clear();
        }

        // count becomes the baseline that onItemMove compares with myChannels.size().
        lastMyCount = count;
        myChannels.addAll(myList);

        otherChannels.addAll(otherList);
        //手动添加一个特殊的ITEM
        if (otherChannels.size() == 0) {
            // The placeholder's name and id are both "2"; the bind and move code recognise it by
            // name.
            ChannelEntity channelEntity = new ChannelEntity();
            channelEntity.setChannelName("2");
            channelEntity.setFixed(false);
            channelEntity.setChannelId("2");
            otherChannels.add(channelEntity);
        }
    }


    /**
     * 自定义viewHolder
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements DraggableHolder {
        private TextView textView;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv);
        }
        /**
         * onDragStart and onDragEnd set the same background drawable.
         */
        @Override
        public void onDragStart() {
            textView.setBackgroundResource(R.drawable.shape_channel_item_bg);
        }

        @Override
        public void onDragEnd() {
            textView.setBackgroundResource(R.drawable.shape_channel_item_bg);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    class OtherViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private LinearLayout otherLayout;

        public OtherViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv);
            otherLayout = (LinearLayout) itemView.findViewById(R.id.ll_other);
        }
    }


}
