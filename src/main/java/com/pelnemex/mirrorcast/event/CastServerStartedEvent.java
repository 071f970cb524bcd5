/*
 * Marker event with no fields; subscribers react to its type alone.
 */
package com.pelnemex.mirrorcast.event;

public class CastServerStartedEvent {
}
