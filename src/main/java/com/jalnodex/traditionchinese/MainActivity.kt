/*
 * Runs the translation screen: buttons and a pasted query are passed to a MainPresenter built with
 * this activity. The presenter holds the source and target languages and the media player. search
 * reads the query, hides the keyboard, shows the spinner and runs presenter.translate on an IO
 * coroutine. onTranslateResult and onTranslateError both hide that spinner again. onDestroy
 * releases the player on the presenter's playback dispatcher, and initAdLayout rebuilds the banner
 * ad.
 */
package com.jalnodex.traditionchinese

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity

import cn.trinea.android.common.util.ToastUtils

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.jalnodex.traditionchinese.model.BaiduResult

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {
    /**
     * Nullable so that initAdLayout can tell a first build from a rebuild.
     */
    var adView: AdView? = null
    /**
     * Created on first access, which is the onUpdateLangLabel call in onCreate.
     */
    val presenter: MainPresenter by lazy { MainPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The labels show the presenter's starting languages, and the spinner stays hidden until a
        // search begins.
        onUpdateLangLabel()
        toggleProgress(false)

        this.btnSearch.setOnClickListener {
            search()
        }
        this.btnPlayFrom.setOnClickListener {
            // The query is spoken in the source language; the result button below uses the target
            // language.
            presenter.play(edtQuery.text.toString(), presenter.langFrom)
        }
        this.btnPlayTo.setOnClickListener {
            presenter.play(tvResult.text.toString(), presenter.langTo)
        }
        this.btnSwap.setOnClickListener {
            presenter.swapLang()
        }
        this.btnCopyTrans.setOnClickListener {
            // An empty result is never copied.
            if (tvResult.text.toString().isNotEmpty()) {
                presenter.copy(tvResult.text.toString())
            }
        }
        this.btnClear.setOnClickListener {
            edtQuery.setText("")
        }
        this.btnPaste.setOnClickListener {
            presenter.paste()
            // search reads edtQuery after paste returns, so it translates whatever the field holds
            // then; an empty field only hides the keyboard.
            search()
        }

        initAdLayout()
    }

    override fun onDestroy() {
        // Released after any playback step still queued.
        GlobalScope.launch(presenter.playDispatcher) {
            // The safe call covers a player that was never created; nulling it stops later code
            // from reusing a released player.
            presenter.mediaPlayer?.release()
            presenter.mediaPlayer = null
        }
        super.onDestroy()
    }

    fun initAdLayout() {
        // On a rebuild, the old banner is destroyed and removed before the new one is added.
        if (adView != null) {
            adView?.destroy()
            adLayout.removeAllViews()
        }

        MobileAds.initialize(this, getString(R.string.admob_app_key))
        adView = AdView(this)
        adView!!.adUnitId = getString(R.string.admob_banner_key)
        adView!!.adSize = AdSize.BANNER
        adLayout.addView(adView)

        val adRequest = AdRequest.Builder().addTestDevice("77C1462825D4CCB3D7B7F27AF05858FA").build()
        adView!!.loadAd(adRequest)
    }


    fun search() {
        val query = edtQuery.text.toString()
        hideKeyboard()
        // An empty query still hides the keyboard but starts no spinner and no translation.
        if (!TextUtils.isEmpty(query)) {
            // The spinner is shown before the launch so that it is visible while translate runs.
            toggleProgress(true)
            // Translation runs off the main thread
            GlobalScope.launch(Dispatchers.IO) {
                presenter.translate(query)
            }
        }
    }


    fun onUpdateLangLabel() {
        tvLangFrom.text = presenter.baiduDisplayName(presenter.langFrom)
        tvLangTo.text = presenter.baiduDisplayName(presenter.langTo)
    }

    fun onPaste(content: String?) {
        // A null or empty paste leaves the current query untouched.
        if (!content.isNullOrEmpty()) {
            edtQuery.setText(content)
            // Moves the cursor to the end: for "abc", the selection becomes 3.
            edtQuery.setSelection(content.length)
        }
    }

    fun onTranslateResult(result: BaiduResult?) {
        toggleProgress(false)
        // Only the first entry's dst is shown; a null result or an empty list keeps the previous
        // text, though the spinner is hidden.
        if (result != null && result.trans_result!!.isNotEmpty()) {
            tvResult.text = result.trans_result!![0].dst
        }
    }

    fun onTranslateError() {
        toggleProgress(false)
        ToastUtils.show(this, R.string.msg_error)
    }


    /**
     * 切換Loading
     *
     * @param blVisible Boolean
     */
    fun toggleProgress(blVisible: Boolean) {
        if (blVisible) {
            progressBar.visibility = View.VISIBLE
            progressBar.isIndeterminate = true
        } else {
            // GONE also frees the space the bar took in the layout.
            progressBar.visibility = View.GONE
        }
    }


    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the query field's window token; HIDE_NOT_ALWAYS keeps a keyboard the user opened
        // explicitly.
        imm.hideSoftInputFromWindow(edtQuery.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
}
