/*
 * Immutable value holding a pointer's name, id, size and flags.
 */
package com.pelnemex.mirrorreceiver.vnc.bean;

public class PointerSetting {
    private String name;
    private int flags;
    private int id;
    private int width;
    private int height;

    /**
     * Argument order differs from field order: flags comes last, after width and height.
     */
    public PointerSetting(String name, int id, int width, int height, int flags) {
        this.name = name;
        this.id = id;
        this.width = width;
        this.height = height;
        this.flags = flags;
    }

    public String getName() {
        return name;
    }

    public int getFlags() {
        return flags;
    }

    public int getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
