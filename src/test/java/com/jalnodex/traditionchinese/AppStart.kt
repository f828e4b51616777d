package com.jalnodex.traditionchinese

import android.view.View
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * The README's start, not a test: launches MainActivity under Robolectric against the Baidu
 * translate stand-in and prints the screen; with -Dquery=<text> it types the text and presses
 * btnSearch. The rows of the history table are printed too.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val activity = startActivity()
        useTranslateServer(activity)
        val query = System.getProperty("query")
        if (!query.isNullOrEmpty()) {
            activity.edtQuery.setText(query)
            activity.btnSearch.performClick()
            waitFor { activity.progressBar.visibility == View.GONE }
        }
        // Room refuses the main thread.
        val history = Executors.newSingleThreadExecutor()
            .submit(Callable { activity.presenter.db.historyDao().list() }).get()
        println("""
            |${activity.tvLangFrom.text}  <->  ${activity.tvLangTo.text}
            |edtQuery:  ${activity.edtQuery.text}
            |tvResult:  ${activity.tvResult.text}
            |toast:     ${ShadowToast.getTextOfLatestToast() ?: ""}
            |progress shown: ${activity.progressBar.visibility == View.VISIBLE}
            |banners in adLayout: ${activity.adLayout.childCount}
            |history:   ${history.joinToString { "${it.query} -> ${it.trans} (${it.lang_from}->${it.lang_to})" }}""".trimMargin())
    }
}
