// Stand-in for the Imaging image editor (me.kareluo.imaging), which no registry here serves: the editor's modes.
package me.kareluo.imaging.core;

public enum IMGMode {
    NONE,
    DOODLE,
    MOSAIC,
    CLIP
}
