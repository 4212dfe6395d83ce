/*
 * Immutable value holding a username and password as two strings.
 */
package com.cyvaro.kmm.core.net

data class TCMCoreAPIBasicAuth(
    val username: String,
    val password: String,
)
