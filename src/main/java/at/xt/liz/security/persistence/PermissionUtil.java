/*
 * Describes a path's POSIX permissions as text such as rw-r--r-- for diagnostic messages,
 * returning an explanation instead of throwing.
 */
package at.xt.liz.security.persistence;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;

public class PermissionUtil {
    public static String getPermissions(Path path) {
        try {
            // Null is accepted because callers pass getParent, which returns null for a path with
            // no parent.
            if (path == null || !Files.exists(path)) {
                return "path does not exist";
            }
            return PosixFilePermissions.toString(Files.getPosixFilePermissions(path));
        } catch (UnsupportedOperationException e) {
            return "POSIX not supported on this filesystem";
        } catch (IOException e) {
            return "unable to read permissions: " + e.getMessage();
        }
    }
}
