/*
 * Binds a layout whose whole content is one Button, reachable only through getRoot because there
 * are no other fields.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;

public final class ListitemBibleChapterBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  private ListitemBibleChapterBinding(@NonNull Button rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemBibleChapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemBibleChapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_bible_chapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemBibleChapterBinding bind(@NonNull View rootView) {
    // Null is rejected with a NullPointerException whose message is the parameter name, before the
    // cast runs.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast is the only check on content: any root that is not a Button throws
    // ClassCastException, and no ids are looked up.
    return new ListitemBibleChapterBinding((Button) rootView);
  }
}
