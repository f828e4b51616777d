/*
 * Holds the parsed translation API reply: source and target language codes plus the translated
 * segments.
 */
package com.jalnodex.traditionchinese.model

data class BaiduResult (
    var from: String = "",

    var to: String = "",

    var trans_result: Array<TransResult>?
)
