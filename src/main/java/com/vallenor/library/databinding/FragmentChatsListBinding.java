/*
 * Binds the fragment_chats_list layout, a RelativeLayout root holding a toolbar, a search field
 * with its input, a swipe-refresh container and a RecyclerView. Both inflate overloads feed the
 * inflated root to bind, which resolves the five children by id in a fixed order. bind either
 * returns a binding with all of them set or throws, naming the first absent id.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentChatsListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView chatsList;

  /**
   * searchInput is looked up separately under its own id, so both this view and the input must
   * exist for bind to succeed.
   */
  @NonNull
  public final TextInputLayout search;

  @NonNull
  public final TextInputEditText searchInput;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Only bind calls this, after all five lookups returned non-null.
   */
  private FragmentChatsListBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView chatsList, @NonNull TextInputLayout search,
      @NonNull TextInputEditText searchInput, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.chatsList = chatsList;
    this.search = search;
    this.searchInput = searchInput;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but not attached, so layout parameters come from parent while the
    // attach step below stays under the caller's control. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_chats_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatsListBinding bind(@NonNull View rootView) {
    // Views are looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.chats_list;
      RecyclerView chatsList = ViewBindings.findChildViewById(rootView, id);
      if (chatsList == null) {
        break missingId;
      }

      id = R.id.search;
      TextInputLayout search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.searchInput;
      TextInputEditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentChatsListBinding((RelativeLayout) rootView, chatsList, search, searchInput,
          swipeRefresh, toolbar);
    }
    // id names the failing lookup. For example, with chats_list present but search absent, the
    // checks break at the second step and the message reports search, without ever looking up
    // searchInput, swipe_refresh or toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
