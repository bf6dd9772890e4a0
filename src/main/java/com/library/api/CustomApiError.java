package com.library.api;

/**
 * An API failure that carries the message to show to the user.
 */
public class CustomApiError extends Exception {

    private final String error;

    public CustomApiError(String error) {
        super(error);
        this.error = error;
    }

    public String getError() {
        return error;
    }
}
