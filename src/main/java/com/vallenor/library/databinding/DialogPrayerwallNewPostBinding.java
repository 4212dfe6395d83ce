/*
 * Binds the dialog_prayerwall_new_post layout, whose root is a ScrollView. It exposes a
 * RelativeLayout sheet, three TextInputLayout fields for author, details and title, a send button
 * and a dialog title. inflate creates the view tree and hands it to bind. bind locates the six
 * children by ID in a fixed order and builds an instance only when all of them are present;
 * otherwise it throws, naming the first missing one. The sheet is looked up with the
 * new_comment_bottom_sheet ID, the same ID that DialogPrayerwallNewCommentBinding uses for its
 * sheet.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binding for dialog_prayerwall_new_post
 *
 * @see com.vallenor.library.R.layout#dialog_prayerwall_new_post
 */
public final class DialogPrayerwallNewPostBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    /**
     * The bottom sheet layout holding the new post form
     */
    @NonNull
    public final RelativeLayout newCommentBottomSheet;

    /**
     * The text input view where a Prayerwall post's author can be entered
     */
    @NonNull
    public final TextInputLayout prayerwallAuthor;

    /**
     * The text input view where the details of a Prayerwall post can be entered
     */
    @NonNull
    public final TextInputLayout prayerwallDetails;

    /**
     * The text input view where the title of a Prayerwall post can be entered
     */
    @NonNull
    public final TextInputLayout prayerwallTitle;

    /**
     * The button for sending the new post
     */
    @NonNull
    public final FloatingActionButton sendPostButton;

    /**
     * The title for the dialog
     */
    @NonNull
    public final TextView title;

    /**
     * Private: only bind calls it, and every view has already been checked for null by then.
     */
    private DialogPrayerwallNewPostBinding(@NonNull ScrollView rootView,
                                           @NonNull RelativeLayout newCommentBottomSheet,
                                           @NonNull TextInputLayout prayerwallAuthor,
                                           @NonNull TextInputLayout prayerwallDetails,
                                           @NonNull TextInputLayout prayerwallTitle,
                                           @NonNull FloatingActionButton sendPostButton,
                                           @NonNull TextView title) {
        this.rootView = rootView;
        this.newCommentBottomSheet = newCommentBottomSheet;
        this.prayerwallAuthor = prayerwallAuthor;
        this.prayerwallDetails = prayerwallDetails;
        this.prayerwallTitle = prayerwallTitle;
        this.sendPostButton = sendPostButton;
        this.title = title;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPrayerwallNewPostBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation, with no parent to supply layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPrayerwallNewPostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                         boolean attachToParent) {
        // A given parent only sets layout params during inflation; attaching happens explicitly
        // afterwards and requires a non-null parent.
        View root = inflater.inflate(R.layout.dialog_prayerwall_new_post, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPrayerwallNewPostBinding bind(@NonNull View rootView) {
        int id;
        // The six lookups share one id variable, and each sets it just before searching. For
        // example, if prayerwallDetails is missing, control breaks out after the author lookup
        // succeeded, with id still holding R.id.prayerwallDetails for the message.
        missingId:
        {
            id = R.id.new_comment_bottom_sheet;
            RelativeLayout newCommentBottomSheet = ViewBindings.findChildViewById(rootView, id);
            if (newCommentBottomSheet == null) {
                break missingId;
            }

            id = R.id.prayerwallAuthor;
            TextInputLayout prayerwallAuthor = ViewBindings.findChildViewById(rootView, id);
            if (prayerwallAuthor == null) {
                break missingId;
            }

            id = R.id.prayerwallDetails;
            TextInputLayout prayerwallDetails = ViewBindings.findChildViewById(rootView, id);
            if (prayerwallDetails == null) {
                break missingId;
            }

            id = R.id.prayerwallTitle;
            TextInputLayout prayerwallTitle = ViewBindings.findChildViewById(rootView, id);
            if (prayerwallTitle == null) {
                break missingId;
            }

            id = R.id.sendPostButton;
            FloatingActionButton sendPostButton = ViewBindings.findChildViewById(rootView, id);
            if (sendPostButton == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // A ClassCastException here means the inflated or supplied root is not a ScrollView.
            return new DialogPrayerwallNewPostBinding((ScrollView) rootView, newCommentBottomSheet, prayerwallAuthor,
                    prayerwallDetails, prayerwallTitle, sendPostButton, title);
        }
        // Runs only after a break; getResourceName gives a readable name for the ID left in id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
