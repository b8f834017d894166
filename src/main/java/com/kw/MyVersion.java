/*
 * Holds a version string and a date string, both public fields.
 */
package com.kw;

public class MyVersion 
{
  public String myVersion;
  public String myDate;
  
  public MyVersion(String v, String d)
  {
    myVersion = v;
    myDate = d;
  }
}
