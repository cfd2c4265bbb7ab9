/*
 * Stand-in for the TLV bean codec library that the plug-in was built against (it is not
 * available from any registry). Written from the plug-in's own use of it.
 */
package com.renralix.appstore.commons.codec.bean;

import com.renralix.appstore.commons.codec.bean.tlv.annotation.TLVAttribute;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Encodes beans to TLV byte streams and back, driven by the {@link TLVAttribute} tags of their
 * fields. The wire format:
 * <ul>
 * <li>A bean is a stream of elements, each {@code tag int32 | len int32 | value}, big-endian, with
 * no header, count or padding.</li>
 * <li>Values: byte and boolean (1/0) 1 byte, short and char 2, int 4, long and Date (epoch ms) 8,
 * String its raw UTF-8 bytes, byte[] raw, a nested bean one element wrapping its own stream.</li>
 * <li>A List field with tag T is written as one element tagged T per item, with no count or
 * wrapper; an empty list writes nothing.</li>
 * <li>Encode order: superclass fields first, then each class's fields in declaration order. So a
 * response starts with tag 1 (AbsInPacket's respCode), then tag 2 (BaseResponse's errorReason).
 * A field that reuses a tag of a superclass field hides that field (encode and decode use only
 * the subclass's).</li>
 * <li>Null fields are omitted. Primitive fields are always written, zero included.</li>
 * <li>Class-level tags are ignored: a bean is never wrapped in its class tag (a response must start
 * with the tag-1 code; a nested bean travels under its field's tag).</li>
 * <li>Decode: unknown tags are skipped. A number is read from whatever width the element has (1, 2,
 * 4 or 8 bytes, sign-extended) and narrowed to the field type. Absent fields keep their initial
 * value; a list stays null when no item of its tag arrives; a repeated tag of a non-list field
 * keeps the last value.</li>
 * </ul>
 * Thread-safe: one instance is shared by every loader.
 */
public class BeanCodecSupportTLV {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** Tagged fields per class, superclass first, in declaration order. */
    private final Map<Class<?>, List<Field>> fieldCache = new ConcurrentHashMap<Class<?>, List<Field>>();

    public byte[] encode(Object bean) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Field f : fields(bean.getClass())) {
                Object value = f.get(bean);
                int tag = f.getAnnotation(TLVAttribute.class).tag();
                if (value instanceof List) {
                    for (Object item : (List<?>) value) {
                        writeElement(out, tag, item);
                    }
                } else {
                    writeElement(out, tag, value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new TLVException("cannot read " + bean.getClass().getName(), e);
        }
        return out.toByteArray();
    }

    public <T> T decode(byte[] data, Class<T> clazz) {
        return decode(data, 0, data.length, clazz);
    }

    private void writeElement(ByteArrayOutputStream out, int tag, Object value) {
        if (value == null) {
            return;
        }
        byte[] body;
        if (value instanceof String) {
            body = ((String) value).getBytes(UTF8);
        } else if (value instanceof byte[]) {
            body = (byte[]) value;
        } else if (value instanceof Byte) {
            body = number((Byte) value, 1);
        } else if (value instanceof Boolean) {
            body = number((Boolean) value ? 1 : 0, 1);
        } else if (value instanceof Short) {
            body = number((Short) value, 2);
        } else if (value instanceof Character) {
            body = number((Character) value, 2);
        } else if (value instanceof Integer) {
            body = number((Integer) value, 4);
        } else if (value instanceof Long) {
            body = number((Long) value, 8);
        } else if (value instanceof Date) {
            body = number(((Date) value).getTime(), 8);
        } else {
            body = encode(value);
        }
        out.write(number(tag, 4), 0, 4);
        out.write(number(body.length, 4), 0, 4);
        out.write(body, 0, body.length);
    }

    private static byte[] number(long value, int width) {
        byte[] b = new byte[width];
        for (int i = width - 1; i >= 0; i--) {
            b[i] = (byte) value;
            value >>= 8;
        }
        return b;
    }

    private <T> T decode(byte[] data, int offset, int end, Class<T> clazz) {
        T bean;
        try {
            Constructor<T> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            bean = c.newInstance();
        } catch (Exception e) {
            throw new TLVException("cannot create " + clazz.getName(), e);
        }
        Map<Integer, Field> byTag = new HashMap<Integer, Field>();
        for (Field f : fields(clazz)) {
            byTag.put(f.getAnnotation(TLVAttribute.class).tag(), f);
        }
        while (offset < end) {
            if (end - offset < 8) {
                throw new TLVException("truncated element header at " + offset + " in " + clazz.getName());
            }
            int tag = (int) readNumber(data, offset, 4);
            int len = (int) readNumber(data, offset + 4, 4);
            offset += 8;
            if (len < 0 || len > end - offset) {
                throw new TLVException("bad length " + len + " of tag " + tag + " in " + clazz.getName());
            }
            Field f = byTag.get(tag);
            if (f != null) {
                setField(bean, f, data, offset, len);
            }
            offset += len;
        }
        return bean;
    }

    @SuppressWarnings("unchecked")
    private void setField(Object bean, Field f, byte[] data, int offset, int len) {
        try {
            if (List.class.isAssignableFrom(f.getType())) {
                List<Object> list = (List<Object>) f.get(bean);
                if (list == null) {
                    list = new ArrayList<Object>();
                    f.set(bean, list);
                }
                Class<?> itemType = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
                list.add(value(itemType, data, offset, len));
            } else {
                f.set(bean, value(f.getType(), data, offset, len));
            }
        } catch (IllegalAccessException e) {
            throw new TLVException("cannot set " + f, e);
        }
    }

    private Object value(Class<?> type, byte[] data, int offset, int len) {
        if (type == String.class) {
            return new String(data, offset, len, UTF8);
        }
        if (type == byte[].class) {
            byte[] b = new byte[len];
            System.arraycopy(data, offset, b, 0, len);
            return b;
        }
        if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class
                || type == Character.class || type == Date.class) {
            long n = readNumber(data, offset, len);
            if (type == int.class || type == Integer.class) {
                return (int) n;
            } else if (type == long.class || type == Long.class) {
                return n;
            } else if (type == short.class || type == Short.class) {
                return (short) n;
            } else if (type == byte.class || type == Byte.class) {
                return (byte) n;
            } else if (type == boolean.class || type == Boolean.class) {
                return n != 0;
            } else if (type == char.class || type == Character.class) {
                return (char) n;
            } else if (type == Date.class) {
                return new Date(n);
            }
            throw new TLVException("unsupported field type " + type.getName());
        }
        return decode(data, offset, offset + len, type);
    }

    /** Big-endian, sign-extended from the first byte; an empty value reads 0. */
    private static long readNumber(byte[] data, int offset, int len) {
        if (len == 0) {
            return 0;
        }
        long n = data[offset];
        for (int i = 1; i < len; i++) {
            n = (n << 8) | (data[offset + i] & 0xff);
        }
        return n;
    }

    private List<Field> fields(Class<?> clazz) {
        List<Field> list = fieldCache.get(clazz);
        if (list == null) {
            list = new ArrayList<Field>();
            if (clazz.getSuperclass() != null) {
                list.addAll(fields(clazz.getSuperclass()));
            }
            for (Field f : clazz.getDeclaredFields()) {
                if (f.isAnnotationPresent(TLVAttribute.class) && !Modifier.isStatic(f.getModifiers())) {
                    int tag = f.getAnnotation(TLVAttribute.class).tag();
                    for (Iterator<Field> it = list.iterator(); it.hasNext();) {
                        if (it.next().getAnnotation(TLVAttribute.class).tag() == tag) {
                            it.remove();
                        }
                    }
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            fieldCache.put(clazz, list);
        }
        return list;
    }
}
