package com.kw.tigermib;

/**
 * A MODULE-IDENTITY: its name and, once resolved, its numeric and textual OID (both null when
 * its parent is unknown).
 */
public class ModuleId {
	public String modName;
	public String modOid;
	public String modOidStr;

	public ModuleId(String modName) {
		this.modName = modName;
	}
}
