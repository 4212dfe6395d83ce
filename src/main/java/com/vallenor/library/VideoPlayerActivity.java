/*
 * Plays one video full screen in landscape, choosing a player fragment from the URL passed in the
 * intent. On first creation onCreate picks a YouTube, HTML5 or ExoPlayer fragment and puts it in
 * the video panel. On recreation it takes back the fragment the fragment manager restored. The
 * player field is cleared on back and on stop.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.media3.common.util.UnstableApi;

import com.vallenor.library.media.ExoPlayerFragment;
import com.vallenor.library.media.HTML5VideoFragment;
import com.vallenor.library.media.Media;
import com.vallenor.library.media.YoutubeFragment;
import com.vallenor.library.util.StringUtils;

public class VideoPlayerActivity extends LibAbstractActivity {
    private final static boolean DEBUG = false && BuildConfig.DEBUG_MODE;

    private static final String TAG = VideoPlayerActivity.class.getSimpleName();

    public final static String XTRA_VIDEO_TITLE = "com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_TITLE";
    public final static String XTRA_VIDEO_URL = "com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_URL";
    public Fragment player;

    @Override
    public void onBackPressed() {
        player = null;
        finish();
    }

    @SuppressLint({"NewApi", "MissingSuperCall"})
    @UnstableApi
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Calls setupActivity in place of super.onCreate, which is why the MissingSuperCall lint
        // check is suppressed.
        super.setupActivity(savedInstanceState, true, 9);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // full screen playback: dim and hide the system bars
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_player);

        setTitle(getIntent().getStringExtra(XTRA_VIDEO_TITLE));

        String vidUrl = this.getIntent().getStringExtra(XTRA_VIDEO_URL);

        // Only a fresh start adds a fragment; after recreation the fragment manager has already
        // restored the one in videoPanel, and adding again would replace it with a new player.
        if (savedInstanceState == null) {
            final String mediaUrl = vidUrl;

            // A blank or absent URL adds no fragment, leaving player null and the panel empty.
            if (StringUtils.isNotBlank(mediaUrl)) {

                // Example: a URL that Media recognises as YouTube is reduced to its video id,
                // while one that is neither YouTube nor HTML5 goes to ExoPlayerFragment unchanged.
                if (Media.isYoutubeVideo(mediaUrl)) {
                    this.player = YoutubeFragment.newInstance(Media.getYoutubeId(mediaUrl));
                } else if (Media.isHTML5Video(mediaUrl)) {
                    this.player = HTML5VideoFragment.newInstance(Media.getHTML5PlayerUrl(mediaUrl));
                } else {
                    this.player = ExoPlayerFragment.newInstance(mediaUrl, false);
                }

                getSupportFragmentManager().beginTransaction().replace(R.id.videoPanel, this.player).commit();
            }
        } else {
            this.player = getSupportFragmentManager().findFragmentById(R.id.videoPanel);
        }
    }

    @Override
    protected void onStop() {
        this.player = null;
        super.onStop();
    }

    @Override
    public boolean shouldDisplayHomeUp() {
        return true;
    }

}
