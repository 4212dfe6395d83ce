// Stand-in for Fetch2's Priority (com.tonyodev.fetch2, not served).
package com.tonyodev.fetch2;

public enum Priority {
    LOW, NORMAL, HIGH
}
