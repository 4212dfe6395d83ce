/*
 * Chooses a layout by the preview flag in its arguments. A preview never builds a player and only
 * forwards the URL to VideoPlayerActivity on tap. The full player is created in onStart and
 * released in onStop, so it exists only while the fragment is visible, and a restart rebuilds it
 * from the URL.
 */
package com.vallenor.library.media;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.media3.common.MediaItem;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.ui.PlayerView;

import com.vallenor.library.R;
import com.vallenor.library.VideoPlayerActivity;

/**
 * Plays a video file or stream with ExoPlayer. As a preview it only shows a play button that opens
 * the video full screen in VideoPlayerActivity.
 */
@UnstableApi
public class ExoPlayerFragment extends Fragment {
    /**
     * Argument keys written by newInstance and read back through requireArguments.
     */
    public static final String VIDEO_URL = "com.vallenor.library.media.ExoPlayerFragment.VIDEO_URL";
    public static final String PREVIEW = "com.vallenor.library.media.ExoPlayerFragment.PREVIEW";

    private PlayerView playerView;
    private ExoPlayer player;

    public static ExoPlayerFragment newInstance(String url, boolean preview) {
        ExoPlayerFragment fragment = new ExoPlayerFragment();
        Bundle args = new Bundle();
        args.putString(VIDEO_URL, url);
        args.putBoolean(PREVIEW, preview);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean isPreview() {
        return requireArguments().getBoolean(PREVIEW);
    }

    /**
     * The preview layout is expected to hold the playAction view that onCreateView wires up.
     */
    protected int getLayoutResource() {
        return isPreview() ? R.layout.mediaplayer_exoplayer_preview : R.layout.mediaplayer_exoplayer;
    }

    /**
     * Overridable source of media bytes; onStart wraps it in the media source factory of every
     * player it builds.
     */
    protected DataSource.Factory createDataSourceFactory() {
        return new DefaultDataSource.Factory(requireContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutResource(), container, false);
        playerView = v.findViewById(R.id.player_view);
        if (isPreview()) {
            v.findViewById(R.id.playAction).setOnClickListener(view -> {
                Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                intent.putExtra(VideoPlayerActivity.XTRA_VIDEO_URL, requireArguments().getString(VIDEO_URL));
                startActivity(intent);
            });
        }
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check keeps one player per start; an existing player is not rebuilt.
        if (!isPreview() && player == null) {
            player = new ExoPlayer.Builder(requireContext())
                    .setMediaSourceFactory(new DefaultMediaSourceFactory(createDataSourceFactory()))
                    .build();
            playerView.setPlayer(player);
            player.setMediaItem(MediaItem.fromUri(requireArguments().getString(VIDEO_URL)));
            // Playback begins by itself once prepare has buffered enough.
            player.setPlayWhenReady(true);
            player.prepare();
        }
    }

    @Override
    public void onStop() {
        if (player != null) {
            // The view is detached before release so it never holds a released player.
            playerView.setPlayer(null);
            player.release();
            // Cleared so the next onStart builds a fresh player.
            player = null;
        }
        super.onStop();
    }
}
