/*
 * Adapts the numeric UpdateCallback calls into objects for one listener: each progress, ratio,
 * current-entry or error call builds a fresh ProgressUpdate whose type says which of its fields
 * are filled, and hands it to listener.apply. setTotal only stores the total, which every later
 * setCompleted update carries, so the total must arrive first; before it totalBytes is 0.
 * Cancellation is polled rather than pushed: checkBreak and openCheckBreak read the shared
 * AtomicBoolean on every call. All other calls are accepted and answered with 0.
 */
package callbacks;

import android.content.Context;

import com.pridanex.zipunzipfiles.util.UpdateCallback;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

/**
 * Turns Archive's UpdateCallback calls during extraction into ProgressUpdate events for the
 * listener, and stops the work once cancelFlag is set.
 */
public class ProgressCallback implements UpdateCallback {

    public static class ProgressUpdate {
        public enum UpdateType {
            UPDATE_TYPE_ERROR, UPDATE_TYPE_CURRENT_FILE, UPDATE_TYPE_COMPRESSION_RATIO,
            UPDATE_TYPE_PROGRESS_PERCENTAGE
        }

        /**
         * Only the fields that belong to updateType are set; the rest keep their defaults, null or
         * 0.
         */
        public UpdateType updateType;
        public String errorMsg;
        public String currentFilePath;
        public long inSize;
        public long outSize;
        public long curBytes;
        public long totalBytes;

        ProgressUpdate(UpdateType updateType) {
            this.updateType = updateType;
        }
    }

    /**
     * Returned while cancelFlag is set; any non-zero result makes Archive.checkBreak throw, which
     * ends the running operation.
     */
    private static final long E_ABORT = -2147467260L;

    private final Context context;
    private final Function<ProgressUpdate, Void> listener;
    private final AtomicBoolean cancelFlag;
    /**
     * Copied into every later progress update; it stays 0 until setTotal runs, so a listener
     * dividing curBytes by it has to allow for zero.
     */
    private long totalBytes;

    public ProgressCallback(Context context, Function<ProgressUpdate, Void> listener, AtomicBoolean cancelFlag) {
        this.context = context;
        this.listener = listener;
        this.cancelFlag = cancelFlag;
    }

    @Override
    public long setCompleted(long completed) {
        ProgressUpdate update = new ProgressUpdate(ProgressUpdate.UpdateType.UPDATE_TYPE_PROGRESS_PERCENTAGE);
        update.curBytes = completed;
        update.totalBytes = totalBytes;
        listener.apply(update);
        return 0;
    }

    @Override
    public long setTotal(long total) {
        totalBytes = total;
        return 0;
    }

    @Override
    public long setRatioInfo(long inSize, long outSize) {
        ProgressUpdate update = new ProgressUpdate(ProgressUpdate.UpdateType.UPDATE_TYPE_COMPRESSION_RATIO);
        update.inSize = inSize;
        update.outSize = outSize;
        listener.apply(update);
        return 0;
    }

    @Override
    public long getStream(String name, boolean isDir) {
        ProgressUpdate update = new ProgressUpdate(ProgressUpdate.UpdateType.UPDATE_TYPE_CURRENT_FILE);
        update.currentFilePath = name;
        listener.apply(update);
        return 0;
    }

    @Override
    public long openCheckBreak() {
        return checkBreak();
    }

    @Override
    public long scanProgress(long folders, long files, String path) {
        return 0;
    }

    @Override
    public long openSetCompleted(long files, long bytes) {
        return 0;
    }

    @Override
    public long setOperationResult(long opRes) {
        return 0;
    }

    @Override
    public long setNumFiles(long numFiles) {
        return 0;
    }

    @Override
    public long checkBreak() {
        // The AtomicBoolean makes a flag set on another thread visible here, so a cancel takes
        // effect at the next stream or progress callback.
        return cancelFlag.get() ? E_ABORT : 0;
    }

    @Override
    public long startArchive(String name, boolean updating) {
        return 0;
    }

    @Override
    public void addErrorMessage(String message) {
        ProgressUpdate update = new ProgressUpdate(ProgressUpdate.UpdateType.UPDATE_TYPE_ERROR);
        update.errorMsg = message;
        listener.apply(update);
    }
}
