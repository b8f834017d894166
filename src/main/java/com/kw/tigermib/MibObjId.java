package com.kw.tigermib;

/**
 * A node from "name OBJECT IDENTIFIER ::= { parent n }" or an OBJECT-IDENTITY: its name and, once
 * resolved, its numeric and textual OID (both null when its parent is unknown).
 */
public class MibObjId {
	public String name;
	public String oid;
	public String oidStr;

	public MibObjId(String name) {
		this.name = name;
	}
}
