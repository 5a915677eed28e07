package com.lx.wp8.theme;

/**
 * Sets a file's mode through the system's chmod.
 */
public class FilePermissions {

    public static void chmod(String path, String mode) {
        try {
            // Blocks until chmod exits; an exception is only printed, so the caller sees no error.
            new ProcessBuilder("chmod", mode, path).start().waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
