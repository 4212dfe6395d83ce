/*
 * Signals that no access token could be obtained, and offers the usual Exception constructors.
 */
package com.cyvaro.kmm.thub

class UserNotAuthenticatedException : Exception {
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
}
