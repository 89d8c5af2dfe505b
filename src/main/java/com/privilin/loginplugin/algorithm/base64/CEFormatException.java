/*
 * IOException subtype carrying a message, so callers catching IOException also receive it.
 */
package com.privilin.loginplugin.algorithm.base64;

import java.io.IOException;

public class CEFormatException extends IOException
{

    public CEFormatException(String message)
    {
        super(message);
    }
}
