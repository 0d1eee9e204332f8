/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.aldemex.ui.base;

public abstract class AbstractBase {
}
