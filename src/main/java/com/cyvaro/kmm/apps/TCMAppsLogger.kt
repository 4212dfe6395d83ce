package com.cyvaro.kmm.apps

import co.touchlab.kermit.Logger
import com.cyvaro.kmm.core.Log
import com.cyvaro.kmm.core.setLogLevel

class TCMAppsLogger {

  /**
   * This returns the logger configured according to the settings.
   * @param tag [String] that should be used as the tag in the logger.
   * @return [Logger] instance.
   */
  fun getLogger(tag: String? = null): Logger = tag?.let { Log(tag = tag) } ?: Log

  /**
   * A list of example statements showing every level of log
   */
  fun test(){
    // Sets the global minimum severity to Verbose, so every line below is emitted. This also
    // affects all other loggers.
    Log.setLogLevel(0)
    Log.v { "This is v - level 0" }
    Log.d { "This is d - level 1" }
    Log.i { "This is i - level 3" }
    Log.w { "This is w - level 4" }
    Log.e { "This is e - level 5" }
    Log.a { "This is a - level 6" }

    // Falls back to the "test" tag when the class has no simple name.
    val customLog = Log(tag = TCMAppsLogger::class.simpleName ?: "test")

    customLog.v { "This has a custom class tag" }
    Log.w(Exception("Handled")) { "This is logging an exception" }
  }

}
