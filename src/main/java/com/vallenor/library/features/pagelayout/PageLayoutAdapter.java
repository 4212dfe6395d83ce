/*
 * Supplies a RecyclerView with one holder per menu item of a page-layout area, picking each row's
 * layout from the fragment's menu type and, for featured content, from the item's group type.
 * getItemViewType returns a layout resource id, and onCreateViewHolder matches that id to inflate
 * the right binding and build the matching holder. A Bundle held in state is shared with the
 * holders: holders read it when bound and write to it when recycled. storeState and restoreState
 * walk the attached children to save or reload each one. getItemSpan feeds the fragment's span
 * lookup so stacked items can cover several grid columns.
 */
package com.vallenor.library.features.pagelayout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;
import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.databinding.GriditemFeaturedcontentCardsPageLayoutBinding;
import com.vallenor.library.databinding.GriditemFeaturedcontentHorizontalPageLayoutBinding;
import com.vallenor.library.databinding.GriditemFeaturedcontentVerticalPageLayoutBinding;
import com.vallenor.library.databinding.GriditemListviewPageLayoutBinding;
import com.vallenor.library.databinding.GriditemSquarePageLayoutBinding;
import com.vallenor.library.databinding.GriditemStackedPageLayoutBinding;
import com.vallenor.library.databinding.GriditemThumbnailPageLayoutBinding;
import com.vallenor.library.databinding.IncludeBannerBinding;
import com.vallenor.library.features.common.AbstractAreaItemsAdapter;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.model.MenuItemGroupInfo;
import com.vallenor.library.util.ThemeHelper;

public class PageLayoutAdapter extends AbstractAreaItemsAdapter<MenuItem, PageLayoutArea, AbstractPageLayoutItemHolder<? extends ViewBinding>, PageLayoutFragment>
{
    private static final String TAG = "PageLayoutAdapter";
    private static final boolean DEBUG = false;

    /**
     * Field initializers run after the superclass constructor, so getActivity() here sees whatever
     * super(aFragment) has already set up.
     */
    final ThemeHelper themeHelper = new ThemeHelper(getActivity());
    /**
     * Bundle shared with the holders for per-item state. It starts as the saved instance state and
     * is replaced by restoreState and storeState. While it is null, holders neither restore on
     * bind nor store on recycle.
     */
    private Bundle state;

    public PageLayoutAdapter(PageLayoutFragment aFragment, Bundle savedInstanceState)
    {
        super(aFragment);
        state = savedInstanceState;
    }

    /**
     * Called from the fragment's restoreViewState but has no body, so stored state reaches holders
     * only through onBindViewHolder and restoreState.
     */
    public void applyStoredState()
    {
    }

    //<editor-fold desc="Adapter Methods">

    //region public long getItemId (int position)
    @Override
    public long getItemId (int position)
    {
        // The id is the adapter position, so ids follow position rather than item identity, and an
        // item that moves gets a new id.
        return position;
    }
    //endregion

    //region public int getItemSpan (int position)
    public int getItemSpan( int position )
    {
        MenuItem item = getItem(position);

        // Only the Stacked menu type uses the item's own span; every other type gives each item
        // one column, and a missing item gets 0. Example: in the 6-column stacked grid an item
        // reporting span 3 fills half a row, while in the 2-column square grid each item takes 1,
        // so two fit per row.
        return item != null ? (fragment.menuType == PageLayoutArea.MENUTYPE.Stacked ? item.getItemSpan() : 1) : 0;
    }
    //endregion

    //region public int getItemViewType(int position)
    @Override
    public int getItemViewType(int position)
    {
        // View types are layout resource ids, and onCreateViewHolder compares against those same
        // ids to choose the binding and holder.
        switch( fragment.menuType )
        {
            case Stacked:
                return R.layout.griditem_stacked_page_layout;

            case Square:
                return R.layout.griditem_square_page_layout;

            case ListView:
                return R.layout.griditem_listview_page_layout;

            case Thumbnail:
                return R.layout.griditem_thumbnail_page_layout;

            case FeaturedContent:
                // FeaturedContent chooses per item, so one list can mix cards, horizontal and
                // vertical rows according to each item's group type.
                MenuItem item = getItem(position);
                MenuItemGroupInfo groupInfo = item.getGroupInfo();

                switch( groupInfo.getGroupType() )
                {
                    case Cards:
                        return R.layout.griditem_featuredcontent_cards_page_layout;

                    case Horizontal:
                        return R.layout.griditem_featuredcontent_horizontal_page_layout;

                    case Vertical:
                        return R.layout.griditem_featuredcontent_vertical_page_layout;

                    default:
                        break;
                }
                break;

            default:
                break;
        }

        // Fallback type for menu or group types that have no case above.
        return 1;
    }
    //endregion

    //region onBindViewHolder() and onCreateViewHolder()

    @Override
    public void onBindViewHolder( @NonNull AbstractPageLayoutItemHolder<? extends ViewBinding> holder, int position )
    {
        // The base class binds the item first; reading the bundle into the holder and then
        // applying it afterwards means the restored values are what stays shown.
        super.onBindViewHolder(holder, position);

        if( state != null )
        {
            holder.restoreState(state);
            holder.applyStoredState();
        }
    }

