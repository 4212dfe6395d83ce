/*
 * Fills a LinearLayout with rows for the entries of the feed area named by a menu item, following
 * the adapter method pattern without being attached to a RecyclerView. The constructor gets a
 * FeedAreaViewModel keyed by the item's area id from the fragment's scope, asks it to select that
 * area, and observes the result for the fragment's view lifecycle. Each emitted area goes to
 * setLoadedArea, which clears the old rows and group children. It then adds up to the group's
 * maximum of entries, creating, binding and attaching a row holder for each. A tapped row hands
 * its entry to the activity when the entry has a go-to target.
 */
package com.vallenor.library.features.pagelayout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.databinding.GriditemFeaturedcontentVerticalItemLayoutBinding;
import com.vallenor.library.features.common.AbstractViewHolder;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.viewmodel.FeedAreaViewModel;

import java.lang.ref.WeakReference;
import java.util.List;

public class VerticalPagerAdapter
{
    private static final String TAG = "VerticalPagerAdapter";
    private static final boolean DEBUG = false;

    /**
     * Weak references keep this helper from holding the activity and fragment alive; code that
     * reads them has to cope with a cleared reference.
     */
    private final WeakReference<LibAbstractActivity> activityRef;
    private final WeakReference<PageLayoutFragment> fragmentRef;

    private final LinearLayout groupLayout;
    private final MenuItem item;

    public VerticalPagerAdapter( LibAbstractActivity activity, PageLayoutFragment fragment, LinearLayout aGroupLayout, MenuItem aItem)
    {
        activityRef = new WeakReference<>(activity);
        fragmentRef = new WeakReference<>(fragment);
        groupLayout = aGroupLayout;
        item = aItem;

        String areaId = aItem.getAreaId();

        // Keying the ViewModel by area id gives each group in the same fragment its own model, so
        // groups showing different areas do not share data.
        FeedAreaViewModel model = new ViewModelProvider(fragment).get(areaId, FeedAreaViewModel.class);

        LiveData<AbstractBasicFeedArea> live = model.getArea();
        // Observation starts after the selection is made; LiveData delivers its latest value to a
        // newly active observer, so an area that has already loaded still reaches setLoadedArea.
        model.selectArea(fragment.getChurch(), areaId);

        // Bound to the fragment's view lifecycle; each emission rebuilds the rows.
        live.observe(fragment.getViewLifecycleOwner(), this::setLoadedArea);
    }

    public MenuItem getItem()
    {
        return item;
    }

    public int getItemCount()
    {
        // Reports the configured maximum rather than the number of children loaded, so it can
        // exceed the rows actually shown.
        return item.getGroupInfo().getMaxItemsToDisplay();
    }

    public void onBindViewHolder( @NonNull VerticalPagerAdapterViewHolder holder, int position )
    {
        // Positions beyond the loaded children are skipped, which covers the gap between
        // getItemCount and the rows actually loaded.
        if( item.getGroupInfo().getChildren().size() <= position )
            return;

        // Children are cast to RecentEntry, so the area's entries must be of that type.
        holder.bindView((RecentEntry) item.getGroupInfo().getChildren().get(position), position);
    }

    public VerticalPagerAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        PageLayoutFragment fragment = fragmentRef.get();

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        GriditemFeaturedcontentVerticalItemLayoutBinding binding = GriditemFeaturedcontentVerticalItemLayoutBinding.inflate(inflater, parent, false);

        return new VerticalPagerAdapterViewHolder(fragment, binding);
    }

    public void setLoadedArea( AbstractBasicFeedArea area )
    {
        // Old rows and children are removed before rebuilding, so each emission replaces the list
        // instead of appending to it.
        if( item.getGroupInfo().getChildren().size() > 0 )
        {
            item.getGroupInfo().clearChildren();
            groupLayout.removeAllViews();
        }

        if( area != null )
        {
            // Example: a maximum of 5 with 3 entries builds 3 rows; a maximum of 5 with 8 entries
            // builds 5.
            int count = Math.min(item.getGroupInfo().getMaxItemsToDisplay(), area.getEntriesCount() );

            List<? extends ClickTarget> entries = area.getEntries();
            for( int i = 0; i < count; i++ )
            {
                // The child is added before binding so onBindViewHolder finds it at index i.
                item.getGroupInfo().addChildren( entries.get(i) );

                VerticalPagerAdapterViewHolder holder = onCreateViewHolder(groupLayout, i);
                onBindViewHolder(holder, i);

                // Row views go straight into groupLayout and are not recycled; the next emission
                // removes and recreates them.
                groupLayout.addView( holder.itemView );
            }
        }
    }

    //<editor-fold desc="ViewHolder">

    public class VerticalPagerAdapterViewHolder extends AbstractViewHolder<GriditemFeaturedcontentVerticalItemLayoutBinding>
    {
        private final PageLayoutFragment fragment;
        private final View itemView;
        private RecentEntry child;

        public VerticalPagerAdapterViewHolder(PageLayoutFragment fragment, @NonNull GriditemFeaturedcontentVerticalItemLayoutBinding binding)
        {
            super(binding);
            this.fragment = fragment;
            this.itemView = binding.getRoot();
        }

        public void bindView( RecentEntry child, int position )
        {
            this.child = child;

            // Falls back to the church logo when the entry has no image. If both are blank, the
            // image is hidden with INVISIBLE and so still takes up its space.
            String imageUrl = StringUtils.isNotBlank(this.child.getImageURL()) ? this.child.getImageURL() : fragment.getChurch().getLogoURL();

            if( StringUtils.isNotBlank(imageUrl) )
            {
                binding.itemImage.setVisibility(View.VISIBLE);
                loadImage(fragment, imageUrl, binding.itemImage);
            }
            else
            {
                binding.itemImage.setVisibility(View.INVISIBLE);
            }

            binding.itemTitle.setText( this.child.getTitle() );

            // The description shows the entry's date in medium date format rather than any text
            // from the entry.
            String desc = DateUtils.formatMediumDate(fragment.getActivity(), this.child.getDate());
            binding.itemDescription.setText(desc);

            // Only entries whose go-to type is not None get a click listener; for the others the
            // listener is cleared.
            if (this.child.getGotoItemType() != ClickTarget.GOTOITEMTYPE.None)
            {
                itemView.setOnClickListener( this );
            }
            else
            {
                itemView.setOnClickListener(null);
            }

        }

        @Override
        public void onClick(View v)
        {
            // If the activity has been released, the tap does nothing.
            LibAbstractActivity activity = activityRef.get();

            if( activity == null )
                return;

            if( this.child != null )
            {
                activity.handleClick(child);
            }
        }
    }
    //endregion
}
