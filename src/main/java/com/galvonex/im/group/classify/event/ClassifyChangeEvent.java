/*
 * Empty bus event posted after a classify is deleted successfully.
 */
package com.galvonex.im.group.classify.event;

public class ClassifyChangeEvent {
}
