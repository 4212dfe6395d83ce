/*
 * Wraps the member checkbox layout, whose only view is a SwitchCompat root, so the binding just
 * holds that root. inflate creates the view without attaching it, adds it to the parent by hand
 * when asked, and passes it to bind.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;

public final class SettingsMemberCheckboxBinding implements ViewBinding {
  @NonNull
  private final SwitchCompat rootView;

  private SettingsMemberCheckboxBinding(@NonNull SwitchCompat rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public SwitchCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsMemberCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsMemberCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.settings_member_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsMemberCheckboxBinding bind(@NonNull View rootView) {
    // No child lookups are needed, so the only check is for a null view; a root of any type other
    // than SwitchCompat fails the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SettingsMemberCheckboxBinding((SwitchCompat) rootView);
  }
}
