/*
 * Shows a page-layout area as a pull-to-refresh list whose layout manager, banner, padding and
 * background follow the area's menu type. setArea copies menuType from the area, and the instance
 * state saves and restores it; createLayoutManager and the adapter's view types both read it. When
 * items finish loading, onItemsLoadComplete applies the area's styling and installs a layout
 * manager for the current menu type, whose span lookup asks the adapter how many columns each item
 * covers. Per-item state travels through itemsStore into the adapter, which hands it to its
 * holders.
 */
package com.vallenor.library.features.pagelayout;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;
import com.vallenor.library.area.PageLayoutArea;
import com.vallenor.library.area.PageLayoutArea.MENUTYPE;
import com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.MenuItem;
import com.vallenor.library.view.recyclerView.NpaGridLayoutManager;

public class PageLayoutFragment extends AbstractPullToRefreshListAreaFragment<MenuItem, PageLayoutArea, PageLayoutFragment, AbstractPageLayoutItemHolder<? extends ViewBinding>>
{
    private static final String TAG = "PageLayoutFragment";
    private static final boolean DEBUG = false;
    private static final String SAVEDSTATE_PAGELAYOUT_MENUTYPE = "SAVEDSTATE_PAGELAYOUT_MENUTYPE";

    /**
     * Starts as None, for which createLayoutManager returns null, so the list keeps its current
     * layout manager until an area supplies a real type.
     */
    MENUTYPE menuType = MENUTYPE.None;

    /**
     * Bundle handed to the adapter for per-item state. It is replaced by outState when saving and
     * by the incoming bundle when restoring, so it can become null.
     */
    private Bundle itemsStore = new Bundle();

    //<editor-fold desc="Constructor and Creation">

    //region public static PageLayoutFragment newInstance(Bundle bundle)
    public static PageLayoutFragment newInstance(Bundle bundle)
    {
        // Arguments are attached before the fragment is added, so the framework can hand them back
        // when it recreates the fragment.
        PageLayoutFragment frag = new PageLayoutFragment();
        frag.setArguments(bundle);
        return frag;
    }
    //endregion

    //endregion

    //<editor-fold desc="Base Fragment Handling">

    //region protected void saveViewState( Bundle outState)
    @Override
    protected void saveViewState( Bundle outState)
    {
        super.saveViewState(outState);

        // outState becomes the items store, so the menu type and every holder's state end up in
        // the same bundle.
        if( outState != null )
        {
            // save our extra state
            itemsStore = outState;
            // Stored by enum name; restoreState turns it back into a MENUTYPE with valueOf.
            itemsStore.putString(SAVEDSTATE_PAGELAYOUT_MENUTYPE, menuType.name());
        }

        // When outState is null, the adapter's state goes into the previous itemsStore instead.
        if( adapter != null )
        {
            ((PageLayoutAdapter) adapter).storeState(itemsStore);
        }
    }
    //endregion

    //region protected void restoreViewState()
    @Override
    protected void restoreViewState()
    {
        // The adapter's stored state is applied before the base class restores the view.
        if( adapter != null )
        {
            ((PageLayoutAdapter) adapter).applyStoredState();
        }
        super.restoreViewState();
    }
    //endregion

    //region protected void restoreState(Bundle savedInstanceState)
    @Override
    protected void restoreState(Bundle savedInstanceState)
    {
        // itemsStore follows the incoming bundle even when that bundle is null.
        itemsStore = savedInstanceState;

        // read our extra state
        if( savedInstanceState != null )
        {
            // A bundle without the key falls back to None. Example: a bundle saved while the type
            // was Square yields MENUTYPE.Square here, before the base class restores anything.
            menuType = MENUTYPE.valueOf(savedInstanceState.getString(SAVEDSTATE_PAGELAYOUT_MENUTYPE, MENUTYPE.None.name()));
        }

        // let super apply our base state
        super.restoreState(savedInstanceState);

        // After the base restore, the adapter also gets the bundle so its visible holders reload
        // their state.
        if( adapter != null )
        {
            ((PageLayoutAdapter) adapter).restoreState(savedInstanceState);
        }
    }
    //endregion

    //</editor-fold>

    //<editor-fold desc="Actions">

    //region public void setArea(PageLayoutArea anArea)
    @Override
    public void setArea(@Nullable PageLayoutArea aArea)
    {
        // A null area leaves the previous menu type in place.
        if( aArea != null )
        {
            menuType = aArea.getMenuType();
        }

        super.setArea(aArea);
    }
    //endregion

