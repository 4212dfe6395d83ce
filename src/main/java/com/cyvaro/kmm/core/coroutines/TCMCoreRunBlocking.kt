package com.cyvaro.kmm.core.coroutines

import kotlinx.coroutines.runBlocking

/**
 * Runs suspending test code, blocking the current thread until it completes.
 */
fun <T> testBlocking(block: suspend () -> T): T = runBlocking { block() }
