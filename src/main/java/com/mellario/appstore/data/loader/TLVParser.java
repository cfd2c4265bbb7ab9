/*
 * Walks tag/length/value entries up to bodyLen, reports each value's position to the callback and
 * returns the offset where it stopped.
 */
package com.mellario.appstore.data.loader;

import com.mellario.appstore.net.ReadBuffer;

class TLVParser {
	
	public static interface TLVElement {
		public void element(byte[] buf, int tag, int valueOffset, int valueLen);
	}
	
	public static int parser(final byte[] body, int offset, final int bodyLen, TLVElement parser) {
		int tag, len;
		// Stops when fewer than 8 bytes remain; a bad length breaks after its header has been
		// consumed.
		while(bodyLen - offset >= 8) {
			tag = ReadBuffer.getInt(body, offset);
			offset += 4;
			len = ReadBuffer.getInt(body, offset);
			offset += 4;
			if(len < 0 || len > bodyLen - offset)
				break;
			if(null != parser)
				parser.element(body, tag, offset, len);
			offset += len;
		}
		
		return offset;
	}
}
