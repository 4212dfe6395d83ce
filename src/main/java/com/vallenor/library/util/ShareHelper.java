/*
 * Shows a chooser dialog of apps that accept a plain-text ACTION_SEND and sends the share content
 * to the one the user taps. share() queries the package manager, records which of those packages
 * also accept text/html, and fills a grid through ShareIntentAdapter. onItemClick then builds an
 * explicit intent for the chosen activity and closes the dialog. share() has to run before any
 * click, because it sets the inflater, the lists, the adapter and the dialog that the click
 * handler reads.
 */
package com.vallenor.library.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShareHelper implements AdapterView.OnItemClickListener {

    private static final String TAG = ShareHelper.class.getSimpleName();

    private final int dialogTitle;
    private final String subject;
    private final String textbody;
    private final CharSequence htmlbody;
    private final String twitterBody;
    private final String facebookBody;
    private final LibAbstractActivity mActivity;

    /**
     * Null Twitter or Facebook bodies fall back to the plain text body, so those apps get the
     * plain text when no special body is given.
     */
    public ShareHelper(final LibAbstractActivity activity, final int dialogTitle, final String subject, final String textBody, final CharSequence htmlBody, final String twitterBody, final String facebookBody) {
        this.mActivity = activity;
        this.dialogTitle = dialogTitle;
        this.subject = subject;
        this.textbody = textBody;
        this.htmlbody = htmlBody;
        this.twitterBody = twitterBody != null ? twitterBody : this.textbody;
        this.facebookBody = facebookBody != null ? facebookBody : this.textbody;
    }

    /**
     * Inner class that reads the outer plainTextActivities and mInflater, so it only works after
     * share() has set them.
     */
    public class ShareIntentAdapter extends BaseAdapter {

        /**
         * Uses the application's label and icon, not the activity's, so two share targets from one
         * app look the same. The row layout must contain the platform text1 and icon ids.
         */
        private void bindView(View view, ResolveInfo resolveInfo) {
            TextView text = (TextView) view.findViewById(android.R.id.text1);
            ImageView icon = (ImageView) view.findViewById(android.R.id.icon);
            text.setText(resolveInfo.activityInfo.applicationInfo.loadLabel(mActivity.getPackageManager()).toString());
            icon.setImageDrawable(resolveInfo.activityInfo.applicationInfo.loadIcon(mActivity.getPackageManager()));
        }

        @Override
        public int getCount() {
            return plainTextActivities != null ? plainTextActivities.size() : 0;
        }

        @Override
        public ResolveInfo getItem(int position) {
            return plainTextActivities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when the grid passes one and only rebinds its contents.
            View view = convertView == null ?
                    mInflater.inflate(R.layout.griditem_share_us,
                            parent, false) : convertView;
            bindView(view, plainTextActivities.get(position));
            return view;
        }
    }

    private LayoutInflater mInflater;
    private Set<String> htmlActivitiesPackages;
    private List<ResolveInfo> plainTextActivities;
    private Dialog mDialog;
    private ShareIntentAdapter mAdapter;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ResolveInfo info = mAdapter.getItem(position);
        Intent intent = new Intent(Intent.ACTION_SEND);
        ActivityInfo activityInfo = info.activityInfo;
        intent.setClassName(activityInfo.packageName,
                activityInfo.name);
        // Set the MIME type
        intent.setType("text/plain");
        // Add the title and subject
        intent.putExtra(Intent.EXTRA_TITLE, subject);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // Add the content
        String body;
        // Matching is by substring of the package name: any package containing facebook or twitter
        // gets its own body and never the HTML extra.
        if (info.activityInfo.packageName.contains("facebook")) {
            body = facebookBody;
        } else if (info.activityInfo.packageName.contains("twitter")) {
            body = twitterBody;
        } else {
            // Only packages that also answered the text/html query get the HTML extra; the set is
            // empty when htmlbody is null.
            if (htmlActivitiesPackages.contains(info.activityInfo.packageName)) {
                intent.putExtra(Intent.EXTRA_HTML_TEXT, htmlbody);
            }
            body = textbody;
        }
        intent.putExtra(Intent.EXTRA_TEXT, body);
        mActivity.startActivity(intent);
        // Closes the chooser after launching, using the dialog stored by share().
        mDialog.dismiss();
    }

    @SuppressLint("NewApi")
    public void share() {
        mInflater = LayoutInflater.from(mActivity);
        // One intent is queried twice: first as text/plain for the list shown, then retyped as
        // text/html only to collect package names.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Check for apps that handle plain text
        plainTextActivities = mActivity.getPackageManager().queryIntentActivities(intent, 0);
        if (plainTextActivities.size() > 0) {
            htmlActivitiesPackages = new HashSet<>();
            if (htmlbody != null) { // query for apps that accept html
                intent.setType("text/html");
                final List<ResolveInfo> htmlActivities = mActivity.getPackageManager().queryIntentActivities(intent, 0);
                for (ResolveInfo info : htmlActivities) {
                    htmlActivitiesPackages.add(info.activityInfo.packageName);
                }
            }
            mAdapter = new ShareIntentAdapter();

            // The root layout is passed only to supply layout parameters; the view is not attached
            // because the dialog hosts it.
            View v = mInflater.inflate(R.layout.dialog_share_us_chooser, mActivity.getRootLayout(), false);

            GridView grid = (GridView) v.findViewById(R.id.resolver_grid);
            grid.setAdapter(mAdapter);
            grid.setOnItemClickListener(this);

            // Columns never exceed the app count, so with 2 apps and a limit of 4 the grid has 2
            // columns.
            int columnsCount = mActivity.getResources().getInteger(R.integer.maxResolverActivityColumns);
            grid.setNumColumns(Math.min(plainTextActivities.size(), columnsCount));

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(mActivity)
                    .setTitle(dialogTitle)
                    .setView(v);

            mDialog = mActivity.showDialog(builder);
        } else {
            // With no matching app no dialog is built, and mDialog keeps its earlier value.
            Toast.makeText(mActivity, R.string.text_share_noapps_error, Toast.LENGTH_LONG).show();
        }
    }
}
