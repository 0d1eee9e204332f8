/*
 * Checks how many contacts are selected against a minimum or a maximum. When a limit is broken, it
 * shows a simple dialog with a confirm button and a message that includes the limit. Each check
 * returns true only when it showed the dialog, so callers can stop their flow. The class is used
 * through a lazily created shared instance.
 */
package com.galvonex.contact.extperson;

import android.content.Context;
import android.text.TextUtils;

import app.dialog.factory.DialogFactory;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.aldemex.melvenix.client.R;

import java.util.List;

/**
 * 1、选中人数小于最少联系人数，给出提示
 * 2、选中人数超过了最大人数限制，给出提示
 */

public class ContactSelectionValidator {
    private static ContactSelectionValidator instance;

    private ContactSelectionValidator(){}

    public static ContactSelectionValidator getInstance(){
        if (instance == null){
            synchronized (ContactSelectionValidator.class){
                instance = new ContactSelectionValidator();
            }
        }
        return instance;
    }

    /**
     * 判断最少选中联系人，如果小于min的限制，则显示提示
     * @return 如果显示了提示，就返回true，否则返回false
     */
    public boolean showMinSelectedWarning(Context context, int min, List<PersonDetail> selectedPersons){
        // Needs a positive min and a non-empty list, so an empty or null selection never warns.
        // With min 3, two selected persons warn and three do not.
        if (min > 0 && selectedPersons != null && !selectedPersons.isEmpty() && min > selectedPersons.size()){
            DialogFactory.createSimpleDialogForContext(context, "",
                    context.getString(R.string.contact_min_selected_warning, min),
                    context.getString(R.string.confirm), null);
            return true;
        }
        return false;
    }

    public boolean showMaxSelectedWarning(Context context, int max, List<PersonDetail> selectedPersons){
        // Fires once the selection reaches max, not only when it exceeds it. With max 5, five
        // selected persons already warn and four do not. A zero or negative max, or an empty list,
        // turns the check off.
        if (max > 0 && selectedPersons != null && !selectedPersons.isEmpty() && max <= selectedPersons.size()){
            DialogFactory.createSimpleDialogForContext(context, "",
                    context.getString(R.string.contact_max_selected_warning, max),
                    context.getString(R.string.confirm), null);
            return true;
        }
        return false;
    }

    /**
     * @param max 选中最大限制人数
     * @param selectedPersons 已选中的联系人
     * @param pendingCountText 本次选中的联系人数， 可以为空字符串
     */
    public boolean checkSelectionLimit(Context context, int max, List<PersonDetail> selectedPersons, String pendingCountText){
        // A zero or negative max turns the check off before pendingCountText is parsed.
        if (max <= 0){
            return false;
        }

        Integer pendingCount = 0;
        if (selectedPersons != null) {
            // Here the selection alone must exceed max, as with max 5 and six selected. Reaching
            // max exactly falls through to the pending count.
            if (max < selectedPersons.size()){
                DialogFactory.createSimpleDialogForContext(context, "",
                        context.getString(R.string.contact_max_selected_warning, max),
                        context.getString(R.string.confirm), null);
                return true;
            } else if (!TextUtils.isEmpty(pendingCountText)){
                // A non-empty pendingCountText must be a decimal integer, otherwise parseInt
                // throws NumberFormatException to the caller. Example: max 5, three selected and
                // text "3" give 6 > 5, so the warning shows.
                pendingCount = Integer.parseInt(pendingCountText);
                if (max < selectedPersons.size() + pendingCount){
                    DialogFactory.createSimpleDialogForContext(context, "",
                            context.getString(R.string.contact_max_selected_warning, max),
                            context.getString(R.string.confirm), null);
                    return true;
                }
            }
        }

        // Compares the pending count alone with max, which is the only count check when
        // selectedPersons is null. With max 5, text "6" warns and "5" does not.
        if (!TextUtils.isEmpty(pendingCountText) && max < Integer.valueOf(Integer.parseInt(pendingCountText))){
            DialogFactory.createSimpleDialogForContext(context, "",
                    context.getString(R.string.contact_max_selected_warning, max),
                    context.getString(R.string.confirm), null);
            return true;
        }
        return false;
    }



}
