/*
 * Reads H.264 video from FLV tags and writes samples to a track output. The header reader stores
 * the frame type, and the payload reader uses it to mark key frames. The first AVC configuration
 * packet sets the output format and the NAL length-field size. Later NAL packets are rewritten
 * with start codes, and no sample is written until a key frame has been seen.
 */
package com.google.android.exoplayer2.extractor.flv;

import android.support.v4.media.h_2;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.NalUnitUtil;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.video.AvcConfig;

public final class b_2 extends TagPayloadReader {
    /**
     * Frame type from the most recent tag header; 1 marks a key frame.
     */
    public int g;
    /**
     * Byte width of each NAL unit length prefix, taken from the AVC configuration.
     */
    public int d;
    public final ParsableByteArray b = new ParsableByteArray(NalUnitUtil.NAL_START_CODE);
    /**
     * Four-byte scratch buffer that turns a 1- to 4-byte length prefix into an int.
     */
    public final ParsableByteArray c = new ParsableByteArray(4);
    /**
     * True once the configuration packet has been parsed; later configuration packets are ignored.
     */
    public boolean e;
    /**
     * True once a sample has been written, so frames that are not key frames are dropped until
     * then.
     */
    public boolean f;

    public b_2(TrackOutput trackOutput) {
        super(trackOutput);
    }

    /**
     * Splits the first byte into a high nibble (frame type) and a low nibble (codec id); for
     * example 0x17 gives frame type 1 and codec 7. The method returns false for frame type 5.
     */
    public final boolean a(ParsableByteArray parsableByteArray) throws TagPayloadReader.UnsupportedFormatException {
        int readUnsignedByte = parsableByteArray.readUnsignedByte();
        int frameType = (readUnsignedByte >> 4) & 15;
        int codecId = readUnsignedByte & 15;
        if (codecId != 7) {
            throw new TagPayloadReader.UnsupportedFormatException(h_2.a("Video format not supported: ", codecId));
        }
        this.g = frameType;
        return frameType != 5;
    }

    public final boolean b(long timeUs, ParsableByteArray parsableByteArray) throws ParserException {
        int readUnsignedByte = parsableByteArray.readUnsignedByte();
        // Adds the 24-bit composition offset, read in milliseconds, to the tag time in
        // microseconds.
        long sampleTimeUs = (parsableByteArray.readInt24() * 1000L) + timeUs;
        TrackOutput trackOutput = this.a;
        if (readUnsignedByte == 0 && !this.e) {
            ParsableByteArray configData = new ParsableByteArray(new byte[parsableByteArray.bytesLeft()]);
            parsableByteArray.readBytes(configData.getData(), 0, parsableByteArray.bytesLeft());
            AvcConfig avcConfig = AvcConfig.parse(configData);
            this.d = avcConfig.nalUnitLengthFieldLength;
            trackOutput.format(new Format.Builder().setSampleMimeType("video/avc").setCodecs(avcConfig.codecs).setWidth(avcConfig.width).setHeight(avcConfig.height).setPixelWidthHeightRatio(avcConfig.pixelWidthHeightRatio).setInitializationData(avcConfig.initializationData).build());
            this.e = true;
            return false;
        } else if (readUnsignedByte != 1 || !this.e) {
            return false;
        } else {
            boolean isKeyframe = this.g == 1;
            if (!this.f && !isKeyframe) {
                return false;
            }
            // The leading bytes must be zero so the 4-byte read returns only the prefix value.
            // Byte 3 is always overwritten because the prefix is at least one byte.
            byte[] data = this.c.getData();
            data[0] = 0;
            data[1] = 0;
            data[2] = 0;
            // The prefix is right-aligned in the scratch buffer; for example a 2-byte prefix is
            // written at offsets 2 and 3.
            int lengthOffset = 4 - this.d;
            int sampleSize = 0;
            // Each NAL unit's length prefix is replaced by a start code in the output.
            while (parsableByteArray.bytesLeft() > 0) {
                parsableByteArray.readBytes(this.c.getData(), lengthOffset, this.d);
                this.c.setPosition(0);
                int readUnsignedIntToInt = this.c.readUnsignedIntToInt();
                this.b.setPosition(0);
                trackOutput.sampleData(this.b, 4);
                int sizeWithStartCode = sampleSize + 4;
                trackOutput.sampleData(parsableByteArray, readUnsignedIntToInt);
                // Each NAL unit adds 4 bytes of start code plus its own length; for NAL units of
                // 10 and 20 bytes the size is 4+10+4+20=38.
                sampleSize = sizeWithStartCode + readUnsignedIntToInt;
            }
            // Flag value 1 marks the sample as a key frame.
            this.a.sampleMetadata(sampleTimeUs, isKeyframe ? 1 : 0, sampleSize, 0, null);
            this.f = true;
            return true;
        }
    }
}
