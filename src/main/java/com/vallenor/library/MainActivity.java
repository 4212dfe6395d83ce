/*
 * Shows the splash screen and goes to the home church once enough initialization steps have been
 * counted, two by default. A step is counted when the application's background initialization
 * reports success, when a 250 ms delay task finishes and when setChurch receives a church. A
 * receiver for the initialization broadcast is registered on resume and unregistered on pause. If
 * initialization had already finished, its stored result is used instead. Tapping the splash after
 * a successful initialization skips the wait, and a failed initialization shows the
 * no-connectivity dialog instead.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenor.library.features.common.AbstractFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.DeviceUtil;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivity<A extends LibApplication> extends LibAbstractActivity<A> implements View.OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * Sleeps on a background thread, then on the main thread counts one init step unless it was
     * cancelled. It holds the activity through a weak reference.
     */
    protected static class GoHomeAfterDelayTask extends AsyncTask<Integer, Integer, Integer> {
        private WeakReference<MainActivity> activitityRef;
        private boolean mCancelled = false;
        GoHomeAfterDelayTask(MainActivity activityity) {
            activitityRef = new WeakReference<>(activityity);
        }
        /**
         * Called from onPause so that a late onPostExecute finds no activity and does nothing.
         */
        void clearActivityRef(){
            activitityRef = null;
        }
        @Override
        protected Integer doInBackground(Integer... params) {
            // params[0] is the delay in milliseconds; cancel(true) interrupts the sleep, which
            // ends it early.
            long time = params[0].intValue();
            try {
                Thread.sleep(time);
            } catch (InterruptedException ex) {
                //ignore
            }
            if (isCancelled()){
                return 0;
            }else {
                return 1;
            }
        }
        @Override
        protected void onPostExecute(Integer ret) {
            MainActivity activity = null;
            if(activitityRef != null) {
                activity = activitityRef.get();
            }
            // The activity is used only while it is still live, and mDelayTask is cleared so a
            // later pause does not cancel a task that has already finished.
            if (AbstractFragment.isLiveActivity(activity)) {
                if(!mCancelled) {
                    activity.advanceInit();
                }
                activity.mDelayTask = null;
            }
        }

        @Override
        protected void onCancelled() {
            mCancelled = true;
        }
    }
    private GoHomeAfterDelayTask mDelayTask = null;
    /**
     * Counts the init steps completed so far and is compared with requiredInitCount.
     */
    private final AtomicInteger initCounter = new AtomicInteger();
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final Bundle extras = intent.getExtras();
            if(LibApplication.BROADCAST_INITIALIZED_ACTION.equals(action)){
                boolean initialized = extras.getBoolean(LibApplication.XTRA_INITIALIZED);
                processAfterAsyncInit(initialized);
            }
        }
    };

    private void processAfterAsyncInit(boolean successful) {
        // On success the splash becomes tappable and the finished initialization counts one step.
        // On failure no step is counted, so the screen stays on the dialog.
        if(successful) {
            findViewById(R.id.splash_bg).setOnClickListener(this);
            //the finished async initialization counts as one init step
            advanceInit();
        }else{
            showNoConnectivityDialog();
        }
    }

    @SuppressWarnings("WeakerAccess")
    protected int requiredInitCount(){
        // Two steps by default, e.g. the successful background initialization plus the finished
        // delay task.
        return 2;
    }

    @SuppressWarnings("WeakerAccess")
    protected void advanceInit(){
        int counter = initCounter.incrementAndGet();
        // Uses equality so goHomeChurch runs only once: after initialization (1) and the delay
        // task (2) it navigates, and a later setChurch (3) does nothing.
        if(counter==requiredInitCount()){
            //initialization finished.
            goHomeChurch();
        }
    }

    @SuppressWarnings("WeakerAccess")
    protected void startInit(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(LibApplication.BROADCAST_INITIALIZED_ACTION);
        LocalBroadcastManager.getInstance(this).
                registerReceiver(mBroadcastReceiver, filter);
        // If initialization finished before the receiver was registered, its broadcast was missed,
        // so the stored result is processed here.
        if(app.isAsyncInitializedSucessfully()!=null){
            processAfterAsyncInit(app.isAsyncInitializedSucessfully());
        }
        mDelayTask = new GoHomeAfterDelayTask(this);
        mDelayTask.execute(250);
    }

    @SuppressWarnings("WeakerAccess")
    public boolean isInitialized(){
        return initCounter.get()>=requiredInitCount();
    }

    @Override
    public void onClick(View view) {
        // The listener is removed so a second tap cannot navigate again, and the delay task is
        // cancelled so it does not add a step afterwards.
        findViewById(R.id.splash_bg).setOnClickListener(null);
        if(mDelayTask!=null){
            mDelayTask.cancel(true);
        }
        goHomeChurch();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initActivity is called instead of super.onCreate, which is why the missing-super-call
        // lint warning is suppressed.
        super.initActivity(savedInstanceState, true);
        // Order is V.IMP
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }
        setImmersiveMode(true);
        setContentView(R.layout.activity_main);
        // Without Google Play services an exit button is shown. A fatal dialog is also shown when
        // askGooglePlayServicesNotAvailable returns false.
        if(!DeviceUtil.isGooglePlayServicesAvailable(this)) {
            Button exitButton = findViewById(R.id.exit_button);
            exitButton.setVisibility(View.VISIBLE);
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            if(!DeviceUtil.askGooglePlayServicesNotAvailable(this)){
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this).
                        setTitle("Fatal error!").
                        setMessage("This device doesn't support Google services required by the application to work!!").
                        setNegativeButton("Ok",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                showDialog(builder);
            }
        }
    }

    @Override
    protected void onPause() {
        // Pausing cancels and detaches the delay task and stops listening for the broadcast.
        // onResume starts initialization again with a fresh task if the required count has not
        // been reached.
        if(mDelayTask!=null){
            mDelayTask.cancel(true);
            mDelayTask.clearActivityRef();
        }
        mDelayTask=null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (!isInitialized()) {
            startInit();
        }
    }

    @Override
    public void setChurch(Church ch) {
        // Receiving a non-null church counts as one init step.
        if (ch != null) {
            advanceInit();
        }
    }
}
