/*
 * Singleton that adds no members of its own to TCMCoreBaseClient.
 */
package com.cyvaro.kmm.core.net

object TCMCoreClient : TCMCoreBaseClient() {

}
