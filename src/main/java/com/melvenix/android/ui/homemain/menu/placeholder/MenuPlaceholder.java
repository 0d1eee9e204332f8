/*
 * An empty class with no fields or methods; it holds no state.
 */
package com.melvenix.android.ui.homemain.menu.placeholder;

public class MenuPlaceholder {
}
