/*
 * Serializable record of string fields and an integer state, all defaulting to empty or zero.
 */
package com.aldemex.bean

import java.io.Serializable

data class ExpressionRainBean(
    val id: String = "",
    val keyWord: String = "",
    val startTime: String = "",
    val endTime: String = "",
    val state: Int = 0,
    var localPath: String = "",
    val imageUrlRemote: String = "",
    val weight: String = "",
    val describe: String = "",
    val groupIds: String = ""
) : Serializable
