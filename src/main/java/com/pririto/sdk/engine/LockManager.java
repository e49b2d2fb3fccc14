/*
 * Holds the Wi-Fi, multicast and partial wake locks that keep the device and its radio awake while
 * audio streams. The constructor creates the locks its services allow and takes the wake lock at
 * once. The Wi-Fi and multicast locks are taken and dropped as one group through acquireMediaLocks
 * and releaseMediaLocks, and mediaLocksHeld records whether that group is held. None of the locks
 * are reference counted, so one release frees a lock however many times it was acquired.
 */
package com.pririto.sdk.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LockManager {
    @Nullable
    public WifiManager.MulticastLock multicastLock;
    /**
     * Null when the Wi-Fi service is unavailable. Otherwise it holds one high-performance lock,
     * plus a low-latency lock on Android Q and above, where that mode exists.
     */
    @Nullable
    public ArrayList<WifiManager.WifiLock> wifiLocks;
    @Nullable
    public PowerManager.WakeLock wakeLock;
    /**
     * Both media-lock methods check and set this flag while synchronized on it, so a repeated
     * acquire or release is skipped until the opposite call has run.
     */
    public final AtomicBoolean mediaLocksHeld = new AtomicBoolean(false);
    public LockManager(@NotNull Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            this.wifiLocks = new ArrayList<>();
            this.wifiLocks.add(wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "PriritoAudioEngine:WIFI_TAG"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                this.wifiLocks.add(wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_LOW_LATENCY, "PriritoAudioEngine:WIFI_TAG"));
            }
            for (WifiManager.WifiLock wifiLock :
                    this.wifiLocks) {
                wifiLock.setReferenceCounted(false);
            }
            this.multicastLock = wifiManager.createMulticastLock("PriritoAudioEngine:WIFI_TAG");
            this.multicastLock.setReferenceCounted(false);
        }
        // The wake lock is acquired with no timeout and stays held until releaseWakeLock is
        // called.
        this.createWakeLock(context);
        this.acquireWakeLock();
    }

    public final void createWakeLock(@NotNull Context context) {
        Log.v("LockManager", "Making Wake Lock");
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // If the power service is missing, wakeLock stays null and both wake-lock methods do
        // nothing.
        if (powerManager != null) {
            this.wakeLock =
                    powerManager.newWakeLock(
                            PowerManager.PARTIAL_WAKE_LOCK,
                            "PriritoAudioEngine:WAKE_LOCK_TAG");
            this.wakeLock.setReferenceCounted(false);
        }
    }

    @SuppressLint("WakelockTimeout")
    public final synchronized void acquireWakeLock() {
        if (this.wakeLock != null && !this.wakeLock.isHeld()) {
            this.wakeLock.acquire();
            Log.v("LockManager", "Wake Lock Acquired");
        }
    }

    public final synchronized void releaseWakeLock(boolean force) {
        // With force, release is called even when isHeld reports false.
        if (this.wakeLock != null && (this.wakeLock.isHeld() || force)) {
            this.wakeLock.release();
            Log.v("LockManager", force ? "Wake Lock Force Released" : "Wake Lock Released");
        }
    }

    public final synchronized void acquireMediaLocks() {
        synchronized (this.mediaLocksHeld) {
            // Each lock is acquired only if it isn't already held, and the flag is set afterwards
            // even when there were no locks to take.
            if (!this.mediaLocksHeld.get()) {
                if (this.wifiLocks != null && !this.wifiLocks.isEmpty())
                    for (WifiManager.WifiLock e : this.wifiLocks) {
                        if (!e.isHeld()) {
                            e.acquire();
                            Log.v("LockManager", "Wifi Lock Acquired for Media");
                        }
                    }

                if (this.multicastLock != null && !this.multicastLock.isHeld()) {
                    this.multicastLock.acquire();
                    Log.v("LockManager", "Multicast Locks Acquired for Media");
                }
                this.mediaLocksHeld.set(true);
            }
        }
    }

    public final synchronized void releaseMediaLocks(boolean force) {
        synchronized (this.mediaLocksHeld) {
            // force does not bypass this flag: when the media locks were never recorded as
            // acquired, nothing is released.
            if (this.mediaLocksHeld.get()) {
                if (this.wifiLocks != null && !this.wifiLocks.isEmpty()) {
                    for (WifiManager.WifiLock e : this.wifiLocks) {
                        if (e.isHeld() || force) {
                            e.release();
                        }
                    }
                }

                if (this.multicastLock != null && (this.multicastLock.isHeld() || force)) {
                    this.multicastLock.release();
                }

                this.mediaLocksHeld.set(false);
                Log.v("LockManager", force ? "All Locks for Media Force Released" : "All Locks for Media Released");
            }
        }
    }
}
