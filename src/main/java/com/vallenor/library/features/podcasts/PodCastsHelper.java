/*
 * Declares a final class that has no fields or methods.
 */
package com.vallenor.library.features.podcasts;

public final class PodCastsHelper {
}
