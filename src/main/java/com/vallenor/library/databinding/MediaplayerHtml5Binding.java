/*
 * Binds the mediaplayer_html5 layout, a RelativeLayout root holding a plain view, two
 * RelativeLayouts and a VideoEnabledWebView, to typed fields. inflate creates the tree and passes
 * its top view to bind. bind locates the four children by id, in declaration order, and throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.vallenor.library.view.VideoEnabledWebView;

public final class MediaplayerHtml5Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed only as View, so any view class in the layout satisfies the lookup as long as it carries
   * this id.
   */
  @NonNull
  public final View clickInterceptor;

  @NonNull
  public final RelativeLayout nonVideoLayout;

  @NonNull
  public final RelativeLayout videoLayout;

  /**
   * Found by id like the others; if the layout holds a different type under this id, the
   * assignment from findChildViewById fails with ClassCastException.
   */
  @NonNull
  public final VideoEnabledWebView webView;

  private MediaplayerHtml5Binding(@NonNull RelativeLayout rootView,
      @NonNull View clickInterceptor, @NonNull RelativeLayout nonVideoLayout,
      @NonNull RelativeLayout videoLayout, @NonNull VideoEnabledWebView webView) {
    this.rootView = rootView;
    this.clickInterceptor = clickInterceptor;
    this.nonVideoLayout = nonVideoLayout;
    this.videoLayout = videoLayout;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaplayerHtml5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaplayerHtml5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so root is the inflated RelativeLayout and not parent; when
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.mediaplayer_html5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaplayerHtml5Binding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the error.
    int id;
    // Lookup order is clickInterceptor, nonVideoLayout, videoLayout, webView; the first absent id
    // is the one reported, and later ids are not checked.
    missingId: {
      id = R.id.clickInterceptor;
      View clickInterceptor = ViewBindings.findChildViewById(rootView, id);
      if (clickInterceptor == null) {
        break missingId;
      }

      id = R.id.nonVideoLayout;
      RelativeLayout nonVideoLayout = ViewBindings.findChildViewById(rootView, id);
      if (nonVideoLayout == null) {
        break missingId;
      }

      id = R.id.videoLayout;
      RelativeLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoLayout == null) {
        break missingId;
      }

      id = R.id.webView;
      VideoEnabledWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout only here, after every child is found, and becomes the
      // value getRoot returns.
      return new MediaplayerHtml5Binding((RelativeLayout) rootView, clickInterceptor,
          nonVideoLayout, videoLayout, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
