/*
 * Creates a new recycler item holder for an integer view-type code. The holders cover chat files,
 * chat images, shared files, shared images, sign-in points, sign-in groups, chat directories and
 * voice reminders. Activity, parent and listener pass straight through, except that the two
 * sign-in holders take no activity.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.ViewGroup;

import com.galvonex.checkin.viewholder.SignGroupItemHolder;
import com.galvonex.checkin.viewholder.SignPointItemHolder;

public class ItemHolderFactory {
    public static BaseRecyclerItemHolder create(Activity activity, ViewGroup parent, int what, BaseRecyclerItemHolder.ItemClickListener listener) {
        BaseRecyclerItemHolder viewHolder = null;
        // The switch matches codes 0 to 6 and 8; code 7 and any other value fall through to
        // default, so the method returns null and callers must handle that.
        switch (what) {
            case 0:
                viewHolder = new ChatFileItemHolder(activity, parent, listener);break;
            case 1:
                viewHolder = new ChatImgItemHolder(activity, parent, listener);break;
            case 2:
                viewHolder = new ShareFileItemHolder(activity, parent, listener);break;
            case 3:
                viewHolder = new ShareImgItemHolder(activity, parent, listener);break;
            case 4:
                viewHolder = new SignPointItemHolder(parent, listener);break;
            case 5:
                viewHolder = new SignGroupItemHolder(parent, listener);break;
            case 6:
                viewHolder = new ChatDirectryItemHolder(activity, parent, listener);break;
            case 8:
                viewHolder = new RemindVoiceItemHolder(activity, parent, listener);break;
            default:
                break;
        }
        return viewHolder;
    }
}
