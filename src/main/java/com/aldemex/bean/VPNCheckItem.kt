/*
 * Serializable pair of a URL and a matched flag; url has no default, so every caller must supply
 * it.
 */
package com.aldemex.bean

import java.io.Serializable

data class VPNCheckItem(
    var matched: Boolean = false,
    var url: String
) : Serializable
