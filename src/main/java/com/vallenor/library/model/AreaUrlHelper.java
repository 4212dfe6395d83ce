package com.vallenor.library.model;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.Nullable;

/**
 * Static access to the area id lookup of ClickTarget's companion.
 */
public final class AreaUrlHelper {

    /**
     * Forwards to the Kotlin companion so Java callers have a plain static call.
     */
    @Nullable
    @JvmStatic
    public static String getAreaIdFromUrl(@Nullable String url) {
        return ClickTarget.Companion.getAreaIdFromAppUrl(url);
    }
}
