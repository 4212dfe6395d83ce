/*
 * Declares an empty final class that has no members or behaviour.
 */
package com.vallenor.library.downloadManager;

public final class DownloadsPlaceholder {
}
