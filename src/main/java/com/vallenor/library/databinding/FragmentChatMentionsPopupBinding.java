/*
 * Binds the fragment_chat_mentions_popup layout, whose ConstraintLayout root holds a RecyclerView
 * and a CardView. Both inflate overloads end in bind, which looks up each child by id and builds
 * the binding only when both are present, throwing otherwise.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

public final class FragmentChatMentionsPopupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView mentionsRecyclerView;

  @NonNull
  public final CardView reactionsCardView;

  /**
   * Reached only from bind after both lookups succeeded, so neither field is null.
   */
  private FragmentChatMentionsPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView mentionsRecyclerView, @NonNull CardView reactionsCardView) {
    this.rootView = rootView;
    this.mentionsRecyclerView = mentionsRecyclerView;
    this.reactionsCardView = reactionsCardView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatMentionsPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatMentionsPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build the root's layout parameters for
    // that parent. Adding is done afterwards and needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_chat_mentions_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatMentionsPopupBinding bind(@NonNull View rootView) {
    // Views are looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.mentions_recycler_view;
      RecyclerView mentionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mentionsRecyclerView == null) {
        break missingId;
      }

      id = R.id.reactions_card_view;
      CardView reactionsCardView = ViewBindings.findChildViewById(rootView, id);
      if (reactionsCardView == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException after both
      // lookups have passed.
      return new FragmentChatMentionsPopupBinding((ConstraintLayout) rootView,
          mentionsRecyclerView, reactionsCardView);
    }
    // Reached by a break, with id holding the last one tried. If reactions_card_view is missing
    // the message names it, and a missing mentions_recycler_view is reported before
    // reactions_card_view is checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
