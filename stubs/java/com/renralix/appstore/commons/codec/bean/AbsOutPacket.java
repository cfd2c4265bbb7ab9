/*
 * Stand-in for the TLV bean codec library that the plug-in was built against (it is not
 * available from any registry). Written from the plug-in's own use of it.
 */
package com.renralix.appstore.commons.codec.bean;

/**
 * Base of every request bean. A request body is the bean's element stream with no header.
 */
public abstract class AbsOutPacket {
}
