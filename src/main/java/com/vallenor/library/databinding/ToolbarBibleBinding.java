/*
 * Binds the Bible toolbar layout, a RelativeLayout root holding the LinearLayout bibleBookChapter,
 * the text bibleLoading and the book and chapter texts, to typed fields. Both inflate overloads
 * create the view tree without attaching it, add it to the parent only on request, and call bind.
 * bind looks up the four children by id in a fixed order and throws on the first one not found,
 * naming its resource.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class ToolbarBibleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bibleBookChapter;

  @NonNull
  public final TextView bibleLoading;

  @NonNull
  public final TextView book;

  @NonNull
  public final TextView chapter;

  private ToolbarBibleBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bibleBookChapter, @NonNull TextView bibleLoading,
      @NonNull TextView book, @NonNull TextView chapter) {
    this.rootView = rootView;
    this.bibleBookChapter = bibleBookChapter;
    this.bibleLoading = bibleLoading;
    this.book = book;
    this.chapter = chapter;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBibleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBibleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must not be null, since addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.toolbar_bible, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBibleBinding bind(@NonNull View rootView) {
    int id;
    // The order here decides which id is reported: if both book and chapter are missing, the
    // message names book, because the search stops at the first failure.
    missingId: {
      id = R.id.bibleBookChapter;
      LinearLayout bibleBookChapter = ViewBindings.findChildViewById(rootView, id);
      if (bibleBookChapter == null) {
        break missingId;
      }

      id = R.id.bibleLoading;
      TextView bibleLoading = ViewBindings.findChildViewById(rootView, id);
      if (bibleLoading == null) {
        break missingId;
      }

      id = R.id.book;
      TextView book = ViewBindings.findChildViewById(rootView, id);
      if (book == null) {
        break missingId;
      }

      id = R.id.chapter;
      TextView chapter = ViewBindings.findChildViewById(rootView, id);
      if (chapter == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast.
      return new ToolbarBibleBinding((RelativeLayout) rootView, bibleBookChapter, bibleLoading,
          book, chapter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
