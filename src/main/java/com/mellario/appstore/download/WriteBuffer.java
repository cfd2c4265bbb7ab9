/*
 * Builds a growable byte buffer of binary records, then sends it to a stream, appends it to a
 * file, or reads it back. Records are a tag plus length plus value, a type byte plus value, or raw
 * arrays. Every append first reserves room through checkSize, writes through the private
 * byte-order helpers, and advances _data_len. A separate offset cursor lets the get methods decode
 * already-written bytes. Byte order is one static flag shared by all instances, and the class
 * extends BasicHttpEntity so writeTo can stream the content as a request body.
 */
package com.mellario.appstore.download;

import com.mellario.appstore.net.ReadBuffer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.apache.http.entity.BasicHttpEntity;

/**
 * 写数据时用的buffer空间
 */
public class WriteBuffer extends BasicHttpEntity {
	/**
	 * Read cursor used only by the get methods, resert, seek and setOffset; it is independent of
	 * the write position _data_len.
	 */
	private int offset = 0;

	// 数据buf
	private byte[] _data_buf;
	// buf的大小
	private int _data_size;
	// buf中数据的大小
	private int _data_len;

	// 数据类型, byte
	public static final byte TYPE_BYTE = 0;

	public static final byte TYPE_CHAR = 1;

	public static final byte TYPE_SHORT = 2;

	// 数据类型, int
	public static final byte TYPE_INT = 3;

	// 数据类型, long
	public static final byte TYPE_LONG = 4;

	// 数据类型, float
	public static final byte TYPE_FLOAT = 5;

	// 数据类型, double
	public static final byte TYPE_DOUBLE = 6;

	// 数据类型, String(字节数组)
	public static final byte TYPE_STRING = 7;

	// 数据类型, Array 
	public static final byte TYPE_ARRAY = 8;

	// 字节序是否为高字节在前(大端字节序)
	private static boolean isBigEndian = true;

	/**
	 * Sets the static byte-order flag, so constructing with false also switches the order used by
	 * every other instance.
	 */
	public WriteBuffer(boolean bigEndian) {
		isBigEndian = bigEndian;

		// Starting capacity of 256 bytes; checkSize enlarges it on demand.
		_data_size = 256;
		_data_len = 0;
		_data_buf = new byte[_data_size];
	}

	public WriteBuffer() {
		// Passes the current static flag back in, so the order last set by any constructor is kept
		// (big-endian until one passes false).
		this(isBigEndian);
	}

	/**
	 * 取得ByteBuffer中的byte[]缓冲区
	 * 
	 * @return
	 */
	public byte[] getBuffer() {
		// Returns the live internal array, of which only the first getBufferDataLen() bytes are
		// valid; a later growth replaces the array, leaving this reference stale.
		return _data_buf;
	}

	public int getBufferDataLen() {
		return _data_len;
	}

	/**
	 * 在数据末尾追加一个字节数组
	 * 
	 * @param array
	 */
	public void appendArray(byte[] array) {
		int size = array.length;
		checkSize(size);
		System.arraycopy(array, 0, _data_buf, _data_len, size);
		_data_len += size;
	}

	/**
	 * 增加一个数据, key + len + value(byte)
	 * 
	 * @param key
	 *            Key
	 * @param value
	 *            值
	 */
	public void appendTagLengthByte(int key, byte value) {
		// 9 bytes = tag 4 + length 4 + value 1; the length field always holds 1.
		checkSize(9);
		appendInt(_data_buf, _data_len, key);
		_data_len += 4;

		// len(1)
		appendInt(_data_buf, _data_len, 1);
		_data_len += 4;

		_data_buf[_data_len] = value;
		_data_len += 1;
	}

	/**
	 * 增加一个数据, key + len + value(byte-array)
	 * 
	 * @param key
	 *            Key
	 * @param valueArray
	 *            值(byte-array)
	 */
	public void appendTagLengthByte(int key, byte[] valueArray) {
		// A null value writes nothing, not even the tag.
		if (valueArray == null) {
			return;
		}
		int len = valueArray.length;
		// Reserves tag 4 + length 4 + data, e.g. a 3-byte array needs 11 bytes; appendLenArray
		// writes the length and data.
		int alloc_len = len + 8;
		checkSize(alloc_len);
		appendInt(_data_buf, _data_len, key);
		_data_len += 4;
		appendLenArray(valueArray);
	}

