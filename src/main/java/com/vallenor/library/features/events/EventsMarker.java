/*
 * Declares an empty final class with no members in the events package.
 */
package com.vallenor.library.features.events;

public final class EventsMarker {
}
