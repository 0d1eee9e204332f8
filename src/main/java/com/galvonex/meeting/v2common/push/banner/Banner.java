package com.galvonex.meeting.v2common.push.banner;

import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;

/**
 * The banner a pushed meeting shows over the message list: a title, a line of content, and what a
 * tap opens.
 */
public interface Banner extends Serializable {

    String getTitle();

    String getContent();

    void open(FragmentActivity activity);
}
