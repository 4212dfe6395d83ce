package com.cyvaro.kmm.apps

/**
 * Selects the base URL the apps client builds its requests on.
 */
enum class ENV(val endpointUrl: String) {
  /** Default production environment settings. */
  PRODUCTION("https://apps.acme.example/v1"),

  /** Default QA environment settings. */
  QA("https://apps.acmeqa.example/v1")
}
