package com.kw;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.snmp4j.smi.VariableBinding;
import org.snmp4j.util.TableEvent;

/*
 * 
 * this class takes SNMP responses and extracts the OID name and value and stores
 * them in a list
 * 
 */

public class SnmpObserver {
	
	/**
	 * Map from OID prefix to object name. It must be set before any VariableBinding or TableEvent
	 * arrives.
	 */
	private Map<String, ObjName> treeList = null;
	private List<RequestData> requestList = new LinkedList<RequestData>();
	private List<ReturnMsg> walkMsgs = new LinkedList<ReturnMsg>();

	public SnmpObserver() {
	}
	
	public void setTreeList(final Map<String, ObjName> treeList) {
		this.treeList = treeList;
	}
	
	public List<RequestData> getRequestList() {
		return requestList;
	}
	
	public void clearList() {
		requestList.clear();
		walkMsgs.clear();
	}
	
	public List<ReturnMsg> getMessages() {
		return walkMsgs;
	}
	
	/**
	 * Records a timeout as a row named "Timed Out" with empty OID and value.
	 */
	public void setTimeout() {
		RequestData rd = new RequestData("Timed Out", "", "");
		requestList.add(rd);
	}
	
	public void setRequestData(final Object obj) {
		if (obj instanceof VariableBinding) {
	        VariableBinding binding = (VariableBinding)obj;
	        RequestData rd;
	        // The binding's text has the form "oid = value". If there is no " = ", the value is
	        // stored as empty.
	        String[] parts = binding.toString().split(" = ");
	        ObjName objName = null;
	        String oid = parts[0];
	        int dot = oid.lastIndexOf('.');
	        // Trims one dotted component at a time until a known prefix matches, so an instance
	        // such as "1.3.6.1.2.1.1.1.0" resolves to the name of "1.3.6.1.2.1.1.1".
	        while (dot != -1) {
	        	oid = oid.substring(0, dot);
	        	objName = treeList.get(oid);
	        	if (objName != null)
	        		break;
	        	dot = oid.lastIndexOf('.');
	        }
	        // An OID with no known prefix, such as a vendor object, is named by itself.
	        if (objName == null)
	        	objName = new ObjName("", parts[0], "", 0);
	        if (parts.length < 2 ){
				rd = new RequestData(objName.oidName, parts[0], "");
				requestList.add(rd);
	        }
	        else {
				rd = new RequestData(objName.oidName, parts[0], parts[1]);
				requestList.add(rd);					        	
	        }
		}
		else if (obj instanceof TableEvent) {
			TableEvent te = (TableEvent)obj;
			VariableBinding[] columns = te.getColumns();
			String val = null, oidNames = null, access = null;
			// Flattens one table row into three parallel lists: comma-separated names and writable
			// flags, and values separated by NUL, which no value's text holds (an OctetString
			// holding one prints as hex), since a description or a TimeTicks value may hold commas.
			for(int i=0; i<columns.length; i++) {
				ObjName objName = null;
				String oid = columns[i].getOid().toString();
		        int dot = oid.lastIndexOf('.');
		        while (dot != -1) {
		        	oid = oid.substring(0, dot);
		        	objName = treeList.get(oid);
		        	if (objName != null)
		        		break;
		        	dot = oid.lastIndexOf('.');
		        }
				if (objName == null)
					objName = new ObjName("", columns[i].getOid().toString(), "", 0);
				if (oidNames == null)
					oidNames = objName.oidName;
				else
					oidNames = oidNames + "," + objName.oidName;
				if (val == null)
					val = columns[i].toValueString();
				else
					val = val + "\0" + columns[i].toValueString();
				String acc = "f";
				// An accessType of 7 is recorded as "t" and every other value as "f".
				if (objName.accessType == 7)
					acc = "t";
				if (access == null)
					access = acc;
				else
					access = access + "," + acc;
				
			}
			// Table rows carry their per-column names in oidNameList instead of the single name
			// and OID fields.
			RequestData rd = new RequestData(null, null, val);	
			rd.oidNameList = oidNames;
			rd.accessList = access;
			requestList.add(rd);
		}
		else if (obj instanceof ReturnMsg) {
			walkMsgs.add((ReturnMsg)obj);
		}
	}

}
