/*
 * Tests two list helpers without any UI. EndlessRecyclerViewScrollListener is driven by a layout
 * manager stub whose item count and last visible position are set directly, followed by a scroll
 * event. SingleLiveEvent is observed by an owner kept in the resumed state, so values are
 * delivered as soon as they are set.
 */
package com.vallenor.library.view

import android.app.Application
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallenor.library.viewmodel.SingleLiveEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ListHelpersTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * The listener is given this stub, so each scroll reads the values scrollTo sets.
     */
    private class ListState(context: Context) : LinearLayoutManager(context) {
        var count = 0
        var lastVisible = 0
        override fun getItemCount() = count
        override fun findLastVisibleItemPosition() = lastVisible
    }

    @Test
    fun endlessScrollAsksForEachPageOnce() {
        val list = ListState(context)
        val pages = mutableListOf<Int>()
        val listener = object : EndlessRecyclerViewScrollListener(list) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                pages += page
            }
        }
        val view = RecyclerView(context)
        fun scrollTo(last: Int, count: Int = list.count) {
            list.lastVisible = last
            list.count = count
            // A positive dy is a downward scroll.
            listener.onScrolled(view, 0, 10)
        }

        // At position 10 of 20 items, no page is requested.
        scrollTo(10, 20)
        assertEquals(emptyList<Int>(), pages)
        // At position 16 of 20, page 1 is requested once.
        scrollTo(16)
        assertEquals(listOf(1), pages)
        // A further scroll with the same count does not ask for page 1 again.
        scrollTo(19)
        assertEquals(listOf(1), pages)
        // Once the list grows to 40, reaching position 36 asks for page 2.
        scrollTo(36, 40)
        assertEquals(listOf(1, 2), pages)

        // After a reset, numbering starts again at page 1.
        listener.resetState()
        scrollTo(16, 20)
        assertEquals(listOf(1, 2, 1), pages)
    }

    @Test
    fun singleLiveEventDeliversOnce() {
        val owner = object : LifecycleOwner {
            // Resumed from the start, so observers are active at once.
            val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
            override fun getLifecycle(): Lifecycle = registry
        }
        val event = SingleLiveEvent<String>()
        val received = mutableListOf<String>()
        event.observe(owner) { received += "first $it" }
        event.value = "x"
        // A later observer does not get the value already delivered.
        event.observe(owner) { received += "second $it" }
        event.value = "y"
        // "y" reaches only the first observer, and the second observer receives nothing.
        assertEquals(listOf("first x", "first y"), received)
    }
}
