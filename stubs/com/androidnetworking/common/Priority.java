// Stand-in for Fast Android Networking's request priority (not served).
package com.androidnetworking.common;

public enum Priority { LOW, MEDIUM, HIGH, IMMEDIATE }
