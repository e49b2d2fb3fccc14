package support.tasks;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Deletes the files in the directory and, if all of them went, the directory itself.
 * Returns the files that could not be deleted.
 */
public final class EmptyDirDeleter implements Callable {

    public final File directory;

    public EmptyDirDeleter(File directory) {
        this.directory = directory;
    }

    @Override
    public final Object call() {
        ArrayList undeletedFiles = new ArrayList();
        File file = directory;
        if (file.exists() && file.isDirectory()) {
            // listFiles() returns null on an I/O error; nothing is then deleted or reported.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Subdirectories are not recursed into; a non-empty one fails to delete and is
                    // returned.
                    if (!child.delete()) {
                        undeletedFiles.add(child);
                    }
                }
            }
        }
        // Also reached when the path is missing or a plain file, which delete() then removes.
        if (undeletedFiles.isEmpty()) {
            file.delete();
        }
        return undeletedFiles;
    }
}
