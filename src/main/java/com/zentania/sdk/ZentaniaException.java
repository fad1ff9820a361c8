package com.zentania.sdk;

/** Thrown for misuse of the SDK; DeviceUtils tells these apart from the host's own crashes by name. */
public class ZentaniaException extends RuntimeException {
    public ZentaniaException(String message) {
        super(message);
    }

    public ZentaniaException(String message, Throwable cause) {
        super(message, cause);
    }
}
