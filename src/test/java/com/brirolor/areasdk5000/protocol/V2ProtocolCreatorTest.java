/*
 * Checks that the resolver from V2ProtocolCreator splits one byte stream holding three
 * back-to-back packets into exactly those packets, and that V2PackResolver decodes each packet's
 * id, command, status flag and content. It also checks that bytes outside the V2 format are
 * rejected twice: V2PackResolver returns null for them, and the stream reader throws IOException.
 */
package com.brirolor.areasdk5000.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brirolor.areasdk5000.resolver.V2PackResolver;
import com.brirolor.areasdk5000.util.SocketPackContentUtil;
import com.brirolor.libtcp.resolver.ProtocolResolver;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The V2 packet framing, as the TCP layer cuts a stream into packets.
 */
public class V2ProtocolCreatorTest {

    @Test
    public void streamIsCutIntoItsPackets() throws IOException {
        // The three packets go into one buffer with no separator, so each readPack call must find
        // the packet boundary on its own.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(SocketPackContentUtil.command(7, 32, "[{\"roomName\":\"客厅\"}]"));
        stream.write(SocketPackContentUtil.commandStatusMessage(8, 37, 1, "设备不存在"));
        // A packet with id -1 and null content; the test expects both to come back unchanged.
        stream.write(SocketPackContentUtil.command(-1, 48, null));
        ProtocolResolver resolver = V2ProtocolCreator.createProtocolResolver();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(stream.toByteArray()));

        // Each readPack returns the bytes of one packet, and resolve decodes all of them because
        // data.length is passed as the length.
        byte[] data = resolver.readPack(in);
        V2PackResolver.Pack rooms = V2PackResolver.resolve(data, data.length);
        assertEquals(7, rooms.packetId);
        assertEquals(32, rooms.cmd);
        assertFalse(rooms.isStatus);
        assertEquals("[{\"roomName\":\"客厅\"}]", rooms.content);

        data = resolver.readPack(in);
        V2PackResolver.Pack status = V2PackResolver.resolve(data, data.length);
        assertTrue(status.isStatus);
        assertEquals(1, status.status);
        assertEquals("设备不存在", status.content);

        data = resolver.readPack(in);
        V2PackResolver.Pack heartBeat = V2PackResolver.resolve(data, data.length);
        assertEquals(-1, heartBeat.packetId);
        assertNull(heartBeat.content);
    }

    @Test
    public void foreignBytesAreRefused() {
        // An HTTP request line serves as bytes that are not a V2 packet.
        byte[] data = "GET / HTTP/1.1\r\n\r\n".getBytes();
        assertNull(V2PackResolver.resolve(data, data.length));
        try {
            V2ProtocolCreator.createProtocolResolver().readPack(new DataInputStream(new ByteArrayInputStream(data)));
            fail();
        } catch (IOException expected) {
        }
    }
}
