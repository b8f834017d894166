/*
 * Runs RequestForSnmp.doit against one SnmpdAgent shared by the whole class, renders what the
 * SnmpObserver collected as text rows, and compares those rows with expected lists. The tests
 * cover each version and transport, GETNEXT and GETBULK, subtree walks, table reads, every SET
 * value letter, time-outs and bad arguments.
 */
package com.kw;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The limit applies to each test method, so an agent that never answers cannot hang the run.
 */
@Timeout(60)
public class RequestForSnmpTest {
	
	/**
	 * The prefix shared by the test agent's objects.
	 */
	private static final String T = "1.3.6.1.4.1.99999.1.";
	private static SnmpdAgent agent;
	
	@BeforeAll
	static void start() throws Exception {
		agent = new SnmpdAgent();
	}
	
	@AfterAll
	static void stop() {
		agent.close();
	}
	
	/** Runs doit as MibTiger2 does and gives the rows, then the walk messages. */
	private static List<String> run(String community, String version, String... rest) {
		// A small name tree keyed by numeric OID lets the observer name the bindings. tigerState
		// gets 7 and the other test objects 5, which the table rows show as t and f.
		Map<String, ObjName> tree = new TreeMap<String, ObjName>();
		tree.put("1.3.6.1", new ObjName("RFC1213.MIB", "internet", "iso.org.dod.internet", 0));
		tree.put("1.3.6.1.2.1.1.4", new ObjName("SNMPv2-MIB", "sysContact", "", 7));
		tree.put("1.3.6.1.2.1.1.6", new ObjName("SNMPv2-MIB", "sysLocation", "", 7));
		String[] names = {"1 tigerName", "2 tigerLevel", "3.1.1 tigerIndex", "3.1.2 tigerDescr", "3.1.3 tigerState"};
		for (String n : names)
			tree.put(T + n.split(" ")[0], new ObjName("TIGER-TEST-MIB", n.split(" ")[1], "", n.contains("State") ? 7 : 5));
		SnmpObserver so = new SnmpObserver();
		so.setTreeList(tree);
		// These go first, so a later "-t" or "-r" in rest overrides them, because doit keeps the
		// last value.
		List<String> argv = new ArrayList<String>(List.of("-c", community, "-v", version, "-t", "1000", "-r", "1"));
		argv.addAll(List.of(rest));
		RequestForSnmp rfs = new RequestForSnmp();
		rfs.setCapture(so);
		rfs.doit(argv.toArray(new String[0]));
		List<String> rows = new ArrayList<String>();
		// Table rows carry a column-name list, and single bindings are shown as name, OID and
		// value.
		for (RequestData rd : so.getRequestList())
			rows.add(rd.oidNameList != null ? rd.oidNameList + " " + rd.accessList + " = " + rd.value
					: rd.oidName + " " + rd.oid + " = " + rd.value);
		for (ReturnMsg rm : so.getMessages())
			rows.add(rm.toString());
		return rows;
	}
	
	@Test
	void getInEachVersionAndTransport() {
		for (String vt : new String[] {"1 udp", "2c tcp", "3 udp", "3 tcp"}) {
			String[] p = vt.split(" ");
			// the value of the GET that follows a SET is neither parsed nor sent
			assertEquals(List.of("tigerDescr " + T + "3.1.2.1 = first", "tigerState " + T + "3.1.3.2 = 2"),
					run("public", p[0], "-p", "GET", agent.address(p[1]), T + "3.1.2.1", T + "3.1.3.2={i}up"), vt);
		}
		// an OID outside the tree is named by itself
		assertEquals(List.of("1.0.1.0 1.0.1.0 = noSuchObject"), run("public", "2c", "-p", "GET", agent.address("udp"), "1.0.1.0"));
	}
	
	@Test
	void getNextAndGetBulk() {
		String next = "tigerIndex " + T + "3.1.1.1 = 1";
		// A GETNEXT from the level scalar lands on the first table cell.
		assertEquals(List.of(next), run("public", "2c", "-p", "GETNEXT", agent.address("udp"), T + "2.0"));
		// With 10 repetitions the bulk answer has ten rows: the six table cells in column order,
		// then four objects beyond the table.
		List<String> bulk = run("public", "2c", "-p", "GETBULK", agent.address("udp"), T + "2.0");
		assertEquals(10, bulk.size());
		assertEquals(List.of(next, "tigerIndex " + T + "3.1.1.2 = 2", "tigerDescr " + T + "3.1.2.1 = first",
				"tigerDescr " + T + "3.1.2.2 = second", "tigerState " + T + "3.1.3.1 = 1",
				"tigerState " + T + "3.1.3.2 = 2"), bulk.subList(0, 6));
		// v1 has no GETBULK: one GETNEXT
		assertEquals(List.of(next), run("public", "1", "-p", "GETBULK", agent.address("udp"), T + "2.0"));
	}
	
