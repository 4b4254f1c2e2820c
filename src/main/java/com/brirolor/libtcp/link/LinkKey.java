/*
 * Value key for a linked socket: two keys are equal when port and ip match, and a null ip equals
 * only another null.
 */
package com.brirolor.libtcp.link;

/**
 * Address of a linked socket: remote ip and port.
 */
public class LinkKey {
    private final String ip;
    private final int port;

    public LinkKey(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LinkKey)) {
            return false;
        }
        LinkKey other = (LinkKey) o;
        return port == other.port && (ip == null ? other.ip == null : ip.equals(other.ip));
    }

    @Override
    public int hashCode() {
        // Equal keys get equal hashes; for example, a null ip with port 8000 hashes to 8000.
        return 31 * (ip == null ? 0 : ip.hashCode()) + port;
    }
}
