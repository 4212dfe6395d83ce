/*
 * Runs Android runtime permission checks for an activity and reports the outcome through two
 * callbacks. Each public check passes a permission array and a parallel array of dialog messages
 * to checkForAnyPermissions, which runs onGranted at once if any one of those permissions is
 * already held. Otherwise, denied permissions that the system flags for a rationale are requested
 * directly, while the others first get their own rationale dialog, one at a time, from
 * processNextDialog. requestPermissions then launches the single or multiple request contract, and
 * its result handler runs onGranted or onNotGranted. The callbacks and the index queue are
 * instance state, so each new check replaces those of the one before.
 */
package com.vallenor.library.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

public class PermissionsUtils {
    private static final String TAG = PermissionsUtils.class.getSimpleName();
    private static final boolean DEBUG = false;

    private final LibAbstractActivity activity;
    /**
     * Either launcher ends in one of the two result handlers below, which read onGranted and
     * onNotGranted as they stand when the result arrives.
     */
    private final ActivityResultLauncher<String[]> requestMultiplePermissions;
    private final ActivityResultLauncher<String> requestSinglePermissions;
    /**
     * Holds the indices of denied permissions for which the system reports no rationale. Each
     * dialog pops one index. Each check starts with an empty deque.
     */
    final Deque<Integer> rationaleIndices = new ArrayDeque<>();
    /**
     * Set by each check and run by the result handlers; onNotGranted can stay null, so every use
     * of it is guarded.
     */
    private Runnable onGranted;
    private Runnable onNotGranted;

