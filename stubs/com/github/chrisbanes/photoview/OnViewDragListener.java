// Stand-in for PhotoView's OnViewDragListener (com.github.chrisbanes.photoview), which no registry here serves.
package com.github.chrisbanes.photoview;

public interface OnViewDragListener {

    /** The image was dragged by dx, dy pixels. */
    void onDrag(float dx, float dy);
}