	/**
	 * 增加一个数据, key + len + value(char)
	 * 
	 * @param key
	 *            Key
	 * @param value
	 *            值(char)
	 */
	public void appendTagLengthChar(int key, char value) {
		checkSize(10);// tag(4) + length(4) + value(2)
		appendInt(_data_buf, _data_len, key);
		_data_len += 4;
		// This length field is always written big-endian, while the tag and value follow
		// isBigEndian.
		appendBigInt(_data_buf, _data_len, 2);
		_data_len += 4;
		appendChar(value);
	}

	/**
	 * 增加一个数据, key + len + value(short)
	 * 
	 * @param key
	 *            Key
	 * @param value
	 *            值(short)
	 */
	public void appendTagLengthShort(int key, short value) {
		checkSize(2 + 8);// tag(4) + length(4) + value(2)
		appendInt(_data_buf, _data_len, key);
		_data_len += 4;
		// Writes length 2 and then the short, both in the current byte order.
		appendLen2_Short(value);
	}

	/**
	 * 增加一个数据, key + len + value(int)
	 * 
	 * @param key
	 *            Key
	 * @param value
	 *            值(int)
	 */
	public void appendTagLengthInt(int key, int value) {
		checkSize(4 + 8);// tag(4) + length(4) + value(4)
		appendInt(_data_buf, _data_len, key);
		_data_len += 4;
		appendLen4_Int(value);
	}

	/**
	 * 增加一个数据, key + len + value(long)
	 * 
	 * @param key
	 *            Key
	 * @param value
	 *            值(long)
	 */
	public void appendTagLengthLong(int key, long value) {
		checkSize(8 + 8);// tag(4) + length(4) + value(8)
		appendInt(_data_buf, _data_len, key);
		_data_len += 4;
		appendLen8_Long(value);
	}

	/**
	 * 取得最终写入的数据
	 * 
	 * @return
	 */
	public byte[] getData() {
		// Trimmed copy of the written bytes only; an empty buffer yields a zero-length array.
		byte[] data = new byte[_data_len];
		System.arraycopy(_data_buf, 0, data, 0, _data_len);
		return data;
	}

	/**
	 * 放入一个字节数组, tag(1) + len(4) + value
	 * 
	 * @param valueArray
	 */
	public void putTagValArray(byte[] valueArray) {
		if (valueArray == null) {
			return;
		}
		int len = valueArray.length;
		if (len > Integer.MAX_VALUE) {
			throw new RuntimeException("the array length over the max value!");
		}
		// 5 = one type byte + four length bytes, e.g. a 10-byte array reserves 15.
		int alloc_len = len + 5;
		checkSize(alloc_len);
		appendByte(TYPE_STRING);
		appendLenArray(valueArray);
	}

	/**
	 * 放入一个字符, tag(1) + value(2)
	 * 
	 * @param value
	 */
	public void putTagValChar(char value) {
		checkSize(3);
		// One tag byte, then two char bytes in the current order.
		appendByte(TYPE_BYTE);
		appendChar(value);
	}

	/**
	 * 放入一个整型, tag(1) + value(4)
	 * 
	 * @param value
	 */
	public void putTagValInt(int value) {
		checkSize(5);
		appendByte(TYPE_INT);
		appendInt(_data_buf, _data_len, value);
		_data_len += 4;
	}

	/**
	 * 放入一个长整型, tag(1) + value(8)
	 * 
	 * @param value
	 */
	public void putTagValLong(long value) {
		checkSize(9);
		appendByte(TYPE_LONG);
		appendLong(value);
	}

	/**
	 * Returns false when nothing is written, the stream is null, or an IOException occurs; the
	 * buffer is not cleared after sending.
	 */
	public boolean sendData(OutputStream outputStream) {
		boolean flag = false;
		if (_data_len > 0 && outputStream != null) {
			try {
				outputStream.write(_data_buf, 0, _data_len);
				outputStream.flush();
				flag = true;
			} catch (IOException e) {
			}
		}
		return flag;
	}

