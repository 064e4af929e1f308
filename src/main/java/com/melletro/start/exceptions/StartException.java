/*
 * Checked exception whose message joins context and name with " - " and keeps the cause.
 */
package com.melletro.start.exceptions;

public class StartException extends Exception {

    public StartException(String context, String name, Throwable e) {
        super(context + " - " + name, e);
    }
}
