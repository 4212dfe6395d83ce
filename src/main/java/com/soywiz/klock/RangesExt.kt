/*
 * Linearly maps a time span or date from one range onto another.
 */
package com.soywiz.klock

/**
 * Example: 5s in 0s..10s mapped onto 0s..100s gives 0 + 100 * (5 / 10) = 50s.
 */
fun TimeSpan.convertRange(srcMin: TimeSpan, srcMax: TimeSpan, dstMin: TimeSpan, dstMax: TimeSpan): TimeSpan =
  dstMin + (dstMax - dstMin) * ((this - srcMin) / (srcMax - srcMin))

fun DateTime.convertRange(
  srcMin: DateTime,
  srcMax: DateTime,
  dstMin: DateTime,
  dstMax: DateTime
): DateTime =
  dstMin + (dstMax - dstMin) * ((this - srcMin) / (srcMax - srcMin))
