/*
 * Builds an OkHttp-backed Ktor client; caller settings run first, then connection-failure retry is
 * switched on.
 */
@file:JvmName("TCMCorePlatformKt")

package com.cyvaro.kmm.core.sys

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp

val isDebugBuild = true

fun httpClient(config: HttpClientConfig<*>.() -> Unit = {}) =
  HttpClient(OkHttp) {
    config()

    engine {
      // This is the OkHttp engine's builder config, not the outer parameter.
      this.config {
        retryOnConnectionFailure(true)
      }
    }
  }
