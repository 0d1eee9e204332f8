/*
 * Callback receiving a tapped emotion view, its position, packet id and data item.
 */
package com.melvenix.android.ui.view.emotion;

import android.view.View;

import com.melvenix.android.data.d.Item;

public interface EmotionItemClickListener {

    void onEmotionClick(View emotionView, int position, int packetId, Item data);
}
