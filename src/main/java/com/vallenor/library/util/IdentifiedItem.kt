package com.vallenor.library.util

/**
 * An item with an unique id which can be used to identify it.
 */
interface IdentifiedItem {
    /**
     * Unique id for this item.
     */
    val id: String
}
