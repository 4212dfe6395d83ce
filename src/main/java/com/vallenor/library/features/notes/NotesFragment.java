/*
 * Lists notes from a NotesArea with pull to refresh. The base class does the loading and
 * refreshing, and this class supplies the arguments and a NotesAdapter that is given this fragment
 * as both constructor arguments.
 */
package com.vallenor.library.features.notes;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.vallenor.library.area.NotesArea;
import com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.Note;

public class NotesFragment
    extends AbstractPullToRefreshListAreaFragment<Note, NotesArea, NotesFragment, NoteItemlHolder> {
  private static final boolean DEBUG = false;
  private static final String TAG = NotesFragment.class.getSimpleName();


  public static NotesFragment newInstance(@Nullable Bundle arguments) {
    NotesFragment fragment = new NotesFragment();
    fragment.setArguments(arguments);
    return fragment;
  }


  @Override
  protected NotesAdapter createAdapter(@Nullable Bundle savedInstanceState) {
    return new NotesAdapter(this, this);
  }
}
