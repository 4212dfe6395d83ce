/*
 * Supplies the photo album list of an area. The pull-to-refresh base class does the loading and
 * refreshing; this class only adds its factory and the adapter that draws the albums.
 */
package com.vallenor.library.features.photos;

import android.os.Bundle;

import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.area.PhotoAlbumArea;
import com.vallenor.library.features.common.AbstractAreaItemsAdapter;
import com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment;

/**
 * Pull-to-refresh list of the photo albums of a photos area; an album opens its photos.
 */
public class PhotosFragment extends AbstractPullToRefreshListAreaFragment<PhotoAlbumArea, AbstractFeedArea<PhotoAlbumArea, PhotosFragment>, PhotosFragment, PhotosHolder> {

    /**
     * Creates the fragment with the caller's arguments bundle as is.
     */
    public static PhotosFragment newInstance(Bundle args) {
        PhotosFragment fragment = new PhotosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected AbstractAreaItemsAdapter<PhotoAlbumArea, AbstractFeedArea<PhotoAlbumArea, PhotosFragment>, PhotosHolder, ? extends AbstractPullToRefreshListAreaFragment<PhotoAlbumArea, AbstractFeedArea<PhotoAlbumArea, PhotosFragment>, PhotosFragment, PhotosHolder>> createAdapter(Bundle savedInstanceState) {
        // The adapter gets this fragment for both of its constructor parameters.
        return new PhotoAdapter(this, this);
    }
}
