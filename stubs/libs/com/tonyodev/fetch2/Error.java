// Stand-in for Fetch2's Error (com.tonyodev.fetch2, not served).
package com.tonyodev.fetch2;

public enum Error {
    UNKNOWN(-1), HTTP_NOT_FOUND(4);

    private final int value;

    Error(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
