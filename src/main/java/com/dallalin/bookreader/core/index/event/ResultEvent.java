/*
 * Base of the result events; listeners check code before they read any payload field.
 */
package com.dallalin.bookreader.core.index.event;

/**
 * The outcome of a request: code 0 is success, else the code and message of the failure.
 */
public class ResultEvent {

    public int code;
    public String message;
}
