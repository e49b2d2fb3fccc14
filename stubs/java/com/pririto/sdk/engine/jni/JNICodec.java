// Stand-in: replaces the device-side native audio engine (Opus decode over the network) with plain Java, so the SDK runs its real sequence.
package com.pririto.sdk.engine.jni;

/**
 * Java face of the native codec. The stand-in keeps the settings it is given and, while main()
 * runs, holds the stream open until mainStop(); no audio is decoded.
 */
public class JNICodec {

    private String multicastAddress;
    private int minLatency;
    private int activePort;
    private boolean running;

    public void initCodec(int maxLatency, int frameSize) {}
    public void deInitCodec() {}
    public int decodeOpus(byte[] inData, int inPos, int inLength, long pts, int adjustment, int ret) { return 0; }
    public void setMulticastAddress(String address) { multicastAddress = address; }
    public void setMinLatency(int minLatency) { this.minLatency = minLatency; }
    public int getOpusFrameSize(byte[] data, int length) { return 0; }
    public String getMulticastAddress() { return multicastAddress; }
    public void setKomodoServerOptions(String serverSendHint, String hiveEndpoint) {}
    public void setMulticastLocalIP(String multicastLocalIP) {}

    /** Blocks the playback thread until mainStop(); first asks the server list, as the engine does. */
    public void main(int port, int minLatency) {
        synchronized (this) {
            running = true;
            activePort = port;
            this.minLatency = minLatency;
        }
        com.pririto.sdk.engine.PriritoAudioEngine.getInstance().serverListRequest.requestServerList();
        synchronized (this) {
            while (running) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public synchronized void switchActiveListeningPort(int port) { activePort = port; }

    public synchronized void mainStop() {
        running = false;
        notifyAll();
    }

    /**
     * Calls only deInitCodec; mainStop is not called here.
     */
    public void destroy() {
        deInitCodec();
    }

}
