/*
 * Tracks whether export, data loading and preview work are running, plus export progress, and
 * turns changes in them into events. Each start, finish and busy method flips an AtomicBoolean
 * with compareAndSet, so an event is dispatched only on a real change and repeated calls are
 * ignored. Export progress is stored in a LevelProgress; each update dispatches EXPORT_PROGRESS
 * and, if a callback is registered, posts saveProgressRunnable to the main thread. Finishing an
 * export or a load resets that progress.
 */
package ly.img.android.pesdk.backend.model.state;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import ly.img.android.pesdk.annotations.ImglyEvents;
import ly.img.android.pesdk.backend.model.state.manager.ImglyState;
import ly.img.android.pesdk.utils.LevelProgress;
import ly.img.android.pesdk.utils.ThreadUtils;

public class ProgressState extends ImglyState {
    public final AtomicBoolean exportRunning = new AtomicBoolean(false);
    public final AtomicBoolean loadingRunning = new AtomicBoolean(false);
    public final AtomicBoolean previewBusy = new AtomicBoolean(false);
    public final LevelProgress exportLevelProgress = new LevelProgress();
    public OnResultSaveProgress resultSaveProgressCallback = null;

    public final ThreadUtils.MainThreadRunnable saveProgressRunnable = new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
            // The field is read once so the null check and the call see the same callback even if
            // it is replaced meanwhile.
            OnResultSaveProgress callback = resultSaveProgressCallback;
            if (callback != null) {
                // Progress is read when the runnable runs, not when it was posted, so the latest
                // level is reported.
                callback.onResultSaveProgress(getExportProgress());
            }
        }
    };

    /**
     * Gives a callback interface which will inform you when the progress updates of a image or video save or export.
     * The update will be called on the Main Thread.
     *
     * @see #setOnImageSaveProgressCallback(OnResultSaveProgress)
     */
    public interface OnResultSaveProgress {
        /**
         * @param progress the current export progress.
         * @see ProgressState#setExportProgress(int, long, long)
         */
        void onResultSaveProgress(float progress);
    }

    public void setExportProgress(int levelId, long currentProgressLevel, long maxProgressLevel) {
        exportLevelProgress.setLevelProgress(levelId, currentProgressLevel, maxProgressLevel);
        dispatchEvent(Event.EXPORT_PROGRESS);
        // Without a callback nothing is posted to the main thread; the event above is still
        // dispatched.
        if (resultSaveProgressCallback != null) {
            ThreadUtils.runOnMainThread(saveProgressRunnable);
        }
    }

    public void setExportProgress(int levelId, int currentProgressLevel, int maxProgressLevel) {
        setExportProgress(levelId, (long) currentProgressLevel, (long) maxProgressLevel);
    }

    public float getExportProgress() {
        return exportLevelProgress.getProgressF();
    }

    public boolean isExportRunning() {
        return exportRunning.get();
    }

    public boolean isLoadingDataRunning() {
        return loadingRunning.get();
    }


    public synchronized void notifyExportFinish() {
        // Only the running-to-stopped transition dispatches EXPORT_FINISH and resets progress; a
        // second finish call does nothing.
        if (exportRunning.compareAndSet(true, false)) {
            dispatchEvent(Event.EXPORT_FINISH);
            exportLevelProgress.reset();
        }
    }

    public void notifyExportStart() {
        if (exportRunning.compareAndSet(false, true)) {
            dispatchEvent(Event.EXPORT_START);
        }
    }

    public void notifyLoadingFinish() {
        if (loadingRunning.compareAndSet(true, false)) {
            dispatchEvent(Event.LOADING_FINISH);
            // Loading shares exportLevelProgress, so finishing a load also clears export progress.
            exportLevelProgress.reset();
        }
    }

    public void notifyLoadingStart() {
        if (loadingRunning.compareAndSet(false, true)) {
            dispatchEvent(Event.LOADING_START);
        }
    }

    public void setOnImageSaveProgressCallback(OnResultSaveProgress onResultSaveProgress) {
        // A null argument throws NullPointerException here; clearing the callback goes through
        // setOnResultSaveProgressCallback(null).
        setOnResultSaveProgressCallback(
                Objects.requireNonNull(onResultSaveProgress)::onResultSaveProgress
        );
    }

    public void setOnResultSaveProgressCallback(OnResultSaveProgress onResultSaveProgress) {
        this.resultSaveProgressCallback = onResultSaveProgress;
    }

    public void setPreviewBusy(boolean updated) {
        // For example, setPreviewBusy(true) while already busy fails compareAndSet(false, true),
        // so PREVIEW_BUSY is not sent twice.
        if (previewBusy.compareAndSet(!updated, updated)) {
            dispatchEvent(updated ? Event.PREVIEW_BUSY : Event.PREVIEW_IDLE);
        }
    }

    @ImglyEvents
    public static final class Event {
        public static final String EXPORT_FINISH = "ProgressState.EXPORT_FINISH";
        public static final String EXPORT_PROGRESS = "ProgressState.EXPORT_PROGRESS";
        public static final String EXPORT_START = "ProgressState.EXPORT_START";

        public static final String LOADING_START = "ProgressState.LOADING_START";
        public static final String LOADING_FINISH = "ProgressState.LOADING_FINISH";

        /**
         * Fires if actions/updates are running on the preview.
         */
        public static final String PREVIEW_BUSY = "ProgressState.PREVIEW_BUSY";
        public static final String PREVIEW_IDLE = "ProgressState.PREVIEW_IDLE";
    }
}
