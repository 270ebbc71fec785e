/*
 * The file list is read by index while the task runs, so the caller must leave it unchanged until
 * the task reports back. The count passed to onProgress is one-based. An empty list goes straight
 * to onComplete with no progress calls.
 */
package task;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Deletes the given files and folders on its own thread. Each deleted entry is reported through
 * onProgress, then onComplete is called; the first failure stops the task and its message goes
 * to onError instead. The callbacks run on this task's thread.
 */
public class FileTask extends Thread {

    public interface Callback {
        void onComplete();

        void onProgress(int count, File file);

        void onError(String message);
    }

    private final ArrayList<File> files;
    private final Callback callback;

    public FileTask(Context context, ArrayList<File> files, Callback callback) {
        this.files = files;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                // forceDelete removes a folder together with its contents. A file that no longer
                // exists throws FileNotFoundException, which as an IOException ends the task like
                // any other failure.
                org.apache.commons.io.FileUtils.forceDelete(file);
                // The count is i + 1, so after the third entry the callback receives 3.
                callback.onProgress(i + 1, file);
            }
        } catch (IOException e) {
            // Entries deleted before the failure stay deleted, and onComplete is skipped because
            // of the return.
            callback.onError(e.getMessage());
            return;
        }
        // Reached only when every entry was deleted without an IOException.
        callback.onComplete();
    }
}
