package com.hyphenate.exceptions;

/**
 * Stand-in for the Hyphenate chat SDK (the chat cloud can't be had here): a failed chat call.
 */
public class HyphenateException extends Exception {
    public HyphenateException(String message) {
        super(message);
    }
}
