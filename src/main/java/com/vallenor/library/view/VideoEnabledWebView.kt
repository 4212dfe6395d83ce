package com.vallenor.library.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The WebView of the HTML5 video player.
 */
class VideoEnabledWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs)
