// Stand-in for Fast Android Networking's Priority (accepted by the builders, requests run in order).
package com.androidnetworking.common;

public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
