// Stand-in: replaces the device-side native gateway request; the gateway socket is the streaming server setting.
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

    private Object bindingCallback;

    public void registerBindingCallback(Object object) { bindingCallback = object; }
    public void unregisterBindingCallback() { bindingCallback = null; }

    /** Asks the streaming server for its endpoints and applies them. */
    public void requestStreamingServer() {
        String json = NativeSocketControl.fetchFromStreamingServer("pririto/endpoints");
        if (json != null && bindingCallback != null) {
            parseEndpoints(json);
        }
    }

    public void closeGatewaySocket() {}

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
