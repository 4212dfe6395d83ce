/*
 * Loads the video URL from its arguments into a JavaScript-enabled WebView that may autoplay,
 * optionally starting at a given second. When the page asks for full screen, the chrome client
 * moves the page's video view into videoLayout and hides the rest; leaving full screen reverses
 * that. The WebView is destroyed with the fragment's view.
 */
package com.vallenor.library.media;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenor.library.databinding.MediaplayerHtml5Binding;

/**
 * Plays an HTML5 video through its web player page; the page's full screen video is shown over
 * the web view.
 */
public class HTML5VideoFragment extends Fragment {
    public static final String VIDEO_URL = "com.vallenor.library.media.HTML5VideoFragment.VIDEO_URL";
    public static final String START_SECONDS = "com.vallenor.library.media.HTML5VideoFragment.START_SECONDS";

    private MediaplayerHtml5Binding binding;

    /**
     * Starts from the beginning; a start of zero adds no time fragment to the URL.
     */
    public static HTML5VideoFragment newInstance(String url) {
        return newInstance(url, 0);
    }

    public static HTML5VideoFragment newInstance(String url, int startSeconds) {
        HTML5VideoFragment fragment = new HTML5VideoFragment();
        Bundle args = new Bundle();
        args.putString(VIDEO_URL, url);
        args.putInt(START_SECONDS, startSeconds);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = MediaplayerHtml5Binding.inflate(inflater, container, false);
        binding.clickInterceptor.setVisibility(View.GONE);
        binding.webView.getSettings().setJavaScriptEnabled(true);
        // Lets the player start without a tap on the page.
        binding.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // With its own WebViewClient, links on the page open inside this WebView instead of
        // another app.
        binding.webView.setWebViewClient(new WebViewClient());
        binding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // INVISIBLE keeps the page's layout space while the full screen view covers it.
                binding.nonVideoLayout.setVisibility(View.INVISIBLE);
                binding.videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                binding.videoLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHideCustomView() {
                // Removes the full screen view added in onShowCustomView before the page comes
                // back.
                binding.videoLayout.removeAllViews();
                binding.videoLayout.setVisibility(View.INVISIBLE);
                binding.nonVideoLayout.setVisibility(View.VISIBLE);
            }
        });
        String url = requireArguments().getString(VIDEO_URL);
        int startSeconds = requireArguments().getInt(START_SECONDS);
        // Web players take the start time as a "#t=" fragment, e.g. "#t=90s".
        binding.webView.loadUrl(startSeconds > 0 ? url + "#t=" + startSeconds + "s" : url);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Destroyed while the binding still points to it; the field is cleared after.
        binding.webView.destroy();
        binding = null;
        super.onDestroyView();
    }
}
