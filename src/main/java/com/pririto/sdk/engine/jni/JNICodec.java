package com.pririto.sdk.engine.jni;

/**
 * Java face of the native codec. Every method except destroy is implemented in native code.
 */
public class JNICodec {

    public native void initCodec(int maxLatency, int frameSize);
    public native void deInitCodec();
    public native int decodeOpus(byte[] inData, int inPos, int inLength, long pts, int adjustment, int ret);
    public native void setMulticastAddress(String address);
    public native void setMinLatency(int minLatency);
    public native int getOpusFrameSize(byte[] data, int length);
    public native String getMulticastAddress();
    public native void setKomodoServerOptions(String serverSendHint, String hiveEndpoint);
    public native void setMulticastLocalIP(String multicastLocalIP);

    public native void main(int port, int minLatency);
    public native void switchActiveListeningPort(int port);
    public native void mainStop();

    /**
     * Calls only deInitCodec; mainStop is not called here.
     */
    public void destroy() {
        deInitCodec();
    }

}
