package com.brirolor.libtcp.resolver;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Cuts a socket's byte stream into packets.
 */
public interface ProtocolResolver {

    /**
     * Blocks until one whole packet is read.
     *
     * @return the packet's bytes, header included
     * @throws IOException on a broken stream or a packet that does not follow the protocol
     */
    byte[] readPack(DataInputStream in) throws IOException;
}
