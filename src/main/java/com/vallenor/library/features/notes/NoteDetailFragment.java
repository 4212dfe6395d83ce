/*
 * Shows one note from a NotesArea, chosen by an entry id in the fragment arguments. When setArea
 * gets a loaded area, it selects that entry at once. Otherwise it asks a FeedAreaViewModel keyed
 * by areaId to load the area and observes it. Each change calls setArea again, so the entry is
 * selected once loading finishes. getNoteToStore finds notes by URL in the same area.
 */
package com.vallenor.library.features.notes;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.NotesArea;
import com.vallenor.library.model.Note;
import com.vallenor.library.viewmodel.FeedAreaViewModel;

public class NoteDetailFragment extends AbstractNoteDetailFragment<NotesArea> {
  private static final boolean DEBUG = false;
  private static final String TAG = NoteDetailFragment.class.getSimpleName();

  public static NoteDetailFragment newInstance(@Nullable Bundle arguments) {
    NoteDetailFragment fragment = new NoteDetailFragment();

    fragment.setArguments(arguments);
    fragment.setHasOptionsMenu(true);

    return fragment;
  }


  /**
   * Logs the area after setting it, so each loaded area is logged once it arrives.
   */
  private Observer<NotesArea> onAreaChange = new Observer<NotesArea>() {
    @Override
    public void onChanged(NotesArea area) {
      setArea(area);
      Stats.logArea(getChurch(), area);
    }
  };

  @Override
  public void setArea(NotesArea area) {
    super.setArea(area);

    if (area != null) {
      if (area.isLoaded()) {
        String entryId =  requireArguments().getString("com.vallenor.XTRA_ENTRY_ID");
        onItemSelected(getArea().getEntryById(entryId));
      }
      else {
        // The view model is scoped to the owning activity and keyed by areaId, so fragments that
        // use the same area share it.
        FeedAreaViewModel viewModel = new ViewModelProvider(owner).get(areaId, FeedAreaViewModel.class);
        viewModel.selectArea(getChurch(), areaId);
        viewModel.getArea().observe(getViewLifecycleOwner(), onAreaChange);
      }
    }
  }

  @Override
  public Note getNoteToStore(String url) {
    return getArea().getNoteByUrl(url);
  }
}
