/*
 * Stand-in for the TLV bean codec library that the plug-in was built against (it is not
 * available from any registry). Written from the plug-in's own use of it.
 */
package com.renralix.appstore.commons.codec.bean;

/**
 * Static entry points over a BeanCodecSupportTLV.
 */
public final class CodecUtils {

    private CodecUtils() {
    }

    /** Decodes a response body into a new instance of clazz, which must extend AbsInPacket. */
    public static AbsInPacket decode(byte[] data, BeanCodecSupportTLV codec, Class<?> clazz) {
        return (AbsInPacket) codec.decode(data, clazz);
    }

    /** Encodes a bean (request or response) into its element stream. */
    public static byte[] encode(Object bean, BeanCodecSupportTLV codec) {
        return codec.encode(bean);
    }
}
