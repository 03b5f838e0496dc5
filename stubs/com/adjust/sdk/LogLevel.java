// Stand-in for the Adjust SDK's com.adjust.sdk.LogLevel.
package com.adjust.sdk;

/**
 * Only VERBOSE is defined in this stub, unlike the Adjust SDK's LogLevel, which also has DEBUG,
 * INFO, WARN, ERROR, ASSERT and SUPPRESS.
 */
public enum LogLevel {
    VERBOSE
}
