/*
 * Stand-in for the TLV bean codec library that the plug-in was built against (it is not
 * available from any registry). Written from the plug-in's own use of it.
 */
package com.renralix.appstore.commons.codec.bean;

/**
 * Thrown when a bean cannot be encoded or a byte stream cannot be decoded. Unchecked.
 */
public class TLVException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TLVException(String message) {
        super(message);
    }

    public TLVException(String message, Throwable cause) {
        super(message, cause);
    }
}
