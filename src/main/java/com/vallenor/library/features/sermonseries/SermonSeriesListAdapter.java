package com.vallenor.library.features.sermonseries;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.util.Predicate;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.area.SermonSeriesListArea;
import com.vallenor.library.databinding.ListitemGenericImageTitleBinding;
import com.vallenor.library.databinding.ListitemSermonserieslistLastplayedBinding;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.features.common.StylableAreaItemsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Sermon series adapter for {@link SermonSeriesListFragment}.
 */

public class SermonSeriesListAdapter extends StylableAreaItemsAdapter<
  SermonSeriesArea,
  SermonSeriesListArea,
  AreaItemHolder<SermonSeriesArea, ? extends ViewBinding, SermonSeriesListAdapter, SermonSeriesListFragment>,
  SermonSeriesListFragment> {

  private static final String TAG = SermonSeriesListAdapter.class.getSimpleName();
  private static final boolean DEBUG = false;

  /**
   * Filter mode for current view that indicates if only downloaded or all items are presented.
   */
  enum DISPLAY_FILTER {
    /**
     * Each constant owns its predicate instance. setItems selects the predicate through
     * getPredicate, so adding a filter mode only needs a new constant with its predicate.
     */
    ALL(new SermonSeriesDisplayFilterPredicate()), DOWNLOADS(new SermonSeriesDownloadedPredicate());

    final private Predicate<SermonSeriesArea> predicate;

    /**
     * Create type and associate with respective predicate to select current items for display.
     *
     * @param predicate predicate for filtering sermon series.
     */
    DISPLAY_FILTER(final Predicate<SermonSeriesArea> predicate) {
      this.predicate = predicate;
    }

    /**
     * Returns always true for the all view type
     *
     * @param item Filter predicate to provide item to
     * @return true, all items returned, hence the filter returns always true
     */
    private static boolean matchesAll(final SermonSeriesArea item) {
      // This is the helper behind accepts; the ALL constant filters through its own predicate
      // object, not through this method.
      return true;
    }

    /**
     * Check if given item is accepted by the all filter.
     *
     * @param item Item to check
     * @return true, if item is accepted
     */
    public static boolean accepts(final SermonSeriesArea item) {
      return matchesAll(item);
    }

    /**
     * Returns predicate that is associated with given filter
     *
     * @param type type filter to extract predicate from
     * @return associated predicate
     */
    static Predicate getPredicate(final DISPLAY_FILTER type) {
      return type.predicate;
    }
  }

  /**
   * View type constant for the last played item view.
   */
  public static final int SERMONSERIESLIST_VIEWTYPE_LASTPLAYED = 3;

  /**
   * List with all series available
   */
  private List<SermonSeriesArea> mAllItems = null;

  /**
   * Currently set filter for downloaded content
   */
  private DISPLAY_FILTER displayFilter = DISPLAY_FILTER.ALL;

  /**
   * Indicates if list is extended with last played item
   */
  private boolean showLastPlayedItem;

  /**
   * Create new sermon series list adapter for given context fragment.
   *
   * @param fragment context fragment for the view, required to construct associated view holders.
   * @param filter   Filter selecting the items to display.
   */
  public SermonSeriesListAdapter(SermonSeriesListFragment fragment, DISPLAY_FILTER filter) {
    super(fragment);
    this.displayFilter = filter;
  }

  /**
   * This always returns a new list and leaves allItems unchanged, so mAllItems can be filtered
   * again later with another mode. A null allItems throws.
   */
  public List<SermonSeriesArea> filter(List<SermonSeriesArea> allItems, Predicate<SermonSeriesArea> filter) {
    List<SermonSeriesArea> result = new ArrayList<>();
    for (SermonSeriesArea item : allItems) {
      if (filter.test(item)) {
        result.add(item);
      }
    }
    return result;
  }

  public DISPLAY_FILTER getDisplayFilter() {
    return displayFilter;
  }

  /**
   * Get list items from underlying data. If the last played sermon is currently showing, the first position belongs to the {@link SermonSeriesLastPlayedHolder} and is not part of the data list,
   * so the data positions are shifted by one.
   *
   * @param position Data position of returned item
   * @return content item
   */
  @Override
  public SermonSeriesArea getItem(final int position) {
    // Every position-based override must apply the same offset as getItemCount; otherwise the last
    // content item is dropped or read out of range.
    if (showLastPlayedItem) {
      if (position == 0) {
        // this is for the {@link SermonSeriesLastPlayedHolder} currently displayed, which has no data item.
        return null;
      } else {
        // With the header shown, list position 3 maps to data index 2.
        return super.getItem(position - 1);
      }
    }
    return super.getItem(position);
  }

  /**
   * Return current list size, consisting of list items from content data and optional a view card for last played sermon displayed at the list beginning.
   *
   * @return size of underlying data items + 1 if last played sermon item is currently displayed.
   */
  @Override
  public int getItemCount() {
    // The header counts as one row only while showLastPlayedItem is true, matching the shift in
    // getItem.
    return super.getItemCount() + (showLastPlayedItem ? 1 : 0);
  }

  /**
   * The itemId for the last played sermon is a fixed constant.
   *
   * @param position Position of list item to extract id from.
   * @return itemId
   */
  @Override
  public long getItemId(final int position) {
    // This fixed id must not collide with any content item id, or the list could reuse the header
    // view for a data row when stable ids are in use.
    if (showLastPlayedItem && position == 0) {
      // this is the {@link SermonSeriesLastPlayedHolder} displayed.
      return -1864430436;
    } else {
      // this is the regular content item. Forward to inherited behaviour.
      return super.getItemId(position);
    }
  }

  /**
   * Return itemSpan for this adapter depending on view type. The {@link SermonSeriesLastPlayedHolder} spans two grid columns, so
   * this adapter informs the layout manager about current layout span of items.
   *
   * @param position Position of list item to extract view type from.
   * @return itemSpan
   */
  public int getItemSpan(final int position) {
    // The header fills two columns of the grid, while every other row fills one.
    if (getItemViewType(position) == SERMONSERIESLIST_VIEWTYPE_LASTPLAYED) {
      return 2;
    } else {
      return 1;
    }
  }

  /**
   * Get view type for the given position.
   *
   * @param position Position of current view
   * @return view type constant
   */
  @Override
  public int getItemViewType(final int position) {
    // This check must stay identical to the ones in getItem, getItemId and onBindViewHolder so all
    // of them agree about position 0.
    if (showLastPlayedItem && position == 0) {
      // this is the {@link SermonSeriesLastPlayedHolder} displayed.
      return SERMONSERIESLIST_VIEWTYPE_LASTPLAYED;
    } else {
      // this is the regular content displayed.
      return super.getItemViewType(position);
    }
  }

  /**
   * Hide last played sermon view element if this is displayed.
   */
  public void hideLastPlayedItem() {
    boolean previousValue = showLastPlayedItem;
    showLastPlayedItem = false;
    // A notification is sent only on an actual change, so calling this repeatedly while hidden
    // does not cause a rebind.
    if (previousValue) {
      notifyDataSetChanged();
    }
  }

  public boolean isShowLastPlayedItem() {
    return showLastPlayedItem;
  }

  /**
   * Bind view holders to content item. If position is 0 and header element {@link SermonSeriesLastPlayedHolder} is displayed, the holder is bound without a data item. For all other cases the
   * holder is bound to the item at that position.
   *
   * @param holder   The view holder to bind
   * @param position The position to bind the view holder to.
   */
  @Override
  public void onBindViewHolder(@NonNull final AreaItemHolder<SermonSeriesArea, ? extends ViewBinding, SermonSeriesListAdapter, SermonSeriesListFragment> holder, final int position) {
    // Position 0 gets a null item, which the holder ignores because it reads its data from the
    // fragment.
    if (showLastPlayedItem && position == 0) {
      // this is the {@link SermonSeriesLastPlayedHolder} displayed with no specific data item bound.
      holder.bindView(null, 0);
    } else {
      // this is the regular content item.
      final SermonSeriesArea sermonSeriesArea = getItem(position);
      // getItem returns null only for the header position, and that case is handled above, so this
      // guard only skips unexpected nulls.
      if (sermonSeriesArea != null) {
        holder.bindView(sermonSeriesArea, position);
      }
    }
  }

  /**
   * Create {@link SermonSeriesListItemHolder} for series item.
   *
   * @param listFragment Parent view group
   * @param listType     view type
   * @return Viewholder for series item
   */
  @Override
  public AreaItemHolder<SermonSeriesArea, ? extends ViewBinding, SermonSeriesListAdapter, SermonSeriesListFragment> onCreateListViewHolder(@NonNull ViewGroup listFragment, final int listType) {

    // Every view type passed here gets the same generic image and title layout.
    ListitemGenericImageTitleBinding listviewBinding = ListitemGenericImageTitleBinding.inflate(LayoutInflater.from(listFragment.getContext()), listFragment, false);
    return new SermonSeriesListItemHolder(listviewBinding, fragment);
  }

  /**
   * Create matching viewholder instance based on viewType parameter. The last played view type gets a {@link SermonSeriesLastPlayedHolder}, all other view types are created by the base adapter.
   *
   * @param parent   Parent view group provided by list manager
   * @param viewType view type of the item
   * @return View holder attachable to a view at the provided view type.
   * @see #getItemViewType(int)
   */
  @NonNull
  @Override
  public AreaItemHolder<SermonSeriesArea, ? extends ViewBinding, SermonSeriesListAdapter, SermonSeriesListFragment> onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
    if (viewType == SERMONSERIESLIST_VIEWTYPE_LASTPLAYED) {
      // construct for {@link SermonSeriesLastPlayedHolder}
      final ListitemSermonserieslistLastplayedBinding headerBinding = ListitemSermonserieslistLastplayedBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
      // The header holder is created only for its own view type, so its binding type never mixes
      // with the content holders.
      return new SermonSeriesLastPlayedHolder(headerBinding, this.fragment);
    } else {
      // other view types are handled by the base adapter
      return super.onCreateViewHolder(parent, viewType);
    }
  }

  /**
   * Reapplies the current items to the adapter.
   */
  public void refreshContent() {
    // Before the first setItems call there is nothing to reapply, so this call does nothing.
    if (mAllItems != null) {
      // use current items data to update the list view
      setItems(mAllItems);
    }
  }

  /**
   * Update displayed content based on selected filter setting.
   *
   * @param displayFilter filter to select items
   */
  public void setDisplayFilter(final DISPLAY_FILTER displayFilter) {
    // Setting the same filter again is a no-op, which avoids a full rebind.
    if (this.displayFilter != displayFilter) {
      this.displayFilter = displayFilter;
      if (mAllItems != null) {
        // The filter is applied again to the unfiltered list, which is why setItems keeps
        // mAllItems.
        setItems(mAllItems);
      }
      // This runs even when there are no items yet, so the header row still refreshes.
      notifyDataSetChanged();
    }
  }

  /**
   * Populate internal list container with items from provided list. The list gets filtered by the selected filter and the original list is retained.
   *
   * @param allItems Itemlist to filter.
   */
  @Override
  public void setItems(List<SermonSeriesArea> allItems) {
    // The unfiltered list is stored before filtering so that a later change of filter can start
    // from all items.
    this.mAllItems = allItems;
    // A null filter, for example passed to the constructor, falls back to showing all items.
    if (displayFilter == null) {
      displayFilter = DISPLAY_FILTER.ALL;
    }

    final List<SermonSeriesArea> targetList = filter(allItems, DISPLAY_FILTER.getPredicate(displayFilter));
    super.setItems(targetList);
  }

  /**
   * Show the {@link SermonSeriesLastPlayedHolder} for the recently played sermon at the top of the list. If it was not displayed before, the whole list is refreshed,
   * otherwise only the first element gets updated.
   *
   * @return true: Contentview was not previously displayed, false: Content was previously displayed.
   */
  public boolean showLastPlayedItem() {
    boolean previousValue = showLastPlayedItem;
    showLastPlayedItem = true;
    // Adding the header shifts every position by one, so the whole list must be refreshed; if it
    // was already shown, only row 0 changes.
    if (!previousValue) {
      notifyDataSetChanged();
    } else {
      notifyItemChanged(0);
    }
    return !previousValue;
  }
}
