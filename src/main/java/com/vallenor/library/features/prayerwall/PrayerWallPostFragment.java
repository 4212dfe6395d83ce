/*
 * Shows one prayer request in a detail screen (author initial, title, date, HTML body, pray count
 * and its comments) and lets the user commit to pray or post a comment. onItemSelected fills the
 * views from the chosen request, and setChurch applies the church's colours and labels; both use
 * views inflated in onCreateView, so that must run first. Clicks go through onClick to
 * PrayerWallViewModel, whose LiveData results come back through two observers that update the
 * count, the commit button, the spinner and the comment sheet. A text watcher keeps a bit mask of
 * valid inputs that decides whether the send button is enabled and how it is tinted.
 */
package com.vallenor.library.features.prayerwall;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.FabHelper;
import com.vallenor.library.R;
import com.vallenor.library.area.PrayerWallArea;
import com.vallenor.library.databinding.FragmentPrayerwallPostBinding;
import com.vallenor.library.features.common.AbstractItemChurchFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;
import com.vallenor.library.model.PrayComment;
import com.vallenor.library.model.PrayRequest;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.ImageUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.util.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

/**
 * This fragment shows a single prayer request with its comments.
 */
public class PrayerWallPostFragment
        extends AbstractItemChurchFragment<PrayRequest, PrayerWallArea, ChurchActivity>
        implements View.OnClickListener {

    private static final String TAG = "PrayerWallPostFragment";

    /**
     * Bit for the comment field in validationState; updateSendButtonState compares the whole state
     * to 1, so this is the only bit that can enable sending.
     */
    private final static int COMMENT_MASK = 1;

    private final static boolean DEBUG = false;

    private PrayRequest mPrayRequest;

    private FragmentPrayerwallPostBinding binding;
    /**
     * Created in onCreate through ViewModelProvider, scoped to this fragment, and set to null in
     * onDestroy.
     */
    private PrayerWallViewModel prayerWallViewModel; //TODO: check if can be replaced for AreaService.

    /**
     * Holds the EditText that currently has focus; onFocusListener sets it and clears it only when
     * that same view loses focus.
     */
    private EditText currentView;
    private TextInputLayout commentView;
    private FloatingActionButton sendButton;

    /**
     * Root of the included progress layout, shown while a comment is being posted and hidden again
     * by sendCommentObserver.
     */
    private View waitSpinner;

    // Bit flags of the valid inputs; COMMENT_MASK is set while the comment isn't blank
    private int validationState = 0;

    /**
     * Built once in onCreateView and set on the commit button again each time its enabled state
     * changes.
     */
    private Drawable commitToPrayIconDrawable;
    /**
     * Font Awesome glyph drawn as the commit-to-pray button icon.
     */
    private final Icon commitToPrayIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xF164);

    /**
     * Create a new instance of this fragment
     */
    public static PrayerWallPostFragment newInstance(final Bundle params) {
        // The given bundle becomes the fragment arguments, and the options menu is turned on
        // before the instance is returned.
        PrayerWallPostFragment instance = new PrayerWallPostFragment();
        instance.setArguments(params);
        instance.setHasOptionsMenu(true);
        return instance;
    }

    @SuppressLint("NewApi")
    private void setAuthorInitialBackground() {
        // Draws a 50 by 50 circle in the church theme colour behind the author's initial;
        // getChurch must not be null, which setChurch checks before calling this.
        int authorColor = getChurch().getThemeColor();
        binding.prayerwallAuthorLetter.setBackground(ImageUtils.drawCircle(getActivity(), 50, 50, authorColor));
    }

    private void setComments() {
        LayoutInflater inflater = LayoutInflater.from(owner);

        // Removes the rows of any earlier request so that selecting again does not stack duplicate
        // comments.
        binding.commentsList.removeAllViews();

        View commentLayout;
        LinearLayout.LayoutParams layoutParams;
        TextView date, content, glyph;

        // One row per comment in list order; an empty list leaves the container empty.
        for (PrayComment comment : mPrayRequest.getComments()) {
            // Inflated without attaching so the row can be added below with its own layout params.
            commentLayout = inflater.inflate(R.layout.listitem_prayerwall_comment, binding.commentsList, false);
            date = commentLayout.findViewById(R.id.date);
            content = commentLayout.findViewById(R.id.comment);
            glyph = commentLayout.findViewById(R.id.glyph);

            owner.getThemeHelper().setChurchThemeColor(glyph);

            date.setText(DateUtils.formatMediumDateTime(owner, comment.getCreationdate()));
            content.setText(Utils.fromHtml(comment.getComment()));

            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 8dp top and bottom margins, so two neighbouring rows end up 16dp apart.
            layoutParams.topMargin = layoutParams.bottomMargin = (int) ThemeHelper.dipToPixels(8);
            binding.commentsList.addView(commentLayout, layoutParams);
        }

    }

    //
    // --------------- FRAGMENT LIFECYCLE ---------------

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prayerWallViewModel = new ViewModelProvider(this).get(PrayerWallViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        binding = FragmentPrayerwallPostBinding.inflate(inflater, container, false);

        // The same drawable is reused by enableCommiting and disableCommiting.
        commitToPrayIconDrawable = commitToPrayIcon.getDrawable(Icon.SIZE.PRAYERWALL_ICON);
        binding.buttonCommitToPray.setIcon(commitToPrayIconDrawable);

        // The comment input and send button live in the bottom sheet, so they are looked up by id
        // inside it.
        commentView = binding.sheet.findViewById(R.id.comment);
        commentView.setOnFocusChangeListener(onFocusListener);
        // validationState starts at 0, so the send button stays disabled until the watcher sees
        // non-blank text.
        commentView.getEditText().addTextChangedListener(new MyTextWatcher(COMMENT_MASK));
        commentView.requestFocus();

        sendButton = binding.sheet.findViewById(R.id.sendCommentButton);
        sendButton.setOnClickListener(this);

        waitSpinner = binding.waitSpinnerProgressBar.getRoot();
        TextView progressDescription = waitSpinner.findViewById(R.id.progressMessage);
        progressDescription.setText(R.string.prayerwall_submission_trying);
        progressDescription.setVisibility(View.VISIBLE);

        // Hands the inflated root to the superclass overload, which supplies the returned view.
        return onCreateView(binding.getRoot(), inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The new-comment FAB slides down on pause and back up in onResume.
        FabHelper.animateFABDown(getActivity(), binding.newCommentButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        FabHelper.animateFABUp(getActivity(), binding.newCommentButton);
    }

    @Override
    public void onStop() {
        super.onStop();
        DeviceUtil.hideSoftKeyboard(owner);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        prayerWallViewModel = null;
    }

    @Override
    public boolean onBackPressed() {
        // Back first collapses an open comment sheet and consumes the event; only otherwise does
        // the superclass handle it.
        if (binding.newCommentButton.isExpanded()) {
            DeviceUtil.hideSoftKeyboard(owner);
            binding.newCommentButton.setExpanded(false);
            return true;
        }
        return super.onBackPressed();
    }

    //
    //
    // --------------- AbstractItemChurchFragment ---------------

    @Override
    public PrayRequest getSelectedItem() {
        return mPrayRequest;
    }

    // OVERRIDES ---------------------------------------------------------------
    @Override
    protected void setSelectedItem(@Nullable PrayRequest item) {
        this.mPrayRequest = item;
    }

    @Override
    public boolean onItemSelected(PrayRequest item) {
        // When the superclass rejects the item, the views keep showing the previous request.
        if (!super.onItemSelected(item)) {
            return false;
        }

        binding.newCommentButton.setExpanded(false);
        // Clearing the text fires the watcher, which drops COMMENT_MASK and disables the send
        // button.
        commentView.getEditText().setText("");
        // The author name needs at least one character; "Anna" gives the initial "a".
        binding.prayerwallAuthorLetter.setText(item.getAuthor().substring(0, 1).toLowerCase());
        binding.prayerwallAuthor.setText(getString(R.string.prayerwall_post_by_author_format, item.getAuthor()));
        binding.prayerwallTitle.setText(item.getTitle());
        binding.prayerwallDate.setText(DateUtils.formatMediumDate(owner, item.getDate()));
        binding.prayerwallRequest.setText(item.getContentHTML());
        // Makes links inside the HTML body clickable.
        binding.prayerwallRequest.setMovementMethod(new LinkMovementMethod());

        // Display praying count & comments
        displayPrayingCount();
        setComments();

        // if the device is online, set the commit button according to whether the user already committed
        if (DeviceUtil.isOnline(application)) {
            if (item.isAlreadyCommited()) {
                disableCommiting();
            } else {
                enableCommiting(item);
            }
        }

        return true;
    }

    @Override
    public void setChurch(@Nullable Church church) {
        super.setChurch(church);
        if (church == null) {
            return;
        }

        // Everything below needs a non-null church, hence the early return.
        getThemeHelper().setChurchTransparentButtonTheme(binding.buttonCommitToPray);
        getThemeHelper().setChurchThemeColor(binding.prayerwallPrayCount);

        setAuthorInitialBackground();

        // Uses the church's custom label when it has one, otherwise the default string resource.
        binding.buttonCommitToPray.setText(church.getCustomLabel(Church.CUSTOM_LABEL.wallLikeButtonText, R.string.prayerwall_post_commit_to_pray));

        // Icon colour is the complementary colour and the background is the theme colour, matching
        // the church theme.
        binding.newCommentButton.setColorFilter(church.getThemeComplementaryColor());
        binding.newCommentButton.setBackgroundTintList(ColorStateList.valueOf(church.getThemeColor()));
        binding.newCommentButton.setOnClickListener(this);
        getThemeHelper().setProgressBarTheme(waitSpinner);

        // Re-tints the send button so an enabled button picks up this church's colour.
        updateSendButtonState();
    }

    //
    //
    // --------------- Implement / override View.OnClickListener ---------------

    @Override
    public void onClick(View view) {
        // The FAB clears any old text and expands the comment sheet.
        if (view.getId() == R.id.new_comment_button) {
            commentView.getEditText().setText("");
            binding.newCommentButton.setExpanded(true);
            return;
        } else if (view.getId() == R.id.button_commit_to_pray) {
            // Observed with the view lifecycle, so the result stops arriving once the view is
            // destroyed.
            prayerWallViewModel.commitToPray(getChurch(), mPrayRequest).observe(getViewLifecycleOwner(), mCommitToPrayObserver);
            return;

        } else if (view.getId() != R.id.sendCommentButton) return;

        // Offline, sending does nothing: no spinner and no message.
        if (!DeviceUtil.isOnline(application)) return;

        DeviceUtil.hideSoftKeyboard(owner);

        // The spinner is shown before the request and hidden by sendCommentObserver whichever way
        // it ends.
        waitSpinner.setVisibility(View.VISIBLE);

        prayerWallViewModel.postPrayComment(getChurch(), mPrayRequest,
                commentView.getEditText().getText().toString())
                .observe(getViewLifecycleOwner(), sendCommentObserver);
    }

    //
    //
    // --------------- LISTENERS ---------------

    private final View.OnFocusChangeListener onFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                currentView = (EditText) v;
            } else {
                if (currentView == v) {
                    // edit text lost focus...
                    currentView = null;
                }
            }
        }
    };

    /**
     * Refreshes the post praying count.
     */
    private void displayPrayingCount() {
        // With a count of 3 and the label "praying" this yields "3 praying".
        String prayingCount = String.format("%1$d %2$s",
                mPrayRequest.getPrayCount(),
                getChurch().getCustomLabel(Church.CUSTOM_LABEL.wallLikeCountText, R.string.prayerwall_post_praying_format)
                );

        binding.prayerwallPrayCount.setText(prayingCount);
    }

    /**
     * Sets the visual state of the Commit To Pray button. Turns it into a light gray instead of the default font color.
     */
    private void disableCommiting() {
        // Turns off clicks, enabled state and focus, then tints the button light gray.
        binding.buttonCommitToPray.setClickable(false);
        binding.buttonCommitToPray.setEnabled(false);
        binding.buttonCommitToPray.setFocusable(false);
        getThemeHelper().setButtonTheme(binding.buttonCommitToPray,
                getResources().getColor(R.color.lightGray, null),
                null,
                null);
        binding.buttonCommitToPray.setIcon(commitToPrayIconDrawable);
    }

    /**
     * Sets the visual state of the Commit To Pray button. Turns it into the font color instead of a light gray.
     *
     * @param request the prayer request being shown
     */
    private void enableCommiting(final PrayRequest request) {
        // Registers this fragment as the click listener; onClick tells the commit button apart by
        // its id.
        binding.buttonCommitToPray.setOnClickListener(PrayerWallPostFragment.this);

        binding.buttonCommitToPray.setEnabled(true);
        binding.buttonCommitToPray.setFocusable(true);
        owner.getThemeHelper().setChurchThemeColor(binding.buttonCommitToPray);
        binding.buttonCommitToPray.setIcon(commitToPrayIconDrawable);
    }

    private Observer<Boolean> sendCommentObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean success) {
            // The spinner is hidden first so it never stays up after a result.
            waitSpinner.setVisibility(View.GONE);
            if (success) {
                // On success only the sheet collapses; the comment text is left as is until the
                // FAB clears it.
                binding.newCommentButton.setExpanded(false);

            } else {
                // A duration of 0 is Snackbar.LENGTH_LONG.
                Snackbar snackbar = Snackbar.make(owner.getRootLayout(), R.string.prayerwall_submission_error_network, 0); //TODO: maybe indefinite?
                TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                // Lets a long error message wrap instead of being cut to one line.
                textView.setSingleLine(false);
                snackbar.show();
            }
        }
    };

    private Observer<Integer> mCommitToPrayObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer newPrayCount) {
            // A null or non-positive count counts as failure: a warning toast, and the count and
            // button stay as they were.
            if (newPrayCount == null || newPrayCount <= 0) {
                owner.warningToast(R.string.prayerwall_commit_to_pray_error);
                return;
            }

            owner.infoToast(R.string.prayerwall_commit_to_pray_thank_you);
            // Stores the new count, shows it, and disables the button so the user cannot commit to
            // the same request again.
            mPrayRequest.setPrayCount(newPrayCount);
            displayPrayingCount();
            disableCommiting();
        }
    };

    private class MyTextWatcher
            implements TextWatcher {

        /**
         * Bit this watcher sets or clears in validationState.
         */
        private final int mask;

        public MyTextWatcher(final int mask) {
            this.mask = mask;
        }

        @Override
        public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            // Text made only of whitespace counts as empty.
            if (StringUtils.isNotBlank(editable.toString())) {
                // add this mask, because there is some text...
                validationState |= mask;

            } else {
                // remove the mask, no text...
                validationState &= ~mask;
            }

            updateSendButtonState();
        }

    }

    public void updateSendButtonState() {

        // Enabled only when the state is exactly 1, meaning the comment bit is set and no other
        // bit is.
        final boolean enabled = validationState == 1;
        if (enabled) {
            // An enabled button takes the church theme colour and a disabled one light gray.
            sendButton.setBackgroundTintList(ColorStateList.valueOf(getChurch().getThemeColor()));
        } else {
            final @ColorInt int clrAccent = getResources().getColor(R.color.lightGray, null);
            sendButton.setBackgroundTintList(ColorStateList.valueOf(clrAccent));
        }
        sendButton.setEnabled(enabled);
    }

}
