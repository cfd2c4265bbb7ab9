/*
 * Store server stand-in: a small TLV reader and writer for the requests and answers the plug-in
 * builds and parses by hand (WriteBuffer, ReadBuffer). Element = tag int32 | len int32 | value,
 * big-endian; the writer keeps elements in the order they are added.
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

final class Tlv {

    static final Charset UTF8 = Charset.forName("UTF-8");

    private final byte[] data;

    /** tag, offset, length of each element, in stream order. */
    private final List<int[]> elements = new ArrayList<int[]>();

    Tlv(byte[] data) {
        this(data, 0, data.length);
    }

    private Tlv(byte[] data, int offset, int end) {
        this.data = data;
        while (end - offset >= 8) {
            int tag = (int) number(data, offset, 4);
            int len = (int) number(data, offset + 4, 4);
            offset += 8;
            if (len < 0 || len > end - offset) {
                throw new IllegalArgumentException("bad length " + len + " of tag " + tag);
            }
            elements.add(new int[] { tag, offset, len });
            offset += len;
        }
    }

    private int[] first(int tag) {
        for (int[] e : elements) {
            if (e[0] == tag) {
                return e;
            }
        }
        return null;
    }

    boolean has(int tag) {
        return first(tag) != null;
    }

    /** A number of any width (1, 2, 4 or 8 bytes), or def when the tag is absent. */
    long num(int tag, long def) {
        int[] e = first(tag);
        return e == null ? def : number(data, e[1], e[2]);
    }

    String str(int tag) {
        int[] e = first(tag);
        return e == null ? null : new String(data, e[1], e[2], UTF8);
    }

    List<String> strs(int tag) {
        List<String> list = new ArrayList<String>();
        for (int[] e : elements) {
            if (e[0] == tag) {
                list.add(new String(data, e[1], e[2], UTF8));
            }
        }
        return list;
    }

    Tlv child(int tag) {
        int[] e = first(tag);
        return e == null ? null : new Tlv(data, e[1], e[1] + e[2]);
    }

    List<Tlv> children(int tag) {
        List<Tlv> list = new ArrayList<Tlv>();
        for (int[] e : elements) {
            if (e[0] == tag) {
                list.add(new Tlv(data, e[1], e[1] + e[2]));
            }
        }
        return list;
    }

    private static long number(byte[] b, int offset, int len) {
        long n = len == 0 ? 0 : b[offset];
        for (int i = 1; i < len; i++) {
            n = (n << 8) | (b[offset + i] & 0xff);
        }
        return n;
    }

    /** Writes elements in the order they are added. */
    static final class Out {

        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Out raw(int tag, byte[] value) {
            write(tag, 4);
            write(value.length, 4);
            out.write(value, 0, value.length);
            return this;
        }

        Out i8(int tag, int value) {
            return num(tag, value, 1);
        }

        Out i32(int tag, int value) {
            return num(tag, value, 4);
        }

        Out i64(int tag, long value) {
            return num(tag, value, 8);
        }

        /** A null string writes nothing. */
        Out str(int tag, String value) {
            return value == null ? this : raw(tag, value.getBytes(UTF8));
        }

        Out nest(int tag, Out inner) {
            return raw(tag, inner.bytes());
        }

        byte[] bytes() {
            return out.toByteArray();
        }

        private Out num(int tag, long value, int width) {
            write(tag, 4);
            write(width, 4);
            write(value, width);
            return this;
        }

        private void write(long value, int width) {
            for (int i = width - 1; i >= 0; i--) {
                out.write((int) (value >> (8 * i)));
            }
        }
    }

    /** An answer: tag 1 = code first, as every parser of the plug-in expects. */
    static Out answer(int code) {
        return new Out().i32(1, code);
    }
}
