/*
 * Shows the entries of a feed area in a RecyclerView with pull-to-refresh, endless paging, a
 * collapsing banner app bar and an optional FAB, leaving the adapter to subclasses. resolveArea
 * creates a FeedAreaViewModel keyed by areaId and observes its network status, which drives the
 * refresh spinner and layout suppression, and its area LiveData, which feeds setArea. A swipe
 * calls loadPage(0); for the home area this first refreshes the church and lets a church observer
 * decide whether to refresh the area, while later pages go straight to the view model. setArea
 * applies the banner, decoration and adapter, and when the area changed it records a snapshot and
 * calls onItemsLoadComplete to rebind the adapter. Scroll position, layout id and banner size are
 * saved on pause, view destruction and instance saving, then restored in onStart.
 */
package com.vallenor.library.features.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Config;
import com.vallenor.library.FabHelper;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Entry;
import com.vallenor.library.repository.ChurchRepository;
import com.vallenor.library.util.BannerHelper;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.NetworkState;
import com.vallenor.library.view.EndlessRecyclerViewScrollListener;
import com.vallenor.library.view.NpaLinearLayoutManager;
import com.vallenor.library.viewmodel.FeedAreaViewModel;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractPullToRefreshListAreaFragment<I extends Entry, A extends AbstractBasicFeedArea<I>, F extends AbstractFragment<?, ?>, VH extends AreaItemHolder<I, ?, ?, ?>>
        extends AbstractFragment<A, ChurchActivity> {
    private static final String TAG = "AbstractPullToRefreshListAreaFragment";
    private static final boolean DEBUG = false;

    /**
     * Created in resolveArea, so it is null before that; loadPage and observeArea rely on it being
     * set.
     */
    private FeedAreaViewModel<A, I> areaViewModel;

    /**
     * Created lazily in setArea for FabAwareArea areas; fabInitialized makes onResume call
     * setupChurch only once per FabHelper, and both are reset in onDestroyView.
     */
    private FabHelper fab = null;
    private boolean fabInitialized = false;

    /**
     * Bundle keys carry the full class-name prefix so they stay distinct from other keys written
     * to the same Bundle.
     */
    private static final String SAVEDSTATE_LAYOUT_ID    = "com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment.SAVEDSTATE_LAYOUT_ID";
    private static final String SAVEDSTATE_RECYCLER     = "com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment.SAVEDSTATE_RECYCLER";
    private static final String SAVEDSTATE_BGCOLOR      = "com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment.SAVEDSTATE_BGCOLOR";
    private static final String SAVEDSTATE_BANNER_HEIGHT = "com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment.SAVEDSTATE_BANNER_HEIGHT";
    private static final String SAVEDSTATE_BANNER_URL   = "com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment.SAVEDSTATE_BANNER_URL";

    protected AbstractAreaItemsAdapter<I, A, VH, ? extends AbstractPullToRefreshListAreaFragment<I, A, F, VH>> adapter;
    protected LinearLayoutManager layoutManager;
    protected RecyclerView.ItemDecoration itemDecoration;
    /**
     * False only while loadPage waits for the church event that owner.refreshChurch triggers; the
     * church observer flips it to true and applies the home-area check, while true makes the
     * observer refresh the area directly.
     */
    private boolean ignoreChurchUpdateEvent;
    protected EndlessRecyclerViewScrollListener scrollListener;

    private RecyclerView.RecycledViewPool mRecycledViewPool;
    public RecyclerView mRecyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected AppBarLayout appBarLayout;
    protected CollapsingToolbarLayout collapsingToolbar;

    /**
     * Set by a user swipe; loadPage reads it to choose the church-first path, and
     * onItemsLoadComplete reads it to warn when nothing changed, then clears it.
     */
    private boolean areaIdRefreshing;
    boolean loadRequested;
    protected Toast loadingToast;
    /**
     * Banner bitmap kept from onBannerFinish so restoreViewState can show it again without
     * reloading from the URL.
     */
    private Bitmap mSavedBanner;
    private ClickTarget mSavedBannerClickTarget;
    private int mSavedBannerHeight;
    private String mSavedBannerUrl;

    /**
     * LayoutManager state captured by saveViewState and consumed once by restoreViewState, which
     * then nulls it.
     */
    private Parcelable mSavedListState;
    /**
     * entriesCount and lastAreaUpdate together are the snapshot of the last applied area that
     * shouldAreaUpdate compares against.
     */
    protected int entriesCount;
    protected long lastAreaUpdate;
    private int mSavedBgColor;
    private int mSavedLayoutId;
    protected View fragmentView;
    /**
     * The church's updated time taken just before owner.refreshChurch, passed to
     * shouldChurchUpdate once the refreshed church arrives.
     */
    protected long churchUpdatedTime;

    /**
     * Undoes setListRefreshingState: stops the spinner and re-enables layout; mRecyclerView must
     * already exist, so this only runs after onCreateView.
     */
    private void clearListRefreshingState() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        mRecyclerView.suppressLayout(false);
    }

    /**
     * RUNNING shows the spinner, and each terminal status (SUCCESS, FAILED, NO_CONNECTION) hides
     * it; NO_CONNECTION also shows a warning toast.
     */
    private final Observer<NetworkState.Status> onNetworkStateChange = new Observer<NetworkState.Status>() {
        @Override
        public void onChanged(NetworkState.Status status) {
            switch (status) {
                case NO_CONNECTION:
                    clearListRefreshingState();
                    owner.warningToast(R.string.warning_no_connection);
                    break;
                case RUNNING:
                    setListRefreshingState();
                    break;
                case SUCCESS:
                case FAILED:
                    clearListRefreshingState();
                    break;
            }
        }
    };

    /**
     * Every area emission goes through setArea, which itself decides whether anything changed.
     */
    private Observer<A> onAreaChange = new Observer<A>() {
        @Override
        public void onChanged(A area) {
            setArea(area);
            Stats.logArea(getChurch(), area);
        }
    };

    /**
     * Keeps the loaded bitmap for restoreViewState and rechecks the app bar flags, because the
     * banner changes the height available to the list.
     */
    private final BannerHelper.BannerListener onBannerFinish = new BannerHelper.BannerListener() {
        @Override
        public void onFinish(Bitmap resource) {
            mSavedBanner = resource;
            checkScrollAvailable();
        }
    };

    /**
     * Updates the flags now and once more after the next layout pass through a listener that
     * removes itself, since visible item positions are only correct after layout; it does nothing
     * until the views and layout manager exist.
     */
    public void checkScrollAvailable() {
        if (collapsingToolbar==null || mRecyclerView == null || layoutManager==null) return;

        updateAppBarScrollFlags();

        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mRecyclerView.removeOnLayoutChangeListener(this);
                updateAppBarScrollFlags();
            }
        });
    }

    /**
     * Trace on the home path: loadPage sets the flag to false, so the first event sets it to true,
     * unregisters this observer and, for the home area, sets areaIdRefreshing to the negation of
     * shouldChurchUpdate; when that call returns true it stops without refreshing the area. On the
     * direct path the flag is already true, so it falls straight through to refreshArea.
     */
    private final Observer<Church> onChurchForAreaRefreshChange = new Observer<Church>() {
        @Override
        public void onChanged(Church church) {
            if (!ignoreChurchUpdateEvent) {
                ignoreChurchUpdateEvent = true;
                // Okay, we are the originator of that update.
                owner.getChurchLiveData().removeObserver(this);

                if (((AbstractBasicFeedArea)getArea()).isHomeArea()) {
                    areaIdRefreshing = !LibAbstractActivity.shouldChurchUpdate(church.getId(), churchUpdatedTime, church);
                    if (!areaIdRefreshing) {
                        return;
                    }
                }
            }
            areaViewModel.refreshArea();
        }
    };

    /**
     * ViewModelProvider(this).get(areaId, ...) gives each areaId its own model scoped to this
     * fragment; observers bind to the view lifecycle, so they are dropped with the view and this
     * must run while a view exists.
     */
    @Override
    protected void resolveArea() {
        super.resolveArea();
        this.areaViewModel = new ViewModelProvider(this).get(areaId, FeedAreaViewModel.class);
        areaViewModel.networkStatus.observe(getViewLifecycleOwner(), onNetworkStateChange);
        observeArea();
    }

    /**
     * Saves the scroll state first so the position survives the adapter refresh that the new page
     * causes.
     */
    public void loadMore(int page) {
        saveViewState(null);
        loadPage(page);
    }

    /**
     * Called from onCreateView only when adapter is null; onDestroyView nulls it, so each new view
     * gets a fresh adapter.
     */
    protected abstract AbstractAreaItemsAdapter<I, A, VH, ? extends AbstractPullToRefreshListAreaFragment<I, A, F, VH>> createAdapter(Bundle savedInstanceState);

    /**
     * Read only on first creation; the chosen id is saved, so a recreated fragment inflates the
     * same layout.
     */
    protected int getLayoutResId() {
        return R.layout.fragment_pulllist_fab;
    }

    /**
     * The FAB gets the back press first; returning true consumes it.
     */
    @Override
    public boolean onBackPressed() {
        if (fab!=null)
            if (fab.onBackPressed())
                return true;

        return super.onBackPressed();
    }

    @Override
    @NotNull
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On first creation the layout comes from getLayoutResId; otherwise restoreState brings
        // back the saved layout id, list state and banner values.
        if (savedInstanceState== null)
            mSavedLayoutId = getLayoutResId();
        else
            restoreState(savedInstanceState);

        fragmentView  = inflater.inflate(mSavedLayoutId,  container, false);
        setBannerHelper(new BannerHelper(owner));

        swipeRefreshLayout = fragmentView.findViewById(R.id.swipe_refresh);
        appBarLayout = fragmentView.findViewById(R.id.app_bar);
        collapsingToolbar = fragmentView.findViewById(R.id.collapsing_toolbar);
        mRecyclerView = fragmentView.findViewById(R.id.itemsRecyclerView);

        // The pool from the first view is remembered and handed to later views of this fragment
        // instance, so recreated lists reuse its holders.
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        layoutManager = createLayoutManager();

        // A subclass may return null, in which case setupListeners installs neither the swipe nor
        // the paging listener.
        if (layoutManager!=null) {
            mRecyclerView.setLayoutManager(layoutManager);
        }

        if (mRecycledViewPool !=null)
            mRecyclerView.setRecycledViewPool(mRecycledViewPool);
        else
            mRecycledViewPool = mRecyclerView.getRecycledViewPool();

        if (adapter==null) {
            adapter = createAdapter(savedInstanceState);
        }

        setupListeners();

        return fragmentView;
    }

    /**
     * Installs listeners only when both the swipe layout and the layout manager exist. A swipe is
     * ignored when detached, refreshes page 0 when online and otherwise shows the dialog and stops
     * the spinner; paging is added only when the area or this fragment implements
     * SupportsLoadMore.
     */
    protected void setupListeners() {
        if(swipeRefreshLayout !=null && layoutManager!=null) {
            swipeRefreshLayout.setOnRefreshListener(
                    () -> {
                        if (!isAdded()) return;
                        if(DeviceUtil.isOnline(application)) {
                            areaIdRefreshing = true;
                            loadPage(0);
                        } else {
                            owner.showNoConnectivityDialog();
                            clearListRefreshingState();
                        }
                    }
            );

            if (getArea() instanceof AbstractArea.SupportsLoadMore || this instanceof AbstractArea.SupportsLoadMore) {
                // Retain an instance so that you can call `resetState()` for fresh searches
                scrollListener =new EndlessRecyclerViewScrollListener(layoutManager) {
                    // Scrolls to the first fully visible item, then loadMore saves the view state
                    // and requests the next page from the view model.
                    @Override
                    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                        // Triggered only when new data needs to be appended to the list
                        int pos=((LinearLayoutManager) mRecyclerView.getLayoutManager()).
                                findFirstCompletelyVisibleItemPosition();
                        mRecyclerView.getLayoutManager().scrollToPosition(pos);
                        loadMore(page);
                    }
                };
                // Adds the scroll listener to RecyclerView
                mRecyclerView.addOnScrollListener(scrollListener);
            }
        }
    }

    /**
     * Saves the list state before detaching the layout manager, then drops every view reference.
     * layoutManager itself is kept so createLayoutManager can reuse it, and clearing fab makes the
     * next setArea build one for the new view.
     */
    @Override
    public void onDestroyView() {
        saveViewState(null);
        if (mRecyclerView !=null) {
            mRecyclerView.setLayoutManager(null);
        }

        fragmentView = null;
        mRecyclerView = null;
        adapter = null;
        swipeRefreshLayout = null;
        appBarLayout = null;
        collapsingToolbar = null;
        fab = null;
        fabInitialized = false;

        super.onDestroyView();
    }

    /**
     * Example: with 10 items and the last fully visible position at 9 the result is true; at 7 it
     * is false. A missing adapter, an empty list or no layout manager also counts as fully
     * visible, and the manager is assumed to be a LinearLayoutManager.
     */
    protected boolean isListFullyVisible() {
        // Determine if the whole list is visible; used to decide the app bar's scroll behaviour.
        return  mRecyclerView.getAdapter() == null || mRecyclerView.getAdapter().getItemCount() == 0 ||
                mRecyclerView.getLayoutManager() == null ||
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition()
                        >= mRecyclerView.getAdapter().getItemCount() - 1;
    }

    /**
     * Reuses the kept manager only when its class is exactly NpaLinearLayoutManager (a subclass
     * does not match); otherwise, including on the first call when it is null, it builds a new
     * vertical one.
     */
    protected LinearLayoutManager createLayoutManager() {
        if (layoutManager==null || !NpaLinearLayoutManager.class.equals(layoutManager.getClass())) {
            final LinearLayoutManager layoutManager = new NpaLinearLayoutManager(owner);
            layoutManager.setOrientation(RecyclerView.VERTICAL);

            return layoutManager;
        }
        return layoutManager;
    }

    /**
     * By default an area only contributes its banner; subclasses can apply more.
     */
    protected void applyArea(@NonNull A area) {
        setBanner2(area.getBannerURL(), null, true);
    }

    /**
     * URL and click target are remembered only when an app bar exists, so restoreViewState can
     * reapply them; clearBanner passes null for both.
     */
    protected void setBanner2(@Nullable String bannerUrl, ClickTarget clickTarget, boolean checkInstant) {
        if (appBarLayout != null) {
            mSavedBannerUrl = bannerUrl;
            mSavedBannerClickTarget = clickTarget;
            getBannerHelper().setBanner(this, appBarLayout, bannerUrl, clickTarget, onBannerFinish, checkInstant);
        }
    }

    protected void clearBanner() {
        setBanner2(null, null, false);
    }

    /**
     * Any pending toast is cancelled first; pages above 0 show the loading-more toast and go
     * straight to the view model, while page 0 goes through the church observer.
     */
    protected void loadPage(int page) {
        loadRequested = false;
        cancelLoadingToast();

        if (page>0) {
            showLoadingMoreToast();
        }

        if (page==0) {
            // The church observer is removed before being re-added, so at most one pending
            // registration exists, and the flag reset marks the next church event as the reply to
            // this refresh.
            if (areaIdRefreshing && ((AbstractBasicFeedArea)getArea()).isHomeArea()) {
                // For the home area the church is refreshed first; the church observer
                // then decides whether the area itself needs refreshing.
                LiveData<Church> liveChurch = ChurchRepository.getChurchViewModel().getChurch();
                // Clean up in case we have a pending observer.
                liveChurch.removeObserver(onChurchForAreaRefreshChange);
                ignoreChurchUpdateEvent = false;
                // Needs a non-null church, since its updated time is taken as the baseline.
                churchUpdatedTime = getChurch().getUpdated().getTime();
                liveChurch.observe(getViewLifecycleOwner(), onChurchForAreaRefreshChange);
                owner.refreshChurch();
            } else {
                // There is no church update; callback with the current church.
                ignoreChurchUpdateEvent = true;
                // With the flag already true, the observer skips its church checks and calls
                // refreshArea synchronously.
                onChurchForAreaRefreshChange.onChanged(getChurch());
            }
        } else {
            areaViewModel.loadAreaPage(page);
        }
    }

    /**
     * willLoad is true when there is no church yet or when selectArea reports that it will load;
     * the observer is registered after the selection.
     */
    protected  boolean observeArea() {
        LiveData<A> area = areaViewModel.getArea();
        boolean willLoad = getChurch()==null || areaViewModel.selectArea(getChurch(), areaId);
        area.observe(getViewLifecycleOwner(), onAreaChange);
        return willLoad;
    }

    /**
     * Does nothing unless the fragment is live; only entries that are ClickTargets with a goto
     * type other than None reach owner.handleClick, and all others are ignored.
     */
    public void selectEntry(I entry) {
        if (!AbstractFragment.Companion.isLiveFragment(owner, this)) return;

        if (entry instanceof ClickTarget) {
            final ClickTarget target = (ClickTarget) entry;
            if (target.getGotoItemType() != ClickTarget.GOTOITEMTYPE.None) {
                owner.handleClick(target);
                return;
            }
        }
    }

    /**
     * A null area changes nothing. shouldUpdate is computed before super.setArea can replace the
     * current area, so it compares against the previous snapshot.
     */
    @Override
    public void setArea(@Nullable A area) {
        boolean shouldUpdate = shouldAreaUpdate(area);

        if (area != null) {

            applyArea(area);

            // At most one FabHelper exists per view, and none is created once the activity is
            // finishing.
            if (area instanceof AbstractArea.FabAwareArea) {
                if (fab == null && !owner.isFinishing()) {
                    fab = new FabHelper(owner, this, getView());
                    fabInitialized = false;
                }
            }

            // The previous decoration is removed, and a new one is added on every setArea call
            // with a non-null result from createItemDecoration.
            if (itemDecoration != null) {
                mRecyclerView.removeItemDecoration(itemDecoration);
            }
            itemDecoration = createItemDecoration(area);
            if (itemDecoration != null) {
                mRecyclerView.addItemDecoration(itemDecoration);
            }

            // The adapter is attached here, on the first area, rather than in onCreateView, and is
            // never set twice.
            if (adapter!=null) {
                if (mRecyclerView.getAdapter() != adapter) {
                    mRecyclerView.setAdapter(adapter);
                }
            }

            // On a change the snapshot is refreshed; a null lastUpdate is stored as 0, which makes
            // the next shouldAreaUpdate call true again.
            if (shouldUpdate) {
                super.setArea(area);
                Stats.logArea(getChurch(), area);
                this.lastAreaUpdate = area.getLastUpdate() != null ? area.getLastUpdate().getTime() : 0l;
                this.entriesCount = area.getEntriesCount();

            }

            // The page is entriesCount divided by ITEMS_TO_LOAD using integer division; for
            // example, with 20 per page, 45 entries give page 2. When nothing changed, the old
            // count is used.
            onItemsLoadComplete(shouldUpdate, this.entriesCount/Config.ITEMS_TO_LOAD);

        }
    }

    public AbstractAreaItemsAdapter<I, A, VH, ?> getAdapter() {
        return adapter;
    }

    protected RecyclerView.ItemDecoration createItemDecoration(A area) {
        return null;
    }

    public FeedAreaViewModel<A, I> getAreaViewModel() {
        return areaViewModel;
    }

    /**
     * Only acts while the swipe layout exists and the fragment is live. Page 0 resets the endless
     * listener so paging starts counting again; an unchanged result during a user refresh shows a
     * snackbar. areaIdRefreshing is cleared either way.
     */
    public void onItemsLoadComplete(boolean loadSuccessful, int page) {
        if (swipeRefreshLayout!=null && isLiveFragment()) {
            cancelLoadingToast();

            if (loadSuccessful) {
                if (page==0 && scrollListener!=null) {
                    scrollListener.resetState();
                }
                if (adapter != null) {
                    checkScrollAvailable();
                    adapter.refreshAdapter(page, 0);
                    adapter.notifyDataSetChanged();
                }
            } else if (areaIdRefreshing) {
                Snackbar.make(getView(), R.string.area_not_updated_snack_message, Snackbar.LENGTH_LONG).show();
            }
            areaIdRefreshing = false;

            if (fab!=null && getChurch()!=null && loadSuccessful) {
                fab.setupChurch(getChurch());
            }
        }
    }

    /**
     * Example: with a snapshot of 1000 and 30 entries, an area stamped 1000 with 30 entries gives
     * false, while 2000 or 31 entries gives true, and a null lastUpdate always gives true.
     */
    public boolean shouldAreaUpdate(A area) {
        final long lastAreaUpdate = this.lastAreaUpdate;

        return area != null &&
                (area.getLastUpdate() == null ||
                        area.getLastUpdate().getTime() != lastAreaUpdate ||
                        this.entriesCount != area.getEntriesCount());
    }

    /**
     * The FAB pauses before super.onPause, and the scroll and banner state are saved after it.
     */
    @Override
    public void onPause() {
        if (fab!=null)
            fab.onPause();

        super.onPause();

        saveViewState(null);
    }

    /**
     * setupChurch runs on the first resume after a FabHelper is created; later resumes only
     * forward onResume.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (fab!=null) {
            if (!fabInitialized) {
                fabInitialized = true;
                fab.setupChurch(getChurch());
            }
            fab.onResume();
        }

    }

    /**
     * The theme colour tints the spinner and the toolbar scrim, and the scrim is set only when the
     * swipe layout also exists.
     */
    @Override
    protected void setChurch(@Nullable Church church) {
        super.setChurch(church);

        if (church!=null) {
            if (swipeRefreshLayout!=null) {
                swipeRefreshLayout.setColorSchemeColors(church.getThemeColor());
                if (collapsingToolbar!=null) {
                    collapsingToolbar.setContentScrimColor(church.getThemeColor());
                }
            }
        }
    }

    /**
     * Needs the view to exist; the colour is remembered so restoreViewState can apply it to the
     * swipe layout.
     */
    public void setBackgroundColor(int color){
        fragmentView.setBackgroundColor(color);
        mSavedBgColor = color;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle out) {
        super.onSaveInstanceState(out);
        saveViewState(out);
    }

    /**
     * True only while there is list state waiting to be restored and a layout manager to receive
     * it.
     */
    public boolean hasStoredState() {
        return (layoutManager != null) && (mSavedListState != null);
    }

    /**
     * A null Bundle only refreshes the in-memory copies; a Bundle also persists them. The banner
     * height is read from the banner ImageView and is 0 when that view is absent.
     */
    protected void saveViewState(@Nullable Bundle out) {
        if (out!=null) {
            out.putInt(SAVEDSTATE_LAYOUT_ID, mSavedLayoutId);
        }

        if (layoutManager != null) {
            mSavedListState = layoutManager.onSaveInstanceState();

            if (out!=null) {
                out.putParcelable(SAVEDSTATE_RECYCLER, mSavedListState);
            }
        }

        mSavedBannerHeight = 0;
        if (getView()!=null) {
            View mBannerContainer = getView().findViewById(R.id.banner_container);
            if (mBannerContainer!=null) {
                ImageView mBannerView = mBannerContainer.findViewById(R.id.banner);
                if (mBannerView!=null) {
                    mSavedBannerHeight = mBannerView.getLayoutParams().height;
                }
            }
        }
        if (out!=null) {
            out.putInt(SAVEDSTATE_BANNER_HEIGHT, mSavedBannerHeight);
            out.putString(SAVEDSTATE_BANNER_URL, mSavedBannerUrl);
        }
    }

    @Override
    protected void restoreState(Bundle inState) {
        if (inState != null) {
            super.restoreState(inState);

            mSavedLayoutId = inState.getInt(SAVEDSTATE_LAYOUT_ID);
            mSavedListState = inState.getParcelable(SAVEDSTATE_RECYCLER);
            mSavedBgColor = inState.getInt(SAVEDSTATE_BGCOLOR);
            mSavedBannerHeight = inState.getInt(SAVEDSTATE_BANNER_HEIGHT);
            mSavedBannerUrl = inState.getString(SAVEDSTATE_BANNER_URL);
        }
    }

    /**
     * Suppression is posted so it runs after the current frame, and only if the list still exists
     * and the spinner is still on, so a refresh that ended before the post ran leaves layout
     * enabled.
     */
    private void setListRefreshingState() {
        if (swipeRefreshLayout !=null) {
            swipeRefreshLayout.setRefreshing(true);
        }

        mRecyclerView.post(() -> {
            if (mRecyclerView !=null &&
                    (
                        swipeRefreshLayout ==null
                        || swipeRefreshLayout.isRefreshing()
                    )
            ) {
                mRecyclerView.suppressLayout(true);
            }
        });
    }

    /**
     * View state is restored before the area is logged.
     */
    @Override
    public void onStart() {
        super.onStart();

        restoreViewState();

        if (getArea()!=null) {
            Stats.logArea(getChurch(), getArea());
        }
    }

    /**
     * Returns early without stored list state or a view, so the banner steps run only after a
     * save. The list state is applied once and cleared, and the swipe layout is then assumed
     * non-null. With a saved URL the banner is resized to the helper's width and the saved height,
     * then shows the kept bitmap or reloads without the instant check; without a URL it is
     * cleared.
     */
    protected void restoreViewState() {
        if (!hasStoredState() || getView()==null)
            return; // No state saved.

        if (mSavedListState!=null) {
            if (layoutManager != null) {
                layoutManager.onRestoreInstanceState(mSavedListState);

                swipeRefreshLayout.setBackgroundColor(mSavedBgColor);
            }
            mSavedListState = null;
        }

        if (mSavedBannerUrl!=null && getView()!=null) {
            View mBannerContainer = getView().findViewById(R.id.banner_container);
            if (mBannerContainer!=null) {
                ImageView mBannerView = mBannerContainer.findViewById(R.id.banner);
                if (mBannerView!=null) {
                    mBannerView.getLayoutParams().width = getBannerHelper().getBannerWidth();
                    mBannerView.getLayoutParams().height   = mSavedBannerHeight;

                    if (mSavedBanner != null) {
                        getBannerHelper().setImageViewSize(mBannerView, mSavedBanner, mSavedBannerClickTarget);
                        mBannerView.setImageBitmap(mSavedBanner);
                    } else {
                        setBanner2(mSavedBannerUrl, mSavedBannerClickTarget, false);
                    }
                }
            }
        }
        else
            clearBanner();
    }

    /**
     * Safe to call repeatedly; the field is nulled so a later cancel does nothing.
     */
    protected void cancelLoadingToast() {
        if (loadingToast != null) {
            loadingToast.cancel();
            loadingToast = null;
        }
    }

    /**
     * Cancels first so only one loading toast is shown at a time.
     */
    protected void showLoadingMoreToast() {
        cancelLoadingToast();
        loadingToast = owner.loadingToast(R.string.fragment_area_loading_more_results);
    }

    /**
     * Expands the app bar and stops it from scrolling when the whole list fits on screen.
     */
    protected void updateAppBarScrollFlags() {
        // Assumes collapsingToolbar and appBarLayout exist, which checkScrollAvailable ensures. A
        // fully visible list expands the bar and keeps only SNAP, so the bar cannot scroll away;
        // otherwise SCROLL with EXIT_UNTIL_COLLAPSED lets it collapse. The early returns skip
        // setLayoutParams when the flags already match, avoiding an extra layout request.
        boolean isFullyVisible = isListFullyVisible();
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        if (isFullyVisible) {
            appBarLayout.setExpanded(true, true);
            if (params.getScrollFlags() != AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP)
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            else
                return;
        }
        else {
            if (params.getScrollFlags() != ( AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED ))
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                        AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            else
                return;
        }
        collapsingToolbar.setLayoutParams(params);
    }
}
