/*
 * Pairs a name string with a TigerMib object in two public, mutable fields.
 */
package com.kw;

import com.kw.tigermib.TigerMib;

public class MibListData 
{
  public String name;
  public TigerMib tigerMib;
  
  public MibListData(String name, TigerMib tigerMib)
  {
    this.name = name;
    this.tigerMib  = tigerMib;
  }

}
