/*
 * Serializable, mutable record pairing an intranet string with an outernet string, alongside an id
 * and times.
 */
package com.aldemex.bean

import java.io.Serializable

data class VPNMapItemBean(
    var id: String = "",
    var createTime: String = "",
    var updateTime: String = "",
    var intranet:String = "",
    var outernet:String = ""
) : Serializable
