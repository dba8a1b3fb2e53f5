/*
 * Encodes bytes to standard Base64 text with '=' padding and decodes it back, using two lookup
 * tables filled once in the static initializer. encode walks the input in 3-byte groups and pads
 * the last partial group. decode first compacts whitespace out of the char array and converts all
 * but the last 4-char quad in a loop. It then handles the last quad separately, accepting zero,
 * one or two '=' characters. Bad lengths and misplaced padding yield null.
 */
package app.util;

public final class Base64 {

    /**
     * Maps each 6-bit value 0–63 to its alphabet char: A–Z, a–z, 0–9, '+', '/'.
     */
    public static final char[] encodeTable = new char[64];
    /**
     * Maps an ASCII code to its 6-bit value, or -1 for chars outside the alphabet, '=' included;
     * only chars below 128 may index it, which isValidBase64Char checks first.
     */
    public static final byte[] decodeTable = new byte[128];

    static {
        int i, j;
        // set decodeTable default value to -1 [0 - 127]
        for (i = 0; i < decodeTable.length; i++) {
            decodeTable[i] = -1;
        }
        // set decodeTable from 97(a)-122(z)
        for (i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }
        // set decodeTable from 65(A)-90(Z)
        for (i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte) (i - 'A');
        }
        // set decodeTable from 48(0)-57(9)
        for (i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }
        // set decodeTable '+'
        decodeTable['+'] = 62;
        // set decodeTable '/'
        decodeTable['/'] = 63;

