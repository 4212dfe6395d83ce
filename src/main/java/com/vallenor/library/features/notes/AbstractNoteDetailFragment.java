/*
 * Shows a note's web page with a bar of email, save and player buttons, and passes fill-in notes
 * between the page and local storage. It reads page data with evaluateJavascript, and the page
 * calls back through the "notesInterface" object. The fields note, currentPageUrl and clearHistory
 * are shared by the page callbacks, the listeners and that interface. Notes are stored through
 * NotesArea before switching notes, before navigating away from the note page, on stop, and before
 * emailing. Saving runs a background task that posts the notes JSON to a URL and writes the
 * response to a local file. onCreateView must run first, because most methods use the views and
 * the media helper it creates.
 */
package com.vallenor.library.features.notes;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.MediaPlayerHelper;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.DownloadsArea;
import com.vallenor.library.area.NotesArea;
import com.vallenor.library.features.WebBrowserFragment;
import com.vallenor.library.features.common.AbstractFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Note;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.util.Utils;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.json.JSONObject;

/**
 * Subclasses decide, through getNoteToStore, which Note a page URL's notes are stored under.
 */
public abstract class AbstractNoteDetailFragment<A extends AbstractArea> extends WebBrowserFragment<A>
  implements MediaPlayerHelper.MediaPlayerListener
{
  private static final boolean DEBUG = false;
  private static final String TAG = AbstractNoteDetailFragment.class.getSimpleName();

  private View buttonsBar;
  private MaterialButton emailNotesButton;
  private MaterialButton saveNotesButton;
  private MaterialButton playerButton;
  private Animation buttonsBarOpenAnimation;
  private Animation buttonBarCloseAnimation;
  /**
   * The note whose page is loaded. It is null until onItemSelected runs and is reset in
   * onDestroyView.
   */
  private Note note = null;
  private MediaPlayerHelper mediaPlayerHelper;
  /**
   * Set when a new note starts loading, so that the next finished page clears the back history.
   * Going back then cannot return to the previous note.
   */
  private boolean clearHistory = false;
  /**
   * Volatile because the JavascriptInterface methods read it on the WebView's own thread, not the
   * main thread.
   */
  private volatile String currentPageUrl = null;


  /**
   * The address field is prefilled with the stored address. A valid address is saved, the current
   * notes are stored, and then the page is asked to send them. An invalid address opens the error
   * dialog instead.
   */
  private final View.OnClickListener emailNotesClickListener = arg0 -> {
    if (note != null) {
      FrameLayout.LayoutParams params;
      FrameLayout layout;
      final EditText input = new EditText(owner);

      input.setText(retrieveNotesEmail());
      input.setSingleLine();
      input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

      layout = new FrameLayout(owner);
      params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.leftMargin = params.rightMargin = (int) ThemeHelper.dipToPixels(10);
      input.setLayoutParams(params);
      layout.addView(input);
      layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

      MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(owner)
        .setView(layout)
        .setTitle(R.string.sermon_notes_email_dialog_title)
        .setPositiveButton(R.string.sermon_notes_email_dialog_send, (dialog1, id) -> {
          String email = input.getText().toString().trim();

          if (Utils.isEmailValid(email)) {
            storeNotesEmail(email);
            callStoreNotes(note);
            callEmailNotes(email);
            dialog1.dismiss();
          }
          else {
            showBadEmailDialog();
          }
        })
        .setNegativeButton(R.string.cancel, (dialog12, id) -> {
        });

      owner.showDialog(builder).setOnShowListener(dialog13 -> DeviceUtil.focusEditText(input, owner));
    }
  };


  private String retrieveNotesEmail() {
    // The email address is kept per church, keyed by the church id.
    return NotesArea.Companion.getEmail(this.getChurch().getId());
  }


  private final View.OnClickListener saveNotesClickListener = view -> {
    if (note != null) {
      callSaveNotesUrl();
    }
  };

  private final View.OnClickListener playerClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View arg0) {
      // When play() returns false, pause() is called, so this one button both starts and pauses
      // playback.
      if ((note != null) && !mediaPlayerHelper.play()) {
        mediaPlayerHelper.pause();
      }
    }
  };


  private void storeNotesEmail(String email) {
    NotesArea.Companion.setEmail(getChurch().getId(), email);
  }


  private void showBadEmailDialog() {
    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(owner)
      .setTitle(R.string.sermon_notes_email_dialog_error_title)
      .setMessage(R.string.sermon_notes_email_dialog_error_message)
      .setCancelable(true);
    owner.showDialog(builder);
  }


  private void callEmailNotes(String email) {
    // JSONObject.quote turns the address into a quoted, escaped JavaScript string literal. For
    // example, a"b becomes "a\"b", so the address cannot break the script.
    String format = String.format("sendUserNotesToEmailFinal(%1$s);", JSONObject.quote(email));
    getWebView().evaluateJavascript(format, null);
  }


  @SuppressLint("JavascriptInterface")
  private void callStoreNotes(Note note) {
    // The callback receives the page's parsed fill-in notes as JSON text. The note passed in is
    // captured here, so the notes go to its alternate URL even if another note is selected later.
    getWebView().evaluateJavascript("JSON.parse(getFillinNotes())" + ";", (String json) -> doStoreNotes(note.getAlternateURL(), json));
  }


  private Animation.AnimationListener openButtonBarAnimationListener = new Animation.AnimationListener() {
    @Override
    public void onAnimationStart(Animation animation) {
      // The bar is made visible when the open animation starts, so the animation can be seen; the
      // close listener hides it only when its animation ends.
      buttonsBar.setVisibility(View.VISIBLE);
      enableNoteButtons(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }
  };


  private Animation.AnimationListener closeButtonBarAnimationListener = new Animation.AnimationListener() {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
      buttonsBar.setVisibility(View.GONE);
      enableNoteButtons(false);
    }
  };


  private void enableNoteButtons(boolean enable) {

    saveNotesButton.setEnabled(enable);
    playerButton.setEnabled(enable);
    emailNotesButton.setEnabled(enable);

    // Disabled buttons are drawn at half opacity.
    saveNotesButton.setAlpha(enable ? 1.0f : 0.5f);
    playerButton.setAlpha(enable ? 1.0f : 0.5f);
    emailNotesButton.setAlpha(enable ? 1.0f : 0.5f);
  }


  private void showButtonsBar() {
    // The visibility check keeps repeated keyboard events from restarting an animation that has
    // already run.
    if (buttonsBar.getVisibility() == View.GONE) {
      buttonsBar.startAnimation(buttonsBarOpenAnimation);
    }
  }


  private void hideButtonsBar() {
    if (buttonsBar.getVisibility() == View.VISIBLE) {
      buttonsBar.startAnimation(buttonBarCloseAnimation);
    }
  }


  private void callSaveNotesUrl() {
    // The page returns an object with keys "url" and "json". Its JSON text is what
    // NoteDownloaderAsynTask later parses.
    getWebView().evaluateJavascript("JSON.parse(JSON.stringify({'url': getSaveMDUserNotesUrl(), 'json': getFillinNotes()}));", (String param) -> doSaveNotes(param));
  }


  private void doSaveNotes(String param) {
    // The task is started only from the callback that checkWriteStoragePermission runs.
    owner.getPermissionsUtils().checkWriteStoragePermission(
      () -> new NoteDownloaderAsynTask(owner, this, note, param).execute());
  }


  private void doStoreNotes(String url, String json) {
    // Failures, such as no matching note for the URL, are only logged and never reach the page or
    // the user.
    try {
      Note entry = getNoteToStore(url);
      NotesArea.Companion.saveNote(entry, json);
    } catch (Exception e) {
      Log.w(TAG, e);
    }
  }


  /**
   * Maps a page URL to the Note whose stored data is saved with NotesArea.
   */
  public abstract Note getNoteToStore(String url);


  /**
   * Holds the activity and fragment through WeakReferences, so a running task does not keep them
   * in memory. The result is null on success, otherwise a message to show.
   */
  private static class NoteDownloaderAsynTask extends AsyncTask<Void, String, String> {
    private final WeakReference<LibAbstractActivity> activityRef;
    private final WeakReference<AbstractNoteDetailFragment> fragmentRef;
    private final Note note;
    private final String data;

    public NoteDownloaderAsynTask(LibAbstractActivity activity, AbstractNoteDetailFragment fragment, final Note note, final String data) {
      this.activityRef = new WeakReference<LibAbstractActivity>(activity);
      this.fragmentRef = new WeakReference<AbstractNoteDetailFragment>(fragment);
      this.note = note;
      this.data = data;
    }

    @Override
    protected String doInBackground(Void... params) {
      // this lets us access an application context
      final LibApplication app = LibApplication.getInstance();

      // Preset to the generic error so that every failing path returns it; it is cleared only
      // after the file has been written.
      String error = app.getString(R.string.sermon_notes_download_error_message);

      final LibAbstractActivity activity = activityRef.get();
      final AbstractNoteDetailFragment fragment = fragmentRef.get();

      // If the fragment is no longer live, nothing is stored or downloaded and the generic error
      // is returned.
      if (AbstractFragment.Companion.isLiveFragment(fragment)) {
        try {
          final JSONObject data = new JSONObject(this.data);
          final String url = data.optString("url");
          final String json = data.optString("json");

          /**
           * make sure we store it locally
           */
          fragment.doStoreNotes(url, json);

          // The local file path is derived from both the note and the save URL.
          File notesFile = DownloadsArea.getSermonNotesLocalFile(note, url);

          /**
           * make sure all folders exists to store the file
           */
          File notesDirectory = notesFile.getParentFile();
          try {
            notesDirectory.mkdirs();
          } catch (Exception e) {
            e.printStackTrace();
            // A failure to create folders returns its own message, which includes the folder path.
            return app.getString(R.string.podcast_donwload_error_creating_folders, notesDirectory.getAbsolutePath());
          }

          // publishProgress hands the message to onProgressUpdate, which shows it as a toast on
          // the main thread.
          publishProgress(activity.getString(R.string.sermon_notes_download_start_message));

          // Posts the notes JSON to the save URL; the response body becomes the file's contents.
          String responseBody = LibApplication.getInstance().getLoader().postJSON(url, json);


          /**
           * write to the file
           */
          OutputStreamWriter streamWriter = new OutputStreamWriter(new FileOutputStream(notesFile));
          streamWriter.write(responseBody);
          streamWriter.close();

          error = null;
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }

      return error;
    }

    @Override
    protected void onPostExecute(String error) {
      final LibAbstractActivity activity = activityRef.get();

      // Toasts are shown only while the activity is still live, since the task can outlive it.
      if (AbstractFragment.isLiveActivity(activity)) {
        if (error == null) {
          activity.infoToast(R.string.sermon_notes_download_success_message);
        } else {
          activity.warningToast(error);
        }
      }
    }

    @Override
    protected void onProgressUpdate(String... values) {
      final LibAbstractActivity activity = activityRef.get();
      if (AbstractFragment.isLiveActivity(activity) && (values.length > 0)) {
        activity.infoToast(values[0]);
      }
    }
  }

  /**
   * Exposed to page scripts as "notesInterface". Its methods run on the WebView's own thread, so
   * they read the shared fields rather than touching views.
   */
  private class WebViewInterface {
    @JavascriptInterface
    public void saveNotes(String json) {
      // Calls are ignored unless the page now shown is the current note's page, so other pages
      // loaded in the view cannot save.
      if (isNotePageShown()) {
        doSaveNotes(json);
      }
    }

    @JavascriptInterface
    public void storeNotes(String url, String json) {
      if (isNotePageShown()) {
        doStoreNotes(url, json);
      }
    }

    private boolean isNotePageShown() {
      // note is copied into a local once, so a concurrent change cannot make the null check and
      // the comparison disagree.
      Note current = note;
      return (current != null) && (current.getAlternateURL() != null) && current.getAlternateURL().equals(currentPageUrl);
    }

    @JavascriptInterface
    public String getStoredNotes(String url) {
      // When the URL does not match, the method returns "{}", so the page fills in empty notes
      // instead of another note's data.
      return (note != null) && note.getAlternateURL().equals(url) ? note.getData() : "{}";
    }
  }


  @Override
  public void addJavaScriptInterfaces() {
    super.addJavaScriptInterfaces();
    // This name must match the one used by the script in onPageFinished.
    getWebView().addJavascriptInterface(new WebViewInterface(), "notesInterface");
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_notedetail_webbrowser;
  }

  @Override
  public String getTitle() {
    return (note != null) ? note.getTitle() : super.getTitle();
  }

  @Override
  public void onConnect() {
  }

  @NonNull
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull Bundle savedInstanceState) {
    View rootView = super.onCreateView(inflater, container, savedInstanceState);

    buttonsBar = rootView.findViewById(R.id.notes_button_group);
    buttonsBar.setVisibility(View.GONE);


    emailNotesButton = buttonsBar.findViewById(R.id.email_notes_button);
    emailNotesButton.setOnClickListener(emailNotesClickListener);

    playerButton = buttonsBar.findViewById(R.id.player_button);
    playerButton.setVisibility(View.GONE);
    playerButton.setOnClickListener(playerClickListener);

    saveNotesButton = buttonsBar.findViewById(R.id.save_notes_button);
    saveNotesButton.setOnClickListener(saveNotesClickListener);

    buttonsBarOpenAnimation = AnimationUtils.loadAnimation(owner, R.anim.open_fab);
    buttonBarCloseAnimation = AnimationUtils.loadAnimation(owner, R.anim.close_fab);

    buttonsBarOpenAnimation.setAnimationListener(openButtonBarAnimationListener);
    buttonBarCloseAnimation.setAnimationListener(closeButtonBarAnimationListener);

    mediaPlayerHelper = new MediaPlayerHelper(application, this);
    mediaPlayerHelper.setCurrentActivity(owner);

    // The listener is tied to the view lifecycle. It hides the bar while the keyboard is up, so
    // the bar does not cover the input.
    KeyboardVisibilityEvent.setEventListener(this.getActivity(), getViewLifecycleOwner(), new KeyboardVisibilityEventListener() {
      @Override
      public void onVisibilityChanged(boolean visible) {
        if (visible) {
          hideButtonsBar();
        } else {
          showButtonsBar();
        }
      }
    });

    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing note lets a later onItemSelected with the same item pass the note != item check and
    // load the page again.
    note = null;
  }

  /**
   * Before switching, the previous note's notes are stored. The buttons stay disabled until the
   * new page finishes loading.
   */
  public void onItemSelected(Note item) {
    if ((getWebView() != null) && (item != null) && (note != item)) {
      Stats.logItem(getChurch(), getArea(), item);
      if (note != null) {
        callStoreNotes(note);
      }

      enableNoteButtons(false);

      getWebView().stopLoading();
      getWebView().loadUrl(item.getAlternateURL());
      // Set at once, so the interface's page check already matches the new note before
      // onPageStarted runs.
      currentPageUrl = item.getAlternateURL();
      clearHistory = true;

      mediaPlayerHelper.connectToService();
    }
    // note is assigned even when nothing was loaded, for example when the web view is null.
    this.note = item;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);

    // The history is cleared once, after the first page of a newly selected note finishes.
    if (clearHistory) {
      clearHistory = false;
      getWebView().clearHistory();
    }

    if ((note != null) && note.getAlternateURL().equals(url)) {
      // Asks the page to hide its own button and fill in the notes stored for this URL, which it
      // reads back through notesInterface.getStoredNotes.
      String format = String.format("hideButton();populateFillinNotes(notesInterface.getStoredNotes(%1$s));", JSONObject.quote(note.getAlternateURL()));
      getWebView().evaluateJavascript(format, null);
      enableNoteButtons(true);
    } else {
      hideButtonsBar();
    }
  }

  @Override
  public void onPageStarted(WebView view, String url) {
    super.onPageStarted(view, url);
    currentPageUrl = url;

    // The bar is shown while a note page loads. For any other page, onPageFinished hides it.
    if ((note != null) && note.getAlternateURL().equals(url)) {
      showButtonsBar();
    }
  }

  @Override
  public void onStop() {
    mediaPlayerHelper.disconnectFromSever();

    // Notes are stored only when the web view is still on the note's page.
    if ((note != null) && (note.getAlternateURL() != null) && note.getAlternateURL().equals(getWebView().getUrl())) {
      callStoreNotes(note);
    }
    super.onStop();
  }

  @Override
  public void setChurch(@Nullable Church church) {
    super.setChurch(church);

    if (church != null) {
      // Applies the church's inverse button theme only when a church is set.
      getThemeHelper().setChurchButtonInverseTheme(emailNotesButton, playerButton, saveNotesButton);
    }
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Leaving the note's page for a different URL stores the notes before the navigation goes
    // ahead.
    if ((note != null) && !note.getAlternateURL().equals(url) && note.getAlternateURL().equals(getWebView().getUrl())) {
      callStoreNotes(note);
    }
    return super.shouldOverrideUrlLoading(view, url);
  }


  @Override
  public void updateMetadata(MediaMetadataCompat metadata) {

  }

  @Override
  public void updatePlaybackState(PlaybackStateCompat state) {
    // Updates that arrive while the fragment is not attached are dropped.
    if (!isAdded()) {
      return;
    }

    if (mediaPlayerHelper.isPlaying()) {
      setPlayerPlaying();
    } else if (mediaPlayerHelper.isPaused()) {
      setPlayerPaused();
    } else {
      // When playback is neither playing nor paused, the player button is hidden.
      playerButton.setVisibility(View.GONE);
    }
  }

  private void setPlayerPlaying() {
    playerButton.setIconResource(R.drawable.ic_baseline_pause_24);
    playerButton.setVisibility(View.VISIBLE);
  }

  private void setPlayerPaused() {
    playerButton.setIconResource(R.drawable.ic_baseline_play_arrow_24);
    playerButton.setVisibility(View.VISIBLE);
  }

}
