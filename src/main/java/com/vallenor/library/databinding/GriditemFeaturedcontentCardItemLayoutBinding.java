/*
 * Gives typed access to the views of R.layout.griditem_featuredcontent_card_item_layout. inflate
 * builds the tree and passes its root to bind. bind requires four children and throws naming the
 * first absent one. A fifth child, cardView, is optional: it is looked up without a check and may
 * be null. The root is kept as a plain View and is also exposed as topCardView.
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
import com.vallenor.library.features.pagelayout.AdaptableCardView;

public final class GriditemFeaturedcontentCardItemLayoutBinding implements ViewBinding {
  /**
   * Typed as View, so bind accepts any root class without a cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final LinearLayout cardContent;

  /**
   * The only nullable field: bind stores whatever the lookup returns, so callers must null-check
   * it before use.
   */
  @Nullable
  public final AdaptableCardView cardView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView title;

  /**
   * Always the same object as the root; bind passes rootView for both parameters.
   */
  @NonNull
  public final View topCardView;

  private GriditemFeaturedcontentCardItemLayoutBinding(@NonNull View rootView,
      @NonNull ImageView banner, @NonNull LinearLayout cardContent,
      @Nullable AdaptableCardView cardView, @NonNull TextView description, @NonNull TextView title,
      @NonNull View topCardView) {
    this.rootView = rootView;
    this.banner = banner;
    this.cardContent = cardContent;
    this.cardView = cardView;
    this.description = description;
    this.title = title;
    this.topCardView = topCardView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GriditemFeaturedcontentCardItemLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GriditemFeaturedcontentCardItemLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added to parent below only when attachToParent is true,
    // which then requires a non-null parent.
    View root = inflater.inflate(R.layout.griditem_featuredcontent_card_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GriditemFeaturedcontentCardItemLayoutBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.banner;
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.card_content;
      LinearLayout cardContent = ViewBindings.findChildViewById(rootView, id);
      if (cardContent == null) {
        break missingId;
      }

      // This lookup leaves id unchanged and has no null check, so an absent card_view never
      // throws; a later failure still reports correctly because each required lookup sets id
      // first.
      AdaptableCardView cardView = ViewBindings.findChildViewById(rootView, R.id.card_view);

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView is passed twice, for the root and for topCardView, so both refer to the same
      // view.
      return new GriditemFeaturedcontentCardItemLayoutBinding(rootView, banner, cardContent,
          cardView, description, title, rootView);
    }
    // Maps the failed id to its resource name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
