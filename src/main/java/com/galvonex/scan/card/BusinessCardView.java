/*
 * View callbacks for the card presenter; getPreviewSize returns width then height.
 */
package com.galvonex.scan.card;

public interface BusinessCardView {
	void showProgress();

	void onCaptureStart();

	void hideProgress();

	int[] getPreviewSize();
}
