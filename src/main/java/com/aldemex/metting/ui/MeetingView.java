/*
 * Meeting screen contract: inherits Finishable and redeclares finish() for implementers.
 */
package com.aldemex.metting.ui;

import e.q.h.callback.Finishable;

public interface MeetingView extends Finishable {
    void finish();
}
