package com.brirolor.areasdk5000.protocol;

import com.brirolor.libtcp.resolver.ProtocolResolver;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * The V2 packet, the same over TCP and UDP, big-endian:
 * <pre>
 * 0-1   magic 'V' '2'
 * 2-5   packet id (-1 for pushes that wait for no answer)
 * 6-7   command (SocketCmd)
 * 8     kind: 0 content, 1 status with a message
 * 9     status: 0 success, else failure (status packets only)
 * 10-13 content length in bytes, -1 for no content
 * 14-   content, UTF-8 (JSON, or the status message)
 * </pre>
 */
public class V2ProtocolCreator {
    public static final int HEADER_LENGTH = 14;
    public static final byte KIND_CONTENT = 0;
    public static final byte KIND_STATUS = 1;
    private static final byte MAGIC_0 = 'V';
    private static final byte MAGIC_1 = '2';
    private static final int MAX_CONTENT_LENGTH = 16 * 1024 * 1024;
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static byte[] createPack(int packetId, int cmd, byte kind, int status, String content) {
        byte[] body = content == null ? new byte[0] : content.getBytes(UTF_8);
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_LENGTH + body.length);
        buffer.put(MAGIC_0).put(MAGIC_1)
                .putInt(packetId)
                .putShort((short) cmd)
                .put(kind)
                .put((byte) status)
                .putInt(content == null ? -1 : body.length)
                .put(body);
        return buffer.array();
    }

    /**
     * Length of the content that the header announces, checked against the protocol.
     */
    public static int contentLength(byte[] header) throws IOException {
        if (header.length < HEADER_LENGTH || header[0] != MAGIC_0 || header[1] != MAGIC_1) {
            throw new IOException("not a V2 packet");
        }
        int length = ByteBuffer.wrap(header, 10, 4).getInt();
        if (length < -1 || length > MAX_CONTENT_LENGTH) {
            throw new IOException("bad V2 content length " + length);
        }
        return length;
    }

    public static ProtocolResolver createProtocolResolver() {
        return new ProtocolResolver() {
            @Override
            public byte[] readPack(DataInputStream in) throws IOException {
                byte[] header = new byte[HEADER_LENGTH];
                in.readFully(header);
                int length = Math.max(0, contentLength(header));
                byte[] pack = new byte[HEADER_LENGTH + length];
                System.arraycopy(header, 0, pack, 0, HEADER_LENGTH);
                in.readFully(pack, HEADER_LENGTH, length);
                return pack;
            }
        };
    }
}
