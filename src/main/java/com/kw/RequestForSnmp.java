/*
 * Turns a list of command-line style arguments into an snmp4j target and request, sends it over
 * UDP or TCP, and passes each result to the SnmpObserver set with setCapture. The arguments choose
 * one of three paths: -OtCSV reads a table through TableUtils, -Ow walks the subtree of the first
 * OID with GETNEXT, and otherwise a single request goes out. setCapture must come before doit,
 * because every binding, row, time-out and total goes to that observer. Failures are printed to
 * standard error instead of being thrown, and the Snmp session is closed on every path.
 */
package com.kw;

import java.util.ArrayList;
import java.util.List;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TcpAddress;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultTcpTransportMapping;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TableEvent;
import org.snmp4j.util.TableUtils;

/*
 * 
 * Sends one SNMP request (or a walk or a table read) with snmp4j and hands every answer to the
 * SnmpObserver. The arguments are
 * -c COMMUNITY -v 1|2c|3 -t TIMEOUT_MS -r RETRIES [-p GET|GETNEXT|GETBULK|SET] [-Ow] [-OtCSV]
 * udp|tcp:HOST/PORT OID[={t}VALUE]...
 * 
 */

public class RequestForSnmp {
	
	/**
	 * Receives every result doit produces; while it is null, the first result raises an exception
	 * that doit catches and prints.
	 */
	private SnmpObserver capture = null;
	
	public void setCapture(SnmpObserver capture) {
		this.capture = capture;
	}
	
