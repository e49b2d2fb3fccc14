/*
 * Wraps DashUtil.loadChunkIndex in a RunnableFutureTask: the constructor captures the data source,
 * track type and representation, and doWork hands them on when the task runs, returning the loaded
 * index as its result.
 */
package media.dash;

import com.google.android.exoplayer2.source.dash.DashUtil;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.RunnableFutureTask;

public final class DashChunkIndexTask extends RunnableFutureTask {

    public final int trackType;
    // The DASH representation whose chunk index this task loads
    public final Representation representation;
    public final DataSource dataSource;

    // Setup

    public DashChunkIndexTask(final DataSource dataSource,
                              final int trackType,
                              final Representation representation) {

        this.dataSource = dataSource;
        this.trackType = trackType;
        this.representation = representation;
    }

    @Override
    public final Object doWork() throws Exception {
        // Declared to throw Exception, so any loading error passes straight out of doWork.
        return DashUtil.loadChunkIndex(dataSource, trackType, representation);
    }
}
