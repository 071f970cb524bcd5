/*
 * Empty marker type whose instances carry no data beyond their class.
 */
package com.pelnemex.mirror.tv.model;

public class CloseSocketEvent {
}
