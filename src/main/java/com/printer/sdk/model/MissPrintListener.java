package com.printer.sdk.model;

/**
 * Receives a MissPrintEvent together with an Integer value that may be null.
 */
public interface MissPrintListener {
    void onEvent(MissPrintEvent event, Integer value);
}
