/*
 * Wraps a Baidu translation endpoint and a speech URL template. queryTransResult signs the query
 * with appId and securityKey through buildParams, sends a GET with OkHttp and returns the raw
 * reply text. toTranslateResult then turns that text into a BaiduResult, so the two are called in
 * that order. ttsURL only formats a speech link and sends nothing.
 */
package com.jalnodex.traditionchinese.service

import com.google.gson.Gson
import com.jalnodex.traditionchinese.model.BaiduResult
import java.io.IOException
import java.net.URLEncoder
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

class BaiduTranslate(var appId: String = "", var securityKey: String = "") {

    var TRANS_API_HOST= "https://api.fanyi.baidu.com/api/trans/vip/translate"

    fun buildParams(query: String, from: String, to: String): HttpUrl {

        val url = HttpUrl.parse(TRANS_API_HOST)
        val builder = url!!.newBuilder()
        // The same salt goes into both the signature and the query, so a fresh value per call
        // keeps the two consistent.
        val salt = System.currentTimeMillis().toString()
        // Only the MD5 of this joined text is sent, never securityKey itself, and the parts must
        // stay in this order.
        val src = appId + query + salt + securityKey // 加密前的原文

        builder.addQueryParameter("q", query)
        builder.addQueryParameter("from", from)
        builder.addQueryParameter("to", to)
        builder.addQueryParameter("appid", appId)
        builder.addQueryParameter("salt", salt)
        val sign = MD5.md5(src)
        // The `!!` throws if MD5.md5 returns null, so no URL is built without a sign.
        builder.addQueryParameter("sign", sign!!)
        return builder.build()

    }

    @Throws(IOException::class)
    fun queryTransResult(query: String, from: String, to: String): String? {
        // Trimming happens before signing, so the signed text and the sent "q" match.
        val url = buildParams(query.trim(), from, to)
        val request = Request.Builder()
            .url(url)
            .removeHeader("User-Agent")
            .addHeader("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1")
            .get()
            .build()
        val response = OkHttpClient().newCall(request).execute()
        // On success this returns the body text, or null when there is no body; otherwise it
        // closes the response and returns "".
        if (response.isSuccessful()) {
            return response.body()?.string()
        }
        response.close()
        return ""
    }

    fun toTranslateResult(result: String): BaiduResult {
        return Gson().fromJson<BaiduResult>(result, BaiduResult::class.java)
    }

    val TTS_URL = "https://fanyi.baidu.com/gettts?lan=%s&text=%s&spd=5&source=web"
    /**
     * Both values are URL-encoded and filled into the %s slots in order; ttsURL("hello world",
     * "en") gives lan=en&text=hello+world.
     */
    fun ttsURL(query: String, lang: String): String {
        return String.format(
            TTS_URL,
            URLEncoder.encode(lang), URLEncoder.encode(query)
        )
    }
}
