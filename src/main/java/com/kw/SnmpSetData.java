/*
 * The value, index and type of a SET, as the Set Object and Edit Table dialogs fill them.
 */
package com.kw;

public class SnmpSetData {
	public String value;
	public String index;
	public String typeChar;
	public int type;
	public SnmpSetData() {
	}

}
