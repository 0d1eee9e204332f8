/*
 * Holds an emoji path and a send time as strings, each defaulting to empty.
 */
package com.aldemex.bean

data class ExpressionEmojeEvent(
    val emojPath: String = "",
    val sendTime: String = ""
)
