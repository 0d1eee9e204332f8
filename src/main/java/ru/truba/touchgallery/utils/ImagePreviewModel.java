/*
 * Specializes ObservableModel with Object data and a single update kind, LOAD_FINISH.
 */
package ru.truba.touchgallery.utils;

public class ImagePreviewModel extends ObservableModel<Object, ImagePreviewModel.UpdateType> {

    public enum UpdateType {
        LOAD_FINISH
    }

}
