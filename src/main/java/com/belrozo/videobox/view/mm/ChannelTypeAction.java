/*
 * Carries a group-action result code from the messenger callback to ChangeChannelTypeFragment
 * through the event task manager, which later calls run.
 */
package com.belrozo.videobox.view.mm;

import com.belrozo.videobox.ptapp.mm.GroupAction;

import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.IUIElement;

final class ChannelTypeAction extends EventAction {
    final ChangeChannelTypeFragment owner;
    final int resultCode;
    final GroupAction groupAction;

    ChannelTypeAction(ChangeChannelTypeFragment fragment, String id, int resultCode, GroupAction action) {
        super(id);
        this.owner = fragment;
        this.resultCode = resultCode;
        this.groupAction = action;
    }

    /**
     * Casts the UI element it is given to the fragment and hands it the stored code; a null
     * element is skipped.
     */
    @Override
    public final void run(IUIElement obj) {
        ChangeChannelTypeFragment fragment = (ChangeChannelTypeFragment) obj;
        if (fragment != null) {
            fragment.handleResult(resultCode);
        }
    }

}
