package com.vallenor.library.notifications

object AppsDeviceRepository : BaseAppsDevicesRepository() {
    /**
     * Returns an empty secret; requests are identified by the API key alone.
     */
    override fun getApiSecret(): String = ""

    // Falls back to the master church when no home church is set
    override fun getApiKey(): String? {
        val homeChurchId = app.homeChurchId
        return if (homeChurchId == null || homeChurchId.isBlank()) app.masterChurchId else homeChurchId
    }
}
