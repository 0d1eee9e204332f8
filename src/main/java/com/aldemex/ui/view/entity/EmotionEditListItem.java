/*
 * Names the two kinds of entry an emotion edit list holds: Default and Add.
 */
package com.aldemex.ui.view.entity;

public class EmotionEditListItem {
    public enum ItemType {
        Default,
        Add,
    }
}
