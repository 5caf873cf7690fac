package com.zalvera.delivery;

import java.io.IOException;

/**
 * A downloaded file could not be written or moved into place (a disk error, not a network one).
 */
class FileWriteException extends IOException {
    /**
     * Being an IOException, it also reaches catch blocks written for network failures.
     */
    FileWriteException(String message) {
        super(message);
    }
}
