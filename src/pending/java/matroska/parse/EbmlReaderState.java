/*
 * Holds a reader's mutable state: an 8-byte scratch buffer, a stack depth and position, a
 * processor reference, a stack of element headers and a pending-header count. Its one VarintReader
 * keeps a half-read varint between calls.
 */
package matroska.parse;

import com.google.android.exoplayer2.extractor.mkv.EbmlProcessor;

import java.util.ArrayDeque;

public final class EbmlReaderState implements ElementReader {
    public final byte[] scratchBytes = new byte[8];
    public int stackDepth;
    public long position;

    public EbmlProcessor processor;
    public final ArrayDeque<ElementHeader> elementStack = new ArrayDeque<>();
    public int pendingHeaders;
    public final VarintReader varintReader = new VarintReader();

    /**
     * Immutable pair of an element id and its size.
     */
    public static final class ElementHeader {
        public final int elementId;
        public final long elementSize;

        public ElementHeader(int elementId, long elementSize) {
            this.elementId = elementId;
            this.elementSize = elementSize;
        }

    }
}
