/*
 * Lists the names of the folders at the top level of external storage.
 */
package app.core.common.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PathUtils {

    /**
     * The names of the folders at the top of external storage, sorted; empty when it can't be
     * read.
     */
    public static List<String> getPaths() {
        List<String> paths = new ArrayList<>();
        File[] files = Environment.getExternalStorageDirectory().listFiles();
        // A null from listFiles skips the loop entirely; plain files are dropped and only
        // directories are kept.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    paths.add(file.getName());
                }
            }
        }
        // Strings sort in natural order, so case matters: "Pictures" comes before "music".
        Collections.sort(paths);
        return paths;
    }
}
