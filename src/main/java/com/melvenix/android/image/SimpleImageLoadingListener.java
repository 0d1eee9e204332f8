/*
 * Gives empty loading-started and loading-failed callbacks, so subclasses override only the
 * listener callbacks they need.
 */
package com.melvenix.android.image;

import android.view.View;

import com.attosoft.imagechoose.compat.ImageLoadingListener;

public abstract class SimpleImageLoadingListener implements ImageLoadingListener {
	@Override
	public void onLoadingStarted(String uri, View view) {
	}

	@Override
	public void onLoadingFailed(String uri, View view) {
	}

}
