/*
 * Supplies Matroska extraction to ExoPlayer as an extractors factory.
 */
package matroska.parse;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;

/** {@link ExtractorsFactory} for {@link MatroskaExtractor} instances. */
public final class MatroskaExtractorFactory implements ExtractorsFactory {

  @Override
  public final Extractor[] createExtractors() {
    // Each call returns a new array holding a fresh extractor, so callers never share parser
    // state.
    return new Extractor[] {new MatroskaExtractor()};
  }
}
