package com.vallenor.library.util

import java.util.function.BiConsumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class Coroutines {
    /**
     * Creates a Continuation which passes the outcome of a coroutine to a consumer once it completes.
     * @param onFinished A consumer to be called with the result or the error when the coroutine completes.
     * @param dispatcher Where to run the coroutine.
     * @return A Continuation which can be used to start a coroutine.
     */
    @JvmOverloads
    fun <R> getContinuation(onFinished: BiConsumer<R?, Throwable?>, dispatcher: CoroutineDispatcher = Dispatchers.Default): Continuation<R> =
        object : Continuation<R> {
            // The context holds only the dispatcher, with no Job.
            override val context: CoroutineContext
                get() = dispatcher

            // On success the error is null. A nullable R that completes with null passes null for
            // both, so check the error to tell the outcomes apart.
            override fun resumeWith(result: Result<R>) {
                onFinished.accept(result.getOrNull(), result.exceptionOrNull())
            }
        }
}
