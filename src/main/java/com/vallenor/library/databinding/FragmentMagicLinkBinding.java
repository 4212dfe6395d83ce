/*
 * Binds R.layout.fragment_magic_link under a FrameLayout root. Its only tracked child is an
 * included wait-spinner layout, which is wrapped in its own IncludeWaitSpinnerWithLogoBinding.
 * inflate loads the layout and ends in bind, which finds the include's root and binds it before
 * building this object.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class FragmentMagicLinkBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final IncludeWaitSpinnerWithLogoBinding waitSpinnerLayout;

  private FragmentMagicLinkBinding(@NonNull FrameLayout rootView,
      @NonNull IncludeWaitSpinnerWithLogoBinding waitSpinnerLayout) {
    this.rootView = rootView;
    this.waitSpinnerLayout = waitSpinnerLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMagicLinkBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the result is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMagicLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends LayoutParams only. The addView below attaches the view, so attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_magic_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMagicLinkBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.waitSpinnerLayout;
      View waitSpinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerLayout == null) {
        break missingId;
      }
      // The include's root View goes to the nested binding's own bind. Only that nested binding is
      // kept.
      IncludeWaitSpinnerWithLogoBinding binding_waitSpinnerLayout = IncludeWaitSpinnerWithLogoBinding.bind(waitSpinnerLayout);

      // The cast expects the layout's root to be a FrameLayout.
      return new FragmentMagicLinkBinding((FrameLayout) rootView, binding_waitSpinnerLayout);
    }
    // With one lookup, id can only be R.id.waitSpinnerLayout here, so the message always names
    // that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
