// Stand-in for Fast Android Networking's Priority (accepted by the builders, not used: all requests share one pool).
package com.androidnetworking.common;

public enum Priority {
    /**
     * Only MEDIUM and HIGH here; the library also has LOW and IMMEDIATE.
     */
    MEDIUM, HIGH
}
