/*
 * Checked exception raised when object identifier text cannot be parsed into numeric subIDs.
 */
package com.taldatec.mib;

public class ObjectIDFormatException extends Exception
{
  private Object details;
}
