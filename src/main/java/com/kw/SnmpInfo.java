/*
 * Holds one SNMP agent's connection settings, with defaults of UDP port 161, timeout 1500, 3
 * retries and "public"/"private" communities; toString joins all of them except snmpVersion with
 * commas.
 */
package com.kw;

public class SnmpInfo {
	public String name;
	public String ipAddr;
	public int snmpPort = 161;
	public int snmpVersion = 0;
	public int snmpTimeout = 1500;
	public int snmpRetries = 3;
	public String transport = "udp";
	public String getCommunity = "public";
	public String setCommunity = "private";
	public String mibs = null;

	public SnmpInfo(final String ipAddr) {
		this.ipAddr = ipAddr;
	}
	
	public String toString() {
		return name + "," + transport + "," + ipAddr + "," + snmpPort + "," +
		snmpTimeout + "," + snmpRetries + "," +
		getCommunity + "," + setCommunity + "," + mibs;
	}
} // End of SnmpInfo
