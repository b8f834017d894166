package com.kw.tigermib;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An OBJECT-TYPE (scalar, table, entry or column) as TigerMib read it.
 */
public class MibType {
	public String mtName;
	/** Numeric OID without a leading dot; null when the parent cannot be resolved. */
	public String mtOid;
	/** Textual OID from iso, as many components as mtOid; null when mtOid is. */
	public String mtOidStr;
	/** Textual OID of the parent, whose last component is the parent's name; never null. */
	public String mtParent = "";
	/** The SYNTAX type as written, without enumerations or constraints. */
	public String mtSyntax = "";
	/** 2 for the numeric types, 0 for the others. */
	public int mtSyntaxType;
	/** Enumeration name to number as text, in MIB order. */
	public Map<String, String> mtEnums = new LinkedHashMap<String, String>();
	/** Lower and upper bound of a value range or SIZE, {0, 0} when none. */
	public long[] mtRange = new long[2];
	/** The single value of an alternative such as SIZE (0 | 4..255), null otherwise. */
	public String mtOrValue;
	/** SMIv1 ACCESS. */
	public String mtAccess;
	public int mtAccessType;
	/** SMIv2 MAX-ACCESS; mtMaxAccessType is also set by an SMIv1 ACCESS. */
	public String mtMaxAccess;
	public int mtMaxAccessType;
	public String mtStatus;
	public String mtDescription;
	/** The INDEX names joined by ", ", IMPLIED dropped; null when there is no INDEX. */
	public String mtIndex;

	public MibType(String mtName) {
		this.mtName = mtName;
	}
}
