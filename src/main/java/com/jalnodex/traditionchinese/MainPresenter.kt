/*
 * Presenter for MainActivity that translates text, keeps a history of results, and handles the
 * clipboard and spoken playback. The language pair langFrom and langTo is loaded from preferences
 * when the presenter is built, read by translate and saveHistory, and swapped and saved again by
 * swapLang. translate runs the query and the Room write on the calling thread, so it must be
 * called off the main thread, and it hands the result or error back to the view on
 * Dispatchers.Main. Playback reuses one MediaPlayer, driven only through playDispatcher.
 */
package com.jalnodex.traditionchinese

import android.content.ClipboardManager
import android.content.Context
import android.media.MediaPlayer
import android.text.TextUtils
import androidx.room.Room
import cn.trinea.android.common.util.PreferencesUtils
import cn.trinea.android.common.util.ToastUtils
import com.jalnodex.traditionchinese.model.BaiduResult
import com.jalnodex.traditionchinese.model.History
import com.jalnodex.traditionchinese.service.AppDatabase
import com.jalnodex.traditionchinese.service.BaiduTranslate
import com.jalnodex.traditionchinese.service.LangService
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MainPresenter(var view: MainActivity) {
    var mediaPlayer: MediaPlayer? = null
    /** Runs one playback step at a time, so taps never reset or prepare the shared player together. */
    val playDispatcher = Dispatchers.IO.limitedParallelism(1)
    val langMap: HashMap<String, String> by lazy { LangService.langMap(view) }
    val langAliasMap: HashMap<String, String> by lazy { LangService.langAlias(view) }
    val db: AppDatabase by lazy {
        Room.databaseBuilder(view.applicationContext, AppDatabase::class.java, "history.db").build()
    }
    /**
     * Maps each alias value back to its key; if two aliases share a value, only one of them
     * survives.
     */
    lateinit var reverseLangAliasMap: HashMap<String, String>

    lateinit var baiduTranslate: BaiduTranslate
    var langFrom:String = ""
    var langTo:String  = ""

    /**
     * Building the reverse map reads langAliasMap, so that lazy map is loaded here at
     * construction.
     */
    init {
        // 反转 alias map
        reverseLangAliasMap = reverseLangAlias()

        baiduTranslate = BaiduTranslate(view.getString(R.string.app_id), view.getString(R.string.security_key))

        langFrom = PreferencesUtils.getString(view, Constants.K_LANG_FROM, view.getString(R.string.lang_from))
        langTo = PreferencesUtils.getString(view, Constants.K_LANG_TO, view.getString(R.string.lang_to))
    }


    fun displayName(langCode: String): String {
        return Locale(langCode).displayName
    }

    fun baiduDisplayName(langCode: String): String {
        // Throws NullPointerException when langCode has no entry in langMap.
        return langMap[langCode]!!
    }

    fun reverseLangAlias(): HashMap<String, String> {
        val map = HashMap<String, String>()
        // keys and values come from the same map, so zip pairs them in matching order: an entry a
        // to b becomes b to a.
        map.putAll(langAliasMap.values.zip(langAliasMap.keys))
        return map
    }

    fun translate(query:String) {
        try {
            // A null result fails at the !! below, and that failure is reported through the catch
            // block as a translate error.
            val transResult = baiduTranslate.queryTransResult(query, langFrom, langTo)
            val baiduResult = baiduTranslate.toTranslateResult(transResult!!)
            // History is written before the view is told, so a database failure also ends up as
            // onTranslateError even when the translation succeeded.
            saveHistory(query, baiduResult)

            GlobalScope.launch(Dispatchers.Main) {
                view.onTranslateResult(baiduResult)
            }
        } catch (e: Exception) {
            GlobalScope.launch(Dispatchers.Main) {
                view.onTranslateError()
            }
        }
    }

    /**
     * Keeps a translation that came back with a result; a repeat of the query and pair updates its
     * row. Runs off the main thread, as Room requires.
     */
    fun saveHistory(query: String, result: BaiduResult) {
        // Nothing is saved when the result has no segments; with several segments only the first
        // one's text is kept.
        val trans = result.trans_result?.firstOrNull()?.dst ?: return
        val dao = db.historyDao()
        val history = dao.findByWord(query, langFrom, langTo)
        if (history != null) {
            history.trans = trans
            history.date = System.currentTimeMillis()
            dao.update(history)
        } else {
            dao.addHistory(History().apply {
                this.query = query
                this.trans = trans
                date = System.currentTimeMillis()
                lang_from = langFrom
                lang_to = langTo
            })
        }
        // Runs after every insert or update.
        dao.clearOutOfDate()
    }

    fun swapLang() {
        val tmpLang = langFrom
        langFrom = langTo
        langTo = tmpLang

        // Saving both codes means the next presenter starts with the swapped pair.
        PreferencesUtils.putString(view, Constants.K_LANG_FROM, langFrom)
        PreferencesUtils.putString(view, Constants.K_LANG_TO, langTo)

        view.onUpdateLangLabel()
    }

    fun paste() {
        val cm = view.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // A missing clip becomes an empty string, and empty text is never passed to the view.
        val text = cm.text?.toString() ?: ""
        if (!TextUtils.isEmpty(text)) {
            view.onPaste(text)
        }
    }


    fun copy(text: String) {
        val cm = view.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        // Empty text leaves the clipboard unchanged and shows no toast.
        if (!TextUtils.isEmpty(text)) {
            cm.text = text
            ToastUtils.show(view,R.string.msg_copied)
        }
    }

    fun play(query: String, lang: String) {

        // TTS 构造的网址字符串
        val ttsURL = baiduTranslate.ttsURL(query, lang)
        // 播放语音
        GlobalScope.launch(playDispatcher) {
            try {
                if (mediaPlayer == null) {
                    mediaPlayer = MediaPlayer()
                }
                // reset returns a reused player to its idle state, which setDataSource requires.
                mediaPlayer?.reset()
                mediaPlayer?.setDataSource(ttsURL)
                // prepare blocks this IO worker while the audio stream loads.
                mediaPlayer?.prepare()
                mediaPlayer?.start()
            } catch (ex: Throwable) {
                // Any playback failure is only logged, so the tap does nothing visible.
                ex.printStackTrace()
            }
        }
    }

}
