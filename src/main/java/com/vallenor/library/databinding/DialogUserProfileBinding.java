/*
 * Binds the dialog_user_profile layout, a LinearLayout holding a title, a username EditText, and
 * two TextViews registered under usernameIcon and username_label. inflate produces the view tree
 * and passes it to bind. bind finds the four children in order and either builds the binding or
 * throws a NullPointerException naming the first absent ID.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * View binding for the {@code dialog_user_profile} layout.
 */
public final class DialogUserProfileBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The title for this dialog
     */
    @NonNull
    public final TextView title;

    @NonNull
    public final EditText username;

    @NonNull
    public final TextView usernameIcon;

    @NonNull
    public final TextView usernameLabel;

    /**
     * Private; called from bind once all four lookups have succeeded.
     */
    private DialogUserProfileBinding(@NonNull LinearLayout rootView,
                                     @NonNull TextView title,
                                     @NonNull EditText username,
                                     @NonNull TextView usernameIcon,
                                     @NonNull TextView usernameLabel) {
        this.rootView = rootView;
        this.title = title;
        this.username = username;
        this.usernameIcon = usernameIcon;
        this.usernameLabel = usernameLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the root keeps default layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogUserProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // The parent only sets layout params during inflation; when attachToParent is true it must
        // be non-null for the addView below.
        View root = inflater.inflate(R.layout.dialog_user_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogUserProfileBinding bind(@NonNull View rootView) {
        int id;
        // The order is title, username, usernameIcon, username_label; id tracks the view being
        // searched, so a break reports the first missing one.
        missingId:
        {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.username;
            EditText username = ViewBindings.findChildViewById(rootView, id);
            if (username == null) {
                break missingId;
            }

            id = R.id.usernameIcon;
            TextView usernameIcon = ViewBindings.findChildViewById(rootView, id);
            if (usernameIcon == null) {
                break missingId;
            }

            id = R.id.username_label;
            TextView usernameLabel = ViewBindings.findChildViewById(rootView, id);
            if (usernameLabel == null) {
                break missingId;
            }

            // The cast requires the root to be a LinearLayout, otherwise it throws
            // ClassCastException.
            return new DialogUserProfileBinding((LinearLayout) rootView, title, username, usernameIcon, usernameLabel);
        }
        // Resolves the leftover numeric id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
