/*
 * Parses test MIB files with TigerMib and checks what it records: module identities, object
 * identities, object types with their numeric and named OIDs, syntax, access, range, enums, index
 * and description, and the column lists of SEQUENCE types. A second TigerMib is expected to
 * resolve parents known from an earlier parse, so readsSmiV1AndResolvesAcrossFiles parses
 * TIGER-TEST-MIB before TIGER-V1-MIB. OidCompare is checked apart from parsing, on a list of OID
 * strings.
 */
package com.kw.tigermib;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class TigerMibTest {
	/**
	 * Relative path, so the tests must run from the project root.
	 */
	private static final String MIBS = "src/test/resources/mibs/";
	/**
	 * Named path of tigerObjects, the prefix of each tigerObjects child's mtOidStr.
	 */
	private static final String TIGER = "iso.org.dod.internet.private.enterprises.tigerTestMib.tigerObjects";

	@Test
	void readsTheConstructsOfAnSmiV2Mib() {
		TigerMib tm = new TigerMib(new File(MIBS + "TIGER-TEST-MIB.mib"));
		ModuleId mi = tm.modIds.get("tigerTestMib");
		assertEquals("1.3.6.1.4.1.99999", mi.modOid);
		assertEquals("iso.org.dod.internet.private.enterprises.tigerTestMib", mi.modOidStr);
		// OBJECT-IDENTITY joins objIds; the TEXTUAL-CONVENTION and NOTIFICATION-TYPE are passed over
		assertEquals(List.of("tigerObjects", "tigerExtras"), new ArrayList<String>(tm.objIds.keySet()));
		assertEquals("1.3.6.1.4.1.99999.1.9", tm.objIds.get("tigerExtras").oid);
		assertEquals(List.of("tigerName", "tigerLevel", "tigerTable", "tigerEntry", "tigerIndex", "tigerDescr",
				"tigerState", "tigerPeerLabel", "tigerPeerTable", "tigerPeerEntry", "tigerPeerIfIndex",
				"tigerPeerAddress"), new ArrayList<String>(tm.objTypes.keySet()));
		for (MibType mt : tm.objTypes.values()) {
			// Numeric and named OIDs have the same number of parts; for tigerName both
			// 1.3.6.1.4.1.99999.1.1 and TIGER + ".tigerName" have nine.
			assertEquals(mt.mtOid.split("\\.").length, mt.mtOidStr.split("\\.").length, mt.mtName);
			assertEquals(mt.mtParent + "." + mt.mtName, mt.mtOidStr);
		}

		MibType name = tm.objTypes.get("tigerName");
		assertEquals("1.3.6.1.4.1.99999.1.1", name.mtOid);
		assertEquals(TIGER + ".tigerName", name.mtOidStr);
		assertEquals("DisplayString", name.mtSyntax);
		// The numeric codes are pinned as parsed; an SMIv2 MAX-ACCESS leaves mtAccessType at 0
		// here.
		assertEquals(0, name.mtSyntaxType);
		assertEquals(1, name.mtMaxAccessType);
		assertEquals(0, name.mtAccessType);
		// An object without a range gets {0, 0}, not null.
		assertArrayEquals(new long[] { 0, 0 }, name.mtRange);
		assertTrue(name.mtEnums.isEmpty());
		assertNull(name.mtIndex);
		assertEquals("The name of the test agent.", name.mtDescription);

		MibType level = tm.objTypes.get("tigerLevel");
		assertEquals(2, level.mtSyntaxType);
		assertEquals("read-write", level.mtMaxAccess);
		// The same code 7 as an SMIv1 ACCESS read-write gets below, so both SMI versions map
		// read-write alike.
		assertEquals(7, level.mtMaxAccessType);
		assertArrayEquals(new long[] { 1, 100 }, level.mtRange);
		assertArrayEquals(new long[] { 0, 32 }, tm.objTypes.get("tigerDescr").mtRange);

		MibType state = tm.objTypes.get("tigerState");
		assertEquals("INTEGER", state.mtSyntax);
		// The entry set prints in the order the enums were written.
		assertEquals("[up=1, down=2]", state.mtEnums.entrySet().toString());
		assertArrayEquals(new long[] { 0, 0 }, state.mtRange);

		assertEquals("SEQUENCE OF TigerEntry", tm.objTypes.get("tigerTable").mtSyntax);
		assertEquals("tigerIndex", tm.objTypes.get("tigerEntry").mtIndex);
		assertEquals(TIGER + ".tigerTable", tm.objTypes.get("tigerEntry").mtParent);
		// Columns follow the SEQUENCE, not the order of the OBJECT-TYPEs: tigerPeerLabel comes
		// first in objTypes but last in TigerPeerEntry.
		assertEquals(List.of("tigerIndex", "tigerDescr", "tigerState"), tm.objSeqs.get("TigerEntry").columns);
		assertEquals(List.of("tigerPeerIfIndex", "tigerPeerAddress", "tigerPeerLabel"),
				tm.objSeqs.get("TigerPeerEntry").columns);

		// Two index names, IMPLIED dropped; a SIZE alternative; a quoted text holding "--"
		assertEquals("tigerPeerIfIndex, tigerPeerAddress", tm.objTypes.get("tigerPeerEntry").mtIndex);
		MibType address = tm.objTypes.get("tigerPeerAddress");
		assertEquals("OCTET STRING", address.mtSyntax);
		// The single SIZE alternative, 0, is kept in mtOrValue, apart from the 4..255 span in
		// mtRange.
		assertEquals("0", address.mtOrValue);
		assertArrayEquals(new long[] { 4, 255 }, address.mtRange);
		// The description keeps its newlines and tabs as written, and a "--" inside the quotes is
		// not cut off as a comment.
		assertEquals("The peer's address;\n\t\t-- not a comment --\n\t\tempty or 4 to 255 octets.", address.mtDescription);
		// Defined before its parent
		assertEquals("1.3.6.1.4.1.99999.1.9.1.1.3", tm.objTypes.get("tigerPeerLabel").mtOid);
	}

	@Test
	void readsSmiV1AndResolvesAcrossFiles() {
		// This parse must come first: tigerV1Count below resolves only through tigerTestMib, which
		// this earlier TigerMib leaves known.
		new TigerMib(new File(MIBS + "TIGER-TEST-MIB.mib"));
		TigerMib tm = new TigerMib(new File(MIBS + "TIGER-V1-MIB.mib"));
		// TRAP-TYPE passed over
		assertEquals(List.of("tigerV1Flag", "tigerV1Count", "tigerV1Lost"), new ArrayList<String>(tm.objTypes.keySet()));

		MibType flag = tm.objTypes.get("tigerV1Flag");
		assertEquals("read-write", flag.mtAccess);
		// SMIv1 ACCESS fills both the access and the max-access code.
		assertEquals(7, flag.mtAccessType);
		assertEquals(7, flag.mtMaxAccessType);
		assertEquals("mandatory", flag.mtStatus);
		assertEquals("[off=0, on=1]", flag.mtEnums.entrySet().toString());
		// An unnamed component of { enterprises 99999 90 } is named by its number
		assertEquals("1.3.6.1.4.1.99999.90.1", flag.mtOid);
		// The named path follows the OID value as written, so 99999 stays a number even though
		// tigerTestMib has the OID 1.3.6.1.4.1.99999.
		assertEquals("iso.org.dod.internet.private.enterprises.99999.tigerV1.tigerV1Flag", flag.mtOidStr);

		// tigerTestMib is known from the MIB parsed before
		MibType count = tm.objTypes.get("tigerV1Count");
		// tigerTestMib's 1.3.6.1.4.1.99999 plus the component 91.
		assertEquals("1.3.6.1.4.1.99999.91", count.mtOid);
		assertEquals(2, count.mtSyntaxType);

		MibType lost = tm.objTypes.get("tigerV1Lost");
		// A parent that cannot be resolved leaves both OIDs null and keeps the parent's bare name
		// in mtParent.
		assertNull(lost.mtOid);
		assertNull(lost.mtOidStr);
		assertEquals("tigerNowhere", lost.mtParent);

		// A file that does not exist gives four empty maps rather than an exception.
		TigerMib missing = new TigerMib(new File(MIBS + "NO-SUCH-MIB.mib"));
		assertTrue(missing.modIds.isEmpty() && missing.objIds.isEmpty() && missing.objTypes.isEmpty()
				&& missing.objSeqs.isEmpty());
	}

	@Test
	void readsUcdSnmpMib() {
		// Reads the MIB from the host's net-snmp folder, so this test needs that file installed.
		TigerMib tm = new TigerMib(new File("/usr/share/snmp/mibs/UCD-SNMP-MIB.txt"));
		assertEquals("1.3.6.1.4.1.2021", tm.modIds.get("ucdavis").modOid);
		MibType table = tm.objTypes.get("laTable");
		assertEquals("1.3.6.1.4.1.2021.10", table.mtOid);
		assertEquals("iso.org.dod.internet.private.enterprises.ucdavis.laTable", table.mtOidStr);
		assertEquals("SEQUENCE OF LaEntry", table.mtSyntax);
		MibType entry = tm.objTypes.get("laEntry");
		assertEquals("laIndex", entry.mtIndex);
		assertEquals(table.mtOidStr, entry.mtParent);
		assertEquals(List.of("laIndex", "laNames", "laLoad", "laConfig", "laLoadInt", "laLoadFloat", "laErrorFlag",
				"laErrMessage"), tm.objSeqs.get("LaEntry").columns);
		assertArrayEquals(new long[] { 0, 3 }, tm.objTypes.get("laIndex").mtRange);
	}

	@Test
	void ordersOidsByNumberPrefixFirst() {
		List<String> oids = Arrays.asList("1.3.6.2", "1.3.6.1.10", "1.3.6.1.2.1", "1.3.6.1", "1.3.6.1.2");
		oids.sort(new OidCompare());
		assertEquals(List.of("1.3.6.1", "1.3.6.1.2", "1.3.6.1.2.1", "1.3.6.1.10", "1.3.6.2"), oids);
		assertEquals(0, new OidCompare().compare("1.3.6.1", "1.3.6.1"));
	}
}
