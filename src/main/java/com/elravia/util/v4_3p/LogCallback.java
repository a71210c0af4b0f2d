/*
 * Receives one log message as a tag and a body.
 */
package com.elravia.util.v4_3p;

public interface LogCallback {
    void deliver(String tag, String body);
}
