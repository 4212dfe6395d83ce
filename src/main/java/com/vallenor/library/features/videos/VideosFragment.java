/*
 * Supplies the video list of an area on top of the stylable pull-to-refresh base class, adding
 * only a factory and the adapter.
 */
package com.vallenor.library.features.videos;

import android.os.Bundle;

import com.vallenor.library.area.VideosArea;
import com.vallenor.library.features.common.StylableAbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.Video;

/**
 * Pull-to-refresh list of a videos area; a video opens its detail page.
 */
public class VideosFragment extends StylableAbstractPullToRefreshListAreaFragment<Video, VideosArea, VideosFragment, VideoHolder> {

    public static VideosFragment newInstance(Bundle args) {
        VideosFragment fragment = new VideosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected VideoAdapter createAreaItemsAdapter(Bundle savedInstanceState) {
        // The adapter gets this fragment for both of its constructor parameters.
        return new VideoAdapter(this, this);
    }
}
