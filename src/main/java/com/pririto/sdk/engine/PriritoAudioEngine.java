/*
 * Drives a native audio streaming codec through a playback state machine held in a process-wide
 * singleton. initAndPlay and play start a high-priority thread that runs the codec's blocking main
 * loop with the stored port and latency. stop and the auto-restart path call mainStop on the
 * codec, and when that loop returns the thread sets the next status. Every status change goes
 * through updatePlaybackStatus, which registers the noisy-audio receiver, schedules the restart
 * and posts listener callbacks to the main thread. bindContext must run before anything that needs
 * the context, wake locks or the headset receiver, and server lookups run on helper threads that
 * the caller waits on for at most two seconds.
 */
package com.pririto.sdk.engine;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pririto.sdk.engine.jni.JNICodec;
import com.pririto.sdk.engine.jni.JNITDEBridge;
import com.pririto.sdk.engine.jni.NativeGatewayStreamingServerRequest;
import com.pririto.sdk.engine.jni.NativeLoggingCallback;
import com.pririto.sdk.engine.jni.NativeMetadata;
import com.pririto.sdk.engine.jni.NativeServerListRequest;
import com.pririto.sdk.engine.jni.NativeSocketControl;
import com.pririto.sdk.exceptions.PriritoAudioEngineException;

