/*
 * Reads two JSON assets into string-to-string maps and rereads and parses them on every call, with
 * no cache.
 */
package com.jalnodex.traditionchinese.service

import android.content.Context
import cn.trinea.android.common.util.ResourceUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

 object LangService {
     fun langMap(context: Context): HashMap<String, String> {

        val langList: String = ResourceUtils.geFileFromAssets(context, "lang_list.json")
        // The TypeToken keeps the generic map type, so the asset must be one flat JSON object with
        // string values.
        return Gson().fromJson(langList, object : TypeToken<HashMap<String, String>>() {}.type)
    }
     fun langAlias(context: Context): HashMap<String, String> {

        // This asset must have the same flat shape as lang_list.json.
        val langAlias: String = ResourceUtils.geFileFromAssets(context, "lang_locale.json")
        return  Gson().fromJson(langAlias, object : TypeToken<HashMap<String, String>>() {}.type)
    }
}