	/**
	 * Without flags the defaults apply: community public, version 1, a GET, a 1500 ms time-out and
	 * no retries.
	 */
	public void doit(String[] args) {
		String community = "public", version = "1", type = "GET", addr = null;
		long timeout = 1500;
		int retries = 0;
		boolean walk = false, table = false;
		List<String> oids = new ArrayList<String>();
		Snmp snmp = null;
		try {
			// Each flag takes the next argument as its value; the first other argument is the
			// address and all later ones are OIDs, so "-v 2c udp:HOST/161 1.3.6.1.2.1.1.4.0" sets
			// the version, then the address, then one OID.
			for (int i = 0; i < args.length; ++i) {
				if (args[i].equals("-c"))
					community = args[++i];
				else if (args[i].equals("-v"))
					version = args[++i];
				else if (args[i].equals("-t"))
					timeout = Long.parseLong(args[++i]);
				else if (args[i].equals("-r"))
					retries = Integer.parseInt(args[++i]);
				else if (args[i].equals("-p"))
					type = args[++i];
				else if (args[i].equals("-Ow"))
					walk = true;
				else if (args[i].equals("-OtCSV"))
					table = true;
				else if (addr == null)
					addr = args[i];
				else
					oids.add(args[i]);
			}
			// With no address or no OID, the request stops here, before any transport is opened.
			Address address = GenericAddress.parse(addr);
			if (address == null || oids.isEmpty())
				throw new IllegalArgumentException("Need an address and an OID: " + String.join(" ", args));
			// Only GET, GETNEXT, GETBULK and SET are accepted.
			int pduType = PDU.getTypeFromString(type);
			if (pduType != PDU.GET && pduType != PDU.GETNEXT && pduType != PDU.GETBULK && pduType != PDU.SET)
				throw new IllegalArgumentException("Unknown PDU type " + type);
			
			// The class of the parsed address decides the transport: TcpAddress gets a TCP mapping
			// and every other address gets UDP.
			snmp = new Snmp(address instanceof TcpAddress ? new DefaultTcpTransportMapping() : new DefaultUdpTransportMapping());
			Target<Address> target;
			if (version.equals("3")) {
				// noAuthNoPriv with the community as the user name
				OctetString user = new OctetString(community);
				// The USM is built from this session's local engine ID and given to MPv3 as its
				// security models, and the one user added has no authentication or privacy
				// protocol.
				MPv3 mp = (MPv3)snmp.getMessageProcessingModel(MPv3.ID);
				USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(mp.getLocalEngineID()), 0);
				usm.addUser(new UsmUser(user, null, null, null, null));
				mp.setSecurityModels(new SecurityModels().addSecurityModel(usm));
				target = new UserTarget<Address>(address, user, new byte[0], SecurityLevel.NOAUTH_NOPRIV);
				target.setVersion(SnmpConstants.version3);
			} else {
				// Any version other than 1, 2c or 3 ends up in the catch below and is printed.
				target = new CommunityTarget<Address>(address, new OctetString(community));
				if (version.equals("2c"))
					target.setVersion(SnmpConstants.version2c);
				else if (version.equals("1"))
					target.setVersion(SnmpConstants.version1);
				else
					throw new IllegalArgumentException("Unknown SNMP version " + version);
			}
			// The time-out is in milliseconds; after the first try, snmp4j resends the request
			// that many more times.
			target.setTimeout(timeout);
			target.setRetries(retries);
			
			// v1 has no GETBULK, a GETNEXT is the nearest
			if (pduType == PDU.GETBULK && target.getVersion() == SnmpConstants.version1)
				pduType = PDU.GETNEXT;
			// Up to 10 repetitions and no non-repeaters, so a GETBULK on one OID returns at most
			// ten bindings.
			PDU pdu = DefaultPDUFactory.createPDU(target, pduType, 10, 0);
			for (String s : oids) {
				// For "1.3.6.1.2.1.1.6.0={d}65.66.67" the OID is the text before "={", the type
				// letter comes right after the brace, and the value is everything after the
				// closing brace. Without a SET the binding keeps no value.
				int eq = s.indexOf("={");
				VariableBinding vb = new VariableBinding(new OID(eq < 0 ? s : s.substring(0, eq)));
				// A value goes out with a SET only; a GET after a SET carries it too.
				if (eq >= 0 && pduType == PDU.SET)
					vb.setVariable(toVariable(s.charAt(eq + 2), s.substring(s.indexOf('}', eq) + 1)));
				pdu.add(vb);
			}
			// The transport must be listening before any send, or no responses would arrive.
			snmp.listen();
			
			if (table) {
				// The OIDs given are taken as the table's columns; v1 reads rows with GETNEXT,
				// later versions with GETBULK, and the null bounds ask for every row.
				TableUtils tu = new TableUtils(snmp, new DefaultPDUFactory(
						target.getVersion() == SnmpConstants.version1 ? PDU.GETNEXT : PDU.GETBULK));
				OID[] columns = new OID[pdu.size()];
				for (int i = 0; i < columns.length; ++i)
					columns[i] = pdu.get(i).getOid();
				for (TableEvent te : tu.getTable(target, columns, null, null)) {
					// A row without columns is a time-out or an error
					if (te.getColumns() == null)
						capture.setTimeout();
					else
						capture.setRequestData(te);
				}
			} else if (walk) {
				// Only the first OID is walked, and each step asks for the successor of the last
				// OID received.
				OID root = pdu.get(0).getOid(), next = root;
				int requests = 0, objects = 0;
				while (next != null) {
					pdu = DefaultPDUFactory.createPDU(target, PDU.GETNEXT);
					pdu.add(new VariableBinding(next));
					// The request that ends the walk is counted too, so a subtree of 6 objects
					// takes 7 requests.
					++requests;
					PDU response = snmp.send(pdu, target).getResponse();
					if (response == null) {
						// A time-out stops the walk, but the totals below are still reported.
						capture.setTimeout();
						break;
					}
					next = null;
					VariableBinding vb = response.get(0);
					// Ends at an error (v1 end of MIB), an exception value or the first OID outside the subtree
					if (response.getErrorStatus() == PDU.noError && !vb.isException() && vb.getOid().startsWith(root)) {
						capture.setRequestData(vb);
						++objects;
						next = vb.getOid();
					}
				}
				total("Total requests sent", requests);
				total("Total objects received", objects);
			} else {
				// A null response means a time-out or a transport error, and the error is printed
				// first when snmp4j gives one. When the agent returns an error status, that status
				// is printed, but the bindings are still passed on.
				ResponseEvent<Address> re = snmp.send(pdu, target);
				PDU response = re.getResponse();
				if (response == null) {
					if (re.getError() != null)
						System.err.println(re.getError());
					capture.setTimeout();
				} else {
					if (response.getErrorStatus() != PDU.noError)
						System.err.println(addr + ": " + response.getErrorStatusText() + " at " + response.getErrorIndex());
					for (VariableBinding vb : response.getVariableBindings())
						capture.setRequestData(vb);
				}
			}
		} catch (Exception e) {
			// Bad numbers, a flag missing its value and unknown types or versions all arrive here.
			System.err.println("RequestForSnmp: " + e);
		} finally {
			// snmp is still null when an argument fails before the session is created, so there is
			// nothing to close.
			if (snmp != null) {
				try {
					snmp.close();
				} catch (Exception e) {
					System.err.println("RequestForSnmp: " + e);
				}
			}
		}
	}
	
	/**
	 * The count goes to the observer as a ReturnMsg whose value is the decimal text.
	 */
	private void total(String msg, int n) {
		ReturnMsg rm = new ReturnMsg();
		rm.msg = msg;
		rm.value = "" + n;
		capture.setRequestData(rm);
	}
	
	/*
	 * The value letters of SetObject and EditTable.
	 */
	private Variable toVariable(char t, String value) {
		// The letter picks the snmp4j type. A value that does not parse, such as {i}abc, throws
		// NumberFormatException, which doit prints.
		switch (t) {
		case 'i':
			return new Integer32(Integer.parseInt(value));
		case 'u':
			return new UnsignedInteger32(Long.parseLong(value));
		case 's':
			return new OctetString(value);
		case 'x':
			// "41:42" or "4142"
			return value.indexOf(':') < 0 ? OctetString.fromHexStringPairs(value) : OctetString.fromHexString(value);
		case 'd':
			// Dotted decimal bytes: "65.66.67" gives the three bytes shown as ABC.
			return OctetString.fromString(value, '.', 10);
		case 'b':
			// Space-separated binary bytes: "01000011 01000100" gives CD.
			return OctetString.fromString(value, ' ', 2);
		case 'n':
			return new Null();
		case 'o':
			return new OID(value);
		case 't':
			return new TimeTicks(Long.parseLong(value));
		case 'a':
			return new IpAddress(value);
		default:
			throw new IllegalArgumentException("Unknown value type {" + t + "}");
		}
	}

}
