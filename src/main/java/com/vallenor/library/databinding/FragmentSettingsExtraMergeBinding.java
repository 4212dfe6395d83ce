/*
 * Wraps a parent into which the fragment_settings_extra_merge layout is inflated; the binding
 * holds only that parent and looks up no children.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;

public final class FragmentSettingsExtraMergeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private FragmentSettingsExtraMergeBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsExtraMergeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This class offers no detached inflate, because it needs a container to inflate into; a null
    // parent fails at once with the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, and bind then wraps parent
    // itself, so getRoot returns the caller's container rather than a new view.
    inflater.inflate(R.layout.fragment_settings_extra_merge, parent);
    return bind(parent);
  }

  @NonNull
  public static FragmentSettingsExtraMergeBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentSettingsExtraMergeBinding(rootView);
  }
}
