/*
 * Deletes one path and returns false when nothing was removed.
 */
package cn.uc.gamesdk.update.util;

import java.io.File;

public class FileUtils {

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
