package com.vallenor.library.util.glide;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Size;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import java.io.File;

/**
 * The app's Glide module: adds the size load that BannerHelper asks for (Glide.as(Size.class)), which reads
 * an image's bounds from Glide's data cache file (BitmapSizeDecoder, OptionsSizeResourceTranscoder).
 */
@GlideModule
public final class LibGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.prepend(File.class, BitmapFactory.Options.class, new BitmapSizeDecoder())
                .register(BitmapFactory.Options.class, Size.class, new OptionsSizeResourceTranscoder());
    }
}
