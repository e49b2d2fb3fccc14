// Stand-in: replaces the device-side native server-list request with an HTTP request to the streaming server.
package com.pririto.sdk.engine.jni;

import android.util.Log;

import com.pririto.sdk.engine.PriritoAudioEngine;
import com.pririto.sdk.exceptions.PriritoAudioEngineException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers with native code when built and receives the server list JSON from there.
 */
public class NativeServerListRequest {

    public NativeServerListRequest() {
        selfRegister();
    }

    private Object bindingCallback;

    public void registerBindingCallback(Object object) { bindingCallback = object; }
    public void unregisterBindingCallback() { bindingCallback = null; }

    /** Asks the streaming server for its server list and hands the answer on. */
    public void requestServerList() {
        String json = NativeSocketControl.fetchFromStreamingServer("pririto/servers");
        if (json != null && bindingCallback != null) {
            onNativeServerListReceived(json);
        }
    }

    public void selfRegister() {
        registerBindingCallback(this);
    }

    @SuppressWarnings("unused")
    public void onNativeServerListReceived(String serverJsonString)   {
        Log.v("NativeServerListRequest", "SERVER LIST Received ----:" + serverJsonString);
        JSONObject obj;
        try {
            obj = new JSONObject(serverJsonString);
        } catch (JSONException jse) {
            Log.e("NativeServerListRequest", "Unable to parse json returned from Server List!");
            return;
        }

        // A missing key or false does nothing. A malformed value is logged. org.json also accepts
        // the strings "true" and "false" here.
        if (obj.has("at_capacity")) {
            try {
                boolean at_capacity = obj.getBoolean("at_capacity");
                if (at_capacity) {
                    reportAtCapacityError();
                }
            }
            catch (JSONException e) {
                Log.e("NativeServerListRequest", "at_capacity malformed, unable to parse json returned from Server List!");
            }

        }
    }

    /**
     * Stops the shared engine with an AT_CAPACITY_STOP error.
     */
    public void reportAtCapacityError() {
        PriritoAudioEngine.getInstance().stopWithException(new PriritoAudioEngineException(PriritoAudioEngineException.ErrorType.STOP, PriritoAudioEngineException.ErrorSubType.AT_CAPACITY_STOP ));
    }
}
