/*
 * Serializable, fully mutable record of ids and times as strings, plus a delete flag that defaults
 * to false.
 */
package com.aldemex.bean

import java.io.Serializable

data class IntranetAppItemBean(
    var id: String = "",
    var createTime: String = "",
    var updateTime: String = "",
    var appId: String = "",
    var delete: Boolean = false
) : Serializable
