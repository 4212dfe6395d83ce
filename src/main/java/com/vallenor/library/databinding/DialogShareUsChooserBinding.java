/*
 * Binds dialog_share_us_chooser, whose root is a single GridView. bind does no child lookups and
 * has no missing-ID path: it casts the root and uses that same object both as getRoot() and as
 * resolverGrid.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;

/**
 * View binding for the {@code dialog_share_us_chooser} layout, whose root is the
 * grid of share options.
 */
public final class DialogShareUsChooserBinding implements ViewBinding {
    @NonNull
    private final GridView rootView;

    /**
     * The grid where the share options are displayed; same view as the root.
     */
    @NonNull
    public final GridView resolverGrid;

    /**
     * When called from bind, both arguments are the same GridView object.
     */
    private DialogShareUsChooserBinding(@NonNull GridView rootView, @NonNull GridView resolverGrid) {
        this.rootView = rootView;
        this.resolverGrid = resolverGrid;
    }

    @Override
    @NonNull
    public GridView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogShareUsChooserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogShareUsChooserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // The parent only contributes layout params; attaching is done afterwards and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.dialog_share_us_chooser, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogShareUsChooserBinding bind(@NonNull View rootView) {
        // With no child lookups, this is the only check on the argument; a root that is not a
        // GridView fails at the cast below with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        GridView resolverGrid = (GridView) rootView;

        return new DialogShareUsChooserBinding((GridView) rootView, resolverGrid);
    }
}
