/*
 * Binds a layout made of a single TextView with no children to look up, so bind only checks for
 * null and casts the root.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;

public final class ListitemBibleBookBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  private ListitemBibleBookBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemBibleBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemBibleBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_bible_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemBibleBookBinding bind(@NonNull View rootView) {
    // Null is rejected up front with the parameter name as the message, since no child lookup runs
    // that would otherwise touch the root first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // text1 and the root are the same TextView, cast twice. A root of another type throws
    // ClassCastException.
    TextView text1 = (TextView) rootView;

    return new ListitemBibleBookBinding((TextView) rootView, text1);
  }
}
