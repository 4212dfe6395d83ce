/*
 * Declares the typed view fields for the podcast image list item and the static entry points that
 * create a binding for that layout through the data binding library. Every inflate overload ends
 * in ViewDataBinding.inflateInternal with the listitem_podcast_image layout, and bind delegates to
 * ViewDataBinding.bind. The overloads without a component argument fill in
 * DataBindingUtil.getDefaultComponent(). A concrete subclass finds the views in the mapped layout
 * and passes them to the protected constructor, which stores them in the final fields.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class PodcastImageItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ConstraintLayout cardContent;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView itemDescription1;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final Button itemRegistrationButton;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final ProgressBar playProgress;

  @NonNull
  public final LinearLayout textContainer;

  /**
   * _localFieldCount is handed to the parent as the number of observable fields the binding
   * tracks; the nine views arrive already found and are only stored here.
   */
  protected PodcastImageItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView arrow, ConstraintLayout cardContent, View divider, TextView itemDescription1,
      ImageView itemImage, Button itemRegistrationButton, TextView itemTitle,
      ProgressBar playProgress, LinearLayout textContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrow = arrow;
    this.cardContent = cardContent;
    this.divider = divider;
    this.itemDescription1 = itemDescription1;
    this.itemImage = itemImage;
    this.itemRegistrationButton = itemRegistrationButton;
    this.itemTitle = itemTitle;
    this.playProgress = playProgress;
    this.textContainer = textContainer;
  }

  @NonNull
  public static PodcastImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PodcastImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PodcastImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The library builds the binding for this layout, and the result is cast to this type.
    return (PodcastImageItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.listitem_podcast_image, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PodcastImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This behaves like the overload above with no parent and no attaching, so the root gets no
    // layout parameters from a parent.
    return (PodcastImageItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.listitem_podcast_image, null, false, component);
  }

  public static PodcastImageItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PodcastImageItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Asks the library to build the binding for an already inflated view of this layout, then
    // casts it to this type.
    return (PodcastImageItemBinding) ViewDataBinding.bind(component, view, R.layout.listitem_podcast_image);
  }
}
