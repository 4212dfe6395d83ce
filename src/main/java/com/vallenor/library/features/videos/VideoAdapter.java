/*
 * Builds list rows for the videos area. Each row inflates the generic image item layout and wraps
 * it in a VideoHolder tied to the owning fragment; the base adapter supplies the rest.
 */
package com.vallenor.library.features.videos;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenor.library.area.VideosArea;
import com.vallenor.library.databinding.ListitemGenericImageBinding;
import com.vallenor.library.features.common.StylableAreaItemsAdapter;
import com.vallenor.library.model.Video;

public class VideoAdapter extends StylableAreaItemsAdapter<Video, VideosArea, VideoHolder, VideosFragment> {

    public VideoAdapter(VideosFragment fragment, @NonNull VideosFragment owner) {
        super(owner);
    }

    @NonNull
    @Override
    public VideoHolder onCreateListViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        ListitemGenericImageBinding binding = ListitemGenericImageBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new VideoHolder(binding, fragment);
    }
}
