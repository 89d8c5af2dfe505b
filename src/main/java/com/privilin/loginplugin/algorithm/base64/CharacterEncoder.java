/*
 * Base class for byte-to-text encoders. A subclass defines only encodeAtom, which writes one group
 * of up to 3 bytes. encode() feeds a byte array through encodeStream, which reads it in 57-byte
 * blocks and writes a line separator after each full block. The result is read back as ISO-8859-1,
 * so each output byte becomes one char.
 */
package com.privilin.loginplugin.algorithm.base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class CharacterEncoder
{
    private PrintStream lineWriter;

    /**
     * Fills buf from the stream and returns the number of bytes read before end of stream, which
     * is buf.length if it never ended.
     */
    private static int readBlock(InputStream is, byte[] buf) throws IOException
    {
        for(int i = 0; i < buf.length; i++)
        {
            int thisChar = is.read();
            if(thisChar == -1)
                return i;
            buf[i] = (byte)thisChar;
        }

        return buf.length;
    }

    protected abstract void encodeAtom(OutputStream outStream, byte data[], int offset, int len) throws IOException;

    // Encodes 57 input bytes per output line, in atoms of 3 bytes
    private void encodeStream(InputStream inStream, OutputStream outStream) throws IOException
    {
        byte tmpbuffer[] = new byte[57];
        lineWriter = new PrintStream(outStream);
        do
        {
            int numBytes = readBlock(inStream, tmpbuffer);
            if(numBytes == 0)
                return;
            for(int i = 0; i < numBytes; i += 3)
            {
                if(i + 3 <= numBytes)
                    encodeAtom(outStream, tmpbuffer, i, 3);
                else
                    encodeAtom(outStream, tmpbuffer, i, numBytes - i);
            }

            if(numBytes < 57)
                break;
            lineWriter.println();
        } while(true);
    }

    public final String encode(byte buf[])
    {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        ByteArrayInputStream inStream = new ByteArrayInputStream(buf);
        try
        {
            encodeStream(inStream, outStream);
            return outStream.toString("8859_1");
        }

        catch(Exception ex)
        {
            // Any failure, including an IOException from a subclass's encodeAtom, becomes an
            // unchecked Error.
            throw new Error("CharacterEncoder.encode internal error");
        }
    }
}
