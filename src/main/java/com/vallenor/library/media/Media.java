package com.vallenor.library.media;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenor.library.VideoPlayerActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A playable video: its URL, kind and title, and the rules that tell YouTube and HTML5 (Vimeo)
 * players from plain video files.
 */
public class Media {

    public enum TYPE {
        MEDIA_TYPE_VIDEO,
        MEDIA_TYPE_STREAMING_VIDEO
    }

    /**
     * Anything that can be played as a video by LibAbstractActivity.playVideo.
     */
    public interface MediaProvider {
        Media getMedia();

        Bundle getMediaArguments();
    }

    private static final Pattern YOUTUBE_ID = Pattern.compile(
            "^https?://(?:www\\.|m\\.)?(?:youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|live/|shorts/)|youtu\\.be/)([\\w-]{11})");
    private static final Pattern VIMEO_ID = Pattern.compile("^https?://(?:www\\.)?vimeo\\.com/(\\d+)");

    private TYPE type;
    private String url;
    private String title;

    public static boolean isYoutubeVideo(@Nullable String url) {
        return url != null && YOUTUBE_ID.matcher(url).find();
    }

    /**
     * Returns the 11 character video id, e.g. "dQw4w9WgXcQ" for https://youtu.be/dQw4w9WgXcQ, or
     * null when the URL is no YouTube video.
     */
    public static String getYoutubeId(@Nullable String url) {
        if (url == null) return null;
        Matcher m = YOUTUBE_ID.matcher(url);
        return m.find() ? m.group(1) : null;
    }

    public static String getYoutubePreviewImage(String videoId) {
        return "https://img.youtube.com/vi/" + videoId + "/hqdefault.jpg";
    }

    public static boolean isYoutubeChannelUrl(@Nullable Uri uri) {
        if (uri == null || uri.getHost() == null || uri.getPath() == null) return false;
        String path = uri.getPath();
        return uri.getHost().toLowerCase().endsWith("youtube.com")
                && (path.startsWith("/channel/") || path.startsWith("/c/") || path.startsWith("/user/") || path.startsWith("/@"));
    }

    public static boolean isVimeoVideo(@Nullable String url) {
        if (url == null) return false;
        String host = Uri.parse(url).getHost();
        return host != null && host.toLowerCase().endsWith("vimeo.com");
    }

    /**
     * Videos played by their web player in a WebView.
     */
    public static boolean isHTML5Video(@Nullable String url) {
        return isVimeoVideo(url);
    }

    /**
     * The web player page of an HTML5 video, or null when none is known for it.
     */
    @Nullable
    public static String getHTML5PlayerUrl(@Nullable String url) {
        if (!isVimeoVideo(url)) return null;
        if (Uri.parse(url).getHost().startsWith("player.")) return url;
        Matcher m = VIMEO_ID.matcher(url);
        return m.find() ? "https://player.vimeo.com/video/" + m.group(1) : null;
    }

    /**
     * The fragment that shows this video inside a page before it is played full screen.
     */
    public Fragment getPreviewFragment(Activity activity) {
        if (isYoutubeVideo(url)) {
            return YoutubePreviewFragment.newInstance(getYoutubeId(url), url, title);
        } else if (isHTML5Video(url) && getHTML5PlayerUrl(url) != null) {
            return HTML5VideoFragment.newInstance(getHTML5PlayerUrl(url));
        }
        return ExoPlayerFragment.newInstance(url, true);
    }

    /**
     * Adds what VideoPlayerActivity needs to play this video.
     */
    public void addMediaParameters(Bundle bundle) {
        bundle.putString(VideoPlayerActivity.XTRA_VIDEO_URL, url);
        bundle.putString(VideoPlayerActivity.XTRA_VIDEO_TITLE, title);
    }

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
