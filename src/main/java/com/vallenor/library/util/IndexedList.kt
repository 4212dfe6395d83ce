package com.vallenor.library.util

import com.vallenor.library.repository.ListResult
import java.util.ArrayList
import java.util.Date

/**
 * An ArrayList that keeps an id-to-element map in step with its contents. Ids must be unique, and
 * adding a known id throws IllegalArgumentException.
 */
open class IndexedList<T : IdentifiedItem>() : ArrayList<T>() {
    companion object {
        @Suppress("PrivatePropertyName")
        private val TAG = IndexedList::class.java.simpleName
        private const val DEBUG = false
    }

    /**
     * Timestamp for when data was last retrieved successfully. null if not loaded.
     */
    var lastUpdate: Date? = null

    /**
     * If this object has been loaded.
     */
    var isLoaded = false

    /**
     * Map of the elements hashed by their id.
     */
    private val indexById = mutableMapOf<String, T>()

    /**
     * Index a list of elements, and mark that they've been loaded.
     * @param elements Elements to be indexed, and have their secondary indexes updated.
     */
    protected open fun indexElements(elements: Collection<T>) {
        // Check for potential errors before updating any indexes since we don't want to leave
        // them in an inconsistent state if we encounter a duplicate element.
        val batchIds = mutableSetOf<String>()
        elements.forEach {
            // All ids are checked before any index change, so a rejected batch leaves both the
            // list and the index untouched.
            require(!indexById.containsKey(it.id) && batchIds.add(it.id)) { "Element with key ${it.id} already exists" }
        }
        elements.forEach {
            updateSecondaryIndexes(it)
        }
        // This is set even for an empty collection.
        isLoaded = true
    }

    override fun add(index: Int, element: T) {
        // The element is indexed before insertion, so a duplicate throws before the list changes.
        indexElement(element)
        super.add(index, element)
    }

    override fun add(element: T): Boolean {
        indexElement(element)
        return super.add(element)
    }

    /**
     * Add the data from the repository to this list.
     * @param newData Data to add.
     */
    fun addAll(newData: ListResult<T>) {
        // Null items still mark the list loaded. The list keeps its timestamp: an appended page
        // does not bring the pages already held up to date.
        newData.items?.let { addAll(it) }
        isLoaded = true
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        indexElements(elements)
        return super.addAll(index, elements)
    }

    override fun addAll(elements: Collection<T>): Boolean {
        indexElements(elements)
        return super.addAll(elements)
    }

    /**
     * Index a single element, and mark that it's been loaded.
     * @param element Element to be indexed, and have its secondary indexes updated.
     */
    protected open fun indexElement(element: T) {
        require(!indexById.containsKey(element.id)) { "Element with key ${element.id} already exists" }
        updateSecondaryIndexes(element)
        isLoaded = true
    }

    override fun clear() {
        super.clear()
        indexById.clear()
        lastUpdate  = null
        isLoaded = false
    }

    /**
     * Remove indexes for items which are no longer in this collection.
     */
    protected open fun removeStaleIndexes() {
        // Drops map entries whose element is no longer in the list. Each check scans the whole
        // list.
        indexById.values.retainAll(this)
    }

    /**
     * Get the element with the given unique id.
     * @param id Id of the desired element.
     * @return Desired element, or null if none exists.
     */
    fun getById(id: String) = indexById[id]

    /**
     * Get the number of elements in the list.
     * @return The size of the list.
     */
    override val size: Int
        get() = super.size

    override fun remove(element: T): Boolean {
        // An element whose id is not indexed returns false and is never removed from the list.
        return if (indexById.containsKey(element.id)) {
            indexById.remove(element.id)
            super.remove(element)
        } else {
            false
        }
    }

    override fun removeAll(elements: Collection<T>): Boolean {
        val result = super.removeAll(elements)
        removeStaleIndexes()
        return result
    }

    override fun removeAt(index: Int): T {
        // get() runs first, so a bad index throws before the index map changes.
        val element = get(index)
        indexById.remove(element.id)
        return super.removeAt(index)
    }

    override fun removeRange(fromIndex: Int, toIndex: Int) {
        super.removeRange(fromIndex, toIndex)
        removeStaleIndexes()
    }

    /**
     * Remove the element with the given id.
     * @param id Id of the element to be removed.
     */
    fun removeWithId(id: String) {
        // Unknown ids are ignored.
        indexById[id]?.let { remove(it) }
    }

    /**
     * Restore this object from a copy. If null is provided, everything is set to the unloaded state.
     *
     * @param other List to be restored from. If null, this list is set to items being not loaded.
     */
    fun restoreFrom(other: IndexedList<T>?) {
        // Clearing first resets the list to unloaded, and a null other leaves it that way.
        clear()
        other?.let {
            lastUpdate = it.lastUpdate
            addAll(it)
            isLoaded = it.isLoaded
        }
    }

    override fun set(index: Int, element: T): T {
        indexById.remove(get(index).id)
        updateSecondaryIndexes(element)
        return super.set(index, element)
    }

    /**
     * Set the data in this list replacing all current elements.
     * @param newData Data to add.
     */
    fun setAll(newData: ListResult<T>) {
        // Null items leave the list empty but marked loaded.
        clear()
        newData.items?.let { addAll(it) }
        lastUpdate = newData.lastUdated
        isLoaded = true
    }

    /**
     * Update the internal hash table based on the id of this object. Sub-classes can override this to create additional indexes.
     * @param element Element to be indexed.
     */
    protected open fun updateSecondaryIndexes(element: T) {
        // Overrides must call super, or getById and the duplicate checks stop seeing the element.
        indexById[element.id] = element
    }
}
