/*
 * Gives typed access to the description, image and title inside the
 * dialog_notification_groups_disabled layout. It follows the same inflate-then-bind flow as
 * DialogNotificationGroupsBinding, but binds three children instead of five because this layout
 * has no groups container or scroll view.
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
 * View binding for the {@code dialog_notification_groups_disabled} layout.
 *
 * @see DialogNotificationGroupsBinding
 */
public final class DialogNotificationGroupsDisabledBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The description for this dialog.
     */
    @NonNull
    public final TextView description;

    /**
     * The image for this dialog.
     */
    @NonNull
    public final ImageView image;

    /**
     * The title for this dialog.
     */
    @NonNull
    public final TextView title;

    private DialogNotificationGroupsDisabledBinding(@NonNull LinearLayout rootView,
                                                    @NonNull TextView description,
                                                    @NonNull ImageView image,
                                                    @NonNull TextView title) {
        this.rootView = rootView;
        this.description = description;
        this.image = image;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogNotificationGroupsDisabledBinding inflate(@NonNull LayoutInflater inflater) {
        // Short form for callers without a container: no parent is used and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogNotificationGroupsDisabledBinding inflate(@NonNull LayoutInflater inflater,
                                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent supplies only layout params here; the root is attached by addView below, which
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_notification_groups_disabled, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogNotificationGroupsDisabledBinding bind(@NonNull View rootView) {
        int id;
        // A missing child breaks out with id still set to that child's ID. description is checked
        // first, then image, then title, so the first absent view in that order is the one
        // reported.
        missingId:
        {
            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Reached only when all three lookups succeeded; the cast fails with
            // ClassCastException if rootView is not a LinearLayout.
            return new DialogNotificationGroupsDisabledBinding((LinearLayout) rootView, description, image, title);
        }
        // Reached only through a break; converts the leftover id into its resource name for the
        // NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
