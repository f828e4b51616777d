/*
 * Pairs a language code with the name shown to the user.
 */
package com.jalnodex.traditionchinese.model

data class LanguageModel(
        //语言代码
        var code: String,
        //语言名字
        var display: String)
