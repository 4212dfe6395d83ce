/*
 * Builds a one-line load message naming the current platform.
 */
package com.cyvaro.kmm.core

import com.cyvaro.kmm.core.sys.TCMCorePlatform

object TCMCoreGreeting {
  private val system = TCMCorePlatform()

  fun greeting(): String {
    return "Acme Common Module loaded for ${system.platform}"
  }
}
