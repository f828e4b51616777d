/*
 * Holds two string keys, one for the source language and one for the target.
 */
package com.jalnodex.traditionchinese

object Constants {
    val K_LANG_FROM = "k_lang_from"
    val K_LANG_TO = "k_lang_to"
}
