/*
 * Wraps a RelativeLayout-rooted view tree in typed, final fields: six numbered rows, each made of
 * a text view, a ConstraintLayout Barrier and an image, plus a title, a description and three
 * buttons. Both inflate overloads build the tree and hand its root to bind, and callers can also
 * call bind on a root they inflated themselves. bind looks up every child by ID and builds the
 * object only when all of them are found, so no field of a constructed binding is ever null. The
 * binding keeps the references it found at bind time and never searches the tree again.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentDeleteAccountInfoBinding implements ViewBinding {
  /**
   * Kept private and read only through getRoot; its static type matches the cast that bind applies
   * to the incoming root.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * bulletN, bulletNBarrier and bulletImageN share the same N, so row 1 is bullet1, bullet1Barrier
   * and bulletImage1, up to row 6.
   */
  @NonNull
  public final TextView bullet1;

  /**
   * Barrier is a ConstraintLayout helper that draws nothing itself; holding a reference lets
   * callers change the views it tracks or its direction.
   */
  @NonNull
  public final Barrier bullet1Barrier;

  @NonNull
  public final TextView bullet2;

  @NonNull
  public final Barrier bullet2Barrier;

  @NonNull
  public final TextView bullet3;

  @NonNull
  public final Barrier bullet3Barrier;

  @NonNull
  public final TextView bullet4;

  @NonNull
  public final Barrier bullet4Barrier;

  @NonNull
  public final TextView bullet5;

  @NonNull
  public final Barrier bullet5Barrier;

  @NonNull
  public final TextView bullet6;

  @NonNull
  public final Barrier bullet6Barrier;

  @NonNull
  public final ImageView bulletImage1;

  @NonNull
  public final ImageView bulletImage2;

  @NonNull
  public final ImageView bulletImage3;

  @NonNull
  public final ImageView bulletImage4;

  @NonNull
  public final ImageView bulletImage5;

  @NonNull
  public final ImageView bulletImage6;

  /**
   * The three buttons get no listeners in this class; whoever owns the binding must attach click
   * handling.
   */
  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final MaterialButton deleteButton;

  @NonNull
  public final TextView description;

  @NonNull
  public final MaterialButton moreInfo;

  @NonNull
  public final TextView title;

  /**
   * Private, so bind is the only way to obtain an instance; the constructor stores its arguments
   * without checking them and relies on bind having proved that each one exists.
   */
  private FragmentDeleteAccountInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView bullet1, @NonNull Barrier bullet1Barrier, @NonNull TextView bullet2,
      @NonNull Barrier bullet2Barrier, @NonNull TextView bullet3, @NonNull Barrier bullet3Barrier,
      @NonNull TextView bullet4, @NonNull Barrier bullet4Barrier, @NonNull TextView bullet5,
      @NonNull Barrier bullet5Barrier, @NonNull TextView bullet6, @NonNull Barrier bullet6Barrier,
      @NonNull ImageView bulletImage1, @NonNull ImageView bulletImage2,
      @NonNull ImageView bulletImage3, @NonNull ImageView bulletImage4,
      @NonNull ImageView bulletImage5, @NonNull ImageView bulletImage6,
      @NonNull MaterialButton cancelButton, @NonNull MaterialButton deleteButton,
      @NonNull TextView description, @NonNull MaterialButton moreInfo, @NonNull TextView title) {
    this.rootView = rootView;
    this.bullet1 = bullet1;
    this.bullet1Barrier = bullet1Barrier;
    this.bullet2 = bullet2;
    this.bullet2Barrier = bullet2Barrier;
    this.bullet3 = bullet3;
    this.bullet3Barrier = bullet3Barrier;
    this.bullet4 = bullet4;
    this.bullet4Barrier = bullet4Barrier;
    this.bullet5 = bullet5;
    this.bullet5Barrier = bullet5Barrier;
    this.bullet6 = bullet6;
    this.bullet6Barrier = bullet6Barrier;
    this.bulletImage1 = bulletImage1;
    this.bulletImage2 = bulletImage2;
    this.bulletImage3 = bulletImage3;
    this.bulletImage4 = bulletImage4;
    this.bulletImage5 = bulletImage5;
    this.bulletImage6 = bulletImage6;
    this.cancelButton = cancelButton;
    this.deleteButton = deleteButton;
    this.description = description;
    this.moreInfo = moreInfo;
    this.title = title;
  }

  /**
   * Returns the same root object that was passed to bind, on every call.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout_* attributes have no parent from which to build
   * LayoutParams, and the returned tree is not attached to anything.
   */
  @NonNull
  public static FragmentDeleteAccountInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, because addView is then
   * called on it directly.
   */
  @NonNull
  public static FragmentDeleteAccountInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The last argument is always false, so the inflater returns the layout's own root and not the
    // parent; a non-null parent is still used to create matching LayoutParams for that root.
    View root = inflater.inflate(R.layout.fragment_delete_account_info, parent, false);
    // Attaching only after inflation keeps root pointing at the layout root, which bind needs for
    // its lookups and its cast.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a binding only when all 23 required children are found; otherwise it throws
   * NullPointerException naming the first missing ID, and it throws ClassCastException if rootView
   * is not a RelativeLayout.
   */
  @NonNull
  public static FragmentDeleteAccountInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before searching, so a break out of this block leaves id
    // holding exactly the ID that failed. For example, if bullet_3 is absent, the first four
    // lookups succeed, id becomes R.id.bullet_3, the break skips every later lookup, and only
    // bullet_3 is reported even when other views are missing too.
    missingId: {
      id = R.id.bullet_1;
      TextView bullet1 = ViewBindings.findChildViewById(rootView, id);
      if (bullet1 == null) {
        break missingId;
      }

      id = R.id.bullet_1_barrier;
      Barrier bullet1Barrier = ViewBindings.findChildViewById(rootView, id);
      if (bullet1Barrier == null) {
        break missingId;
      }

      id = R.id.bullet_2;
      TextView bullet2 = ViewBindings.findChildViewById(rootView, id);
      if (bullet2 == null) {
        break missingId;
      }

      id = R.id.bullet_2_barrier;
      Barrier bullet2Barrier = ViewBindings.findChildViewById(rootView, id);
      if (bullet2Barrier == null) {
        break missingId;
      }

      id = R.id.bullet_3;
      TextView bullet3 = ViewBindings.findChildViewById(rootView, id);
      if (bullet3 == null) {
        break missingId;
      }

      id = R.id.bullet_3_barrier;
      Barrier bullet3Barrier = ViewBindings.findChildViewById(rootView, id);
      if (bullet3Barrier == null) {
        break missingId;
      }

      id = R.id.bullet_4;
      TextView bullet4 = ViewBindings.findChildViewById(rootView, id);
      if (bullet4 == null) {
        break missingId;
      }

      id = R.id.bullet_4_barrier;
      Barrier bullet4Barrier = ViewBindings.findChildViewById(rootView, id);
      if (bullet4Barrier == null) {
        break missingId;
      }

      id = R.id.bullet_5;
      TextView bullet5 = ViewBindings.findChildViewById(rootView, id);
      if (bullet5 == null) {
        break missingId;
      }

      id = R.id.bullet_5_barrier;
      Barrier bullet5Barrier = ViewBindings.findChildViewById(rootView, id);
      if (bullet5Barrier == null) {
        break missingId;
      }

      id = R.id.bullet_6;
      TextView bullet6 = ViewBindings.findChildViewById(rootView, id);
      if (bullet6 == null) {
        break missingId;
      }

      id = R.id.bullet_6_barrier;
      Barrier bullet6Barrier = ViewBindings.findChildViewById(rootView, id);
      if (bullet6Barrier == null) {
        break missingId;
      }

      id = R.id.bullet_image_1;
      ImageView bulletImage1 = ViewBindings.findChildViewById(rootView, id);
      if (bulletImage1 == null) {
        break missingId;
      }

      id = R.id.bullet_image_2;
      ImageView bulletImage2 = ViewBindings.findChildViewById(rootView, id);
      if (bulletImage2 == null) {
        break missingId;
      }

      id = R.id.bullet_image_3;
      ImageView bulletImage3 = ViewBindings.findChildViewById(rootView, id);
      if (bulletImage3 == null) {
        break missingId;
      }

      id = R.id.bullet_image_4;
      ImageView bulletImage4 = ViewBindings.findChildViewById(rootView, id);
      if (bulletImage4 == null) {
        break missingId;
      }

      id = R.id.bullet_image_5;
      ImageView bulletImage5 = ViewBindings.findChildViewById(rootView, id);
      if (bulletImage5 == null) {
        break missingId;
      }

      id = R.id.bullet_image_6;
      ImageView bulletImage6 = ViewBindings.findChildViewById(rootView, id);
      if (bulletImage6 == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.delete_button;
      MaterialButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.more_info;
      MaterialButton moreInfo = ViewBindings.findChildViewById(rootView, id);
      if (moreInfo == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The cast happens here, after the
      // lookups, so a wrong root type shows up only when all children exist.
      return new FragmentDeleteAccountInfoBinding((RelativeLayout) rootView, bullet1, bullet1Barrier,
          bullet2, bullet2Barrier, bullet3, bullet3Barrier, bullet4, bullet4Barrier, bullet5,
          bullet5Barrier, bullet6, bullet6Barrier, bulletImage1, bulletImage2, bulletImage3,
          bulletImage4, bulletImage5, bulletImage6, cancelButton, deleteButton, description,
          moreInfo, title);
    }
    // Turns the numeric ID into its resource name, in the form package:id/bullet_3, so the message
    // names the view and not a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
