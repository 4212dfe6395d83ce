/*
 * Binds the dropdownitem_country_flag layout: a LinearLayout row with a flag ImageView and a name
 * TextView. inflate builds the row and passes it to bind. bind finds both children by ID and
 * builds the binding, or throws a NullPointerException naming the missing ID.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * A dropdown item layout used in dropdown listings to list a name and its flag.
 *
 * @see com.vallenor.library.R.layout#dropdownitem_country_flag
 */
public final class DropdownitemCountryFlagBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The flag image
     */
    @NonNull
    public final ImageView flag;

    /**
     * The name of a country
     */
    @NonNull
    public final TextView name;

    /**
     * Private; only bind constructs instances, after both lookups have succeeded.
     */
    private DropdownitemCountryFlagBinding(@NonNull LinearLayout rootView, @NonNull ImageView flag,
                                           @NonNull TextView name) {
        this.rootView = rootView;
        this.flag = flag;
        this.name = name;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DropdownitemCountryFlagBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached with no parent; use the three-argument overload when a parent is
        // available so its layout params apply.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DropdownitemCountryFlagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                         boolean attachToParent) {
        // Passing false keeps the root detached during inflation; when attachToParent is true,
        // parent must be non-null for addView.
        View root = inflater.inflate(R.layout.dropdownitem_country_flag, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DropdownitemCountryFlagBinding bind(@NonNull View rootView) {
        int id;
        // flag is checked before name, so if both are missing the message names the flag ID.
        missingId:
        {
            id = R.id.flag;
            ImageView flag = ViewBindings.findChildViewById(rootView, id);
            if (flag == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a LinearLayout.
            return new DropdownitemCountryFlagBinding((LinearLayout) rootView, flag, name);
        }
        // Reached only through a break; turns the recorded id into its resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
