/*
 * Server list entry built in one of three forms. One form is identified by id, one has a port plus
 * a repeater port, and one has a port only. The hasId and hasRepeater flags record which
 * constructor was used.
 */
package com.pelnemex.mirrorreceiver.vnc.bean;

public class ServerEntry implements Comparable<ServerEntry> {
    String name;
    int id;
    public int port;
    int repeaterPort;
    boolean hasId;
    boolean hasRepeater;

    /**
     * port stays 0 for id-based entries.
     */
    ServerEntry(int id, String name) {
        this.id = id;
        this.name = name;
        this.hasId = true;
        this.hasRepeater = false;
    }

    ServerEntry(String name, int port, int repeaterPort) {
        this.name = name;
        this.port = port;
        this.repeaterPort = repeaterPort;
        this.hasId = false;
        this.hasRepeater = true;
    }

    ServerEntry(String name, int port) {
        this.name = name;
        this.port = port;
        this.hasId = false;
        this.hasRepeater = false;
    }

    @Override
    public int compareTo(ServerEntry another) {
        // Only names are compared, so entries with the same name but different ports or ids
        // compare as equal.
        return name.compareTo(another.name);
    }

}
