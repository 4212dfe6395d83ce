package com.vallenor.library.util;

/**
 * Holds the possible states of a network operation.
 */
public class NetworkState {

    /**
     * Each state carries a readable label. The label is stored privately and has no getter here.
     */
    public static enum Status {
        IDLE("Idle"),
        RUNNING("Running"),
        SUCCESS("Success"),
        FAILED("Failed"),
        NO_CONNECTION("No Connection");

        private final String msg;
        Status(String msg) {
            this.msg = msg;
        }
    }
}
