/*
 * Title area of a forward screen. Implementations bind a list of targets, a list of persons or a
 * single target, and may leave the binders they do not use empty. Each one inflates its layout
 * first.
 */
package com.galvonex.im.forward.api;

import android.content.Context;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.forward.ForwardTarget;

import java.util.List;

/**
 * 转发Title
 */
public interface TitlePanelView extends ForwardPanel {

    void bindItems(Context context, List<ForwardTarget> group);

    void bindPersons(Context context, List<PersonDetail> persons);

    void bindItem(Context context, ForwardTarget item);

}
