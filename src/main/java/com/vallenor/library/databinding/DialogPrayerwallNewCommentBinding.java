/*
 * Binds the dialog_prayerwall_new_comment layout, whose root is a CoordinatorLayout, and exposes
 * the comment input, the bottom sheet RelativeLayout, the send button and the title. Callers can
 * use either inflate overload; both delegate to bind. bind looks up the four children by ID and
 * throws before constructing anything if one is absent, so the public fields are never null on a
 * returned instance.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * A dialog for adding a new comment on prayerwall
 *
 * @see com.vallenor.library.R.layout#dialog_prayerwall_new_comment
 */
public final class DialogPrayerwallNewCommentBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * The text input view for the comment content.
     */
    @NonNull
    public final TextInputLayout comment;

    /**
     * The bottom sheet layout.
     */
    @NonNull
    public final RelativeLayout newCommentBottomSheet;

    /**
     * The button for sending the new comment.
     */
    @NonNull
    public final FloatingActionButton sendCommentButton;

    /**
     * The title for the dialog.
     */
    @NonNull
    public final TextView title;

    /**
     * Reachable only from bind, after all four child views have been found.
     */
    private DialogPrayerwallNewCommentBinding(@NonNull CoordinatorLayout rootView,
                                              @NonNull TextInputLayout comment,
                                              @NonNull RelativeLayout newCommentBottomSheet,
                                              @NonNull FloatingActionButton sendCommentButton,
                                              @NonNull TextView title) {
        this.rootView = rootView;
        this.comment = comment;
        this.newCommentBottomSheet = newCommentBottomSheet;
        this.sendCommentButton = sendCommentButton;
        this.title = title;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPrayerwallNewCommentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPrayerwallNewCommentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                            boolean attachToParent) {
        // attachToRoot is false, so the parent only provides layout params; when attachToParent is
        // true, parent must be non-null because the view is then added to it directly.
        View root = inflater.inflate(R.layout.dialog_prayerwall_new_comment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPrayerwallNewCommentBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order comment, bottom sheet, send button, title; id is updated before
        // each one, so a break reports the first missing view in that order.
        missingId:
        {
            id = R.id.comment;
            TextInputLayout comment = ViewBindings.findChildViewById(rootView, id);
            if (comment == null) {
                break missingId;
            }

            id = R.id.new_comment_bottom_sheet;
            RelativeLayout newCommentBottomSheet = ViewBindings.findChildViewById(rootView, id);
            if (newCommentBottomSheet == null) {
                break missingId;
            }

            id = R.id.sendCommentButton;
            FloatingActionButton sendCommentButton = ViewBindings.findChildViewById(rootView, id);
            if (sendCommentButton == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The root must be a CoordinatorLayout, or this cast throws ClassCastException.
            return new DialogPrayerwallNewCommentBinding((CoordinatorLayout) rootView, comment, newCommentBottomSheet,
                    sendCommentButton, title);
        }
        // Turns the recorded numeric id into its resource name so the exception message identifies
        // the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
