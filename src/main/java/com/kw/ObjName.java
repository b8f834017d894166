/*
 * Bundles an object name, MIB name, OID string and integer access type; toString renders them as
 * "mib:name-oid, access".
 */
package com.kw;

public class ObjName
{
  public String oidName;
  public String mibName;
  public String oidStr;
  public int accessType = 0;
  
  public ObjName(String mibName, String oidName, String oidStr, int accessType)
  {
    this.oidName = oidName;
    this.mibName = mibName;
    this.oidStr = oidStr;
    this.accessType = accessType;
  }
  
  @Override
  public String toString()
  {
    return(mibName+":"+oidName+"-"+oidStr+", "+accessType);
  }
}
