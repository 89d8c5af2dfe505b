/*
 * IOException subtype with no message, so IOException handlers also catch it.
 */
package com.privilin.loginplugin.algorithm.base64;

import java.io.IOException;

public class CEStreamExhausted extends IOException
{
    public CEStreamExhausted() {
        super();
    }
}
