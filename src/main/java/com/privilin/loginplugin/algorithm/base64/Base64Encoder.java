/*
 * Encodes one group of one to three bytes into four base64 characters, writing '=' in place of
 * each byte the group lacks.
 */
package com.privilin.loginplugin.algorithm.base64;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Standard base64 (RFC 2045 alphabet, '=' padding); CharacterEncoder cuts the lines.
 */
public class Base64Encoder extends CharacterEncoder
{
    private static final char ALPHABET[] =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    protected void encodeAtom(OutputStream outStream, byte data[], int offset, int len) throws IOException
    {
        int b0 = data[offset] & 0xff;
        int b1 = len > 1 ? data[offset + 1] & 0xff : 0;
        int b2 = len > 2 ? data[offset + 2] & 0xff : 0;
        outStream.write(ALPHABET[b0 >>> 2]);
        // For the single byte 0x4D (len 1), b0>>>2 is 19, giving 'T', and (b0<<4)&0x30 is 16,
        // giving 'Q'; both later slots become '=', so the output is "TQ==".
        outStream.write(ALPHABET[((b0 << 4) & 0x30) | (b1 >>> 4)]);
        outStream.write(len > 1 ? ALPHABET[((b1 << 2) & 0x3c) | (b2 >>> 6)] : '=');
        outStream.write(len > 2 ? ALPHABET[b2 & 0x3f] : '=');
    }
}
