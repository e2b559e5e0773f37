package com.miriren.common.utils;

/**
 * Thrown when a parameter that must not be empty is empty.
 */
public class EmptyParamException extends RuntimeException {
    public EmptyParamException(String message) {
        super(message);
    }
}
