/*
 * Plugs blog entries into the stylable pull-to-refresh list screen by handing it a
 * BlogEntryAdapter bound to this fragment.
 */
package com.vallenor.library.features.blogs;

import android.os.Bundle;

import androidx.viewbinding.ViewBinding;

import com.vallenor.library.area.BlogsArea;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.features.common.StylableAbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.BlogEntry;

public class BlogFragment extends StylableAbstractPullToRefreshListAreaFragment<BlogEntry, BlogsArea, BlogFragment,
        AreaItemHolder<BlogEntry, ? extends ViewBinding, BlogEntryAdapter, BlogFragment>> {
    private static final String TAG = "BlogFragment";

    /**
     * Gives the list a new adapter that is tied to this fragment, which it uses to look up the
     * area and select entries.
     */
    @Override
    protected BlogEntryAdapter createAreaItemsAdapter(Bundle savedInstanceState) {
        return new BlogEntryAdapter(this);
    }

}
