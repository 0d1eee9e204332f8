/*
 * Carries whether a birthday dialog applies and an optional wish ad.
 */
package com.aldemex.bean

data class H5DialogEvent(val birtyday: Boolean = false, val wish: WishAdsBean? = null)