    @Override
    public @NonNull AbstractPageLayoutItemHolder<? extends ViewBinding> onCreateViewHolder(@NonNull ViewGroup parent, final int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        PageLayoutArea area = getArea();

        // View type 0 builds the banner holder from the area's first banner, or passes null when
        // the area has no banners.
        if( viewType == 0 )
        {
            IncludeBannerBinding bannerBinding = IncludeBannerBinding.inflate(inflater, parent, false);

            return new BannerPageLayoutHolder(bannerBinding.getRoot(), fragment, this, area.getBanners().size() > 0 ? area.getBanners().get(0) : null);
        }

        if( viewType == R.layout.griditem_stacked_page_layout )
        {
            GriditemStackedPageLayoutBinding binding = GriditemStackedPageLayoutBinding.inflate(inflater, parent, false);

            return new PageLayoutStackedHolder(binding, fragment, this);
        }

        if( viewType == R.layout.griditem_square_page_layout )
        {
            GriditemSquarePageLayoutBinding binding = GriditemSquarePageLayoutBinding.inflate(inflater, parent, false);

            return new PageLayoutSquareHolder(binding, fragment, this);
        }

        if( viewType == R.layout.griditem_thumbnail_page_layout )
        {
            GriditemThumbnailPageLayoutBinding binding = GriditemThumbnailPageLayoutBinding.inflate(inflater, parent, false);

            return new PageLayoutThumbnailHolder(binding, fragment, this);
        }

        if( viewType == R.layout.griditem_listview_page_layout )
        {
            GriditemListviewPageLayoutBinding binding = GriditemListviewPageLayoutBinding.inflate(inflater, parent, false);

            return new PageLayoutListViewHolder(binding, fragment, this);
        }

        if( viewType == R.layout.griditem_featuredcontent_cards_page_layout )
        {
            GriditemFeaturedcontentCardsPageLayoutBinding binding = GriditemFeaturedcontentCardsPageLayoutBinding.inflate(inflater, parent, false);

            // Cards and horizontal holders also receive the shared state bundle when they are
            // created; the vertical holder is built without it.
            return new PageLayoutFeaturedContentCardsHolder(binding, fragment, this, state);
        }

        if( viewType == R.layout.griditem_featuredcontent_horizontal_page_layout )
        {
            GriditemFeaturedcontentHorizontalPageLayoutBinding binding = GriditemFeaturedcontentHorizontalPageLayoutBinding.inflate(inflater, parent, false);

            return new PageLayoutFeaturedContentHorizontalHolder(binding, fragment, this, state);
        }

        if( viewType == R.layout.griditem_featuredcontent_vertical_page_layout )
        {
            GriditemFeaturedcontentVerticalPageLayoutBinding binding = GriditemFeaturedcontentVerticalPageLayoutBinding.inflate(inflater, parent, false);

            return new PageLayoutFeaturedContentVerticalHolder(binding, fragment, this);
        }

        return null;
    }
    //endregion

    //region public void onViewRecycled(@NonNull AbstractPageLayoutItemHolder<? extends ViewBinding> holder)
    @Override
    public void onViewRecycled(@NonNull AbstractPageLayoutItemHolder<? extends ViewBinding> holder)
    {
        // The holder stores its state before the base recycle runs, while it still holds the item
        // leaving the screen, so the next bind of that position can read it back.
        if( state != null )
        {
            holder.storeState( state );
        }
        super.onViewRecycled(holder);
    }
    //endregion

    //region public void restoreState( Bundle aBundle )
    public void restoreState(Bundle savedInstanceState)
    {
        // Adopts the new bundle for future binds, then pushes it into the holders that are
        // attached now, since holders that are already bound would not otherwise see it.
        this.state = savedInstanceState;

        int count = fragment.mRecyclerView.getChildCount();
        RecyclerView mRecyclerView = fragment.mRecyclerView;

        for (int i = 0; i < count; i++)
        {
            View view = mRecyclerView.getChildAt(i);
            // Each child is cast to the adapter's holder type, which holds because this adapter
            // only creates AbstractPageLayoutItemHolder subclasses.
            AbstractPageLayoutItemHolder<? extends ViewBinding> aHolder = (AbstractPageLayoutItemHolder<? extends ViewBinding>) mRecyclerView.getChildViewHolder(view);

            // ignore the banner element
            if( aHolder.getEntry() == null )
                continue;

            aHolder.restoreState(savedInstanceState);
        }
    }
    //endregion

    //region public void storeState(Bundle outState)
    public void storeState(Bundle outState)
    {
        // outState becomes the shared bundle, so later recycles write into it as well. Only the
        // attached holders are asked here; holders already off screen wrote their state when
        // recycled.
        this.state = outState;

        int count = fragment.mRecyclerView.getChildCount();
        RecyclerView mRecyclerView = fragment.mRecyclerView;

        for (int i = 0; i < count; i++)
        {
            View view = mRecyclerView.getChildAt(i);
            AbstractPageLayoutItemHolder<? extends ViewBinding> aHolder = (AbstractPageLayoutItemHolder<? extends ViewBinding>) mRecyclerView.getChildViewHolder(view);

            // ignore the banner element
            if( aHolder.getEntry() == null )
                continue;

            aHolder.storeState( outState );
        }
    }
    //endregion

    //</editor-fold>
}
