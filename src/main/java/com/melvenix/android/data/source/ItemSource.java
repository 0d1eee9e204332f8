/*
 * Contract for sources that supply a list of Section objects.
 */
package com.melvenix.android.data.source;

import com.melvenix.android.data.f.Section;

import java.util.List;

public interface ItemSource {
    List<Section> getItems();
}
