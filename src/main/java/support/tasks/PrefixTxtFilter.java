/*
 * Accepts a file name only when it starts with the stored prefix and ends in ".txt", both
 * case-sensitive; the directory argument is ignored.
 */
package support.tasks;

import java.io.File;
import java.io.FilenameFilter;

public final class PrefixTxtFilter implements FilenameFilter {

    public final String prefix;

    public PrefixTxtFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public final boolean accept(File dir, String name) {
        return name.startsWith(prefix) && name.endsWith(".txt");
    }
}
