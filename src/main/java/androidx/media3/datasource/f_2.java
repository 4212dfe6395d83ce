package androidx.media3.datasource;

import androidx.media3.common.util.UnstableApi;

/**
 * Static helper that delegates to the factory's createDataSource to obtain a data source.
 */
public final class f_2 {
    @UnstableApi
    public static DataSource a(HttpDataSource.Factory dataSourceFactory) {
        return dataSourceFactory.createDataSource();
    }
}
