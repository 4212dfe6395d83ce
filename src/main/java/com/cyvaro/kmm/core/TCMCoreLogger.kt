/*
 * Supplies a shared tagged logger, loggers with custom tags and an integer-to-severity helper.
 */
package com.cyvaro.kmm.core

import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity

val Log: Logger = Logger.withTag(tag = "TCMCoreLogger")

/**
 * Convenience method to shorten calls from Logger.withTag() to just Log().
 */
fun Log(tag: String): Logger = Logger.withTag(tag = tag)

fun Logger.setLogLevel(level: Int) {

  var severity: Severity = Severity.Verbose

  // Levels 1 to 5 map to Debug through Assert; 0 or any other value keeps Verbose.
  when (level) {
    1 -> severity = Severity.Debug
    2 -> severity = Severity.Info
    3 -> severity = Severity.Warn
    4 -> severity = Severity.Error
    5 -> severity = Severity.Assert
  }

  // Called on the Logger companion rather than the receiver.
  Logger.setMinSeverity(severity = severity)
}
