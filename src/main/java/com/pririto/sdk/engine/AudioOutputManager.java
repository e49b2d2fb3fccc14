package com.pririto.sdk.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;

import com.pririto.sdk.api.CannotPlayReason;
import com.pririto.sdk.engine.models.EngineInfo;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Audio output manager class tasked with tracking the connected audio output device and whether playback
 * is allowed on it under the current output restrictions.
 */
public class AudioOutputManager extends AudioDeviceCallback {

    // Instance of the audio output manager
    public static AudioOutputManager instance;
    /**
     * Set by bindContext; destroy and unregisterCallback dereference it, so they must come after
     * binding.
     */
    public AudioManager audioManager;
    public AudioDeviceChangedCallback deviceChangedCallback;
    // Device types treated as wired and as wireless audio outputs.
    @SuppressLint("InlinedApi") // suppresses lint check regarding device type constants newer than the minimum API level
    public final List<Integer> wiredDeviceTypes = Arrays.asList(          // List containing wired device types, represented as Integers
        AudioDeviceInfo.TYPE_WIRED_HEADSET,                         //   3,
        AudioDeviceInfo.TYPE_WIRED_HEADPHONES,                      //   4,
        AudioDeviceInfo.TYPE_LINE_ANALOG,                           //   5,
        AudioDeviceInfo.TYPE_USB_DEVICE,                            //   11,
        AudioDeviceInfo.TYPE_USB_HEADSET,                           //   22,
        AudioDeviceInfo.TYPE_HEARING_AID                            //   23
    );
    /**
     * Only these two Bluetooth types count as wireless outputs; a type in neither list, such as
     * the built-in speaker, is never taken as the current device.
     */
    public final List<Integer> wirelessDeviceTypes = Arrays.asList(
        AudioDeviceInfo.TYPE_BLUETOOTH_SCO,                         //   7,
        AudioDeviceInfo.TYPE_BLUETOOTH_A2DP                         //   8
    );
    // guards the current output device state
    @NotNull
    public final Object lock = new Object();

    @Nullable
    public OutputDeviceStateListener stateListener = null; //!< listener notified about output device state changes
    /**
     * Snapshot handed to stateListener; a new one is built on each change, carrying the values as
     * of that moment.
     */
    public static class OutputDeviceState {
        public OutputDevice currentDevice;
        public boolean headphonesRequired;
        public boolean bluetoothDisabled;

        public OutputDeviceState(@Nullable OutputDevice currentDevice, boolean headphonesRequired, boolean bluetoothDisabled) {
            this.currentDevice = currentDevice;
            this.headphonesRequired = headphonesRequired;
            this.bluetoothDisabled = bluetoothDisabled;
        }
    }
    /**
     * Written only while holding lock, in the device added and removed callbacks.
     */
    @Nullable public OutputDevice currentDevice = null;
    /**
     * Set by updateRestrictions; both start false, so canPlay is true before any restrictions
     * arrive.
     */
    public boolean headphonesRequired = false;
    public boolean bluetoothDisabled = false;

    public AudioOutputManager() {
        new OutputDeviceState(null, false, false);
    }

    /**
     * Used to initialize the instance of the class as well as call member methods.
     *
     * @return the shared instance of {@link AudioOutputManager}
     *
     */
    public static AudioOutputManager getInstance() {
        if (instance == null) {
            instance = new AudioOutputManager();
        }

        return instance;
    }

    /**
     * Starts a separate handler thread on which the audio device callbacks of {@link AudioOutputManager}
     * are delivered, and registers those callbacks.
     *
     * @param ctx {@link Context}
     */
    public void bindContext(Context ctx) {
        // Each call starts another OutputThread and registers this callback again.
        this.audioManager = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);

        // Create handler thread
        OutputThread outputThread = new OutputThread();

        // Initialize and start handler thread
        outputThread.start();

        Log.v("AudioOutputManager", "Registering audio device callback in Thread " + outputThread.getName());

