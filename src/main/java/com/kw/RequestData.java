/*
 * Public mutable fields for a request; oidNameList and accessList start null.
 */
package com.kw;

public class RequestData {
	public String oidName;
	public String oid;
	public String oidNameList;
	public String value;
	public String accessList;
	public RequestData(String oidName, String oid, String value){this.oidName=oidName;this.oid=oid;this.value=value;}
	

}
