/*
 * Supplies the blog list with its rows. One of two row layouts is picked from the blog area's
 * thumbnail setting, and the matching holder is built for it. Item storage, stable ids and binding
 * come from the shared area adapter base class.
 */
package com.vallenor.library.features.blogs;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.area.BlogsArea;
import com.vallenor.library.databinding.ListitemGenericDateBinding;
import com.vallenor.library.databinding.ListitemGenericImageBinding;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.features.common.StylableAreaItemsAdapter;
import com.vallenor.library.model.BlogEntry;

public class BlogEntryAdapter extends StylableAreaItemsAdapter<BlogEntry, BlogsArea,
        AreaItemHolder<BlogEntry, ? extends ViewBinding, BlogEntryAdapter, BlogFragment>, BlogFragment> {

    public BlogEntryAdapter(BlogFragment fragment) {
        super(fragment);
    }

    @Override
    @NonNull
    public AreaItemHolder<BlogEntry, ? extends ViewBinding, BlogEntryAdapter, BlogFragment> onCreateListViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // The layout is chosen from the area each time a holder is created, and viewType is
        // ignored. If the thumbnail setting changes, rows already created keep their old layout
        // until they are created again.
        if (getArea().isShowThumbnails()) {
            ListitemGenericImageBinding itemBinding = ListitemGenericImageBinding.inflate(inflater, viewGroup, false);
            return new BlogImageHolder(itemBinding, fragment);
        } else {
            ListitemGenericDateBinding itemBinding = ListitemGenericDateBinding.inflate(inflater, viewGroup, false);
            // Only the date holder receives this adapter. The image holder is built without one.
            return new BlogDetailHolder(itemBinding, fragment, this);
        }
    }

}
