/*
 * Asks the server for words associated with a search tip and decodes the reply into a list of
 * strings. loadHotWord sends the session id and the tip bytes. It then checks a fixed leading
 * layout, tag 1 with response code 2000 followed by a tag 3501 block, and collects every 3502
 * entry inside that block. Any failed check or DataException yields null.
 */
package com.mellario.appstore.data.loader;

import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.DataException;
import com.mellario.appstore.common.HttpUtil;
import com.mellario.appstore.download.WriteBuffer;
import com.mellario.appstore.net.ReadBuffer;

import java.util.ArrayList;
import java.util.List;

public class SearchWordLoader {
    public static List<String> loadHotWord(byte[] tipword) {
        List<String> newValues = new ArrayList<String>();
        WriteBuffer writeBuffer = new WriteBuffer();
        writeBuffer.appendTagLengthByte(100, Constants.sessionId);
        writeBuffer.appendTagLengthByte(3502, tipword);
        try {
            byte[] rst = HttpUtil.recvBufFromWebLongConn(
                    "/search/associateWords", writeBuffer);
            // 20 bytes covers the fixed prefix: tag 1, its length, the response code, tag 3501 and
            // its length, each 4 bytes.
            if (rst != null && rst.length >= 20) {
                int pos = 0;
                int tag = ReadBuffer.getInt(rst, pos);
                pos += 4;
                if (tag == 1) {
                    // Steps over tag 1's length field; the response code is read right after it.
                    pos += 4;
                    int rstCode = ReadBuffer.getInt(rst, pos);

                    if (rstCode == 2000) {
                        pos += 4;
                        int tag_3501 = ReadBuffer.getInt(rst, pos);
                        pos += 4;
                        if (tag_3501 == 3501) {
                            int value_length = ReadBuffer.getInt(rst, pos);
                            pos += 4;
                            // A 3501 length running past the reply returns null.
                            if (value_length < 0 || value_length > rst.length - pos) {
                                return null;
                            }
                            byte[] temp = new byte[value_length];
                            System.arraycopy(rst, pos, temp, 0, value_length);
                            pos += value_length;
                            // 解析数据
                            byte[] tmpWord;
                            // The loop runs while at least 4 bytes remain for a tag; a 3502 entry
                            // whose length field or value would overrun the block makes the whole
                            // call return null, dropping words already read.
                            for (int i = 0; i <= value_length - 4;) {
                                int tag_3502 = ReadBuffer.getInt(temp, i);
                                i += 4;
                                if (tag_3502 == 3502) {
                                    if (i > value_length - 4) {
                                        return null;
                                    }
                                    int word_length = ReadBuffer.getInt(temp, i);
                                    i += 4;
                                    if (word_length < 0 || word_length > value_length - i) {
                                        return null;
                                    }
                                    tmpWord = new byte[word_length];
                                    System.arraycopy(temp, i, tmpWord, 0, word_length);
                                    i += word_length;
                                    // Bytes become a String using the platform default charset.
                                    String word = new String(tmpWord);
                                    newValues.add(word);
                                }
                            }
                            // A 3501 block with no 3502 entries returns an empty list, not null.
                            return newValues;
                        }
                        newValues = null;
                    } else {
                        newValues = null;
                    }

                } else {
                    newValues = null;
                }

            } else {
                newValues = null;
            }
        } catch (DataException e) {
            e.printStackTrace();
        }
        return null;
    }
}