	/**
	 * Returns false when the buffer is empty or an IOException occurs; "rw" mode creates the file
	 * if absent.
	 */
	public boolean sendDataAppend(File file) {
		boolean flag = false;
		if (_data_len > 0) {
			RandomAccessFile randomAccessFile = null;
			try {
				randomAccessFile = new RandomAccessFile(file, "rw");
				// Seeking to the current file length makes the write land after existing content
				// instead of overwriting it.
				randomAccessFile.seek(file.length());
				randomAccessFile.write(_data_buf, 0, _data_len);
				flag = true;
			} catch (IOException e) {
			} finally {
				if (randomAccessFile != null) {
					try {
						randomAccessFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Adopts the caller's array without copying; capacity becomes data.length, len must not exceed
	 * it, and the read offset is left unchanged.
	 */
	public void setData(byte[] data, int len) {
		_data_buf = data;
		_data_size = data.length;
		_data_len = len;
	}

	/**********************************************************************************************/
	/** private method **/
	/**
	 * 大端法, 在buffer的position处放入一个短整型数据
	 * 
	 * @param bb
	 *            字节数组
	 * @param bi
	 *            写入位置
	 * @param x
	 *            短整型数字
	 */
	private void appendBigShort(byte[] bb, int bi, short x) {
		// High byte first, e.g. 0x1234 becomes 12 34.
		bb[bi] = (byte) (x >> 8);
		bb[bi + 1] = (byte) (x >> 0);
	}

	/**
	 * 大端法, 在buffer的position处放入一个整型数据
	 * 
	 * @param bb
	 *            字节数组
	 * @param bi
	 *            写入位置
	 * @param x
	 *            整型数字
	 */
	private void appendBigInt(byte[] bb, int bi, int x) {
		// Most significant byte first, e.g. 0x01020304 becomes 01 02 03 04.
		bb[bi] = (byte) (x >> 24);
		bb[bi + 1] = (byte) (x >> 16);
		bb[bi + 2] = (byte) (x >> 8);
		bb[bi + 3] = (byte) (x >> 0);
	}

	/**
	 * 在数据末尾放入一个字节
	 * 
	 * @param value
	 */
	private void appendByte(byte value) {
		// No capacity check here; callers must have called checkSize first.
		_data_buf[_data_len++] = value;
	}

	/**
	 * Advances _data_len by 2 in either branch.
	 */
	private void appendChar(char value) {
		if (isBigEndian) {
			appendCharB(value);
		} else {
			appendCharL(value);
		}
	}

	/**
	 * 大端法, 在buffer的postion位置,写入一个字符
	 * 
	 * @param sv
	 *            字符数据
	 */
	private void appendCharB(char sv) {
		_data_buf[_data_len++] = (byte) (sv >> 8);
		_data_buf[_data_len++] = (byte) (sv >> 0);
	}

	/**
	 * 小端法, 在buffer的postion位置, 写入一个字符
	 * 
	 * @param sv
	 *            字符数据
	 */
	private void appendCharL(char sv) {
		_data_buf[_data_len++] = (byte) (sv >> 0);
		_data_buf[_data_len++] = (byte) (sv >> 8);
	}

	/**
	 * 在buffer的position处放入一个整型数据
	 * 
	 * @param bb
	 *            字节数组
	 * @param i
	 *            写入位置
	 * @param x
	 *            整型数字
	 */
	private void appendInt(byte[] bb, int i, int x) {
		// Unlike appendByte and appendChar, this does not advance _data_len; every caller adds 4
		// itself.
		if (isBigEndian) {
			appendBigInt(bb, i, x);
		} else {
			appendLittleInt(bb, i, x);
		}
	}

	/**
	 * Writes a length prefix of 2 followed by the value, both in the same byte order, and advances
	 * by 6 bytes in total.
	 */
	private void appendLen2_Short(short value) {
		if (isBigEndian) {
			appendBigInt(_data_buf, _data_len, 2);
			_data_len += 4;
			appendBigShort(_data_buf, _data_len, value);
			_data_len += 2;
		} else {
			appendLittleInt(_data_buf, _data_len, 2);
			_data_len += 4;
			appendLittleShort(_data_buf, _data_len, value);
			_data_len += 2;
		}
	}

	private void appendLen4_Int(int value) {
		if (isBigEndian) {
			appendBigInt(_data_buf, _data_len, 4);
			_data_len += 4;
			appendBigInt(_data_buf, _data_len, value);
			_data_len += 4;
		} else {
			appendLittleInt(_data_buf, _data_len, 4);
			_data_len += 4;
			appendLittleInt(_data_buf, _data_len, value);
			_data_len += 4;
		}
	}

	private void appendLen8_Long(long value) {
		if (isBigEndian) {
			appendBigInt(_data_buf, _data_len, 8);
			_data_len += 4;
			putLongB(_data_buf, _data_len, value);
			_data_len += 8;
		} else {
			appendLittleInt(_data_buf, _data_len, 8);
			_data_len += 4;
			putLongL(_data_buf, _data_len, value);
			_data_len += 8;
		}
	}

	/**
	 * Writes a 4-byte length then the bytes with no capacity check, so callers reserve length + 4
	 * plus their own prefix.
	 */
	private void appendLenArray(byte[] array) {
		int len = array.length;
		appendInt(_data_buf, _data_len, len);
		_data_len += 4;
		System.arraycopy(array, 0, _data_buf, _data_len, len);
		_data_len += len;
	}

	/**
	 * 小端法, 在buffer的position处放入一个短整型数据
	 * 
	 * @param bb
	 *            字节数组
	 * @param bi
	 *            写入位置
	 * @param x
	 *            短整型数字
	 */
	private void appendLittleShort(byte[] bb, int bi, short x) {
		// Low byte first, e.g. 0x1234 becomes 34 12.
		bb[bi] = (byte) (x >> 0);
		bb[bi + 1] = (byte) (x >> 8);
	}

	/**
	 * 小端法, 在buffer的position处放入一个整型数据
	 * 
	 * @param bb
	 *            字节数组
	 * @param bi
	 *            写入位置
	 * @param x
	 *            整型数字
	 */
	private void appendLittleInt(byte[] bb, int bi, int x) {
		// Low byte first, e.g. 0x01020304 becomes 04 03 02 01.
		bb[bi] = (byte) (x >> 0);
		bb[bi + 1] = (byte) (x >> 8);
		bb[bi + 2] = (byte) (x >> 16);
		bb[bi + 3] = (byte) (x >> 24);
	}

	/**
	 * 放入一个长整型, value(8)
	 * 
	 * @param value
	 */
	private void appendLong(long value) {
		// Advances _data_len by 8 here, unlike appendInt, which leaves that to its caller.
		if (isBigEndian) {
			putLongB(_data_buf, _data_len, value);
		} else {
			putLongL(_data_buf, _data_len, value);
		}
		_data_len += 8;
	}

	/**
	 * longN returns byte N of the value counting from the least significant end, so long0 is the
	 * lowest byte and long7 the highest.
	 */
	private static byte long0(long x) {
		return (byte) (x >> 0);
	}

	private static byte long1(long x) {
		return (byte) (x >> 8);
	}

	private static byte long2(long x) {
		return (byte) (x >> 16);
	}

	private static byte long3(long x) {
		return (byte) (x >> 24);
	}

	private static byte long4(long x) {
		return (byte) (x >> 32);
	}

	private static byte long5(long x) {
		return (byte) (x >> 40);
	}

	private static byte long6(long x) {
		return (byte) (x >> 48);
	}

	private static byte long7(long x) {
		return (byte) (x >> 56);
	}

	/**
	 * Big-endian: the highest byte (long7) goes to bi.
	 */
	private static void putLongB(byte[] bb, int bi, long x) {
		bb[bi + 0] = long7(x);
		bb[bi + 1] = long6(x);
		bb[bi + 2] = long5(x);
		bb[bi + 3] = long4(x);
		bb[bi + 4] = long3(x);
		bb[bi + 5] = long2(x);
		bb[bi + 6] = long1(x);
		bb[bi + 7] = long0(x);
	}

	/**
	 * Same bytes as putLongB in reverse placement, so the lowest byte lands at bi.
	 */
	private static void putLongL(byte[] bb, int bi, long x) {
		bb[bi + 7] = long7(x);
		bb[bi + 6] = long6(x);
		bb[bi + 5] = long5(x);
		bb[bi + 4] = long4(x);
		bb[bi + 3] = long3(x);
		bb[bi + 2] = long2(x);
		bb[bi + 1] = long1(x);
		bb[bi + 0] = long0(x);
	}

	/**
	 * Clears the write length and read cursor but keeps the array and its capacity; later appends
	 * overwrite the old bytes.
	 */
	public void resert() {
		_data_len = 0;
		offset = 0;
	}

	private void checkSize(int appendSize) {
		if (_data_len + appendSize > _data_size) {
			// Grows by the requested size plus 128, e.g. capacity 256 with 250 used and 10
			// requested becomes 394; only the _data_len written bytes are copied.
			_data_size += appendSize + 128; // 加128, 避免连续重新创建
			byte[] tmp = new byte[_data_size];
			System.arraycopy(_data_buf, 0, tmp, 0, _data_len);
			_data_buf = tmp;
		}
	}

	public int getLength() {
		return _data_len;
	}

	public int getOffset() {
		return offset;
	}

	/**
	 * Relative move: adds to the cursor, whereas setOffset sets it absolutely.
	 */
	public void seek(int position) {
		offset += position;
	}

	public void setOffset(int position) {
		offset = position;
	}

	public int read(InputStream inputStream, int length) throws IOException {
		// Reserves room for the full requested length, but the stream may return fewer bytes; the
		// actual count, or -1 at end of stream, is returned.
		checkSize(length);
		int size = inputStream.read(this._data_buf, _data_len, length);
		// 流结束时返回-1, 不能计入数据长度
		if (size > 0) {
			_data_len += size;
		}
		return size;

	}

	public int getInt() {
		// The bound is the written length, not the capacity, so reading past written data throws
		// and leaves offset unchanged.
		if (_data_len < offset + 4) {
			throw new ArrayIndexOutOfBoundsException();
		}
		// Decoding uses the same static byte-order flag as writing.
		int i = ReadBuffer.getInt(_data_buf, offset, isBigEndian);
		offset += 4;
		return i;
	}

	public short getShort() {
		if (_data_len < offset + 2) {
			throw new ArrayIndexOutOfBoundsException();
		}
		short i = ReadBuffer.getShort(_data_buf, offset, isBigEndian);
		offset += 2;
		return i;
	}

	public char getChar() {
		if (_data_len < offset + 2) {
			throw new ArrayIndexOutOfBoundsException();
		}
		char i = ReadBuffer.getChar(_data_buf, offset, isBigEndian);
		offset += 2;
		return i;
	}

	public byte getByte() {
		if (_data_len < offset + 1) {
			throw new ArrayIndexOutOfBoundsException();
		}
		byte i = _data_buf[offset];
		offset += 1;
		return i;
	}

	public long getLong() {
		if (_data_len < offset + 8) {
			throw new ArrayIndexOutOfBoundsException();
		}
		long i = ReadBuffer.getLong(_data_buf, offset, isBigEndian);
		offset += 8;
		return i;
	}

	public byte[] getByte(int length) {
		// A negative length passes this check and then fails when the array is allocated.
		if (_data_len < offset + length) {
			throw new ArrayIndexOutOfBoundsException();
		}
		byte[] temp = new byte[length];
		System.arraycopy(_data_buf, offset, temp, 0, length);
		offset += length;
		return temp;
	}

	public String getString(int length) {
		// A zero or negative length returns null rather than an empty string.
		if (length <= 0) {
			return null;
		}
		if (_data_len < offset + length) {
			throw new ArrayIndexOutOfBoundsException();
		}
		// Decodes with the platform default charset.
		String string = new String(_data_buf, offset, length);
		offset += length;
		return string;

	}

	/**
	 * Entity body output: a null stream is ignored silently, but unlike sendData, IOExceptions
	 * propagate to the caller.
	 */
	@Override
	public void writeTo(OutputStream outputStream) throws IOException {
		if (outputStream != null) {
			outputStream.write(_data_buf, 0, _data_len);
			outputStream.flush();
		}

	}
}
