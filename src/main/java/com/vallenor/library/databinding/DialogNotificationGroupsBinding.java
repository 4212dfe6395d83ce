/*
 * Wraps an inflated dialog_notification_groups view tree so callers get typed references to its
 * description, groups container, scroll view, image and title instead of looking each one up. Both
 * inflate overloads funnel into bind. bind resolves each child by ID once and passes them to the
 * private constructor. A returned instance therefore always holds all five views; if any is
 * absent, bind throws instead of returning.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * View binding for the {@code dialog_notification_groups} layout.
 *
 * @see DialogNotificationGroupsDisabledBinding
 */
public final class DialogNotificationGroupsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The description for this dialog
     */
    @NonNull
    public final TextView description;

    /**
     * The container for notification groups
     */
    @NonNull
    public final LinearLayout groups;
    @NonNull
    public final ScrollView groupsScroll;

    /**
     * The image for this dialog
     */
    @NonNull
    public final ImageView image;

    /**
     * The title for this dialog
     */
    @NonNull
    public final TextView title;

    /**
     * Private so that instances come only from bind, which has already checked that none of these
     * views is null.
     */
    private DialogNotificationGroupsBinding(@NonNull LinearLayout rootView,
                                            @NonNull TextView description,
                                            @NonNull LinearLayout groups,
                                            @NonNull ScrollView groupsScroll,
                                            @NonNull ImageView image,
                                            @NonNull TextView title) {
        this.rootView = rootView;
        this.description = description;
        this.groups = groups;
        this.groupsScroll = groupsScroll;
        this.image = image;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogNotificationGroupsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is left
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogNotificationGroupsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
        // False is passed to the inflater even when attaching, so parent only supplies layout
        // params and the view is added by hand below; this way the inflater returns the inflated
        // root rather than the parent. parent must be non-null whenever attachToParent is true, or
        // addView throws.
        View root = inflater.inflate(R.layout.dialog_notification_groups, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogNotificationGroupsBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup writes its ID into id before searching, so breaking out of this labeled
        // block leaves id naming the view that was not found. Checks run in declaration order, so
        // if both image and title are missing, image is the one reported.
        missingId:
        {
            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.groups;
            LinearLayout groups = ViewBindings.findChildViewById(rootView, id);
            if (groups == null) {
                break missingId;
            }

            id = R.id.groupsScroll;
            ScrollView groupsScroll = ViewBindings.findChildViewById(rootView, id);
            if (groupsScroll == null) {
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

            // The cast throws ClassCastException if the view passed in is not a LinearLayout, for
            // example when bind is handed a child instead of the layout root.
            return new DialogNotificationGroupsBinding((LinearLayout) rootView, description, groups, groupsScroll,
                    image, title);
        }
        // Reached only through a break; getResourceName turns the numeric ID left in id into its
        // package:type/entry name, so the message shows a readable name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