    /**
     * Both launchers are registered here, so, as the Activity Result API requires, this object has
     * to be built before the activity reaches the started state.
     */
    public PermissionsUtils(final LibAbstractActivity activity) {
        this.activity = activity;
        requestMultiplePermissions = activity.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), 
                this::onRequestMultiplePermissionsResult);
        requestSinglePermissions = activity.registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                this::onRequestSinglePermissionsResult);
    }

    /**
     * rationaleText needs one entry per permission, because a queued index reads both arrays at
     * the same position. A null onNotGranted together with a zero onNotGrantedText sets no new
     * failure action.
     */
    private void checkForAnyPermissions(final String[] permissions,
                                        final int[] rationaleText,
                                        @NonNull final Runnable onGranted,
                                        Runnable onNotGranted,
                                        @StringRes final int onNotGrantedText) {
        this.onGranted = onGranted;
        if (onNotGranted == null) {
            // without a callback or a text the previous onNotGranted is kept
            if (onNotGrantedText != 0) {
                // The resource id is captured now, and the Snackbar appears on the activity's root
                // layout only when a request ends denied.
                this.onNotGranted = () -> Snackbar.make(activity.getRootLayout(), onNotGrantedText, Snackbar.LENGTH_LONG).show();
            }
        } else {
            this.onNotGranted = onNotGranted;
        }

        // Becomes true once any single permission is held, so these checks succeed on any one
        // grant, not on all of them.
        boolean grant = false;
        final List<String> needRationale = new ArrayList<>();
        rationaleIndices.clear();

        for (int i = 0; i < permissions.length; i++) {
            final String permission = permissions[i];
            final int permState = ContextCompat.checkSelfPermission(activity, permission);
            if (permState != PackageManager.PERMISSION_GRANTED) {
                // A true answer sends the permission straight to the system request; otherwise its
                // index is queued and a rationale dialog comes first. Example: fine location
                // flagged and coarse not gives needRationale [FINE] and rationaleIndices [1].
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    needRationale.add(permission);
                } else {
                    rationaleIndices.add(i);
                }
            } else {
                grant = true;
            }
        }

        // An already held permission wins even if others in the array are denied, and then no
        // request is made at all.
        if (grant) {
            onGranted.run();

        } else {
            processNextDialog(permissions, rationaleText, needRationale);
        }
    }

    /**
     * Indices 0 and 1 pair fine and coarse location with their rationale messages; notGrantedThree
     * becomes the Snackbar text when no callback is given.
     */
    private void checkLocationPermission(@NonNull final Runnable onGranted,
                                         final Runnable onNotGranted,
                                         @StringRes final int notGranted_fineAccess,
                                         @StringRes final int notGranted_coarseAccess,
                                         @StringRes final int notGrantedThree) {
        checkForAnyPermissions(
                new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
                },
                new int[]{
                        notGranted_fineAccess, notGranted_coarseAccess

                }, onGranted, onNotGranted, notGrantedThree);
    }

    public static boolean hasCameraAccess(final Context context) {
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Before TIRAMISU the single storage read permission decides; from TIRAMISU on, read access to
     * either images or video is enough.
     */
    public static boolean hasMediaLibraryAccess(final Context context) {
        final boolean hasPermision;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            hasPermision = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            final int permImages = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES);
            final int permVideo = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO);
            hasPermision = (permImages == PackageManager.PERMISSION_GRANTED) || (permVideo == PackageManager.PERMISSION_GRANTED);

        }
        return hasPermision;
    }

    /**
     * ORs every result, so the success callback fires on any one grant; an empty map leaves
     * shouldGrant false and runs onNotGranted when it is set.
     */
    private void onRequestMultiplePermissionsResult(Map<String, Boolean> permission) {
        boolean shouldGrant = false;
        for (Boolean checked : permission.values()) {
            shouldGrant |= checked;
        }
        if (shouldGrant) {
            onGranted.run();
        } else if (onNotGranted != null) {
            onNotGranted.run();
        }
    }

    /**
     * Picks between the same two callbacks as the multiple-permission handler, from the one
     * boolean of the single contract.
     */
    private void onRequestSinglePermissionsResult(Boolean granted) {
        if (granted) {
            onGranted.run();
        } else if (onNotGranted != null) {
            onNotGranted.run();
        }
    }

    /**
     * Shows one rationale dialog per queued index. Accepting adds that permission and requests at
     * once; indices still queued are dropped by the next check. Denying moves to the next queued
     * index. When the queue is empty, only the permissions collected so far are requested.
     */
    private void processNextDialog(String[] permissions, int[] rationaleText, List<String> needRationale) {
        if (rationaleIndices.isEmpty()) {
            requestPermissions(needRationale);

        } else {
            // pop takes from the head while the check added to the tail, so dialogs follow the
            // array order; the index selects both the permission and its message.
            final int index = rationaleIndices.pop();

            final String perm = permissions[index];
            final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity)
                    .setTitle(R.string.dialog_permissions_rationale_title)
                    .setMessage(rationaleText[index])
                    .setPositiveButton(R.string.dialog_permission_rationale_grant, (di, i) -> {
                        di.dismiss();
                        // needRationale is the list built by the check, so the accepted permission
                        // is requested together with those the system already flagged.
                        needRationale.add(perm);
                        requestPermissions(needRationale);
                    })
                    .setNegativeButton(R.string.dialog_deny_permissions, (di, i) -> {
                        di.dismiss();
                        // Runs from the click listener after the dialog closes, so each refusal
                        // brings up the next dialog; after the last one the collected list,
                        // possibly empty, is requested.
                        processNextDialog(permissions, rationaleText, needRationale);
                    });
            activity.showDialog(builder);
        }
    }

    /**
     * Chooses the contract by list size: one entry uses the single launcher and several use the
     * multiple one. With none, nothing can be asked, so onNotGranted runs directly and true is
     * returned; otherwise false. Example: every dialog refused and no flagged permission leaves an
     * empty list here.
     */
    private boolean requestPermissions(final List<String> needRationale) {
        boolean fireAction = false;

        if (needRationale.size() == 1) {
            requestSinglePermissions.launch(needRationale.get(0));
        } else if (needRationale.size() > 1) {
            requestMultiplePermissions.launch(needRationale.toArray(new String[0]));
        } else {
            if (needRationale.isEmpty() && onNotGranted != null) {
                onNotGranted.run();
            }
            fireAction = true;
        }
        return fireAction;
    }

    /**
     * titleText is shown as the rationale dialog message, and a refusal shows notGrantedText in a
     * Snackbar.
     */
    public void checkCameraPermission(@NonNull Runnable onGranted, @StringRes int titleText, @StringRes final int notGrantedText) {
        final String[] permissions = new String[]{android.Manifest.permission.CAMERA};
        final int[] rationale = new int[]{titleText};

        checkForAnyPermissions(permissions, rationale, onGranted, null, notGrantedText);
    }

    /**
     * notGrantedText serves as the rationale message here, and the zero Snackbar text means a null
     * onNotGranted keeps the previous failure action.
     */
    public void checkFineLocationPermission(@NonNull Runnable onGranted, Runnable onNotGranted, @StringRes int notGrantedText) {
        final String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        final int[] rationale = new int[]{notGrantedText};

        checkForAnyPermissions(permissions, rationale, onGranted, onNotGranted, 0);
    }

    /**
     * A refusal is reported by a Snackbar with the notGranted text.
     */
    public void checkLocationPermission(@NonNull Runnable onGranted, @StringRes int pleaseGrantThisFineLocation, @StringRes final int pleaseGrantThisLocation, @StringRes final int notGranted) {
        checkLocationPermission(onGranted, null, pleaseGrantThisFineLocation, pleaseGrantThisLocation, notGranted);
    }

    /**
     * A refusal runs onNotGranted; with a null callback the failure action of an earlier check is
     * kept.
     */
    public void checkLocationPermission(@NonNull Runnable onGranted, Runnable onNotGranted, @StringRes int pleaseGrantThisFineLocation, @StringRes final int pleaseGrantThisLocaion) {
        checkLocationPermission(onGranted, onNotGranted, pleaseGrantThisFineLocation, pleaseGrantThisLocaion, 0);
    }

    /**
     * From TIRAMISU on, two permissions share one rationale message, so the user may see the same
     * dialog twice.
     */
    public void checkMediaLibraryPermission(@NonNull Runnable onGranted, @StringRes final int notGrantedText) {
        String[] permissions;
        int[] rationales;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            rationales = new int[]{R.string.permissions_read_storage_no_permission_rationale};
        } else {
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
            final int rationale = R.string.permissions_read_storage_no_permission_rationale;
            rationales = new int[]{rationale, rationale};
        }
        checkForAnyPermissions(permissions, rationales, onGranted, null, notGrantedText);
    }

    /**
     * From TIRAMISU on nothing is requested and onGranted runs synchronously.
     */
    public void checkWriteStoragePermission(@NonNull Runnable onGranted) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            final int[] rationale = new int[]{R.string.permissions_write_storage_no_permission_rationale};

            checkForAnyPermissions(permissions, rationale, onGranted, null, R.string.permissions_write_storage_no_permission_not_granted);
        } else {
            onGranted.run();
        }
    }

    /**
     * Either coarse or fine location counts as access.
     */
    public boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }


}
