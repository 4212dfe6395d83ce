/*
 * Fetches a church's livestreams from a URL and adds each returned stream to that church, run as a
 * task.
 */
package com.vallenor.library.repository.church

import com.vallenor.library.features.livestream.LiveStreamRepository
import com.vallenor.library.model.Church
import com.vallenor.library.repository.IOUtils
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.runBlocking

/**
 * Loads the church's livestreams feed and adds each stream to the church.
 */
class LiveStreamsDecoder(loader: IOUtils, executorService: ExecutorService, private val church: Church, private val url: String) : Runnable {

    override fun run() {
        // runBlocking holds the running thread until the fetch ends; a failed result or a null
        // item list adds nothing.
        runBlocking { LiveStreamRepository.getAllLiveStreams(church, url) }
            .onRight { result -> result.items?.forEach { church.addLiveStream(it) } }
    }
}
