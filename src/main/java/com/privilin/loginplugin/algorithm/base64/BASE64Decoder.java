/*
 * Decodes a base64 stream one atom at a time: decodeBuffer calls decodeAtom until the input runs
 * out. decodeAtom takes four characters from readChar, maps them through DECODE_TABLE and writes
 * one to three bytes.
 */
package com.privilin.loginplugin.algorithm.base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base64Encoder的逆过程(RFC 2045字母表, '='补齐). 换行和空白被跳过, 所以CharacterEncoder按行切开的输出也能解码.
 */
public class BASE64Decoder
{
    /**
     * Maps each byte value to its 6-bit index, or to -1 for anything outside the alphabet,
     * including '='.
     */
    private static final byte DECODE_TABLE[] = new byte[256];

    static
    {
        for(int i = 0; i < DECODE_TABLE.length; i++)
            DECODE_TABLE[i] = -1;
        char alphabet[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
        for(int i = 0; i < alphabet.length; i++)
            DECODE_TABLE[alphabet[i]] = (byte)i;
    }

    // Reads the next base64 character, skipping whitespace; -1 at the end of the stream
    private static int readChar(InputStream inStream) throws IOException
    {
        int c;
        do
        {
            c = inStream.read();
        }
        while(c == ' ' || c == '\t' || c == '\r' || c == '\n');
        return c;
    }

    // Decodes one atom of up to 4 characters into 1-3 bytes
    private void decodeAtom(InputStream inStream, OutputStream outStream) throws IOException
    {
        int first = readChar(inStream);
        // Reaching the end of input on an atom boundary is the normal stop signal for
        // decodeBuffer.
        if(first == -1)
            throw new CEStreamExhausted();
        int chars[] = new int[4];
        chars[0] = first;
        for(int i = 1; i < 4; i++)
        {
            chars[i] = readChar(inStream);
            if(chars[i] == -1)
                throw new CEFormatException("BASE64Decoder: Not enough bytes for an atom.");
        }
        int values[] = new int[4];
        int len = 4;
        for(int i = 0; i < 4; i++)
        {
            // '=' in the first two positions is not taken as padding and fails below as a bad
            // character.
            if(chars[i] == '=' && i >= 2)
            {
                // padding may only end the atom: "xx==" or "xxx="
                if(i == 2 && chars[3] != '=')
                    throw new CEFormatException("BASE64Decoder: Bad padding.");
                // len counts the real characters: 2 yields one byte, 3 yields two.
                len = i;
                break;
            }
            values[i] = chars[i] < 256 ? DECODE_TABLE[chars[i]] : -1;
            if(values[i] == -1)
                throw new CEFormatException("BASE64Decoder: Bad character '" + (char)chars[i] + "'.");
        }
        // For "TWE=" the values are 19, 22 and 4 with len 3; the first byte is (19<<2)|(22>>>4) =
        // 77 and the second is ((22&0xf)<<4)|(4>>>2) = 97, giving "Ma".
        outStream.write((values[0] << 2) | (values[1] >>> 4));
        if(len > 2)
            outStream.write(((values[1] & 0xf) << 4) | (values[2] >>> 2));
        if(len > 3)
            outStream.write(((values[2] & 0x3) << 6) | values[3]);
    }

    public void decodeBuffer(InputStream inStream, OutputStream outStream) throws IOException
    {
        try
        {
            // Only CEStreamExhausted ends the loop quietly; format errors propagate to the caller,
            // and empty input writes nothing.
            while(true)
                decodeAtom(inStream, outStream);
        }
        catch(CEStreamExhausted e)
        {
            // the whole stream has been decoded
        }
        outStream.flush();
    }
}
