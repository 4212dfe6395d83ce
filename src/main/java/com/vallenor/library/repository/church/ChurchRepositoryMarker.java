/*
 * Declares an empty final class with no fields or methods.
 */
package com.vallenor.library.repository.church;

public final class ChurchRepositoryMarker {
}
