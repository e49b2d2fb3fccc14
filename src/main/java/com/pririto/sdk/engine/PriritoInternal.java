/*
 * Binds the SDK to an application context and sets up shared services. It keeps a weak static
 * context reference that getContext returns, stores the package name to check against a fixed list
 * of three names, and creates the audio recording manager, the location manager link and network
 * monitoring. bindContext must run before getContext, isVerified or setAllowAudioRecording give
 * useful results, and teardown stops the monitoring it started.
 */
package com.pririto.sdk.engine;

import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

import com.pririto.sdk.exceptions.MissingContextException;

import java.lang.ref.WeakReference;

public class PriritoInternal {

    public static WeakReference<Context> priritoContext;

    public AudioRecordingManager audioRecordingController;

    public final StringHolder clientVerificationState = new StringHolder();

    /**
     * Throws MissingContextException both when no context was ever bound and when the bound one
     * has been garbage-collected.
     */
    public static Context getContext() throws MissingContextException {
        if (priritoContext == null) {
            throw new MissingContextException();
        }

        Context context = priritoContext.get();

        if (context == null) {
            throw new MissingContextException();
        }

        return context;
    }

    public void bindContext(Context context) {

        // Keep a WeakReference to the Context that can be used by other Pririto classes
        // to access resources and services without causing a memory leak
        priritoContext = new WeakReference<>(context);

        clientVerificationState.value = context.getPackageName();

        // A null package name means the data wasn't ready.
        Boolean verified;
        if (clientVerificationState.value == null) {
            Log.v("ClientVerificationManager", "Unable to verify as the package name isn't ready");
            verified = false;
        }
        else {
            // Only three fixed package names pass; here the result only decides which greeting is
            // logged.
            verified = clientVerificationState.value.equals("com.pririto.mixhaloclient") ||
                    clientVerificationState.value.equals("com.pririto.mixhaloclient.debug") ||
                    clientVerificationState.value.equals("com.pririto.samplesoundproject");
        }
        if (verified) {
            Log.v("ClientVerificationManager", String.format("Welcome Verified: %s", clientVerificationState.value));
        }
        else {
            Log.v("ClientVerificationManager", String.format("Welcome Integrator: %s", clientVerificationState.value));
        }



        this.audioRecordingController = new AudioRecordingManager(context);
        GeofenceManager.getInstance().locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Start network connectivity monitoring.
        InternetNetworkManager.getInstance().startMonitoring(context);
    }

    /**
     * Checks the stored package name against the same list; returns false before bindContext or
     * when the name was null.
     */
    public Boolean isVerified() {
        // A null package name means the data wasn't ready.
        if (clientVerificationState.value == null) {
            Log.v("ClientVerificationManager", "Unable to verify as the package name isn't ready");
            return false;
        }
        else if (clientVerificationState.value.equals("com.pririto.mixhaloclient") ||
                clientVerificationState.value.equals("com.pririto.mixhaloclient.debug") ||
                clientVerificationState.value.equals("com.pririto.samplesoundproject")
        ) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Needs bindContext first, since that is where the recording controller is created.
     */
    public synchronized void  setAllowAudioRecording(boolean allowAudioRecording) {
        audioRecordingController.setRecordingAllowed(allowAudioRecording);
    }

    /**
     * Stops the monitoring that bindContext started; the context reference and the other services
     * stay as they are.
     */
    public void teardown() {
        InternetNetworkManager.getInstance().stopMonitoring();
    }


}
