package com.lanlavik.plugin.libs.sqlite;

/** Exception raised when a SQLite database file cannot be used. */
public class FileException extends Exception {

    /**
     * Creates a new exception with the given message.
     *
     * @param message description of the file problem
     */
    public FileException(String message) {
        // Carries only a message; there is no cause constructor.
        super(message);
    }
}
