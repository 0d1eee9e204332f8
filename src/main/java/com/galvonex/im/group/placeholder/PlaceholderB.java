/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.galvonex.im.group.placeholder;

public class PlaceholderB {
}
