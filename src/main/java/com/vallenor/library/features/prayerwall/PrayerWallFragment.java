/*
 * Shows a church's prayer wall as a pull-to-refresh list with a floating button that expands into
 * a form for posting a new request. Tapping the button clears the title and details, prefills the
 * saved author name and opens the form. A text watcher on each required field sets or clears a bit
 * in validationState, and the send button is tinted and enabled only while both bits are set.
 * Sending checks connectivity, stores the author name, validates again, shows a spinner and
 * observes the view model's result: success collapses the form, while failure shows a snackbar.
 * Back presses and list visibility both depend on whether the form is expanded.
 */
package com.vallenor.library.features.prayerwall;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.vallenor.library.FabHelper;
import com.vallenor.library.R;
import com.vallenor.library.area.PrayerWallArea;
import com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.PrayRequest;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

public class PrayerWallFragment extends AbstractPullToRefreshListAreaFragment<PrayRequest, PrayerWallArea, PrayerWallFragment, PayerWallHolder> implements View.OnClickListener {

    private static final String TAG = "PrayerWallFragment";
    private static final boolean DEBUG = false;

    private FloatingActionButton addPostButton;
    private FloatingActionButton sendButton;
    private TextInputLayout titleView;
    private TextInputLayout detailsView;
    private TextInputLayout authorNameView;
    /**
     * Bits of validationState: TITLE_MASK marks a non-blank title and DETAIL_MASK marks non-blank
     * details. The author field has no bit, so it never blocks sending.
     */
    private static final int TITLE_MASK = 1;
    private static final int DETAIL_MASK = 2;
    /**
     * Starts at 0, so sending stays disabled until both fields hold text. For example, a title
     * alone gives 1, and a title plus details gives 1 | 2 = 3.
     */
    private int validationState = 0;
    private View waitSpinner;
    private PrayerWallViewModel prayerWallViewModel;
    private EditText currentView;
    private final View.OnFocusChangeListener onFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (b) {
                currentView = (EditText) view;
            } else {
                if (currentView == view) {
                    currentView = null;
                }
            }
        }
    };

    public static PrayerWallFragment newInstance(Bundle args) {
        PrayerWallFragment f = new PrayerWallFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getLayoutResId() {
        // This layout must provide the floating button, the three input layouts, the send button
        // and the wait spinner that onViewCreated looks up.
        return R.layout.fragment_pulllist_pw_fab;
    }

    @Override
    protected ChurchPrayRequestAdapter createAdapter(Bundle savedInstanceState) {
        return new ChurchPrayRequestAdapter(this);
    }
    //region Lifecycle

    @Override
    public boolean onBackPressed() {
        // While the form is open, Back only closes it, hides the keyboard and refreshes the scroll
        // flags, then consumes the event; otherwise the base class handles it.
        if (addPostButton.isExpanded()) {
            DeviceUtil.hideSoftKeyboard(owner);
            addPostButton.setExpanded(false);
            updateAppBarScrollFlags();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.new_post_button) {
            // Clearing with setText fires the text watchers, which drop the title and detail bits
            // and grey out the send button before the form opens.
            titleView.getEditText().setText("");
            // Prefills the author name that an earlier send stored under this church's id.
            authorNameView.getEditText().setText(PrayerWallArea.getUsername(getChurch().getId()));
            detailsView.getEditText().setText("");
            addPostButton.setExpanded(true);
            // Each expand or collapse in this class is followed by updateAppBarScrollFlags, so the
            // app bar follows the form's state.
            updateAppBarScrollFlags();
            titleView.requestFocus();
        } else if (id == R.id.sendPostButton) {
            submitNewPost();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the same view model instance is returned across
        // configuration changes.
        prayerWallViewModel = new ViewModelProvider(this).get(PrayerWallViewModel.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        prayerWallViewModel = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The add button animates down on pause and back up in onResume.
        FabHelper.animateFABDown(getActivity(), addPostButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        FabHelper.animateFABUp(getActivity(), addPostButton);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard when the fragment stops, so it does not stay open over whatever
        // comes next.
        DeviceUtil.hideSoftKeyboard(owner);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The form views are wired only when the base class created a recycler view; setChurch
        // checks the same condition before it touches them.
        if (mRecyclerView != null) {
            addPostButton = view.findViewById(R.id.new_post_button);
            addPostButton.setOnClickListener(this);

            titleView = view.findViewById(R.id.prayerwallTitle);
            authorNameView = view.findViewById(R.id.prayerwallAuthor);
            detailsView = view.findViewById(R.id.prayerwallDetails);
            titleView.setOnFocusChangeListener(onFocusListener);
            authorNameView.setOnFocusChangeListener(onFocusListener);
            detailsView.setOnFocusChangeListener(onFocusListener);
            // Only title and details get watchers, each carrying its own bit.
            titleView.getEditText().addTextChangedListener(new MyTextWatcher(TITLE_MASK));
            detailsView.getEditText().addTextChangedListener(new MyTextWatcher(DETAIL_MASK));

            sendButton = view.findViewById(R.id.sendPostButton);
            sendButton.setOnClickListener(this);

            waitSpinner = view.findViewById(R.id.waitSpinnerProgressBar);
            TextView msg = waitSpinner.findViewById(R.id.progressMessage);
            // The spinner's message is set once here and reused for every send.
            msg.setText(R.string.prayerwall_post_edit_trying);
            msg.setVisibility(View.VISIBLE);
        }
    }

    //endregion Lifecycle

    //region Private Methods

    @Override
    protected void setChurch(@Nullable Church church) {
        super.setChurch(church);
        // Theming needs both the views from onViewCreated and a non-null church. It also re-tints
        // the send button with the new theme colour.
        if (mRecyclerView != null && church != null) {
            addPostButton.setBackgroundTintList(ColorStateList.valueOf(church.getThemeColor()));
            getThemeHelper().setChurchInputLayoutThemeColor(titleView, authorNameView, detailsView);
            getThemeHelper().setProgressBarTheme(waitSpinner);
            updateSendButtonState();
        }

    }

    private void submitNewPost() {
        // When offline, no field is read or validated; only the no-connectivity dialog is shown.
        if (DeviceUtil.isOnline(application)) {
            String title = titleView.getEditText().getText().toString().trim();
            String authorName = authorNameView.getEditText().getText().toString().trim();
            String details = detailsView.getEditText().getText().toString().trim();
            boolean error = false;
            // The author name is saved before validation, so it is kept and prefilled next time
            // even when this send fails validation.
            if (StringUtils.isNotBlank(authorName)) {
                // save the username they put in.
                PrayerWallArea.setUsername(getChurch().getId(), authorName);
            }
            if (title.isEmpty()) {
                error = true;
                titleView.setError(getString(R.string.prayerwall_post_edit_validation_error_no_title));
                titleView.requestFocus();
            }
            // When both fields are empty, both errors show and focus ends on details because its
            // request comes last.
            if (details.isEmpty()) {
                error = true;
                detailsView.setError(getString(R.string.prayerwall_post_edit_validation_error_no_details));
                detailsView.requestFocus();
            }
            if (!error) {
                DeviceUtil.hideSoftKeyboard(owner);
                // The spinner stays visible until onPostNewPostObserver hides it, whether the post
                // succeeds or fails.
                waitSpinner.setVisibility(View.VISIBLE);

                // Observing with the view's lifecycle owner stops updates once the view is
                // destroyed.
                prayerWallViewModel.postNewPost(getChurch(), title, authorName, details).observe(getViewLifecycleOwner(), onPostNewPostObserver);
            }
        } else {
            owner.showNoConnectivityDialog();
        }
    }

    private Observer<Boolean> onPostNewPostObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean success) {
            waitSpinner.setVisibility(View.GONE);
            // A null result counts as failure, just like false.
            if (success != null && success) {
                addPostButton.setExpanded(false);
                updateAppBarScrollFlags();
            } else {
                // On failure the form stays open with its text, so the user can send again.
                Snackbar.make(owner.getRootLayout(), R.string.prayerwall_post_edit_error_network, Snackbar.LENGTH_LONG).show();
            }
        }
    };

    public void updateSendButtonState() {
        // Ready only when validationState equals 3 (both bits set); whitespace-only fields never
        // set their bit.
        boolean isReady = (validationState == (TITLE_MASK | DETAIL_MASK));
        if (isReady) {
            sendButton.setBackgroundTintList(ColorStateList.valueOf(getChurch().getThemeColor()));
        } else {
            // Not ready: the button is greyed and disabled instead of taking the church colour.
            int color = getResources().getColor(R.color.lightGray, null);
            sendButton.setBackgroundTintList(ColorStateList.valueOf(color));
        }
        sendButton.setEnabled(isReady);
    }

    private class MyTextWatcher implements TextWatcher {

        private final int mask;

        public MyTextWatcher(int mask) {this.mask = mask;}

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { /*N/A*/ }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { /*N/A*/ }

        @Override
        public void afterTextChanged(Editable editable) {
            // Whitespace-only text counts as blank and clears the bit, which matches the trimmed
            // empty checks in submitNewPost.
            if (StringUtils.isNotBlank(editable.toString())) {
                validationState |= mask;
            } else {
                validationState &= ~mask;
            }
            // The button state is recomputed after every edit, so clearing either field disables
            // sending at once.
            updateSendButtonState();
        }
    }

    //endregion Private Methods

    // The list only counts as fully visible while the new-post form is collapsed.
    @Override
    protected boolean isListFullyVisible() {
        return super.isListFullyVisible() && !addPostButton.isExpanded();
    }

}
