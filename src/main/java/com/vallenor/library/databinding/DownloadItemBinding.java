/*
 * Declares the typed views of the listitem_download_item_layout data-binding layout: a card
 * container, a checkbox, title, area and details texts, a status glyph, a progress bar and a
 * divider. The class is abstract. The static bind and inflate overloads go through
 * ViewDataBinding, which returns a subclass instance that is then cast to this type. The fields
 * are filled through the protected constructor. Overloads without a component argument substitute
 * DataBindingUtil.getDefaultComponent().
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * @see com.vallenor.library.R.layout#listitem_download_item_layout
 */
public abstract class DownloadItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView area;

    /**
     * The content container for all main views
     */
    @NonNull
    public final ConstraintLayout cardContent;

    /**
     * The checkbox selector for the item
     */
    @NonNull
    public final CheckBox checkbox;

    @NonNull
    public final TextView details;

    @NonNull
    public final View divider;

    /**
     * The progress indicator view for the download
     */
    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView statusGlyph;

    /**
     * The main title text view for this download
     */
    @NonNull
    public final TextView title;

    /**
     * _localFieldCount is forwarded to ViewDataBinding as the number of observable local fields.
     * The remaining arguments become the public view fields in the order given.
     */
    protected DownloadItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView area,
                                  ConstraintLayout cardContent, CheckBox checkbox, TextView details, View divider,
                                  ProgressBar progressBar, TextView statusGlyph, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.area = area;
        this.cardContent = cardContent;
        this.checkbox = checkbox;
        this.details = details;
        this.divider = divider;
        this.progressBar = progressBar;
        this.statusGlyph = statusGlyph;
        this.title = title;
    }

    public static DownloadItemBinding bind(@NonNull View view) {
        // Binds an already-inflated view using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DownloadItemBinding bind(@NonNull View view, @Nullable Object component) {
        // Creates the binding for this layout ID from an inflated view; the result is cast to this
        // type.
        return (DownloadItemBinding) ViewDataBinding.bind(component, view, R.layout.listitem_download_item_layout);
    }

    @NonNull
    public static DownloadItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Goes through the overload that takes a component, so the view is inflated with no parent
        // and is not attached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DownloadItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                              boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DownloadItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                              boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and returns its binding; when attachToRoot is true,
        // the view is added to root.
        return (DownloadItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.listitem_download_item_layout, root,
                attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static DownloadItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (DownloadItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.listitem_download_item_layout, null, false,
                component);
    }
}
