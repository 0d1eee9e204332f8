/*
 * Meeting banner contract: title and content text, plus an open action that receives a
 * FragmentActivity.
 */
package com.aldemex.metting.videoaudio.push;

import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;

public interface IMeetingBanner extends Serializable {

    String getTitle();

    String getContent();

    void open(FragmentActivity fragmentActivity);

}
