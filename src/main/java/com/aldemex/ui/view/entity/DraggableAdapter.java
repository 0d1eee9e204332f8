package com.aldemex.ui.view.entity;

/**
 * An adapter whose rows can be dragged to new places: the drag callback hands it each move and
 * the release.
 */
public interface DraggableAdapter {

    void onItemMove(int fromPosition, int toPosition);

    void onItemReleased(int position);
}
