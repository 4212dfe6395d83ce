/*
 * Hosts a WebView in a fragment that loads a URL taken from its arguments or, without arguments,
 * from the host activity's intent. The WebViewClient passes page start, page finish and link
 * navigation to the fragment's open methods, so subclasses can hook them. Downloads go to the
 * system DownloadManager, and their ids are kept in ongoingDownloads. A receiver registered in
 * onCreateView and unregistered in onDestroyView opens each finished file. pageLoadedTimestamp and
 * backCount are shared between shouldOverrideUrlLoading and onBackPressed, so that going back can
 * skip pages that redirected on their own. Blog areas also get a share menu.
 */
package com.vallenor.library.features

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.content.FileProvider
import com.vallenor.library.ChurchActivity
import com.vallenor.library.CustomTabs
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.BlogsArea
import com.vallenor.library.area.LinkArea
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.ClickTarget
import com.vallenor.library.util.ShareHelper
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.Utils
import java.io.File
import java.net.URISyntaxException

/**
 * Typed by the area it shows. The WebView outlives view recreation because it is only created
 * while _mWebView is null.
 */
open class WebBrowserFragment<A : AbstractArea> : AbstractFragment<A, LibAbstractActivity<LibApplication>>() {
    private var _mWebView: WebView? = null
    /**
     * Throws until onCreateView has created the WebView. Code that can run earlier checks
     * _mWebView instead.
     */
    protected val webView: WebView
        get() = _mWebView!!
    /**
     * When true, a page load starts from applyChurch. When false, it starts from the area setter.
     */
    open val loadFromChurch = true
    private var pageTitle: String? = null
    private var placeHolder: ViewGroup? = null
    /**
     * Counts navigations that began less than AUTOMATIC_REDIRECT_THRESHOLD_MILIS after the
     * previous page started. It is reset to 0 by a slower navigation, and onBackPressed uses it to
     * step past those redirects.
     */
    private var backCount = 0
    private var downloadManager: DownloadManager? = null
    /**
     * Ids enqueued by this fragment. Completion broadcasts carrying any other id are ignored.
     */
    private val ongoingDownloads: MutableSet<Long> = HashSet()

