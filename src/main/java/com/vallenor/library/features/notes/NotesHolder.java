/*
 * Declares an empty final class that has no fields or methods.
 */
package com.vallenor.library.features.notes;

public final class NotesHolder {}
