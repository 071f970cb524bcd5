/*
 * Session value type whose constructor takes video width, height and a start time; the class
 * declares no fields.
 */
package com.pelnemex.amcast.advanced.receiver.bean;

public class SessionInfo {
    public SessionInfo(int videoWidth, int videoHeight, long startTime) {
    }
}
