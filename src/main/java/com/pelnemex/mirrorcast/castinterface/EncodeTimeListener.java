/*
 * Single-method callback that passes one long value, with the parameter named ms.
 */
package com.pelnemex.mirrorcast.castinterface;

public interface EncodeTimeListener {
    void onEncodeTime(long ms);
}
