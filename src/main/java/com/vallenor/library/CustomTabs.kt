/*
 * Opens a link in a native app when one takes it, otherwise in a custom tab from the
 * com.android.chrome package, and falls back to a plain ACTION_VIEW intent when that tab service
 * cannot be bound. openUrl parses the string and openUri calls DeviceUtil.launchNativeApp first.
 * Only a false result reaches launchCustomTabs. The client, session and builder settings are
 * filled in from the connection callback, so they exist only after a bind succeeds and the service
 * connects.
 */
package com.vallenor.library

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.util.Log

import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession

import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.ImageUtils
import com.vallenor.library.util.StringUtils

class CustomTabs {
  /**
   * lateinit: reading session or mClient before a service connection arrives throws.
   */
  lateinit var session: CustomTabsSession
  private var serviceConnection: CustomTabsServiceConnection? = null
  /**
   * One builder per instance, so the session, colors and icon set during one launch carry over
   * into the next launch.
   */
  var builder: CustomTabsIntent.Builder = CustomTabsIntent.Builder()
  lateinit var mClient: CustomTabsClient

  companion object {
    @Suppress("unused")
    private val TAG = CustomTabs::class.java.simpleName
    @Suppress("unused", "KotlinConstantConditions")
    private const val DEBUG = false

    private const val CUSTOM_TAB_PACKAGE_NAME = "com.android.chrome"


  }

  private fun launchCustomTabs(d: LibAbstractActivity<*>, c: Uri) {

    serviceConnection =  object : CustomTabsServiceConnection() {
      override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
        mClient = client
        // Warmup and mayLaunchUrl let the browser prepare before the intent is built below.
        mClient.warmup(0)
        mClient.newSession(null)?.let {
          session = it
          builder.setSession(session)
          session.mayLaunchUrl(c, null, null)

          // Toolbar color follows the church's nav bar color; with no church the builder keeps
          // whatever colors it already had.
          d.church?.let { church ->
            val defaultColors = CustomTabColorSchemeParams.Builder()
              .setToolbarColor(church.navBarColor)
              .build()
            builder.setDefaultColorSchemeParams(defaultColors)
          }

          builder.setCloseButtonIcon(ImageUtils.bitmapFromDrawable(d, R.drawable.ic_bell))

          try {
            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(d, c)
          } catch (ex: ActivityNotFoundException) {
            Log.w(TAG, "launchCustomTabs()", ex)
            d.showSnackBar("Error launching application", "Seems like there is not any application installed on your device to handle the url '${StringUtils.ellipsize(c.toString(),32)}'")
          }

        } ?: kotlin.run {
          Log.w(TAG, "launchCustomTabs() failed")
          d.showSnackBar("Error launching application", "Seems like there is not any application installed on your device to handle the url '${StringUtils.ellipsize(c.toString(),32)}'")
        }
        // The tab runs on its own once launched, so this launch's binding is released here.
        d.unbindService(this)
      }

      override fun onServiceDisconnected(name: ComponentName?) {
      }
    }

    // When binding fails, the URL goes to any browsable activity instead of a tab.
    if (!CustomTabsClient.bindCustomTabsService(d, CUSTOM_TAB_PACKAGE_NAME, serviceConnection!!)) {

      val customTabsIntent = Intent(Intent.ACTION_VIEW, c)
        .addCategory(Intent.CATEGORY_BROWSABLE)
        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
      try {
        d.startActivity(customTabsIntent)
      } catch (ex: ActivityNotFoundException) {
        Log.w(TAG, "launchCustomTabs()", ex)
        d.showSnackBar("Error launching application", "Seems like there is not any application installed on your device to handle the url '${StringUtils.ellipsize(c.toString(),32)}'")
      }
    }
  }

  fun openUri(activity: LibAbstractActivity<*>, uri: Uri) {
    // A true result from DeviceUtil.launchNativeApp ends here and no tab is opened.
    if (!DeviceUtil.launchNativeApp(activity, uri)) {
      launchCustomTabs(activity, uri)
    }
  }

  fun openUrl(activity: LibAbstractActivity<*>, url: String) {
    // Uri.parse does not validate, so malformed text reaches the handlers as it is.
    val uri = Uri.parse(url)
    openUri(activity, uri)
  }



}
