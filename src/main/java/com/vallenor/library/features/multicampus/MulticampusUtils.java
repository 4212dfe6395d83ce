/*
 * Records which multicampus master churches have been initialized and shows the campus picker
 * dialog. Each record is an InitializedMulticampus row keyed by master campus id. A row holding
 * "*" counts for every church in the count query. migrateSettingToDb turns old SharedPreferences
 * flags into such rows. openMembersDialog lists the church's members, and a chosen member leads to
 * recording initialization and switching to that church.
 */
package com.vallenor.library.features.multicampus;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vallenor.library.AppDatabase;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.features.multicampus.db.InitializedMulticampus;
import com.vallenor.library.features.multicampus.db.InitializedMulticampusDao;
import com.vallenor.library.model.Church;
import com.vallenor.library.repository.ChurchRepository;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class MulticampusUtils {
    private static final boolean DEBUG = false;
    private static final String TAG = "MulticampusUtils";

    // Share Preference Constants
    @Deprecated
    private static final String PREFS_MULTICAMPUS_INITIALIZED = "PREFS_MULTICAMPUS_INITIALIZED";

    private final LibApplication mApplication;

    public MulticampusUtils(LibApplication application) {
        mApplication = application;
    }

    public void initializeMulticampus(Church church) {
        // The insert runs on a new thread to keep Room off the main thread. The in-memory flag is
        // also set inside that thread, so it may still be false when this method returns.
        new Thread(() -> {
            church.setInitializedMulticampus(true);
            // With the REPLACE strategy, repeated calls for the same master id leave a single row.
            mApplication.getDatabase().initializedMulticampusDao().insertAll(new InitializedMulticampus(church.getMasterCampusId()));
        }).start();
    }

    /**
     * This queries on the calling thread, so callers must be off the main thread under Room's
     * default. It is true when a row for the master id or a "*" row exists.
     */
    public boolean isMulticampusInitialized(Church church) {
        return mApplication.getDatabase().initializedMulticampusDao().getInitializedMulticampusCount(church.getMasterCampusId()) > 0;
    }

    /**
     * Removals are only staged on the editor, so the caller must apply or commit it. The inserts
     * go to the db passed in, not the application's database.
     */
    public void migrateSettingToDb(AppDatabase db, SharedPreferences preferences, SharedPreferences.Editor editor) {
        InitializedMulticampusDao dao = db.initializedMulticampusDao();
        List<InitializedMulticampus> settings = new ArrayList<>();
        if (preferences.contains(PREFS_MULTICAMPUS_INITIALIZED)) {
            // A plain flag with no id suffix becomes a wildcard row that marks every church as
            // initialized.
            settings.add(new InitializedMulticampus("*"));
            editor.remove(PREFS_MULTICAMPUS_INITIALIZED);
        } else {
            for (String key : preferences.getAll().keySet()) {
                if (key.startsWith(PREFS_MULTICAMPUS_INITIALIZED)) {
                    // One separator character after the prefix is skipped; for example the key
                    // "PREFS_MULTICAMPUS_INITIALIZED_42" yields master id "42". Keys here are
                    // always longer than the prefix, because an exact match took the branch above.
                    String masterId = key.substring(PREFS_MULTICAMPUS_INITIALIZED.length() + 1);
                    settings.add(new InitializedMulticampus(masterId));
                    editor.remove(key);
                }
            }
        }
        if (settings.size() > 0) {
            dao.insertAll(settings.toArray(new InitializedMulticampus[0]));
        }
    }

    public void openMembersDialog(LibAbstractActivity activity, Church church, boolean isCancelable) {
        List<String> members = new ArrayList<>();

        for (Church.MultiCampusMember member : church.getMembers()) {
            members.add(member.getName());
        }

        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity)
                .setCancelable(isCancelable)
                .setItems(members.toArray(new String[0]),
                        (dialog, which) -> {
                            dialog.dismiss();
                            // `which` indexes the names list, which was built in getMembers order,
                            // so it maps back to the same member.
                            Church.MultiCampusMember member = church.getMembers().get(which);
                            // Switching happens only when no home church id is set, the member is
                            // another church, or this church is not yet initialized. Choosing the
                            // current, already initialized church just closes the dialog.
                            if (StringUtils.isBlank(mApplication.getHomeChurchId())
                                    || !church.getId().equals(member.getChurchId())
                                    || !church.isInitializedMulticampus()
                            ) {
                                // The current church's master id is recorded, not the chosen
                                // member's.
                                initializeMulticampus(church);
                                Church selectedChurch = ChurchRepository.createChurch(member.getChurchId());
                                LibAbstractActivity.goChurch(activity, selectedChurch);
                            }
                        });
        // Inflating from the builder's context applies the dialog theme. Passing the root layout
        // with attachToRoot false supplies layout params without adding the view to it.
        View titleView = LayoutInflater.from(builder.getContext())
                .inflate(R.layout.dialog_members_title, activity.getRootLayout(), false);
        titleView.setBackgroundColor(church.getNavBarColor());
        ImageView icon = (ImageView) titleView.findViewById(R.id.image);
        if (StringUtils.isNotBlank(church.getNavLogoURL())) {
            icon.setVisibility(View.VISIBLE);
            // The logo is scaled to fit within the display width and a 40dp height without
            // cropping.
            int width = DeviceUtil.getDisplayWidth(activity);
            int height = (int) ThemeHelper.dipToPixels(40);
            Glide.with(activity).load(church.getNavLogoURL())
                    .override(width, height).centerInside().into(icon);
        } else {
            icon.setVisibility(View.GONE);
        }
        TextView title = (TextView) titleView.findViewById(R.id.title);
        title.setTextColor(church.getNavBarComplementaryColor());
        title.setText(church.getMembersMenuTitle());

        builder.setCustomTitle(titleView);

        activity.showDialog(builder);
    }
}
