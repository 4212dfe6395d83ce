/*
 * Downloads a chat file over HTTP into the public Downloads folder on a background thread, one
 * download at a time. downloadFile first asks the activity's permission helper for write-storage
 * access. doDownloadFile then checks and sets a shared downloading flag and fetches the URL,
 * retrying once with a bearer token when the chats server answers 401. It writes the body to a
 * file named after the last URL path segment. Toasts report progress and outcome on the UI thread,
 * and the flag is cleared half a second after each attempt ends.
 */
package com.vallenor.library.features.common.chats

import android.os.Environment
import android.widget.Toast
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.R
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.repository.RetrofitServiceBuilder
import java.io.DataOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Timer
import java.util.TimerTask

internal object ChatDownloadUtil {

  /**
   * Shared by all callers; it is read and set on the calling thread and cleared later from a Timer
   * thread.
   */
  private var downloading = false

  private fun doDownloadFile(activity: LibAbstractActivity<*>, url: String) {
    if (downloading) {
      showToast(activity, R.string.chat_download_waiting)
      return
    }
    downloading = true
    showToast(activity, R.string.chat_download_downloading)
    val thread = Thread {
      var urlConnection: HttpURLConnection? = null
      try {
        urlConnection = URL(url).openConnection() as HttpURLConnection
        urlConnection.requestMethod = "GET"
        var responseCode = urlConnection.responseCode
        if (responseCode == 401 && RetrofitServiceBuilder.isChatsUrl(url)) {
          // Retry with the bearer token, which only the chats server is given
          urlConnection.disconnect()
          urlConnection = URL(url).openConnection() as HttpURLConnection
          urlConnection.requestMethod = "GET"
          urlConnection.setRequestProperty("Authorization", THubManager.bearerToken)
          responseCode = urlConnection.responseCode
        }
        // Any status other than 200, including a 401 that persists after the retry, goes to the
        // IOException handler and shows the error toast.
        if (responseCode != 200) {
            throw IOException("HTTP Request did not return a 200 response.")
        }
        // For example, a URL ending in "/files/report.pdf" yields the file name "report.pdf".
        val startIdx = url.lastIndexOf("/") + 1
        val fileName = url.substring(startIdx)
        val dest = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path + "/" + fileName)
        DataOutputStream(FileOutputStream(dest)).use {
          urlConnection.inputStream?.copyTo(it)
        }
        activity.runOnUiThread {
          showToast(activity, R.string.chat_download_complete)
        }
      } catch (fnfe: FileNotFoundException) {
        fnfe.printStackTrace()
        activity.runOnUiThread {
          showToast(activity, R.string.chat_download_error)
        }
      } catch (ioe: IOException) {
        ioe.printStackTrace()
        activity.runOnUiThread {
          showToast(activity, R.string.chat_download_error)
        }
      } finally {
        urlConnection?.disconnect()
        // Allow new downloads again after a short delay.
        Timer().schedule(object: TimerTask() {
          override fun run() {
            downloading = false
          }
        }, 500)
      }
    }
    thread.start()
  }

  fun downloadFile(activity: LibAbstractActivity<*>, url: String) {
    // The download starts only from the callback passed to the permission check.
    activity.permissionsUtils.checkWriteStoragePermission {
      doDownloadFile(activity, url)
    }
  }

  private fun showToast(activity: LibAbstractActivity<*>, resId: Int) {
    Toast.makeText(activity.applicationContext, resId, Toast.LENGTH_LONG).show()
  }
}
