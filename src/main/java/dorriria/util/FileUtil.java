/*
 * Cuts a name at its last dot, so a.tar.gz gives a.tar.
 */
package dorriria.util;

public class FileUtil {
    public static String removeSuffix(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }
}