	@Test
	void walkGivesSubtreeThenTotals() {
		// The subtree holds six cells; the seventh reply leaves it, so 7 requests are counted and
		// the two totals follow the six rows.
		List<String> rows = run("public", "2c", "-Ow", "-p", "GETNEXT", agent.address("tcp"), T + "3");
		assertEquals(8, rows.size());
		assertEquals("tigerIndex " + T + "3.1.1.1 = 1", rows.get(0));
		assertEquals("tigerState " + T + "3.1.3.2 = 2", rows.get(5));
		assertEquals(List.of("Total requests sent = 7", "Total objects received = 6"), rows.subList(6, 8));
		// past the end of the MIB: v1 answers noSuchName, v2c endOfMibView
		for (String v : new String[] {"1", "2c"})
			assertEquals(List.of("Total requests sent = 1", "Total objects received = 0"),
					run("public", v, "-Ow", "-p", "GETNEXT", agent.address("udp"), "1.3.6.1.6.3.99"), v);
	}
	
	@Test
	void tableRows() {
		// Each version returns the same two rows, with each row's column values joined by a NUL
		// character.
		for (String v : new String[] {"1", "2c", "3"})
			assertEquals(List.of("tigerIndex,tigerDescr,tigerState f,f,t = " + String.join("\0", "1", "first", "1"),
					"tigerIndex,tigerDescr,tigerState f,f,t = " + String.join("\0", "2", "second", "2")),
					run("public", v, "-OtCSV", agent.address("udp"), T + "3.1.1", T + "3.1.2", T + "3.1.3"), v);
	}
	
	@Test
	void setValueLetters() {
		String a = agent.address("udp");
		List<String> set = List.of("tigerLevel " + T + "2.0 = 42", "sysContact 1.3.6.1.2.1.1.4.0 = tiger keeper",
				"tigerName " + T + "1.0 = AB", "sysLocation 1.3.6.1.2.1.1.6.0 = ABC");
		// The private community may write; {x}41:42 becomes AB and {d}65.66.67 becomes ABC, and a
		// v1 GET then reads back the same four values.
		assertEquals(set, run("private", "2c", "-p", "SET", a, T + "2.0={i}42", "1.3.6.1.2.1.1.4.0={s}tiger keeper",
				T + "1.0={x}41:42", "1.3.6.1.2.1.1.6.0={d}65.66.67"));
		assertEquals(set, run("public", "1", "-p", "GET", a, T + "2.0", "1.3.6.1.2.1.1.4.0", T + "1.0", "1.3.6.1.2.1.1.6.0"));
		// A v1 SET over TCP with binary and hex-pair values, read back through v3 as CD and EF.
		run("private", "1", "-p", "SET", agent.address("tcp"), "1.3.6.1.2.1.1.4.0={b}01000011 01000100",
				"1.3.6.1.2.1.1.6.0={x}4546");
		assertEquals(List.of("sysContact 1.3.6.1.2.1.1.4.0 = CD", "sysLocation 1.3.6.1.2.1.1.6.0 = EF"),
				run("public", "3", "-p", "GET", a, "1.3.6.1.2.1.1.4.0", "1.3.6.1.2.1.1.6.0"));
		// integer overrides refuse these types (wrongType); the answer echoes the values sent
		assertEquals(List.of("tigerLevel " + T + "2.0 = 7", "tigerIndex " + T + "3.1.1.1 = 0:00:01.00",
				"tigerIndex " + T + "3.1.1.2 = 10.1.2.3", "tigerState " + T + "3.1.3.1 = 1.3.6.1.4",
				"tigerState " + T + "3.1.3.2 = Null"),
				run("private", "2c", "-p", "SET", a, T + "2.0={u}7", T + "3.1.1.1={t}100", T + "3.1.1.2={a}10.1.2.3",
						T + "3.1.3.1={o}1.3.6.1.4", T + "3.1.3.2={n}"));
	}
	
	@Test
	void timeOutsAndBadArguments() throws Exception {
		// No agent listens on this port, so both the single GET and the table read produce only
		// the time-out row.
		String dead = "udp:127.0.0.1/" + SnmpdAgent.freePort();
		List<String> timedOut = List.of("Timed Out  = ");
		assertEquals(timedOut, run("public", "2c", "-t", "200", "-r", "0", "-p", "GET", dead, T + "1.0"));
		assertEquals(timedOut, run("public", "2c", "-t", "200", "-r", "0", "-OtCSV", dead, T + "3.1.1"));
		// printed, not thrown
		assertEquals(List.of(), run("public", "2c", "-p", "GET", "foo:127.0.0.1/161", T + "1.0"));
		// "abc" fails to parse for {i}, and "-p" with no value runs past the end of the arguments;
		// both are only printed.
		assertEquals(List.of(), run("private", "2c", "-p", "SET", agent.address("udp"), T + "2.0={i}abc"));
		assertEquals(List.of(), run("public", "2c", "-p"));
	}

}
