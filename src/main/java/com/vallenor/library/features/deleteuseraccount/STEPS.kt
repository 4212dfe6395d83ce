/*
 * Names the screens of the account deletion flow, including cancel and finish.
 */
package com.vallenor.library.features.deleteuseraccount

internal enum class STEPS {
    INITIAL, CANCEL, INVALID_ACCOUNT, INFO, CONFIRM_PASSWORD, SUCCESS, FINISHED
}
