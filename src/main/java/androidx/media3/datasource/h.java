package androidx.media3.datasource;

import android.net.Uri;

/**
 * Fallback resolver helper; it never rewrites, always returning the given URI.
 */
public final class h {
    // Default behaviour: the reported URI is returned unchanged.
    public static Uri a(ResolvingDataSource.Resolver resolver, Uri uri) {
        return uri;
    }
}
