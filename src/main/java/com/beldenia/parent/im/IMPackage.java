package com.beldenia.parent.im;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One frame of the IM protocol: a type byte (1 a JSON message, 2 a heartbeat), the body's length
 * as a 4-byte big-endian int, then the body.
 */
public class IMPackage {
    public static final int TYPE_MESSAGE = 1, TYPE_HEARTBEAT = 2;

    public final int type;
    public final byte[] body;

    public IMPackage(int type, byte[] body) {
        this.type = type;
        this.body = body;
    }

    public static byte[] encode(int type, byte[] body) throws IOException {
        int length = body == null ? 0 : body.length;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(5 + length);
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeByte(type);
        out.writeInt(length);
        if (length > 0) {
            out.write(body);
        }
        return buffer.toByteArray();
    }

    /** Reads one frame; EOFException when the stream ends. */
    public static IMPackage read(InputStream in) throws IOException {
        DataInputStream din = new DataInputStream(in);
        int type = din.readUnsignedByte();
        byte[] body = new byte[din.readInt()];
        din.readFully(body);
        return new IMPackage(type, body);
    }
}
