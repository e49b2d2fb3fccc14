/*
 * Supplies an extractors factory that yields no extractors, returning a new zero-length array on
 * each call.
 */
package com.google.android.exoplayer2.extractor;

public final class EmptyExtractorsFactory implements ExtractorsFactory {
    @Override // com.google.android.exoplayer2.extractor.ExtractorsFactory
    public final Extractor[] createExtractors() {
        return new Extractor[0];
    }
}
