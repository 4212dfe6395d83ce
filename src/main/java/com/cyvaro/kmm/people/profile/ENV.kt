/*
 * Holds the base endpoint URL per environment; PRODUCTION is the only entry.
 */
package com.cyvaro.kmm.people.profile

enum class ENV(val endpointUrl: String) {
  PRODUCTION("https://people.platform.example/v1")
}
