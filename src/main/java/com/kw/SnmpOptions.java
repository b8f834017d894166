/*
 * Holds two display flags and a timeout and retry count; toString joins all four with commas.
 */
package com.kw;

public class SnmpOptions {
	public boolean showOids = false;
	public boolean showNames = false;
	public int snmpTimeout = 1500;
	public int snmpRetries = 3;

	public SnmpOptions() {
	}
	
	public String toString() {
		return showOids + "," + showNames + "," + snmpTimeout + "," +
			   snmpRetries;		
	}
}
