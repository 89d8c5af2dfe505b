/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.alipay.android.app.lib;

public final class Keys {

}
