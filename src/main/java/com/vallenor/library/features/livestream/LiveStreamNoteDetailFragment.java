/*
 * Shows the note attached to a live stream. Once an area is set, it observes that area's stream
 * and builds a Note keyed by the stream's notes URL. It loads any saved text for that key off the
 * main thread, then passes the note to onItemSelected. The loader field holds the running task so
 * onStop can cancel it, and the task clears it when it finishes. getNoteToStore hands back that
 * same note, which stays null until a non-null stream has arrived.
 */
package com.vallenor.library.features.livestream;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.vallenor.library.area.LiveStreamVideoArea;
import com.vallenor.library.features.notes.AbstractNoteDetailFragment;
import com.vallenor.library.features.notes.db.SavedNote;
import com.vallenor.library.model.LiveStream;
import com.vallenor.library.model.Note;
import com.vallenor.library.viewmodel.UserGroupViewModelFactory;

public class LiveStreamNoteDetailFragment extends AbstractNoteDetailFragment<LiveStreamVideoArea> {
    private static final boolean DEBUG = false;
    private static final String TAG = "LiveStreamNoteDetailFragment";

    @Nullable
    private LiveStreamViewModel liveStreamViewModel;
    @Nullable
    private AsyncTask loader = null;
    @Nullable
    private LiveStream liveStream;
    @Nullable
    private Note note = null;

    /**
     * Each non-null stream replaces the note and starts a new load. A null stream only clears
     * liveStream and leaves the previous note in place.
     */
    private final Observer<LiveStream> onLiveStreamChange = new Observer<LiveStream>() {
        @Override
        public void onChanged(@Nullable LiveStream liveStream) {
            LiveStreamNoteDetailFragment.this.liveStream = liveStream;
            if (liveStream != null) {
                LiveStreamNoteDetailFragment.this.owner.setTitle(liveStream.getTitle());

                // Id and alternate URL are both the stream's notes URL, while the title comes from
                // the area. The alternate URL is the key the background lookup below uses.
                LiveStreamNoteDetailFragment.this.note = new Note(getChurch());
                LiveStreamNoteDetailFragment.this.note.setId(liveStream.getSermonNotesUrl());
                LiveStreamNoteDetailFragment.this.note.setTitle(LiveStreamNoteDetailFragment.this.getArea().getTitle());
                LiveStreamNoteDetailFragment.this.note.setAlternateURL(liveStream.getSermonNotesUrl());
                // The database read runs in doInBackground because Room refuses queries on the
                // main thread by default. onPostExecute then runs on the main thread.
                LiveStreamNoteDetailFragment.this.loader = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // When no saved row exists for the URL, the note keeps no data, and
                        // onItemSelected still receives it.
                        SavedNote note = LiveStreamNoteDetailFragment.this.application.getDatabase().savedNoteDao().loadById(LiveStreamNoteDetailFragment.this.note.getAlternateURL());
                        if (note != null) {
                            LiveStreamNoteDetailFragment.this.note.setData(note.getNote());
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // The reference is cleared before selecting, so a later onStop does not
                        // cancel a task that has already finished.
                        LiveStreamNoteDetailFragment.this.loader = null;
                        LiveStreamNoteDetailFragment.this.onItemSelected(LiveStreamNoteDetailFragment.this.note);
                    }
                }.execute();
            }
        }
    };

    /**
     * The arguments must carry the area id key that setArea reads; requireArguments throws when no
     * arguments were set.
     */
    public static LiveStreamNoteDetailFragment newInstance(@Nullable final Bundle arguments) {
        LiveStreamNoteDetailFragment fragment = new LiveStreamNoteDetailFragment();
        fragment.setArguments(arguments);
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    @Nullable
    @Override
    public Note getNoteToStore(@NonNull final String _noteTitle) {
        return this.note;
    }

    @Override
    public void onStop() {
        super.onStop();

        // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so a stopped
        // fragment never reaches onItemSelected. Any exception from cancel is swallowed.
        if (this.loader != null) {
            try {
                this.loader.cancel(true);
                this.loader = null;
            } catch (Exception e) {
                // no-op
            }
        }
    }

    /**
     * Sets the area.
     *
     * @param area The area
     */
    @Override
    public void setArea(@Nullable LiveStreamVideoArea area) {
        super.setArea(area);

        if (area != null) {
            // The view model is stored in the owner's store under the area id argument, so
            // fragments with the same id share one instance. The factory receives the application,
            // the church and the area id.
            this.liveStreamViewModel = new ViewModelProvider(this.owner, new UserGroupViewModelFactory(this.application, getChurch(), area.getId())).get(this.requireArguments().getString("com.vallenor.XTRA_AREA_ID"), LiveStreamViewModel.class);
            // getViewLifecycleOwner throws when no view exists, so setArea must run after the view
            // is created. Updates stop when the view is destroyed.
            this.liveStreamViewModel.getLiveStream().observe(this.getViewLifecycleOwner(), this.onLiveStreamChange);
        }
    }
}
