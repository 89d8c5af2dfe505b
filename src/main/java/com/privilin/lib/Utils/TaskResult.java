/*
 * Outcome of one run; success stays true unless a failure sets it false.
 */
package com.privilin.lib.Utils;

public final class TaskResult
{
  public Object data;
  public int errorCode;
  public String errorMessage;
  public boolean success = true;
}
