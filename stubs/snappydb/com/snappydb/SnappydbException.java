// Stand-in for SnappyDB's SnappydbException: a key that is missing or cannot be read or written.
package com.snappydb;

public class SnappydbException extends Exception {
    public SnappydbException(String message) {
        super(message);
    }

    public SnappydbException(String message, Throwable cause) {
        super(message, cause);
    }
}
