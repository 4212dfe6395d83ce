/*
 * Declares an empty final class with no members in the mediapicker package.
 */
package com.vallenor.library.features.common.mediapicker;

public final class MediaPickerSentinel {
}
