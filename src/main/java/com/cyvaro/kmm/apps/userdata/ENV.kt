package com.cyvaro.kmm.apps.userdata

/**
 * Both entries point at the same URL, so switching environments does not change the endpoint.
 */
enum class ENV(val endpointUrl: String) {

  /** Default production environment settings. */
  PRODUCTION("https://apps.acmeapps.example/api/v1"),

  /**
   * Note: QA uses the same endpoint as production.
   */
  QA("https://apps.acmeapps.example/api/v1")
}
