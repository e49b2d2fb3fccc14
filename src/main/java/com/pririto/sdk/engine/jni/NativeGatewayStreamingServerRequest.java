package com.pririto.sdk.engine.jni;

import android.util.Log;

import com.pririto.sdk.engine.PriritoAudioEngine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeGatewayStreamingServerRequest {

    /**
     * Registers with native code as soon as it is built, so the unused-marked methods below are
     * reachable from there.
     */
    public NativeGatewayStreamingServerRequest() {
        registerBindingCallback(this);
    }

    public native void registerBindingCallback(Object object);
    public native void unregisterBindingCallback();
    public native void requestStreamingServer();
    public native void closeGatewaySocket();

    public void registerGateway() {
        registerBindingCallback(this);
    }

    public void unregisterFromGateway() {
        unregisterBindingCallback();
    }

    @SuppressWarnings("unused")
    public boolean parseEndpoints(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray endpointArray = jsonObject.getJSONArray("endpoints");
            setNativeEndpoints(endpointArray.getJSONObject(0).getString("address"),
                               endpointArray.getJSONObject(0).getInt("port"));
            return true;
        } catch (JSONException jse) {
            Log.e("NativeGatewayStreamingServerRequest", "Unable to Parse JSON for endpoints:" + jse.getMessage());
        }
        return false;
    }

    @SuppressWarnings("unused")
    public void setNativeEndpoints(String url, int port) {
        // Hands the endpoint to the engine with a fixed third argument of 3000.
        PriritoAudioEngine.getInstance().setStreamingServerFromDNSLookup(url, port, 3000);
    }
}
