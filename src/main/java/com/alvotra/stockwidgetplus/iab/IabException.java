package com.alvotra.stockwidgetplus.iab;

/** Thrown when a billing operation cannot be started; its message is the result's. */
public class IabException extends Exception {
    public IabException(int response, String message) {
        super(new IabResult(response, message).getMessage());
    }
}