    //</endregion

    //<editor-fold desc="Abstract Area Overrides">

    //region protected PageLayoutAdapter createAdapter(Bundle aBundle)
    @Override
    protected PageLayoutAdapter createAdapter(Bundle aBundle)
    {
        return new PageLayoutAdapter(this, aBundle);
    }
    //endregion

    //region protected void applyArea(PageLayoutArea area)
    @Override
    protected void applyArea(@NonNull PageLayoutArea area)
    {
        // intentionally does nothing for page layouts
    }
    //endregion

    //region public void onItemsLoadComplete(boolean success, int total)
    @Override
    public void onItemsLoadComplete( boolean success, int total )
    {
        // Stops before touching the area, views or listeners if isLiveFragment() returns false.
        if( !isLiveFragment() )
            return;

        if( success )
        {
            switch( getArea().getMenuType() )
            {
                case Square:
                case ListView:
                case Thumbnail:
                case FeaturedContent:
                    // The banner is set only when there is no stored state; Stacked and None menu
                    // types reach the default branch and clear it.
                    if( !hasStoredState() )
                        setBanner2(getArea().getBannerURL(), getArea().getBanners().size() > 0 ? getArea().getBanners().get(0) : null, !hasStoredState());
                    break;

                default:
                    clearBanner();
                    break;
            }

            setBackgroundColor(getArea().getBackgroundScreenColor());

            // Button-style list views get equal padding on all four sides from a dimension
            // resource. Every other case resets padding to zero, so padding from an earlier area
            // does not carry over.
            if( getArea().getMenuType() == MENUTYPE.ListView && getArea().getListViewType() == PageLayoutArea.LISTVIEWTYPE.ButtonStyle )
            {
                int padding = getResources().getDimensionPixelSize(R.dimen.pagelayout_listview_button_margin);
                mRecyclerView.setPadding(padding, padding, padding, padding);
            }
            else
            {
                mRecyclerView.setPadding(0, 0, 0, 0);
            }

            owner.setTitle(getArea());

            // Rebuilt after each successful load because the menu type may have changed; a null
            // result, as for None, keeps the current manager.
            layoutManager = createLayoutManager();

            if( layoutManager != null )
                mRecyclerView.setLayoutManager(layoutManager);
        }

        super.onItemsLoadComplete(success, total);

        // Listeners are set up after the base handling on every call that passes the live check,
        // whether or not the load succeeded.
        setupListeners();
    }
    //endregion

    //endregion

    //<editor-fold desc="Item">

    //region protected LinearLayoutManager createLayoutManager()
    @Override
    protected LinearLayoutManager createLayoutManager()
    {
        GridLayoutManager manager;
        switch( menuType )
        {
            case Stacked:
                // The existing manager is reused only if its class is exactly NpaGridLayoutManager
                // and it has 6 spans. Example: switching from Square finds span count 2, so a new
                // 6-column grid is built.
                if( layoutManager == null || !NpaGridLayoutManager.class.equals(layoutManager.getClass()) || ((GridLayoutManager) layoutManager).getSpanCount() != 6 )
                    manager = new NpaGridLayoutManager(owner, 6, GridLayoutManager.VERTICAL, false);
                else
                    return layoutManager;
                break;

            case Square:
                // The same reuse test as Stacked, but with 2 columns.
                if( layoutManager == null || !NpaGridLayoutManager.class.equals(layoutManager.getClass()) || ((GridLayoutManager) layoutManager).getSpanCount() != 2 )
                    manager = new NpaGridLayoutManager(owner, 2, GridLayoutManager.VERTICAL, false);
                else
                    return layoutManager;
                break;

            case ListView:
            case Thumbnail:
            case FeaturedContent:
                // These types use the base class's layout manager, with no span lookup attached.
                return super.createLayoutManager();

            case None:
            default:
                return null;
        }

        // Only newly built grids get the lookup here; a reused grid already got it when it was
        // created.
        manager.setSpanSizeLookup(mSpanSizeLookup);

        return manager;
    }

    // Calculates how many 'spans' each item takes, as reported by the adapter
    public final GridLayoutManager.SpanSizeLookup mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup()
    {
        @Override
        public int getSpanSize(int position)
        {
            // Stacked items take the span their item reports out of 6, square items take 1 of 2,
            // and everything reports 0 while there is no adapter.
            return adapter != null ? ((PageLayoutAdapter) adapter).getItemSpan(position) : 0;
        }
    };
    //endregion

    //endregion

}
