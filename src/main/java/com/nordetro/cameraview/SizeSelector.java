package com.nordetro.cameraview;

import java.util.List;

/** Keeps, from the sizes a camera offers, those that fit, best first. */
public interface SizeSelector {
    List<Size> select(List<Size> source);
}
