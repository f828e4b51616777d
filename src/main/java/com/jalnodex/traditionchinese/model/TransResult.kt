/*
 * Holds one translated segment: the source text and its translation.
 */
package com.jalnodex.traditionchinese.model

data class TransResult(
    var src: String = "",

    var dst: String = ""
)
