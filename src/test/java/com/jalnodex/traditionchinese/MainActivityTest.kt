/*
 * Robolectric tests that drive MainActivity through its views and check the screen, clipboard,
 * toasts, media player and stored history. The top-level helpers are shared with AppStart:
 * startActivity builds a fully set-up activity, useTranslateServer points its presenter at a local
 * TranslateServer, and waitFor pumps the main looper until a condition holds. Inside the class,
 * search types a query, clicks btnSearch and waits for the progress bar to hide, while dao runs
 * Room calls on a worker thread. setUp starts a new activity before each test; the swap test
 * starts a second one to see what is kept.
 */
package com.jalnodex.traditionchinese

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import baidu.TranslateServer
import com.google.android.gms.ads.AdView
import com.jalnodex.traditionchinese.model.History
import com.jalnodex.traditionchinese.service.HistoryDao
import java.net.ServerSocket
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/** Runs the main looper until the condition holds, for work that the app does off the main thread. */
fun waitFor(condition: () -> Boolean) {
    // After a 10-second deadline, check throws IllegalStateException("timed out"), so a request
    // that never finishes fails the test instead of hanging it.
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // The sleep gives background threads time to run, and idle runs tasks queued on the main
        // looper, so work posted back to the UI thread lands between polls.
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/**
 * setup() takes the activity through create, start and resume, so its views and presenter are
 * ready on return.
 */
fun startActivity(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/** Points the activity at a new Baidu translate stand-in that knows the app's credentials. */
fun useTranslateServer(activity: MainActivity) {
    // The server takes the app's own credentials, so the sign the app computes passes the server's
    // MD5 check.
    val server = TranslateServer(activity.getString(R.string.app_id), activity.getString(R.string.security_key))
    // Each call starts a new server on a new port and points only this activity's presenter at it.
    activity.presenter.baiduTranslate.TRANS_API_HOST = server.url()
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        activity = startActivity()
    }

    private fun search(text: String) {
        activity.edtQuery.setText(text)
        activity.btnSearch.performClick()
        // If no request starts, the bar is already GONE and this returns at once.
        waitFor { activity.progressBar.visibility == View.GONE }
    }

    private fun clipboard() = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    /** Room refuses the main thread. */
    private fun <T> dao(block: (HistoryDao) -> T): T =
        Executors.newSingleThreadExecutor().submit(Callable { block(activity.presenter.db.historyDao()) }).get()

    @Test
    fun startShowsThePairProgressHiddenAndOneBanner() {
        assertEquals("简体中文", activity.tvLangFrom.text.toString())
        assertEquals("繁體中文", activity.tvLangTo.text.toString())
        assertEquals(View.GONE, activity.progressBar.visibility)
        // The AdView stub loads nothing, so this checks only that one banner view was added.
        assertEquals(1, activity.adLayout.childCount)
        assertTrue(activity.adLayout.getChildAt(0) is AdView)
    }

    @Test
    fun translateShowsTheTraditionalFormAndHidesKeyboard() {
        useTranslateServer(activity)
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is shown first, so the assertion below proves that the search hid it.
        imm.showSoftInput(activity.edtQuery, 0)
        search("我们学习汉语")
        assertFalse(shadowOf(imm).isSoftInputVisible)
        assertEquals("我們學習漢語", activity.tvResult.text.toString())
    }

    @Test
    fun emptyQuerySendsNoRequest() {
        activity.edtQuery.setText("")
        activity.btnSearch.performClick()
        // There is no waitFor here: the bar must still be GONE right after the click, which shows
        // no request began.
        assertEquals(View.GONE, activity.progressBar.visibility)
    }

    @Test
    fun unreachableServerToastsErrorAndHidesProgress() {
        // Binding port 0 yields a free port; use closes the socket, so connections to that port
        // are refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        activity.presenter.baiduTranslate.TRANS_API_HOST = "http://127.0.0.1:$closedPort/api/trans/vip/translate"
        search("汉语")
        assertEquals(activity.getString(R.string.msg_error), ShadowToast.getTextOfLatestToast())
        assertEquals("", activity.tvResult.text.toString())
    }

    @Test
    fun pasteTranslatesTheClipboardText() {
        useTranslateServer(activity)
        clipboard().setPrimaryClip(ClipData.newPlainText(null, "汉语"))
        activity.btnPaste.performClick()
        assertEquals("汉语", activity.edtQuery.text.toString())
        // 2 is the length of "汉语", so the cursor sits after the pasted text.
        assertEquals(2, activity.edtQuery.selectionStart)
        waitFor { activity.progressBar.visibility == View.GONE }
        assertEquals("漢語", activity.tvResult.text.toString())
    }

    @Test
    fun copyPutsTheResultOnTheClipboardOnlyOnceShown() {
        // With an empty result, copy must leave both the clipboard and the toasts untouched.
        activity.btnCopyTrans.performClick()
        assertFalse(clipboard().hasPrimaryClip())
        assertNull(ShadowToast.getLatestToast())

        activity.tvResult.text = "漢語"
        activity.btnCopyTrans.performClick()
        assertEquals("漢語", clipboard().primaryClip!!.getItemAt(0).text.toString())
        assertEquals(activity.getString(R.string.msg_copied), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun clearEmptiesTheQuery() {
        activity.edtQuery.setText("汉语")
        activity.btnClear.performClick()
        assertEquals("", activity.edtQuery.text.toString())
    }

    @Test
    fun swapIsShownAndKeptForTheNextStart() {
        activity.btnSwap.performClick()
        assertEquals("繁體中文", activity.tvLangFrom.text.toString())
        assertEquals("简体中文", activity.tvLangTo.text.toString())

        // A new activity shows the swapped pair, so the swap outlives the activity that made it.
        val next = startActivity()
        assertEquals("繁體中文", next.tvLangFrom.text.toString())
        assertEquals("简体中文", next.tvLangTo.text.toString())
    }

    @Test
    fun listenPlaysTheQueryInLangFrom() {
        val url = activity.presenter.baiduTranslate.ttsURL("汉语", "zh")
        // MediaInfo(1000, 0) gives a 1000 ms duration and no preparation delay. The shadow player
        // needs info registered for a data source before it can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(1000, 0))
        activity.edtQuery.setText("汉语")
        activity.btnPlayFrom.performClick()
        waitFor { activity.presenter.mediaPlayer?.isPlaying == true }
        assertEquals(DataSource.toDataSource(url), shadowOf(activity.presenter.mediaPlayer).dataSource)
    }

    @Test
    fun historyKeepsOneRowPerQueryAndPairNewestFirst() {
        useTranslateServer(activity)
        search("汉语")
        // The stored row is set to trans "old" and date 1, so the second search's update shows as
        // trans "漢語" and a date above 1 in a single row.
        dao { it.update(it.findByWord("汉语", "zh", "cht").apply { trans = "old"; date = 1 }) }
        search("汉语")
        val updated = dao { it.list() }
        assertEquals(1, updated.size)
        assertEquals("漢語", updated[0].trans)
        assertTrue(updated[0].date > 1)

        search("学习")
        // The list is newest first, so the later query "学习" comes first.
        assertEquals(listOf("学习", "汉语"), dao { it.list() }.map { it.query })

        // list()[0] is the newest row, "学习", so deleting it by id leaves "汉语".
        dao { it.delete(it.list()[0].id) }
        assertEquals(listOf("汉语"), dao { it.list() }.map { it.query })
        dao { it.clearHistories() }
        assertTrue(dao { it.list() }.isEmpty())
    }

    @Test
    fun translationTrimsHistoryToTheFiftyNewest() {
        useTranslateServer(activity)
        dao { dao ->
            for (i in 1..55) {
                dao.addHistory(History().apply { query = "q$i"; date = i.toLong(); lang_from = "zh"; lang_to = "cht" })
            }
        }
        // There are 55 rows with dates 1 to 55, and the search adds a 56th with the current time.
        // Keeping the 50 newest leaves that row and q7 to q55 (49 rows), so q1 to q6 go.
        search("汉语")
        assertNull(dao { it.findByWord("q6", "zh", "cht") })
        assertEquals("q7", dao { it.findByWord("q7", "zh", "cht") }.query)
        assertEquals("汉语", dao { it.list() }[0].query)
    }
}
