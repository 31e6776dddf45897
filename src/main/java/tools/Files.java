package tools;

import java.io.File;

/**
 * File utilities.
 */
public class Files {

    /**
     * @return true when the path names an existing regular file (not a folder).
     */
    public static boolean existsFile(String path) {
        return new File(path).isFile();
    }
}
