package com.lanlavik.plugin.libs.sqlite;

/**
 * Exception raised when the native SQLite library cannot be found.
 */
public class NativeLibraryNotFoundException extends Exception {

    /**
     * Creates a new exception with the given message.
     *
     * @param message description of why the native library was not found
     */
    public NativeLibraryNotFoundException(String message) {
        // Checked exception, so callers must handle a missing native library explicitly.
        super(message);
    }
}