import java.lang.ref.WeakReference;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PriritoAudioEngine implements TDECallback, PacketStormAnalyzer.PacketStormCallbackInterface {

    /**
     * Lifecycle states. A normal run goes from UNINITIALIZED or STOPPED to INITIALIZED, PLAYING,
     * STOPPING and STOPPED. A restart goes from PLAYING to AUTO_RESTART_STOPPING,
     * AUTO_RESTART_STOPPED, AUTO_RESTART_RESTARTING and back to PLAYING. DESTROYED is set by
     * destroy.
     */
    public enum PlaybackStatus {
        UNINITIALIZED,
        INITIALIZED,
        PLAYING,
        AUTO_RESTART_STOPPING,
        AUTO_RESTART_STOPPED,
        AUTO_RESTART_RESTARTING,
        STOPPING,
        STOPPED,
        DESTROYED
    }

    /**
     * The static PriritoAudioEngine instance to support singleton.
     */
    public static PriritoAudioEngine instance;
    /**
     * Created lazily by getInstance, separately from the engine instance;
     * resetStreamingServerSettings closes its socket when it exists.
     */
    public static NativeGatewayStreamingServerRequest gatewayRequest;

    /**
     * Created in the constructor and read by the playback thread when it starts; every use checks
     * it for null first.
     */
    @Nullable
    public JNICodec codec;
    @Nullable
    public final NativeSocketControl socketControl;

    /**
     * Server list request instance.
     */
    public final NativeServerListRequest serverListRequest;
    /**
     * Created lazily by getHaloMetadata or pollHaloMetadata and reused after that.
     */
    public NativeMetadata metadata;
    @Nullable
    public PlaybackStatusListener playbackStatusListener;

    /**
     * Set by stopWithException and cleared by consumeLastEngineException; otherwise null.
     */
    public PriritoAudioEngineException engineException;

    /**
     * The encoded stream listening port.
     */
    public int port;
    /**
     * The minimum latency requested
     */
    public int latency;
    /**
     * The encoded stream listening thread
     */
    @Nullable
    public Thread playbackThread;
    /**
     * Reference to the context from the SDK
     */
    public Context context;
    /**
     * Null until bindContext runs; every wake-lock and media-lock call is skipped while it is
     * null.
     */
    @Nullable
    public LockManager wakeLockManager;

    @NotNull
    public final PacketStormAnalyzer packetStormAnalyzer = new PacketStormAnalyzer();
    /**
     * Both flags start false; onPacketStormInfo drops events unless packetStormProtectionOn is
     * set.
     */
    public boolean packetStormProtectionOn;
    public boolean throughputLoggingOn;

    /**
     * Zero means no port switch has happened yet, which changeActiveAudioListeningPort treats as
     * outside the debounce window.
     */
    public Long lastPortSwitchTime = Long.valueOf(0);
    /**
     * Host and port are kept by setStreamingServerFromDNSLookup so initAndPlay can repeat the
     * lookup with streamingServerTimeout as the timeout in milliseconds. A null host, which
     * setStreamingServerSettings sets, skips that repeat.
     */
    public String streamingServerHost = null;
    public int streamingServerPort = -1;
    public int streamingServerTimeout = 8000;
    @NotNull
    public final Handler mainHandler =  new Handler(Looper.getMainLooper());
    /**
     * Registered only while PLAYING. noisyReceiverRegistered records whether it is currently
     * registered, so it is never registered twice or unregistered when it is absent.
     */
    public final NoisyReceiver noisyReceiver;
    public final IntentFilter noisyReceiverFilter =  new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    public boolean noisyReceiverRegistered = false;


    /**
     * Written only through updatePlaybackStatus, which also applies the side effects of each
     * state.
     */
    @NotNull
    public PlaybackStatus playbackStatus = PlaybackStatus.UNINITIALIZED;
    /**
     * Set while a start, stop or restart is under way. It is cleared by stop, by a refused play or
     * autoRestartPlay, and three seconds after the status becomes PLAYING.
     */
    public boolean inStateTransition;

    /**
     * Begins a codec restart. It works only from PLAYING: it marks AUTO_RESTART_STOPPING and asks
     * the codec to stop, and the playback thread's exit then drives the rest of the cycle through
     * updatePlaybackStatus. Any other state is logged and ignored, so setMinLatency and port
     * changes restart nothing while playback is off.
     */
    public final synchronized void autoRestart() {
        if (playbackStatus != PriritoAudioEngine.PlaybackStatus.PLAYING) {
            Log.v("PriritoAudioEngine", String.format("Attempt to call autoRestart in illegal state: %s", playbackStatus));
            return;
        }
        // The status must be set before autoRestartStop, which does nothing unless it sees
        // AUTO_RESTART_STOPPING.
        updatePlaybackStatus(PriritoAudioEngine.PlaybackStatus.AUTO_RESTART_STOPPING);
        synchronized (this) {
            setInStateTransition(true);
        }
        autoRestartStop();
    }

    public final synchronized void setInStateTransition(boolean inStateTransition) {
        this.inStateTransition = inStateTransition;
    }

    /**
     * Last step of a restart, run on the main thread after the old playback thread has cleared its
     * reference. It accepts only AUTO_RESTART_RESTARTING and starts a fresh thread whose codec
     * loop reads the current port and latency, so values changed before the restart take effect
     * here. If a thread still exists, it clears the transition flag and returns false.
     */
    public final synchronized boolean autoRestartPlay() {
        Log.d("PriritoAudioEngine", "In autoRestartPlay");
        if (playbackStatus != PriritoAudioEngine.PlaybackStatus.AUTO_RESTART_RESTARTING) {
            Log.v("PriritoAudioEngine", String.format("Attempt to call autoRestartPlay in illegal state: %s", playbackStatus));
            return false;
        }


        // Do we need to start a playback thread?
        if (playbackThread == null) {
            // Setting PLAYING before the thread starts also registers the noisy receiver again and
            // schedules the delayed clearing of the transition flag.
            updatePlaybackStatus(PriritoAudioEngine.PlaybackStatus.PLAYING);


            playbackThread = new Thread(this::runPlayback);
            playbackThread.setName("Streaming Audio Thread");
            playbackThread.setPriority(Thread.MAX_PRIORITY);
            playbackThread.start();

            return true;
        }
        Log.v("PriritoAudioEngine", String.format("PlaybackThread already exists: %s", playbackStatus));
        setInStateTransition(false);
        return false;
    }

    /**
     * Body of the audio playback thread: runs the codec until it is stopped, then moves the
     * engine into the matching stopped state.
     */
    private void runPlayback() {
        // The codec loop runs on this thread with the port and latency that are current at thread
        // start, and the state change below happens only after it returns.
        JNICodec codec = this.codec;
        if (codec != null) {
            codec.main(port, latency);
        }
        // Clearing the thread and choosing the next state under one lock keeps play() and
        // autoRestartPlay() from seeing a stale thread. Only AUTO_RESTART_STOPPING leads to
        // AUTO_RESTART_STOPPED and DESTROYED stays DESTROYED. Every other state, including
        // PLAYING when the codec returns by itself, becomes STOPPED.
        synchronized (this) {
            playbackThread = null;
            updatePlaybackStatus(playbackStatus == PlaybackStatus.AUTO_RESTART_STOPPING
                    ? PlaybackStatus.AUTO_RESTART_STOPPED
                    : playbackStatus == PlaybackStatus.DESTROYED ? PlaybackStatus.DESTROYED : PlaybackStatus.STOPPED);
        }
    }

    /**
     * Central state transition with side effects. The noisy receiver is registered on PLAYING and
     * unregistered on STOPPED, AUTO_RESTART_STOPPED and DESTROYED. The listener runs on the main thread only
     * when the status changed, and it reads the status at delivery time, which may already be
     * later than this one.
     */
    public final synchronized void updatePlaybackStatus(@NotNull PlaybackStatus status) {
        // Computed before the assignment so the listener hears only about real changes; setting
        // the same status again still runs the side effects below.
        boolean changed = playbackStatus != status;

        playbackStatus = status;

        // This branch returns early, so AUTO_RESTART_STOPPED is neither logged as a change nor
        // sent to listeners.
        if (status == PlaybackStatus.AUTO_RESTART_STOPPED)
        {
            if (noisyReceiverRegistered) {
                context.unregisterReceiver(noisyReceiver);
                noisyReceiverRegistered = false;
            }
            Log.d("PriritoAudioEngine", "Restarting Stream After Stop -");
            // Posting defers the restart until the exiting playback thread has left its
            // synchronized block and the main thread can take the lock; by then playbackThread is
            // already null, so autoRestartPlay can start a new one.
            mainHandler.post(() -> {
                updatePlaybackStatus(PlaybackStatus.AUTO_RESTART_RESTARTING);
                autoRestartPlay();
            });
            return;
        }
        else if (status == PlaybackStatus.STOPPED || status == PlaybackStatus.DESTROYED) {
            if (noisyReceiverRegistered) {
                context.unregisterReceiver(noisyReceiver);
                noisyReceiverRegistered = false;
            }
        }
        else if (status == PlaybackStatus.PLAYING) {
            // The context check covers playback started before bindContext; in that case no
            // receiver is registered.
            if (!noisyReceiverRegistered && context != null) {
                context.registerReceiver(noisyReceiver, noisyReceiverFilter);
                noisyReceiverRegistered = true;
            }
            // getIsInStateTransition keeps reporting true for 3000 ms after each entry into
            // PLAYING, unless stop or a refused start clears the flag first.
            android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
            handler.postDelayed(() -> setInStateTransition(false), 3000);
        }
        Log.i("PriritoAudioEngine", String.format("Playback Status Changed: %s", status.name()));
        mainHandler.post(() -> {
            PlaybackStatusListener listener = playbackStatusListener;
            if (changed && listener != null) {
                listener.onPlaybackStatusChanged(getPlaybackStatus());
            }
        });
    }

    /**
     * @return The static and only instance of the PriritoAudioEngine
     */
    synchronized public static PriritoAudioEngine getInstance() {
        if (PriritoAudioEngine.instance == null) {
            PriritoAudioEngine.instance = new PriritoAudioEngine();
        }

        if (PriritoAudioEngine.gatewayRequest == null) {
            PriritoAudioEngine.gatewayRequest = new NativeGatewayStreamingServerRequest();
        }

        return PriritoAudioEngine.instance;
    }

    /**
     * Initialize the PriritoAudioEngine instance.
     */
    public PriritoAudioEngine () {
        Log.v("PriritoAudioEngine", String.format("Initializing %s", "PriritoAudioEngine"));
        codec = new JNICodec();
        socketControl = new NativeSocketControl();
        useMulticast("239.77.73.88");
        serverListRequest = new NativeServerListRequest();
        this.noisyReceiver = new NoisyReceiver();
    }

    @Override
    public void audioDelayUpdated(TDECalculationState state) {
        Log.d("PriritoAudioEngine", "Audio delay updated: " + state);
    }

    @Override
    public void TDEStepResultsCallback(int step, boolean lastStep, int msLatency, int sampleLatency, int confidence, int quality, boolean isConverged) {
        Log.d("PriritoAudioEngine", String.format("Step:%d\nLast Step:%s\nMS Latency:%d\n", step, lastStep, msLatency));
    }

    @SuppressLint("Unused")
    public void acquireWakeLock() {
        if (wakeLockManager != null) {
            wakeLockManager.acquireWakeLock();
        }
    }

    /**
     * Binds the engine to the given context and sets up the services and receivers it needs.
     *
     * @param context The context instance of the application that uses this SDK
     */
    public void bindContext(Context context) {
        Log.v("PriritoAudioEngine", String.format("Finishing setting up %s", "PriritoAudioEngine"));

        this.context = context;

        // A failure to start the service is logged, and setup goes on.
        try {
            context.startService(new Intent(context, ClosingService.class));
        }
        catch (Throwable e) {
            Log.e("PriritoAudioEngine", "Unable to start close service " + e.getMessage());
        }

        /* Initialize User Account */
        UserAccount userAccount = UserAccount.getInstance();
        // The user id is read from private preferences; when none is stored, a random UUID is
        // generated and passed to setUuid instead.
        userAccount.sharedPreferences = context.getSharedPreferences("user-account-prefs", Context.MODE_PRIVATE);
        String storedUuid = userAccount.sharedPreferences.getString("user-account-prefs-uuid", null);
        userAccount.setUuid(storedUuid == null ? UUID.randomUUID().toString() : storedUuid);

        // Debugging: Optimal Sampling Rate for Speaker
        Log.v("PriritoAudioEngine", String.format("Engine Check FEATURE_AUDIO_LOW_LATENCY: %s",
                this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY) ));
        Log.v("PriritoAudioEngine", String.format("Engine Check has FEATURE_AUDIO_PRO: %s",
                this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_PRO) ));
        AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            Log.v("PriritoAudioEngine", String.format("Engine Check Optimal Sample Rate: %s",
                    audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE) ));
        } else {
            /* This should not happen as we've just done the getSystemService call to initialize */
            Log.wtf("PriritoAudioEngine", "AudioManager = null even though we've just created it...");
        }

        // Each call creates a new LockManager, replacing any earlier one.
        this.wakeLockManager = new LockManager(context);
        /* restarts playback when a headset is plugged in */
        if (null == headsetPlugReceiver) {
            // The null check above keeps repeated bindContext calls from registering a second
            // headset receiver; destroy unregisters it and resets the field.
            IntentFilter headsetPlugFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            headsetPlugReceiver = new HeadsetPlugReceiver();
            this.context.registerReceiver(headsetPlugReceiver, headsetPlugFilter);
        }
    }

    /**
     * Second step of a restart, valid only in AUTO_RESTART_STOPPING. It asks the codec to stop and
     * releases media locks, and runPlayback moves to AUTO_RESTART_STOPPED when the codec loop
     * returns.
     */
    public final synchronized void autoRestartStop() {
        Log.d("PriritoAudioEngine", "In autoRestartStop");
        if (playbackStatus != PriritoAudioEngine.PlaybackStatus.AUTO_RESTART_STOPPING) {
            Log.v("PriritoAudioEngine", String.format("Attempt to call autoRestartstop in illegal state: %s", playbackStatus));
            return;
        }

        if (this.codec != null) {
            this.codec.mainStop();
        }
        if (wakeLockManager != null) {
            wakeLockManager.releaseMediaLocks(false);
        }
    }

    /**
     * Change active audio listening port. This function triggers restart in the codec
     *
     * @param port the new active port
     * @return true if trying to switch port, false otherwise.
     */
    public synchronized boolean changeActiveAudioListeningPort(int port) {
        if (playbackStatus != PriritoAudioEngine.PlaybackStatus.PLAYING) {
            Log.v("PriritoAudioEngine", String.format("Attempt to call changeActiveAudioListeningPort in illegal state: %s", playbackStatus));
            return false;
        }

        // Apply debounce for rapid requests.
        long sinceSwitch = (lastPortSwitchTime == 0) ? 201 :
                System.currentTimeMillis() - lastPortSwitchTime;
        // Debounce of 200 ms: with a last switch at 1000 ms, a call at 1150 ms gives 150 and is
        // rejected, while one at 1250 ms gives 250 and goes ahead. A zero timestamp yields 201, so
        // the first switch always passes.
        if (sinceSwitch < 200) {
            Log.v("PriritoAudioEngine", "changeActiveAudioListeningPort DEBOUNCE");
            return false;
        }

        lastPortSwitchTime = System.currentTimeMillis();
        Log.d("PriritoAudioEngine", String.format("Switching to port: %d", port));

        // The port is stored before autoRestart so the restarted playback thread passes the new
        // value to the codec.
        this.port = port;

        // autoRestart is also synchronized and re-enters the lock this method already holds.
        autoRestart();
        return true;
    }

    /**
     * @return A PriritoAudioEngineException that represents a reason for why the stop() method
     * was called. (May well be null).
     */
    @Nullable
    public PriritoAudioEngineException consumeLastEngineException() {
        // Returns the stored exception and clears it, so a second call returns null until
        // stopWithException records another.
        PriritoAudioEngineException result = engineException;
        engineException = null;
        return result;
    }

    /**
     * The work is posted to the main thread, so this returns before anything stops. There, stop,
     * removal of the headset receiver and the DESTROYED status run in that order.
     */
    public synchronized void destroy() {

        this.mainHandler.post(() -> {
            stop();
            if (headsetPlugReceiver != null && context != null) {
                // unregisterReceiver throws for a receiver that is not registered, which is why
                // the field is checked and then reset.
                context.unregisterReceiver(headsetPlugReceiver);
                headsetPlugReceiver = null;
            }
            updatePlaybackStatus(PlaybackStatus.DESTROYED);
        });
    }

    @SuppressLint("Unused")
    public void getHaloMetadata(@NotNull MetadataCallback cb) {

        if (metadata == null)
        {
            metadata = new NativeMetadata();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (wakeLockManager != null) {
                    wakeLockManager.acquireMediaLocks();
                }
                metadata.registerMetadataAsyncCallback(cb);
                metadata.getHaloMetadataAsync(false);
            }
        }).start();
    }

    @SuppressLint("Unused")
    public synchronized boolean getIsInStateTransition() {return inStateTransition;}

    /**
     * @return The current minimum latency.
     */
    public int getLatency() {
        return latency;
    }

    public int getMaxSocketReadTimeout() {
        // Returns 0 when there is no socket control, otherwise the native value.
        int retval = 0;
        if (socketControl != null) {
            retval = socketControl.getMaxSocketReadTimeout();
        }
        return retval;
    }

    public NativeSocketControl getNativeSocketControl() {
        return socketControl;
    }

    /**
     * @return The current playback status
     */
    @NotNull
    public synchronized PlaybackStatus getPlaybackStatus() {
        return playbackStatus;
    }

    /**
     * @return The current port
     */
    public int getPort() {
        return port;
    }

    /**
     * Internal use only.
     *
     * @param minLatency Minimum latency required by user
     * @param port       Encoded stream listening port
     */

    public synchronized void initAndPlay(int minLatency, int port)
    {
        // Accepts only STOPPED or UNINITIALIZED; any other state, INITIALIZED included, is logged
        // and ignored.
        if (playbackStatus != PriritoAudioEngine.PlaybackStatus.STOPPED &&
                playbackStatus != PriritoAudioEngine.PlaybackStatus.UNINITIALIZED) {
            Log.v("PriritoAudioEngine", String.format("Attempt to call init in illegal state: %s", playbackStatus));
            return;
        }
        setInStateTransition(true);

        latency = minLatency;
        this.port = port;

        if (streamingServerHost != null)
        {
            // Repeats the stored streaming-server lookup with the saved timeout. This thread waits
            // up to two seconds for it while holding the engine lock.
            setStreamingServerFromDNSLookup(streamingServerHost, streamingServerPort , streamingServerTimeout);
        }

        /* Run the setup work on its own thread to keep the main thread fluid */
        @NotNull Thread setupThread = new Thread(() -> JNITDEBridge.registerTDECallback(this));
        // The TDE callback is registered on a separate thread that is not awaited, so playback may
        // start before registration finishes.
        setupThread.start();

        // INITIALIZED lasts only until the play() call that follows, which moves to PLAYING when
        // no playback thread exists.
        updatePlaybackStatus(PriritoAudioEngine.PlaybackStatus.INITIALIZED);

        play();
    }

    public boolean isPacketStormProtectionOn() {
        return packetStormProtectionOn;
    }

    public boolean isThroughputLoggingOn() {
        return this.throughputLoggingOn;
    }

    /**
     * A callback received from the native codec indicating possible packet storm is occurring and the
     * degree of severity.
     *
     * @param event The type of event associated with the packet storm.
     * @param val Some value associated with the event type.
     */
    @Override
    public void onPacketStormInfo(int event, int val) {
        if (packetStormProtectionOn) {
            // Events are dropped unless protection was turned on with setPacketStormProtectionOn.
            packetStormAnalyzer.handleStormEvent(event, val);
        }
    }

    /**
     * Internal use only.
     */
    public synchronized boolean play()
    {
        // Starts playback from UNINITIALIZED, INITIALIZED, STOPPED or DESTROYED; while PLAYING,
        // STOPPING or in any auto-restart state it logs and returns false. If a playback thread
        // still exists, it clears the transition flag and returns false rather than start a second
        // one.
        if (playbackStatus != PriritoAudioEngine.PlaybackStatus.PLAYING &&
                playbackStatus != PriritoAudioEngine.PlaybackStatus.STOPPING &&
                playbackStatus != PriritoAudioEngine.PlaybackStatus.AUTO_RESTART_STOPPING &&
                playbackStatus != PriritoAudioEngine.PlaybackStatus.AUTO_RESTART_STOPPED &&
                playbackStatus != PriritoAudioEngine.PlaybackStatus.AUTO_RESTART_RESTARTING)
        {
            // Do we need to start a playback thread?
            if (playbackThread == null) {
                setInStateTransition(true);
                updatePlaybackStatus(PriritoAudioEngine.PlaybackStatus.PLAYING);


                // runPlayback is the thread body both here and in autoRestartPlay.
                playbackThread = new Thread(this::runPlayback);
                playbackThread.setName("Streaming Audio Thread");
                playbackThread.setPriority(Thread.MAX_PRIORITY);
                playbackThread.start();

                return true;
            }
            Log.v("PriritoAudioEngine", String.format("PlaybackThread already exists: %s", playbackStatus));
            setInStateTransition(false);
            return false;
        }
        Log.v("PriritoAudioEngine", String.format("Attempt to call play in illegal state: %s", playbackStatus));
        return false;
    }

    /**
     * Request to poll metadata at given interval (in milliseconds).  This poll request may be cancelled.
     *
     * @param interval Polling interval in milliseconds.
     * @param cb       Callback to be called on success.
     * @param baseOnly True if only the metadata of the base unit transmitter is wanted
     * @return A MetadataPollingReference instance that can be used to cancel this polling
     */

    public MetadataPollingReference pollHaloMetadata(long interval, @NotNull MetadataCallback cb, boolean baseOnly){

        if (metadata == null)
        {
            metadata = new NativeMetadata();
        }
        else {
            // An existing metadata object first loses its earlier callback, and media locks are
            // released unless the engine is playing, so a new poll takes over from any older one.
            metadata.unregisterMetadataAsyncCallback();
            if (playbackStatus != PlaybackStatus.PLAYING) {
                if (wakeLockManager != null) {
                    wakeLockManager.releaseMediaLocks(false);
                }
            }
        }
        metadata.registerMetadataAsyncCallback(cb);
        MetadataPollingReference pollingReference = new MetadataPollingReference();
        // The posted task holds only a weak reference, so polling also ends once the caller drops
        // the returned reference and it is garbage-collected; the caller must keep it to keep
        // polling.
        WeakReference<MetadataPollingReference> pollingRef = new WeakReference<>(pollingReference);
        // The first tick runs as soon as the main looper reaches it, without waiting for the
        // interval.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MetadataPollingReference ref = pollingRef.get();
                // Both stop branches unregister the callback and release media locks unless the
                // engine is playing, then return without reposting, which ends the loop.
                if (ref == null) {
                    Log.i("PriritoAudioEngine", "Metadata Polling halted");

                    metadata.unregisterMetadataAsyncCallback();
                    if (playbackStatus != PlaybackStatus.PLAYING) {
                        if (wakeLockManager != null) {
                            wakeLockManager.releaseMediaLocks(false);
                        }
                    }
                    return;
                }
                if (ref.isCancelled()) {
                    Log.i("PriritoAudioEngine", "Metadata Polling cancelled");

                    metadata.unregisterMetadataAsyncCallback();
                    if (playbackStatus != PlaybackStatus.PLAYING) {
                        if (wakeLockManager != null) {
                            wakeLockManager.releaseMediaLocks(false);
                        }
                    }
                    return;
                }
                // Each tick acquires media locks, requests metadata and reposts itself. With an
                // interval of 5000, a request goes out every five seconds on the main thread until
                // polling stops.
                if (wakeLockManager != null) {
                    wakeLockManager.acquireMediaLocks();
                }
                metadata.getHaloMetadataAsync(baseOnly);
                mainHandler.postDelayed(this, interval);
            }
        });
        return pollingReference;
    }

    public void registerSocketBindCallback(Object cb) {
        // The callback object is passed straight to the native socket control.
        socketControl.registerBindingCallback(cb);
    }

    public void registerTDECallback(TDECallback callback) {
        // initAndPlay registers the engine itself through the same bridge call.
        JNITDEBridge.registerTDECallback(callback);
    }

    @SuppressLint("Unused")
    public void releaseWakeLock() {
        if (wakeLockManager != null) {
            wakeLockManager.releaseWakeLock(false);
        }
    }

    /**
     * Resets the native streaming-server settings and closes the gateway socket if the gateway
     * request exists. The stored host and port are kept, so a later initAndPlay repeats that
     * lookup.
     */
    public void resetStreamingServerSettings() {

        if (socketControl != null) {
            Log.d("PriritoAudioEngine", "Resetting streaming server settings");
            socketControl.resetSocketStreamingServerSettings();
        } else {
            Log.e("PriritoAudioEngine", "Error resetSocketStreamingServerSetting failed due to native socket control not initialized!");
        }

        if (gatewayRequest != null) {
            gatewayRequest.closeGatewaySocket();
        }
    }

    /**
     * Connects to a control host on a helper thread and waits at most 2000 ms. If that takes
     * longer, this returns while the thread keeps running and logs any non-zero result when it
     * finishes; an interrupted wait is only logged.
     */
    public void setControlServerFromDNSLookup(String host, int port) {

        if (socketControl != null) {
            class HostLookupRunnable implements Runnable {

                String host;
                int port;
                int result;

                HostLookupRunnable(String host, int port) {
                    this.host = host;
                    this.port = port;
                }

                public void run() {
                    // A non-zero return from connectWithHost counts as failure and is only logged.
                    if ((this.result = socketControl.connectWithHost(this.host, this.port)) != 0) {
                        Log.e("PriritoAudioEngine", "Network Error:" + this.result + " Unable to lookup IP Address for:" + this.host);
                    }
                }
            }

            Thread hostLookupThread = new Thread(new HostLookupRunnable(host, port));
            hostLookupThread.start();
            try {
                hostLookupThread.join(2000);
            } catch (InterruptedException e) {
                Log.e("PriritoAudioEngine", "Thread Interrupted, Unable to finish lookup IP Address for:" + host);
            }

        } else {
            Log.e("PriritoAudioEngine", "Error native socket control not initialized!");
        }
    }

    public void setControlServerSettings(String host, int port) {
        // Delegates to the lookup, so it can block the caller for up to two seconds.
        setControlServerFromDNSLookup(host, port);
    }

    public void setKomodoServerOptions(@Nullable String companyName, @Nullable String serverIP) {
        // Ignored when there is no codec.
        if (codec != null) {
            codec.setKomodoServerOptions(companyName, serverIP);
        }
    }

    public void setMaxSocketReadTimeout(int readTimeout ) {
        // Ignored when there is no socket control.
        if (socketControl != null) {
            socketControl.setMaxSocketReadTimeout(readTimeout);
        }
    }

    /**
     * Set the minimum latency for the SDK.  This function triggers a restart in the codec
     *
     * @param minimumLatency The minimum latency requested
     */

    public void setMinLatency(int minimumLatency) {
        // The new latency is stored at once but reaches the codec only when a playback thread
        // starts. autoRestart starts one only while PLAYING; otherwise the value waits for the
        // next play.
        latency = minimumLatency;

        autoRestart();
    }

    public void setMulticastLocalIP(String strIPAddress)
    {
        if (codec != null) {
            codec.setMulticastLocalIP(strIPAddress);
        }
    }

    public void setPacketStormProtectionOn(boolean val) {
        packetStormProtectionOn = val;
    }

    public void setPlaybackStatusListener(@NotNull PlaybackStatusListener listener)
    {
        playbackStatusListener = listener;
    }

    /**
     * Needs a bound context, since it gets the audio service from it. The id of the first built-in
     * microphone input goes to the TDE bridge; if there is none, only an error is logged.
     */
    public void setPreferredAudioRecordingDevice() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);

        for (AudioDeviceInfo deviceInfo : devices) {

            if (deviceInfo.getType() == AudioDeviceInfo.TYPE_BUILTIN_MIC) {
                JNITDEBridge.setBuiltInMicrophoneDeviceId(deviceInfo.getId());
                return;
            }

        }
        Log.e("PriritoAudioEngine", "Unable to get built-in Microphone ID");
    }

    /**
     * Stores host and port for the next initAndPlay, then runs a non-gateway lookup with the given
     * timeout. The saved timeout is not updated here, so the repeated lookup uses
     * streamingServerTimeout.
     */
    public void setStreamingServerFromDNSLookup(String host, int port, int timeout) {
        /* Store Streaming Server Host and Port to use on restart */
        streamingServerHost = host;
        streamingServerPort = port;

        setStreamingServerFromDNSLookupWithGateway(host, port, timeout, false);

    }

    /**
     * Worker for both lookup paths: runs the native lookup on a helper thread and waits at most
     * 2000 ms, returning early while the thread goes on.
     */
    public void setStreamingServerFromDNSLookupWithGateway(String host, int port, int timeout, boolean isGateway) {

        if (socketControl != null) {
            class HostLookupRunnable implements Runnable {

                String host;
                int port;
                int timeout;
                public boolean isGateway;

                HostLookupRunnable(String strHost, int iPort, int iTimeout, boolean bIsGateway) {
                    host = strHost;
                    port = iPort;
                    timeout = iTimeout;
                    isGateway = bIsGateway;
                }

                public void run() {

                    int result;
                    if ((result = socketControl.setStreamingServerFromDNSLookupWithGateway(host, port, timeout, isGateway)) !=0) {
                        Log.e("PriritoAudioEngine", "Network Error:" + result + " Unable to lookup IP Address for:" + host);
                    }
                    // The read timeout is applied even when the lookup failed.
                    socketControl.setMaxSocketReadTimeout(timeout);
                }
            }

            Thread hostLookupThread = new Thread(new HostLookupRunnable(host, port, timeout, isGateway));
            hostLookupThread.start();
            try {
                hostLookupThread.join(2000);
            } catch (InterruptedException e) {
                Log.e("PriritoAudioEngine", "Thread Interrupted, Unable to finish lookup IP Address for:" + host);
            }
        } else {
            Log.e("PriritoAudioEngine", "Error native socket control not initialized!");
        }
    }

    /**
     * Gateway path. It clears the saved host so initAndPlay will not repeat a non-gateway lookup,
     * keeps the timeout, passes the network operator name and host to the codec, and then starts a
     * gateway lookup.
     */
    public void setStreamingServerSettings(String host, int port, int timeout) {

        // Clear streaming server saved parameters
        streamingServerHost = null;
        streamingServerPort = -1;
        streamingServerTimeout = timeout;

        // The operator name stays empty when there is no context or no telephony service.
        String operator = "";
        if( context != null ){
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                operator = telephonyManager.getNetworkOperatorName();
            }
            else {
                Log.e("PriritoAudioEngine", "No TelephonyManager available on this device");
            }
        }
        else {
            Log.e("PriritoAudioEngine", "boundCOntext is Null trying to get TelephonyManager");
        }
        setKomodoServerOptions(operator, host);

        setStreamingServerFromDNSLookupWithGateway(host, port, timeout, true);
    }

    public void setTDEInitializationParameters(int minDelay, int maxDelay, int stepSize, int windowSize, int numberOfSteps, int dynamicStepInterval) {
        Log.d("PriritoAudioEngine", String.format("Setting TDE init parameters: minDelay=%d, maxDelay=%d, stepSize=%d, windowSize=%d, numberOfSteps=%d dynamicInterval=%d",
                minDelay, maxDelay, stepSize, windowSize, numberOfSteps, dynamicStepInterval));

        // The parameters are passed unchanged to the TDE bridge.
        JNITDEBridge.setTDEInitParams(minDelay, maxDelay, stepSize, windowSize, numberOfSteps, dynamicStepInterval);
    }

    public void setTDEOn(boolean bOn) {
        Log.d("PriritoAudioEngine", String.format("Setting TDE calculations %s", (bOn ? "ON" : "OFF")));
        JNITDEBridge.setTDEOn(bOn);
        // Turning TDE on also selects the built-in microphone, which needs a bound context;
        // turning it off leaves the device as it is.
        if (bOn) {
            setPreferredAudioRecordingDevice();
        }
    }

    public void setThroughputLoggingOn(boolean val) {
        // The flag is also forwarded to the native logging callback singleton.
        this.throughputLoggingOn = val;
        NativeLoggingCallback.getInstance().setThroughputLoggingOn(throughputLoggingOn);
    }

    /**
     * Stops the PriritoAudioEngine and the audio playback.
     * Internal use only.
     */
    public synchronized boolean stop() {
        boolean retval = false;

        // Only PLAYING can be stopped; any other state logs and returns false. The final STOPPED
        // status is set later by runPlayback when the codec loop returns.
        if (playbackStatus != PriritoAudioEngine.PlaybackStatus.PLAYING) {
            Log.v("PriritoAudioEngine", String.format("Attempt to call stop in illegal state: %s", playbackStatus));
        }
        else {
            setInStateTransition(true);
            if (this.codec != null) {
                // STOPPING is set only when a codec exists; without one, the status stays PLAYING
                // and the method still returns true.
                updatePlaybackStatus(PriritoAudioEngine.PlaybackStatus.STOPPING);
                this.codec.mainStop();
            }
            if (wakeLockManager != null) {
                wakeLockManager.releaseMediaLocks(false);
            }
            // The flag is cleared right away, even though STOPPED arrives later from the playback
            // thread.
            setInStateTransition(false);
            retval = true;

        }

        return retval;
    }


    /**
     * The exception is stored even when stop refuses because the engine is not playing.
     */
    public void stopWithException(PriritoAudioEngineException engineException) {
        // Keep a note of this engine exception so it can be retrieved via consumeLastEngineException().
        this.engineException = engineException;
        // Now really stop the engine.
        this.stop();
    }

    public void unregisterPlaybackStatusListener() {
        // Posted notifications read this field when they run, so callbacks already queued are
        // dropped after this.
        playbackStatusListener = null;
    }

    @SuppressLint("Unused")
    public void unregisterTDECallback() {
        JNITDEBridge.unregisterTDECallback();
    }

    /**
     * Set up for multicast reception.
     *
     * @param strMulticastIPAddress the IP address of the multicast group (e.g. the IP address to which
     *                          the transmitter is connecting).
     */
    public void useMulticast(@Nullable String strMulticastIPAddress) {
        // Has no effect while codec is null.
        if (codec != null) {
            codec.setMulticastAddress(strMulticastIPAddress);
        }
    }

    /**
     * Any broadcast it receives calls stop, which acts only while PLAYING.
     */
    private final class NoisyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("PriritoAudioEngine", "Noisy receiver issuing stop");
            PriritoAudioEngine.this.stop();
        }
    }

    /**
     * Registered by bindContext. A state extra of 1 while PLAYING restarts the codec through
     * autoRestart, 0 only logs, and a missing extra reads as -1 and falls to the unknown case.
     */
    public final class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action != null && action.equals(Intent.ACTION_HEADSET_PLUG)) {
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        Log.v("PriritoAudioEngine", "Headset is unplugged noisy receiver should stop");
                        break;
                    case 1:
                        Log.v("PriritoAudioEngine", "Headset is plugged");
                        if (playbackStatus == PriritoAudioEngine.PlaybackStatus.PLAYING) {
                            Log.d("PriritoAudioEngine", "AUTORESTART ON STOP SET");
                            autoRestart();
                        }
                        break;
                    default:
                        Log.v("PriritoAudioEngine", "Headset state is unknown");
                        break;
                }
            } else {
                Log.v("PriritoAudioEngine",
                      String.format("Intent Action HeadsetIntentReceiver not handled %s", intent));
            }
        }
    }

    public HeadsetPlugReceiver headsetPlugReceiver;


    public void audioOutputDeviceHasChanged() {

    }

    public interface MetadataCallback {
        void onMetadataSuccess(@Nullable String value);
    }

    /**
     * Returned by pollHaloMetadata. setCancelled(true) ends polling at the next tick, and the
     * synchronized accessors make that write visible to the main-thread task.
     */
    public static class MetadataPollingReference
    {
        public boolean cancelled = false;
        synchronized public boolean isCancelled() {
            return cancelled;
        }
        synchronized public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }
    }

    public interface PlaybackStatusListener {
        void onPlaybackStatusChanged(PlaybackStatus playbackStatus);
    }

}
