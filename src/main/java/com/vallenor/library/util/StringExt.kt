/*
 * Keeps the non-null, non-blank arguments in order: ("a", null, " ") gives ["a"].
 */
package com.vallenor.library.util

fun listOfNotNullOrBlank(vararg elements: String?): List<String> {
    return elements.mapNotNull { if (it.isNullOrBlank()) null else it }
}
