/*
 * Writes a string as UTF-8, creating or overwriting the file; its directory must already exist.
 */
package dorriria.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class IOUtil {
    public static void stringToFile(String contents, File file) throws IOException {
        Files.write(file.toPath(), contents.getBytes("UTF-8"));
    }
}