        // GetLooper ensures that we don't attempt to acquire the Looper before it's been prepared
        audioManager.registerAudioDeviceCallback(this, new Handler(outputThread.getLooper()));
    }

    /**
     * Method used internally to check whether or not playback is allowed on the current output device.
     * @return boolean, where <b>canPlay</b> is true when:
     *
     *  <b>no current device and headphones not required</b>, or
     *  <b>current device wired OR !bluetoothDisabled</b>
     */
    public boolean canPlay() {
        // Examples: no device with headphones required gives false; a Bluetooth device with
        // bluetoothDisabled gives false; a wired device always gives true.
        synchronized (lock) {
            if (currentDevice == null) {
                // without a current device, we can play only if headphones aren't required
                return !headphonesRequired;
            }
            // a wired device can always play; a wireless one only if bluetooth isn't disabled
            return currentDevice.isWired || !bluetoothDisabled;


        }
    }

    /**
     * This method is to be called in the process of an MSI destruction event.
     *
     * This lifecycle method unregisters {@link AudioOutputManager#onAudioDevicesAdded(AudioDeviceInfo[])} and
     * {@link AudioOutputManager#onAudioDevicesRemoved(AudioDeviceInfo[])} from the hardware system as well as unsets
     * the delegate {@link AudioDeviceChangedCallback} entirely.
     */
    public void destroy() {
        // Stops device callbacks but leaves currentDevice and stateListener as they are.
        audioManager.unregisterAudioDeviceCallback(this);
        deviceChangedCallback = null;
    }

    /**
     * Returns the reason why playback isn't possible with the current output device, or null if it is.
     */
    @Nullable
    public CannotPlayReason getCannotPlayReason() {
        // Returns non-null exactly when canPlay would return false, giving a distinct reason for
        // each of its two false cases.
        synchronized (lock) {
            if (currentDevice != null && !currentDevice.isWired && bluetoothDisabled) {
                return CannotPlayReason.INVALID_AUDIO_OUTPUT_WIRELESS;
            } else if (currentDevice == null && headphonesRequired) {
                return CannotPlayReason.INVALID_AUDIO_OUTPUT_STATE;
            } else {
                return null;
            }
        }
    }


    /**
     * Callback hook for {@link AudioDeviceCallback#onAudioDevicesAdded(AudioDeviceInfo[])}
     *
     * Interprets incoming audio output device type as pertains to either wired or Bluetooth audio devices
     * and takes the first valid one as the current device.
     *
     * @param addedDevices Array of {@link AudioDeviceInfo} representing newly-added devices
     */
    @Override
    public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
        super.onAudioDevicesAdded(addedDevices);

        Log.v("AudioOutputManager", "New audio output devices have been added");

        // Only the first matching device in a batch is taken; the rest of the array is ignored
        // once one matches.
        for (AudioDeviceInfo device : addedDevices) {

            int type = device.getType();
            OutputDevice newDevice = null;

            boolean isWired = wiredDeviceTypes.contains(type);

            if (!isWired) {
                boolean isWireless = wirelessDeviceTypes.contains(type);
                if (isWireless) {
                    // The product name is the key later used to recognise this device on removal.
                    newDevice = new OutputDevice(device.getProductName().toString(), false);
                }
            } else {
                newDevice = new OutputDevice(device.getProductName().toString(), true);
            }

            // Stop once you have a valid audio device.
            if (newDevice != null) {
                // Listener and callback run on the output thread while lock is held; the lock is
                // reentrant, so they may call canPlay from there.
                synchronized (lock) {
                    Log.d("AudioOutputManager", "Connected valid device " + device.getProductName() + " of type " + device.getType());
                    this.currentDevice = newDevice;
                    if (stateListener != null) {
                        stateListener.onStateChanged(new OutputDeviceState(newDevice, headphonesRequired, bluetoothDisabled));
                    }
                    // Notifies the callback about the newly connected device
                    if (deviceChangedCallback != null) {
                        // deviceChangedCallback hears only about additions; removals reach just
                        // stateListener.
                        deviceChangedCallback.audioDeviceHasChangedCallback(currentDevice);
                    }

                    // Exit
                    return;
                }
            }
        }
    }

    /**
     * Callback hook for {@link AudioDeviceCallback#onAudioDevicesRemoved(AudioDeviceInfo[])}
     *
     * Clears the current device if it is among the removed devices.
     *
     * @param removedDevices Array of {@link AudioDeviceInfo} representing removed devices
     */
    @Override
    public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
        super.onAudioDevicesRemoved(removedDevices);
        Log.v("AudioOutputManager", "Some output devices have been removed");
        synchronized (lock) {
            if (currentDevice != null) {
                for (AudioDeviceInfo device : removedDevices) {
                    // Matched by product name, so removing any device that shares the current
                    // device's name clears it.
                    if (currentDevice.name.equals(device.getProductName().toString())) {
                        Log.d("AudioOutputManager", currentDevice.name + " audio output device has been disconnected");
                        this.currentDevice = null;
                        if (stateListener != null) {
                            stateListener.onStateChanged(new OutputDeviceState(null, headphonesRequired, bluetoothDisabled));
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Registers a callback to be notified whenever a new valid audio output device is connected.
     *
     * <b>Caution: </b> This callback is replaced whenever a new one is registered, and removed when
     * {@link AudioOutputManager#destroy()} is called.
     *
     * @param callback {@link AudioDeviceChangedCallback}
     */
    public void setCallbackNewAudioDevice(AudioDeviceChangedCallback callback) {
        this.deviceChangedCallback = callback;
    }

    /*
     * Public method to unregister AudioDeviceCallback
     */
    public void unregisterCallback() {
        // Same unregistration as destroy, but deviceChangedCallback stays in place.
        Log.v("AudioOutputManager", "Unregistering audio device callback");
        audioManager.unregisterAudioDeviceCallback(this);
    }

    /**
     * allowedOutputTypes must be non-null; the new restrictions reach stateListener at once.
     */
    public void updateRestrictions(EngineInfo engineInfo) {
        Log.d("AudioOutputManager", "Updating audio output restrictions");
        synchronized (lock) {
            // Headphones are required when the built-in speaker isn't an allowed output
            this.headphonesRequired = !engineInfo.allowedOutputTypes.contains("builtInSpeaker");

            // Bluetooth counts as disabled unless all three Bluetooth types are allowed. Example:
            // allowed outputs builtInSpeaker and bluetoothA2DP give headphonesRequired false and
            // bluetoothDisabled true.
            bluetoothDisabled = !engineInfo.allowedOutputTypes.containsAll(Arrays.asList("bluetoothA2DP", "bluetoothHFP", "bluetoothLE"));

            Log.i("AudioOutputManager", "Updated audio output restrictions where:" +
                    "\n\t\tHeadphones required = " + headphonesRequired +
                    "\n\t\tBluetooth allowed = " + bluetoothDisabled);

            if (stateListener != null) {
                stateListener.onStateChanged(new OutputDeviceState(currentDevice, headphonesRequired, bluetoothDisabled));
            }
        }
    }

    public static class OutputDevice {
        public String name;
        public boolean isWired;

        public OutputDevice(String name, boolean isWired) {
            this.name = name;
            this.isWired = isWired;
        }

    }

    /**
     * The new listener is told the current state at once, so it need not wait for the next change;
     * the listener must be non-null.
     */
    public void registerOutputDeviceStateListener(OutputDeviceStateListener listener) {
        stateListener = listener;
        stateListener.onStateChanged(new OutputDeviceState(currentDevice, headphonesRequired, bluetoothDisabled));
    }

    public void unregisterOutputDeviceStateListener() {
        stateListener = null;
    }
}
