/*
 * Shows the app's downloads in a list and lets the user open or delete them. A view model's live
 * list of download items feeds an inner adapter, whose view holders show progress or a status
 * glyph for each row. A tap opens the matching feed entry through the owning activity. A long
 * press starts an action mode that turns on multi-select, keyed by download URL. The selection
 * drives the action bar's subtitle, its delete item and its select-all icon until the mode ends.
 */
package com.vallenor.library.downloadManager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractFeedArea;
import com.vallenor.library.area.DownloadsArea;
import com.vallenor.library.databinding.DownloadItemBinding;
import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.features.common.AbstractFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.util.BannerHelper;
import com.vallenor.library.view.NpaLinearLayoutManager;
import com.tonyodev.fetch2.Status;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadsFragment extends AbstractFragment<DownloadsArea, ChurchActivity> {

    private static final boolean DEBUG = false;
    private static final String TAG = DownloadsFragment.class.getSimpleName();

    protected BannerHelper bannerHelper;

    private ActionMode actionMode;
    private DownloadItemAdapter mAdapter;
    private View mEmptyMessage;
    private DownloadItemViewModel mDownloadItemViewModel;
    private boolean multiSelect = false;
    private final Set<String> selectedUrls = new HashSet<>();

    /**
     * @param args Bundle containing information useful for the creation of this fragment
     * @return DownloadsFragment the created fragment
     */
    public static DownloadsFragment newInstance(Bundle args) {
        DownloadsFragment fragment = new DownloadsFragment();
        fragment.setArguments(args);
        fragment.setHasOptionsMenu(true);
        fragment.setSetTitleOnAreaLoad(true);
        return fragment;
    }

    /**
     * Holds the latest list from the view model and rebuilds every row whenever that list is
     * replaced.
     */
    private class DownloadItemAdapter extends RecyclerView.Adapter<DownloadItemViewHolder> {
        private List<DownloadItem> downloadItems = new ArrayList<>();

        @Override
        public int getItemCount() {
            return downloadItems.size();
        }

        @Override
        public void onBindViewHolder(@NonNull DownloadItemViewHolder holder, int position) {
            DownloadItem downloadItem = downloadItems.get(position);
            holder.bind(downloadItem);
        }

        @NonNull
        @Override
        public DownloadItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            DownloadItemBinding binding = DownloadItemBinding.inflate(layoutInflater, parent, false);
            return new DownloadItemViewHolder(DownloadsFragment.this, binding);
        }

        /**
         * Keeps the given list itself instead of a copy, then redraws all rows. The data observer
         * registered in onCreateView reacts to that redraw.
         */
        public void setDownloadItems(List<DownloadItem> downloadItems) {
            this.downloadItems = downloadItems;
            notifyDataSetChanged();
        }
    }

    private static class DownloadItemViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnLongClickListener {
        private DownloadItem item;
        private final DownloadsFragment fragment;
        private final DownloadItemBinding binding;

        /**
         * Tints both the spinning and the determinate progress drawables with the church theme
         * colour, so the church must already be set when rows are created.
         */
        public DownloadItemViewHolder(@NonNull DownloadsFragment fragment, @NonNull DownloadItemBinding binding) {
            super(binding.getRoot());
            this.fragment = fragment;
            this.binding = binding;
            binding.progressBar.getIndeterminateDrawable().setTint(fragment.getChurch().getThemeColor());
            binding.progressBar.getProgressDrawable().setTint(fragment.getChurch().getThemeColor());
        }

        public void bind(DownloadItem item) {
            DownloadItem.StatusData statusData = item.getStatusIconAndLabel();
            this.item = item;
            binding.title.setText(item.getTitle());
            itemView.setClickable(false);
            // Queued and downloading items show a progress bar; every other status shows the glyph
            // from getStatusIconAndLabel.
            if (item.getDownloadStatus() == Status.QUEUED.getValue() || item.getDownloadStatus() == Status.DOWNLOADING.getValue()) {
                binding.progressBar.setVisibility(View.VISIBLE);
                binding.statusGlyph.setVisibility(View.GONE);
                // Max and progress are set only while downloading with a known size, cast to int.
                // For example, size 2,000,000 with 500,000 downloaded fills a quarter of the bar.
                if (item.getDownloadStatus() != Status.QUEUED.getValue() && item.getSize() > 0) {
                    binding.progressBar.setMax((int) item.getSize());
                    binding.progressBar.setProgress((int) item.getDownloadedBytes());
                }
            } else {
                binding.progressBar.setVisibility(View.GONE);
                binding.statusGlyph.setVisibility(View.VISIBLE);
                binding.statusGlyph.setText(statusData.iconString);
            }

            if (fragment.multiSelect) {
                itemView.setLongClickable(false);
                binding.checkbox.setVisibility(View.VISIBLE);
                // The check state is read from selectedUrls, so rebinding after scrolling or a
                // list refresh restores each row's selection.
                binding.checkbox.setChecked(fragment.selectedUrls.contains(item.getUrl()));
                binding.checkbox.setOnCheckedChangeListener(this);
                binding.checkbox.setClickable(true);
            } else {
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
                binding.checkbox.setVisibility(View.GONE);
                // Clearing the listener outside multi-select means that setting the checkbox in
                // code, as onLongClick does, cannot call selectUrl a second time.
                binding.checkbox.setOnCheckedChangeListener(null);
                binding.checkbox.setClickable(false);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            fragment.selectUrl(item.getUrl(), isChecked);
        }

        @Override
        public void onClick(View v) {
            // Finds the download's area on the church and the entry within it. Nothing happens if
            // the area is not a feed area or the entry is gone.
            AbstractArea area = fragment.getChurch().getAreaById(item.getAreaId());
            if (area != null && area instanceof AbstractFeedArea) {
                AbstractFeedArea feedArea = (AbstractFeedArea) area;
                RecentEntry recentEntry = (RecentEntry) feedArea.getEntryById(item.getItemId());
                if (recentEntry != null) {
                    fragment.owner.handleClick(recentEntry);
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // The new action mode must be stored before selectUrl runs, because updateActionBar
            // reads fragment.actionMode. Starting the mode runs onCreateActionMode, which switches
            // on multi-select.
            fragment.actionMode = fragment.owner.startSupportActionMode(fragment.actionModeCallbacks);
            binding.checkbox.setChecked(true);
            fragment.selectUrl(item.getUrl(), true);
            return true;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloads, container, false);
        mEmptyMessage = view.findViewById(R.id.empty_message);

        bannerHelper = new BannerHelper(owner);

        // Set the adapter.
        RecyclerView rv = view.findViewById(R.id.itemsRecyclerView);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new NpaLinearLayoutManager(owner));

        mAdapter = new DownloadItemAdapter();
        mAdapter.setHasStableIds(false);
        // Shows the empty message only while the adapter has no rows. setDownloadItems reaches
        // this observer through onChanged.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            void updateEmptyMessage() {
                mEmptyMessage.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onChanged() {
                super.onChanged();
                updateEmptyMessage();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                updateEmptyMessage();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                updateEmptyMessage();
            }
        });
        rv.setAdapter(mAdapter);
        rv.setHasFixedSize(true);

        mDownloadItemViewModel = new ViewModelProvider(this).get(DownloadItemViewModel.class);
        // Each new list replaces the adapter data and refreshes the options menu, so menu state
        // follows the current downloads.
        mDownloadItemViewModel.getAllDownloadItems().observe(getViewLifecycleOwner(), list -> {
            mAdapter.setDownloadItems(list);
            owner.invalidateOptionsMenu();
        });

        return view;
    }

    @Override
    protected void applyChurch(@Nullable Church newChurch) {
        super.applyChurch(newChurch);
        // The area is known only once the church is, after the view was made.
        if (getArea() != null) {
            bannerHelper.setBanner(this, requireView(), getArea().getBannerURL(), null, null, true);
        }
    }

    /**
     * Selection is a set of URLs, so selecting the same URL twice leaves one entry. Every change
     * refreshes the action bar.
     */
    private void selectUrl(String url, boolean selected) {
        if (selected) {
            selectedUrls.add(url);
        } else {
            selectedUrls.remove(url);
        }
        updateActionBar();
    }

    private void updateActionBar() {
        // Needs an active action mode. The subtitle uses a plural string for the count of selected
        // URLs.
        actionMode.setSubtitle(getQuantityString(R.plurals.download_selected_items, selectedUrls.size()));

        Menu menu = actionMode.getMenu();
        // Delete is enabled only with a selection, and its icon is fully opaque at 255 or dimmed
        // to 130 out of 255.
        menu.findItem(R.id.menu_downloads_deleteAll).setEnabled(selectedUrls.size() > 0)
                        .getIcon().setAlpha(selectedUrls.size() > 0 ? 255 : 130);
        // Picks one of three check-box icons: one for no selection, one when the selection count
        // equals the row count, and the indeterminate one otherwise. For example, 2 of 5 selected
        // gives the indeterminate icon.
        int icon = selectedUrls.size() == 0
                            ? R.drawable.ic_check_box_white_20dp
                            : selectedUrls.size() == mAdapter.getItemCount()
                                     ? R.drawable.ic_check_box_outline_white_20dp
                                     : R.drawable.ic_check_box_indeterminate_white_20dp;
        menu.findItem(R.id.menu_downloads_selectAll).setIcon(icon);
    }

    private final ActionMode.Callback actionModeCallbacks = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Turning on multiSelect and then rebinding every row shows the checkboxes and hands
            // check changes to selectUrl.
            multiSelect = true;
            mAdapter.notifyDataSetChanged();
            mode.getMenuInflater().inflate(R.menu.menu_downloads, menu);
            mode.setTitle(getArea().getTitle());
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (R.id.menu_downloads_deleteAll == item.getItemId()) {
                if (selectedUrls.size() > 0) {
                    List<DownloadItem> items = mAdapter.downloadItems;
                    List<DownloadItem> itemsToDelete = new ArrayList<>();
                    // Matches each selected URL to the first listed item with that URL. URLs no
                    // longer in the list add nothing.
                    for (String url : selectedUrls) {
                        for (DownloadItem item1 : items) {
                            if (url.equals(item1.getUrl())) {
                                itemsToDelete.add(item1);
                                break;
                            }
                        }
                    }
                    // Deletes the matched items for the current church with a null area. Finishing
                    // the mode then clears the selection through onDestroyActionMode.
                    mDownloadItemViewModel.deleteDownloadItemsFromArea(getChurch(), null, itemsToDelete.toArray(new DownloadItem[0]));
                    mode.finish();
                }
            } else if (R.id.menu_downloads_selectAll == item.getItemId()) {
                // Works as a toggle. With 5 rows and 5 selected, the selection is cleared; with 3
                // of 5 selected, all 5 URLs are added.
                if (selectedUrls.size() == mAdapter.getItemCount()) {
                    selectedUrls.clear();
                } else {
                    List<DownloadItem> items = mAdapter.downloadItems;
                    for (DownloadItem item1 : items) {
                        selectedUrls.add(item1.getUrl());
                    }
                }
                mAdapter.notifyDataSetChanged();
                updateActionBar();
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Leaves multi-select, drops the selection and rebinds so the checkboxes hide, then
            // forgets the mode.
            multiSelect = false;
            selectedUrls.clear();
            mAdapter.notifyDataSetChanged();
            actionMode = null;
        }
    };

    @Override
    public void onDestroyView() {
        // Finishing the mode while the view still exists lets onDestroyActionMode rebind through
        // the adapter before the view is torn down.
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
        super.onDestroyView();
    }
}
