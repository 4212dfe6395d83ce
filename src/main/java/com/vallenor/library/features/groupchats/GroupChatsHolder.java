/*
 * Declares an empty final class with no fields or methods.
 */
package com.vallenor.library.features.groupchats;

public final class GroupChatsHolder {
}
