/*
 * Serializable, mutable record of an image URL, HTML, invalid time and wish type, each defaulting
 * to empty.
 */
package com.aldemex.bean

import java.io.Serializable

data class WishAdsBean(
    var imageUrl: String = "",
    var html: String = "",
    var invalidTime: String = "",
    var wishType: String = ""
) : Serializable{
}
