package com.melvenix.android.ui.viewmodel;

import android.content.Intent;

import com.melvenix.android.base.Startable;
import com.melvenix.android.ui.appsort.ListActionView;

/**
 * Share screen actions. Activity results are passed on here.
 */
public interface ShareView extends Startable {
    /** The user asks to pick a new picture (e.g. the company logo). */
    void onPickRequest();

    void attachView(ListActionView view);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
