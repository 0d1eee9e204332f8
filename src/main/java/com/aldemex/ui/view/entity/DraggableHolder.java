package com.aldemex.ui.view.entity;

/**
 * A row that shows when it is being dragged.
 */
public interface DraggableHolder {

    void onDragStart();

    void onDragEnd();
}
