package ru.truba.touchgallery.TouchView;

/** Tap and long press on one gallery page; action tells which gesture part was hit. */
public interface ItemClickListener {
    void onClick(int action, Object... extraData);

    void onLongClick(int action, Object... extraData);
}