        // set encodeTable [0, 25] -> 'A' - 'Z'
        for (i = 0; i <= 25; i++) {
            encodeTable[i] = (char) ('A' + i);
        }
        // set encodeTable [26, 51] -> 'a' - 'z'
        for (i = 26, j = 0; i <= 51; i++, j++) {
            encodeTable[i] = (char) ('a' + j);
        }
        // set encodeTable [52, 61] -> '0' - '9'
        for (i = 52, j = 0; i <= 61; i++, j++) {
            encodeTable[i] = (char) ('0' + j);
        }
        // set encodeTable 62 -> '+'
        encodeTable[62] = '+';
        // set encodeTable 63 -> '/'
        encodeTable[63] = '/';
    }

    /**
     * encode byte array to base64
     * @return base64 representable string
     */
    public static String encode(byte[] input) {
        if (null == input) return null;
        
        // Works in bits: each 24-bit group becomes 4 chars, and a leftover of 8 or 16 bits still
        // takes a full 4-char slot. For 4 bytes, 32 bits gives one full group with mod 8, so 8
        // chars are allocated.
        int inputLength = input.length * 8;
        if (inputLength == 0) {
        	return "";
        } else {
        	int mod = inputLength % 24;
        	int fullGroups = inputLength / 24;
        	int outputLength = fullGroups;
        	if (mod != 0) {
        		outputLength++;
        	}
        	char output[] = new char[outputLength << 2];
        	
        	int a, b, c, d;

        	int i = 0, j = 0;
        	for (; i < fullGroups; i++) {
        		// Trace for the bytes 77, 97, 110: the top six bits of 77 give 19 ('T'), and the
        		// low two bits of 77 with the top four of 97 give 22 ('W'). The low four of 97
        		// with the top two of 110 give 5 ('F'), and the low six of 110 give 46 ('u'), so
        		// the result is "TWFu".
        		a = (byte) (input[j++] & 0xFF);
        		b = (byte) (input[j++] & 0xFF);
        		c = (byte) (input[j++] & 0xFF);
        		
        		d = (byte) (c & 0x3F);
        		c = (byte) ((b & 0xF) << 2 | c >> 6 & 0x3);
        		b = (byte) (a << 4 & 0x30 | b >> 4 & 0xF);
        		a = (byte) (a >> 2 & 0x3F);
        		
        		output[i << 2] = encodeTable[a];
        		output[(i << 2) + 1] = encodeTable[b];
        		output[(i << 2) + 2] = encodeTable[c];
        		output[(i << 2) + 3] = encodeTable[d];
        	}

        	// With one leftover byte, its 8 bits fill one char plus two bits of the next, and the
        	// last two slots are '='.
        	if (mod == 8) {
        		a = (byte) (input[j++] & 0xFF);
        		
        		b = (byte) (a << 4 & 0x30);
        		a = (byte) (a >> 2 & 0x3F);

        		output[i << 2] = encodeTable[a];
        		output[(i << 2) + 1] = encodeTable[b];
        		output[(i << 2) + 2] = '=';
        		output[(i << 2) + 3] = '=';
        	} else if (mod == 16) {
        		a = (byte) (input[j++] & 0xFF);
        		b = (byte) (input[j++] & 0xFF);
        		
        		c = (byte) (b & 0xF);
        		
        		b = (byte) (a << 4 & 0x30 | b >> 4 & 0xF);
        		a = (byte) (a >> 2 & 0x3F);
        		
        		output[i << 2] = encodeTable[a];
        		output[(i << 2) + 1] = encodeTable[b];
        		// c holds the low four bits of the second byte; shifting left by 2 pads them to
        		// six bits with zeros, so the index is at most 60.
        		output[(i << 2) + 2] = encodeTable[c << 2];
        		output[(i << 2) + 3] = '=';
        	}

            return new String(output);
        }
    }

    /**
     * decode base64 string to byte array.
     * @return null if <code>base64Encoded</code> is null, has an illegal char,
     *         or has a misplaced '='
     */
    public static byte[] decode(final String base64Encoded) {
        if (null == base64Encoded) {
            return null;
        }
        char[] tmp = base64Encoded.toCharArray();

        // Whitespace is compacted in place, so only the first num chars of tmp count; the length
        // check and every read below use num.
        int num = removeWhitespace(tmp);

        // the number should be divide by 4
        if (num % 4 != 0) {
            return null;
        }

        // every 4 chars convert to 3 bytes,and please be informed that
        // there may be '=' in the end of the char array if needed
        int size = num / 4;
        // Empty or whitespace-only input decodes to an empty array, not null.
        if (size == 0) {
            return new byte[0];
        }

        int destinationIndex = 0;
        byte[] result = new byte[3*size];

        // Every quad except the last is handled here; '=' fails isValidBase64Char, so padding
        // anywhere before the final quad returns null.
        for (int i = 0; i < size - 1; i++) {
            char c0 = tmp[destinationIndex++];
            char c1 = tmp[destinationIndex++];
            char c2 = tmp[destinationIndex++];
            char c3 = tmp[destinationIndex++];

            if (!isValidBase64Char(c0) || !isValidBase64Char(c1) || !isValidBase64Char(c2) || !isValidBase64Char(c3)) {
                return null;
            }

            byte b0 = decodeTable[c0];
            byte b1 = decodeTable[c1];
            byte b2 = decodeTable[c2];
            byte b3 = decodeTable[c3];

            // Each quad of 6-bit values b0..b3 packs into three bytes, and the byte casts drop
            // bits shifted past eight.
            result[3*i] = (byte) (b0<<2 | b1>>4);
            result[3*i+1] = (byte) ((b1&0xF) << 4 | ((b2>>2) & 0xF));
            result[3*i+2] = (byte) (b2<<6 | b3);
        }

        int resultLength;
        char c0 = tmp[destinationIndex++];
        char c1 = tmp[destinationIndex++];

        if (!isValidBase64Char(c0) || !isValidBase64Char(c1)) {
            return null;
        }

        byte b0 = decodeTable[c0];
        byte b1 = decodeTable[c1];

        char c2 = tmp[destinationIndex++];
        char c3 = tmp[destinationIndex++];

        // The last quad is classified by its final two chars: no padding keeps three bytes, "=="
        // keeps one and one '=' keeps two. A '=' in third place with a non-pad fourth char falls
        // through to null.
        if (isValidBase64Char(c2) && isValidBase64Char(c3)) {
            byte b2 = decodeTable[c2];
            byte b3 = decodeTable[c3];

            result[3*(size-1)] = (byte) (b0<<2 | b1>>4);
            result[3*size-2] = (byte) ((b1&0xF) << 4 | ((b2>>2) & 0xF));
            result[3*size-1] = (byte) (b3 | b2<<6);
            return result;
        } else if (isPadding(c2) && isPadding(c3)) {
            // With "==", only the top four bits of b1 carry data, so non-zero low bits are
            // rejected. For "TQ==", T=19 and Q=16, 16&0xF is 0, and the byte is 19<<2 | 16>>4 =
            // 77.
            if ((b1 & 0xF) != 0) {
                return null;
            }
            resultLength = 3*(size-1);
            byte[] result2 = new byte[resultLength+1];
            System.arraycopy(result, 0, result2, 0, resultLength);
            result2[3*size-3] = (byte) (b0<<2 | b1>>4);
            return result2;
        } else if (!isPadding(c2) && isPadding(c3)) {
            byte b2 = decodeTable[c2];
            // With a single '=', the low two bits of b2 are unused and must be zero.
            if ((b2 & 0x3) != 0) {
                return null;
            }
            resultLength = 3*(size-1);
            byte[] result2 = new byte[resultLength+2];
            System.arraycopy(result, 0, result2, 0, resultLength);
            result2[3*size-3] = (byte) (b0<<2 | b1>>4);
            result2[3*size-2] = (byte) ((b1&0xF) << 4 | ((b2>>2) & 0xF));
            return result2;
        } else {
            return null;
        }
    }
    
    /**
     * Returns the count of kept chars; the array beyond that count keeps its old contents.
     */
    public static int removeWhitespace(char[] data) {
		if (data == null) {
			return 0;
		}
		
		// move characters that are not whitespace to the front and count them
		int newSize = 0;
		int len = data.length;
		for (int i = 0; i < len; i++) {
			if (!isWhitespace(data[i])) {
				data[newSize++] = data[i];
			}
		}
		return newSize;
	}
    
    public static boolean isValidBase64Char(final char c) {
        return c < 128 && decodeTable[c] != -1;
    }
    
    public static boolean isPadding(final char c) {
		return c == '=';
	}
    
    public static boolean isWhitespace(final char c) {
		return c == ' ' || c == '\r' || c == '\n' || c == '\t';
	}
}
