/*
 * Reports the host as "Android" followed by the device's API level.
 */
package com.cyvaro.kmm.core.sys

import android.os.Build

class TCMCorePlatform {
  val platform: String = "Android ${Build.VERSION.SDK_INT}"
}