    /**
     * Set on every page start and compared in shouldOverrideUrlLoading to detect automatic
     * redirects.
     */
    private var pageLoadedTimestamp: Long = 0
    /**
     * Nothing is enqueued until the write-storage permission check calls back. The URL's cookies
     * and the page's user agent are copied into the request so the download runs in the same
     * session. The guessed file name is both the notification title and the file name in the
     * public Downloads folder.
     */
    private val mDownloadListener = DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
        owner!!.permissionsUtils.checkWriteStoragePermission {
            val request = DownloadManager.Request(Uri.parse(url))
            request.setMimeType(mimetype)
            request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url))
            request.addRequestHeader("User-Agent", userAgent)
            request.setDescription(getString(R.string.webbrowser_downloading_file))
            request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype))
            request.allowScanningByMediaScanner()
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            request.setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    URLUtil.guessFileName(url, contentDisposition, mimetype))

            // Assigned in onCreateView, the same place this listener is installed, so it is set
            // before any download can start.
            val dm = downloadManager!!
            val id = dm.enqueue(request)
            ongoingDownloads.add(id)
            Toast.makeText(owner!!.applicationContext, "Downloading File", Toast.LENGTH_LONG).show()
        }
    }
    /**
     * Receives all download-complete broadcasts while registered. Only ids from ongoingDownloads
     * are opened.
     */
    private val onComplete: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == action) {
                val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
                if (ongoingDownloads.contains(downloadId)) {
                    // The id is removed before the file is opened, so a repeated broadcast for the
                    // same download opens it only once.
                    ongoingDownloads.remove(downloadId)
                    openDownloadedAttachment(context, downloadId)
                }
            }
        }
    }
    private var waitSpinner: ProgressBar? = null

    /**
     * When an owner already exists, the area is resolved from the new arguments and the blog menu
     * is turned on at once. Without an owner, onAttach sets the menu flag instead.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        if (owner != null) {
            resolveArea()
            if (area is BlogsArea) {
                setHasOptionsMenu(true)
                owner!!.invalidateOptionsMenu()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (area is BlogsArea) {
            setHasOptionsMenu(true)
        }
    }

    protected open val layoutId: Int
        get() = R.layout.fragment_webbrowser

    /**
     * Reads ARG_URL whenever arguments exist, even if that key is missing, so the intent extra is
     * only consulted when there are no arguments at all. requireActivity throws if the fragment is
     * detached.
     */
    protected open val urlArg: String?
        get() {
            val arguments = arguments
            val url: String?
            url = if (arguments != null) {
                arguments.getString(ARG_URL)
            } else {
                val intent = requireActivity()
                        .intent
                intent.getStringExtra("com.vallenor.library.WebBrowserActivity.XTRA_URL")
            }
            return url
        }
    /**
     * Follows the same lookup rule as urlArg, using ARG_TITLE and the title extra.
     */
    val titleArg: String?
        get() {
            val arguments = arguments
            val url: String?
            url = if (arguments != null) {
                arguments.getString(ARG_TITLE)
            } else {
                val intent = requireActivity()
                        .intent
                intent.getStringExtra("com.vallenor.library.WebBrowserActivity.XTRA_TITLE")
            }
            return url
        }

    override fun applyChurch(newChurch: Church?) {
        super.applyChurch(newChurch)
        // A church that arrives before the WebView exists triggers no load here.
        if (_mWebView != null && newChurch != null && loadFromChurch) {
            loadUrl()
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            // Brings back the WebView's history after recreation. onCreateView has already run by
            // this point, so the WebView exists.
            webView.restoreState(savedInstanceState)
        }
    }

    /**
     * Counterpart of applyChurch: when loadFromChurch is false, setting a non-null area starts the
     * load.
     */
    override var area: A?
        get() = super.area
        set(newArea) {
            super.area = newArea
            if (newArea != null && !loadFromChurch) {
                loadUrl()
            }
        }

    /**
     * Shares the blog entry named by the entry-id argument in two forms: plain text (title, a
     * blank line, then the URL) and the same content as HTML converted through Utils.fromHtml. It
     * does nothing if the area, the id or the entry is missing. The cast is only reached from the
     * blog menu.
     */
    private fun onSendBlogPostDetails() {
        if (area != null) {
            val entryId = requireArguments().getString("com.vallenor.XTRA_ENTRY_ID")
            if (entryId != null) {
                val entry = (area as BlogsArea).getEntryById(entryId)
                if (entry != null) {
                    val areaSnippet = """
                        ${entry.title}
                        
                        ${entry.gotoUrl}
                        """.trimIndent()
                    val html = entry.title + "<br/><br/>" + entry.gotoUrl
                    val highlightedSubject = ""
                    val areaShareText = Utils.fromHtml(html)
                    ShareHelper(owner, R.string.text_share_us_title, highlightedSubject, areaSnippet, areaShareText, areaSnippet,
                            entry.gotoUrl).share()
                }
            }
        }
    }

    /**
     * Only blog areas inflate a menu, which matches the setHasOptionsMenu calls above.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (area is BlogsArea) {
            inflater.inflate(R.menu.menu_blog_detail, menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val handled: Boolean
        handled = if (item.itemId == R.id.menu_share_blog) {
            onSendBlogPostDetails()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
        return handled
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // The receiver is registered each time a view is created. onDestroyView unregisters it, so
        // the two calls must stay paired.
        downloadManager = owner!!.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        owner!!.registerReceiver(onComplete,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))

        val v = inflater.inflate(layoutId, container, false)
        setTitle(titleArg)
        waitSpinner = v.findViewById(R.id.waitSpinnerProgressBar)
        if (church != null) themeHelper.setProgressBarTheme(waitSpinner)
        placeHolder = v.findViewById(R.id.webViewPlaceholder)
        if (_mWebView == null) {
            _mWebView = WebView(owner!!)
            // Remote debugging of web contents is enabled only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled((owner!!.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            webView.isFocusable = true
            webView.isFocusableInTouchMode = true
            webView.requestFocusFromTouch()
            webView.requestFocus(View.FOCUS_DOWN)
            webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            val webSettings = webView.settings
            webSettings.useWideViewPort = true
            webSettings.loadWithOverviewMode = true
            webSettings.javaScriptEnabled = true
            webSettings.javaScriptCanOpenWindowsAutomatically = true
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            webSettings.builtInZoomControls = true
            webSettings.displayZoomControls = false
            webSettings.setGeolocationEnabled(true)
            webSettings.setGeolocationDatabasePath(owner!!.filesDir.path + "databases/")
            webSettings.domStorageEnabled = true
            webSettings.saveFormData = true
            // With multiple windows supported, target=_blank links and window.open reach
            // onCreateWindow below instead of loading in this view.
            webSettings.setSupportMultipleWindows(true)
            addJavaScriptInterfaces()
            webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    if (view != null) {
                        waitSpinner!!.visibility = View.GONE

                        // The spinner is hidden first, then the subclass hook runs, then focus is
                        // reset on the view.
                        this@WebBrowserFragment.onPageFinished(view, url)
                        view.clearFocus()
                        view.requestFocus()
                    }
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // This start time is what the next shouldOverrideUrlLoading measures against.
                    pageLoadedTimestamp = System.currentTimeMillis()
                    waitSpinner!!.visibility = View.VISIBLE
                    this@WebBrowserFragment.onPageStarted(view, url)
                }

                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    return this@WebBrowserFragment.shouldOverrideUrlLoading(view, url)
                }

                // The spinner is hidden for every error. The error toast is skipped for
                // ERROR_UNKNOWN.
                override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    waitSpinner!!.visibility = View.GONE
                    if (errorCode != ERROR_UNKNOWN) {
                        val owner: LibAbstractActivity<*>? = owner
                        owner?.errorToast(getString(R.string.webbrowser_undetermined_error, description))
                    }
                }
            }
            webView.webChromeClient = object : WebChromeClient() {
                // Never opens a new WebView. It takes the focused link's href, or falls back to
                // the hit-test extra, and opens it in the external browser. It returns true only
                // when a URL was found.
                override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
                    var result = false
                    if (view != null) {
                        val href_msg = view.handler.obtainMessage()
                        view.requestFocusNodeHref(href_msg)
                        var href: String? = href_msg.data.getString("url")
                        if (href == null) {
                            val hitTestResult = view.hitTestResult
                            href = hitTestResult.extra
                        }
                        if (href != null) {
                            openExternalBrowser(href)
                            result = true
                        } else {
                            Toast.makeText(context, "There was an error trying to open the link. Try again, please.", Toast.LENGTH_LONG).show()
                        }
                    }
                    return result
                }

                // The answer is never retained, so every request prompts again. It denies when the
                // fragment has no context, and cancelling the dialog also denies.
                override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
                    if (callback == null) return
                    val promptContext = context
                    if (promptContext == null) {
                        callback.invoke(origin, false, false)
                        return
                    }
                    AlertDialog.Builder(promptContext)
                            .setMessage("$origin would like to use your location.")
                            .setPositiveButton(android.R.string.ok) { _, _ -> callback.invoke(origin, true, false) }
                            .setNegativeButton(android.R.string.cancel) { _, _ -> callback.invoke(origin, false, false) }
                            .setOnCancelListener { callback.invoke(origin, false, false) }
                            .show()
                }

                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    val owner: LibAbstractActivity<*>? = owner
                    if (owner == null) return
                    // Clears the toolbar's indeterminate progress only when loading reaches 100.
                    if (newProgress == 100) {
                        owner.setToolbarProgressBarIndeterminateVisibility(false)
                    }
                }
            }
            webView.setDownloadListener(mDownloadListener)
        } else {
            // A reused WebView keeps its page and starts no load here, so the new layout's spinner
            // is hidden.
            waitSpinner!!.visibility = View.GONE
        }
        // Full width and wrap-content height for the two known placeholder types. Any other type
        // gets the default parameters of addView.
        val params: ViewGroup.MarginLayoutParams? = if (placeHolder is FrameLayout) {
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        } else if (placeHolder is RelativeLayout) {
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT)
        } else null
        // This re-add works only because onDestroyView removed the WebView from the previous
        // placeholder.
        params?.let { placeHolder!!.addView(webView, it) } ?: run {
            placeHolder!!.addView(webView)
        }
        return v
    }

    /**
     * Injects a script that redirects every anchor with target _blank to the JavaScript interface
     * instead of the default navigation. Only anchors present when the page finishes are changed.
     * Overrides should call super to keep this behaviour.
     */
    open fun onPageFinished(view: WebView?, url: String?) {
        webView.loadUrl("javascript:(function() {" +
                "var links = document.getElementsByTagName('a');" +
                "for(i in links) {" +
                "if (links[i].target == '_blank') {" +
                "links[i].onclick=function(event) { event.preventDefault(); __cyvaroBlankLinksInterface.openBlankLink(this.href); }" +
                "}}})()")
    }

    open fun onPageStarted(view: WebView?, url: String?) {}
    /**
     * A null or blank URL is ignored and the spinner stays unchanged.
     */
    private fun loadUrl() {
        if (!urlArg.isNullOrBlank()) {
            waitSpinner!!.visibility = View.VISIBLE
            webView.loadUrl(urlArg!!)
        }
    }

    /**
     * Interface to prevent to the webview the interpretation of links with "target = _blank"
     */
    open fun addJavaScriptInterfaces() {
        // The interface name must match the object name used by the script injected in
        // onPageFinished.
        webView.addJavascriptInterface(BlinkImgeLinkWebViewInterface(), "__cyvaroBlankLinksInterface")
    }

    override val title: String?
        get() = pageTitle
    /**
     * Also sets what the title property returns, which onResume copies to the activity.
     */
    open fun setTitle(title: String?) {
        this.pageTitle = title
    }

    /**
     * With backCount at 0, goes back one entry and returns without asking super. Otherwise it
     * jumps back backCount+1 entries. Example: A is followed by a user tap to B, B redirects to C
     * within a second (backCount 1), then C to D (backCount 2); back then goes -3, from D to A. If
     * neither case applies, super decides.
     */
    override fun onBackPressed(): Boolean {
        var handled = false
        if (_mWebView != null && webView.canGoBack()) {
            if (backCount == 0) {
                handled = if (webView.canGoBackOrForward(-1)) {
                    webView.goBack()
                    true
                } else {
                    false
                }
                return handled
            } else {
                val steps = -backCount - 1
                if (webView.canGoBackOrForward(steps)) {
                    webView.goBackOrForward(steps)
                    handled = true
                }
            }
        }
        if (!handled) handled = super.onBackPressed()
        return handled
    }

    /**
     * Returns true when the WebView must not load the URL itself. That happens when owner, view or
     * URL is missing, when the URL is handled by an app or external browser, when the effective
     * URL is blank, or when a rewritten URL is loaded here instead. It returns false when the
     * WebView should load the original URL unchanged.
     */
    open fun shouldOverrideUrlLoading(view: WebView?, urlString: String?): Boolean {
        val handled: Boolean
        handled = if (owner != null && !StringUtils.isBlank(urlString) && view != null && urlString != null) {
            var effectiveUrlString: String?
            if (urlString.startsWith("intent://")) {
                try {
                    val context = view.context
                    val intent = Intent.parseUri(urlString, Intent.URI_INTENT_SCHEME)
                    if (intent != null) {
                        // The current load is stopped before the intent's target may take over.
                        view.stopLoading()
                        // A web link may only reach browsable activities, never a chosen component
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        val packageManager = context.packageManager
                        // An intent is started only if an activity resolves it. Otherwise its
                        // browser_fallback_url extra is used, which may be null.
                        val info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                        if (info != null) {
                            context.startActivity(intent)
                            return true
                        } else {
                            effectiveUrlString = intent.getStringExtra("browser_fallback_url")
                        }
                    } else {
                        effectiveUrlString = urlString
                    }
                } catch (e: URISyntaxException) {
                    effectiveUrlString = urlString
                }
            } else {
                effectiveUrlString = urlString
            }
            // A blank result, such as a missing fallback, is consumed so nothing loads.
            if (StringUtils.isBlank(effectiveUrlString)) return true
            effectiveUrlString = LinkArea.fixURls(effectiveUrlString)
            val useExternalBrowser = LinkArea.checkUseExternalBrowser(effectiveUrlString, area, church)
            var forceReload = false
            if (useExternalBrowser) {
                openExternalBrowser(effectiveUrlString)
                return true
            } else {
                val currentTimeMillis = System.currentTimeMillis()
                // Example: the page started at 10000 ms and this call comes at 10400 ms. 400 is
                // below 1000, so the navigation counts as a redirect and backCount rises.
                if (currentTimeMillis - pageLoadedTimestamp < AUTOMATIC_REDIRECT_THRESHOLD_MILIS) {
                    backCount++
                } else {
                    backCount = 0
                }
                waitSpinner!!.visibility = View.VISIBLE
                // If the intent fallback or fixURls changed the URL, the new one is loaded here
                // and true is returned, so the original is not loaded too.
                if (effectiveUrlString != urlString) {
                    forceReload = true
                    webView.loadUrl(effectiveUrlString!!)
                }
            }
            forceReload
        } else true
        return handled
    }

    override fun onResume() {
        super.onResume()
        // The activity title follows the page title only when that title is not blank.
        if (StringUtils.isNotBlank(title)) {
            owner!!.title = title
        }
        // WebView.onResume is invoked reflectively; any failure is ignored
        try {
            val cls = Class.forName("android.webkit.WebView")
            val method = cls.getMethod("onResume")
            // If the WebView does not exist yet, the getter's exception is raised inside the try
            // and is swallowed as well.
            method.invoke(webView)
        } catch (e: Exception) {
        }
    }

    /**
     * Mirrors onResume: the WebView is paused through reflection, and any failure is ignored.
     */
    override fun onPause() {
        super.onPause()
        try {
            val cls = Class.forName("android.webkit.WebView")
            val method = cls.getMethod("onPause")
            method.invoke(webView)
        } catch (e: Exception) {
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the WebView's history for onViewStateRestored.
        webView.saveState(outState)
    }

    override fun onDestroyView() {
        if (_mWebView != null) try {
            // Detaching the WebView lets the next onCreateView add the same instance to a new
            // placeholder. Any failure is only logged.
            placeHolder!!.removeAllViews()
            webView.stopLoading()
            owner?.setToolbarProgressBarIndeterminateVisibility(false)
        } catch (e: Exception) {
            Log.w(TAG, e)
        }
        // Pairs with the registration in onCreateView. Clearing the ids means downloads started by
        // this view are not opened afterwards.
        owner!!.unregisterReceiver(onComplete)
        ongoingDownloads.clear()
        super.onDestroyView()
    }

    /**
     * Its methods are called from page script.
     */
    private inner class BlinkImgeLinkWebViewInterface {
        @JavascriptInterface
        fun openBlankLink(linkUrl: String) {
            // A link that maps to an app area switches areas inside the app, and any other link
            // opens externally. Area switching happens only when the owner is a ChurchActivity and
            // is posted to the UI thread.
            val areaId = ClickTarget.Companion.getAreaIdFromAppUrl(linkUrl)
            if (areaId == null) openExternalBrowser(linkUrl) else {
                val owner = owner
                if (owner is ChurchActivity) {
                    (owner as ChurchActivity).runOnUiThread(Runnable { this@WebBrowserFragment.owner?.selectArea(areaId) })
                }
            }
        }
    }

    /**
     * Reads status, local URI and media type for the single matching row. It opens the file only
     * when the download succeeded and a local URI exists. The cursor is closed whether or not a
     * row was found.
     */
    @SuppressLint("Range")
    private fun openDownloadedAttachment(context: Context, downloadId: Long) {
        val query = DownloadManager.Query()
        query.setFilterById(downloadId)
        val downloadManager = downloadManager
        val cursor = downloadManager!!.query(query)
        if (cursor.moveToFirst()) {
            val downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
            val downloadLocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
            val downloadMimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE))
            if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL && downloadLocalUri != null) {
                openDownloadedAttachment(context, Uri.parse(downloadLocalUri), downloadMimeType)
            }
        }
        cursor.close()
    }

    private fun openDownloadedAttachment(context: Context, attachmentUri: Uri?, attachmentMimeType: String?) {
        if (attachmentUri != null) {
            // Get Content Uri.
            var attachmentUri = attachmentUri
            if (ContentResolver.SCHEME_FILE == attachmentUri.scheme) {
                // FileUri - Convert it to contentUri.
                val file = File(attachmentUri.path)
                attachmentUri = FileProvider.getUriForFile(context, context.packageName + ".fileProvider", file)
            }
            val openAttachmentIntent = Intent(Intent.ACTION_VIEW)
            openAttachmentIntent.setDataAndType(attachmentUri, attachmentMimeType)
            openAttachmentIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            try {
                context.startActivity(openAttachmentIntent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(context, context.getString(R.string.webbrowser_unable_to_open_file),
                        Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Needs an attached owner and a non-null URL.
     */
    private fun openExternalBrowser(urlString: String?) {
        CustomTabs().openUrl(owner!!, urlString!!)
    }

    companion object {
        private val TAG = WebBrowserFragment::class.java.simpleName
        private const val DEBUG = false
        /**
         * Page starts less than one second apart count as automatic redirects.
         */
        private const val AUTOMATIC_REDIRECT_THRESHOLD_MILIS: Long = 1000
        const val ARG_TITLE = "com.vallenor.library.fragment.WebBrowserFragment.ARG_TITLE"
        const val ARG_URL = "com.vallenor.library.fragment.WebBrowserFragment.ARG_URL"
        const val SET_PAGE_TITLE = "com.vallenor.library.fragment.WebBrowserFragment.SET_PAGE_TITLE"
        /**
         * Stores the area id and the URL but no title, so titleArg yields null. Because arguments
         * are set, urlArg never falls back to the intent.
         */
        fun newInstance(url: String?, area: String?): WebBrowserFragment<*> {
            val fragment = WebBrowserFragment<AbstractArea>()
            val args = Bundle()
            args.putString("com.vallenor.XTRA_AREA_ID", area)
            args.putString(ARG_URL, url)
            fragment.arguments = args
            return fragment
        }
    }
}
