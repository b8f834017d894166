package com.kw.tigermib;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Parses one MIB file (SMIv1 or SMIv2) into maps keyed by name, in file order. The text is cut
 * into tokens, then each top-level definition is read; those the browser does not use (IMPORTS,
 * TEXTUAL-CONVENTION, type assignments, NOTIFICATION-TYPE, TRAP-TYPE, groups, compliances,
 * MACRO definitions) are passed over. OIDs are resolved once the whole file is read, so the order
 * of definitions does not matter; names resolved by an earlier TigerMib are known to later ones.
 */
public class TigerMib {
	public Map<String, ModuleId> modIds = new LinkedHashMap<String, ModuleId>();
	public Map<String, MibObjId> objIds = new LinkedHashMap<String, MibObjId>();
	public Map<String, MibType> objTypes = new LinkedHashMap<String, MibType>();
	public Map<String, MibSequence> objSeqs = new LinkedHashMap<String, MibSequence>();

	/** The access keywords; a keyword's position is its access type, so read-write is 7. */
	private static final List<String> ACCESS = Arrays.asList("", "read-only", "not-accessible",
			"accessible-for-notify", "read-create", "write-only", "not-implemented", "read-write");
	private static final List<String> NUMERIC = Arrays.asList("INTEGER", "Integer32", "Unsigned32",
			"Counter", "Counter32", "Counter64", "Gauge", "Gauge32", "TimeTicks");

	/** Every name resolved so far in this run: name -> { numeric OID, textual OID }. */
	private static final Map<String, String[]> known = new HashMap<String, String[]>();

	static {
		known.put("iso", new String[] { "1", "iso" });
		String[] roots = { "org iso 3", "dod org 6", "internet dod 1", "directory internet 1",
				"mgmt internet 2", "mib-2 mgmt 1", "transmission mib-2 10", "experimental internet 3",
				"private internet 4", "enterprises private 1", "security internet 5", "snmpV2 internet 6",
				"snmpDomains snmpV2 1", "snmpProxys snmpV2 2", "snmpModules snmpV2 3" };
		for (String root : roots) {
			String[] r = root.split(" ");
			String[] parent = known.get(r[1]);
			known.put(r[0], new String[] { parent[0] + "." + r[2], parent[1] + "." + r[0] });
		}
	}

	private List<String> tokens = new ArrayList<String>();
	private int pos;
	/** The tokens inside the OID value braces of each node defined in this file. */
	private Map<String, List<String>> values = new HashMap<String, List<String>>();
	private Map<String, String[]> resolved = new HashMap<String, String[]>();

	public TigerMib(File mibFile) {
		String text;
		try {
			text = new String(Files.readAllBytes(mibFile.toPath()), StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			System.out.println("Cannot read MIB file " + mibFile + ": " + e);
			return;
		}
		tokenize(text);
		while (pos < tokens.size()) {
			definition();
		}
		resolveAll();
	}

	/**
	 * Cuts the text into tokens: names and numbers, "::=", "..", quoted texts (kept with their
	 * opening quote only, so they never match a keyword), 'hex'H strings and single characters.
	 * A "--" comment runs to the end of its line.
	 */
	private void tokenize(String s) {
		int i = 0;
		int n = s.length();
		while (i < n) {
			char c = s.charAt(i);
			int e = i + 1;
			if (Character.isWhitespace(c)) {
				i++;
				continue;
			} else if (s.startsWith("--", i)) {
				e = s.indexOf('\n', i);
				i = e < 0 ? n : e;
				continue;
			} else if (c == '"') {
				e = s.indexOf('"', i + 1);
				tokens.add(s.substring(i, e < 0 ? n : e));
				i = e < 0 ? n : e + 1;
				continue;
			} else if (c == '\'' && s.indexOf('\'', i + 1) > 0) {
				e = s.indexOf('\'', i + 1) + 1;
				if (e < n && Character.isLetter(s.charAt(e))) {
					e++;
				}
			} else if (s.startsWith("::=", i)) {
				e = i + 3;
			} else if (s.startsWith("..", i)) {
				e = i + 2;
			} else if (Character.isLetterOrDigit(c) || (c == '-' && e < n && Character.isDigit(s.charAt(e)))) {
				while (e < n && (Character.isLetterOrDigit(s.charAt(e)) || s.charAt(e) == '_'
						|| (s.charAt(e) == '-' && !s.startsWith("--", e)))) {
					e++;
				}
			}
			tokens.add(s.substring(i, e));
			i = e;
		}
	}

	private String peek(int ahead) {
		return pos + ahead < tokens.size() ? tokens.get(pos + ahead) : "";
	}

	private String next() {
		String t = peek(0);
		pos++;
		return t;
	}

	private void skipTo(String t) {
		while (pos < tokens.size() && !next().equals(t)) {
		}
	}

	/** Reads a "{ ... }" or "( ... )" group with what it nests, giving the tokens inside it. */
	private List<String> group() {
		List<String> in = new ArrayList<String>();
		String open = peek(0);
		if (!open.equals("{") && !open.equals("(")) {
			return in;
		}
		String close = open.equals("{") ? "}" : ")";
		pos++;
		int depth = 1;
		while (pos < tokens.size()) {
			String t = next();
			if (t.equals(open)) {
				depth++;
			} else if (t.equals(close) && --depth == 0) {
				break;
			}
			in.add(t);
		}
		return in;
	}

	/** Reads one top-level construct starting at pos. */
	private void definition() {
		String name = next();
		String t = peek(0);
		if (name.equals("IMPORTS") || name.equals("EXPORTS")) {
			skipTo(";");
		} else if (t.equals("DEFINITIONS")) {
			skipTo("BEGIN");
		} else if (t.equals("MACRO")) {
			skipTo("END");
		} else if (t.equals("::=")) {
			pos++;
			typeAssignment(name);
		} else if (t.equals("OBJECT") && peek(1).equals("IDENTIFIER") && peek(2).equals("::=")) {
			pos += 3;
			objIds.put(name, new MibObjId(name));
			values.put(name, group());
		} else if (Character.isLowerCase(name.charAt(0)) && t.length() > 0 && Character.isUpperCase(t.charAt(0))) {
			pos++;
			macroValue(name, t);
		}
		// Anything else (END, a stray token) is passed over.
	}

	/** "Name ::= ...": a SEQUENCE is kept; a TEXTUAL-CONVENTION or other type is passed over. */
	private void typeAssignment(String name) {
		if (peek(0).equals("SEQUENCE") && peek(1).equals("{")) {
			pos += 2;
			MibSequence ms = new MibSequence();
			while (pos < tokens.size()) {
				ms.columns.add(next());
				type(null);
				if (!next().equals(",")) {
					break;
				}
			}
			objSeqs.put(name, ms);
			return;
		}
		if (peek(0).equals("TEXTUAL-CONVENTION")) {
			skipTo("SYNTAX");
		}
		type(null);
	}

	/**
	 * "name MACRO-NAME clauses ::= value": an OBJECT-TYPE's clauses are read, every other macro's
	 * are passed over. A value in braces is kept for resolving; TRAP-TYPE's number is skipped.
	 */
	private void macroValue(String name, String macro) {
		MibType mt = macro.equals("OBJECT-TYPE") ? new MibType(name) : null;
		while (pos < tokens.size() && !peek(0).equals("::=")) {
			String t = next();
			if (mt != null) {
				clause(mt, t);
			}
		}
		pos++;
		if (!peek(0).equals("{")) {
			pos++;
			return;
		}
		values.put(name, group());
		if (mt != null) {
			objTypes.put(name, mt);
		} else if (macro.equals("MODULE-IDENTITY")) {
			modIds.put(name, new ModuleId(name));
		} else if (macro.equals("OBJECT-IDENTITY")) {
			objIds.put(name, new MibObjId(name));
		}
	}

	private void clause(MibType mt, String t) {
		switch (t) {
		case "SYNTAX":
			mt.mtSyntax = type(mt);
			mt.mtSyntaxType = NUMERIC.contains(mt.mtSyntax) ? 2 : 0;
			break;
		case "ACCESS":
			mt.mtAccess = next();
			mt.mtAccessType = Math.max(0, ACCESS.indexOf(mt.mtAccess));
			mt.mtMaxAccessType = mt.mtAccessType;
			break;
		case "MAX-ACCESS":
			mt.mtMaxAccess = next();
			mt.mtMaxAccessType = Math.max(0, ACCESS.indexOf(mt.mtMaxAccess));
			break;
		case "STATUS":
			mt.mtStatus = next();
			break;
		case "DESCRIPTION":
			String d = next();
			mt.mtDescription = d.startsWith("\"") ? d.substring(1) : d;
			break;
		case "INDEX":
			mt.mtIndex = index(group());
			break;
		case "{":
			// AUGMENTS, DEFVAL and the like
			pos--;
			group();
			break;
		}
	}

	/**
	 * Reads a type: an optional [APPLICATION n] IMPLICIT tag, the type's name, then enumerations
	 * and constraints, which are stored into mt when it is given. Returns the name as written.
	 */
	private String type(MibType mt) {
		if (peek(0).equals("[")) {
			skipTo("]");
		}
		if (peek(0).equals("IMPLICIT") || peek(0).equals("EXPLICIT")) {
			pos++;
		}
		String t = next();
		if ((t.equals("OCTET") && peek(0).equals("STRING")) || (t.equals("OBJECT") && peek(0).equals("IDENTIFIER"))) {
			t += " " + next();
		} else if (t.equals("SEQUENCE") && peek(0).equals("OF")) {
			pos++;
			t = "SEQUENCE OF " + next();
		}
		List<String> g = peek(0).equals("{") ? group() : new ArrayList<String>();
		if (mt != null && !t.equals("BITS")) {
			for (int i = 0; i + 3 < g.size(); i++) {
				if (g.get(i + 1).equals("(") && g.get(i + 3).equals(")")) {
					mt.mtEnums.put(g.get(i), g.get(i + 2));
				}
			}
		}
		g = group();
		if (mt != null && g.size() > 0) {
			range(mt, g);
		}
		return t;
	}

	/**
	 * Reads "(1..100)", "(SIZE (0..255))" or "(SIZE (0 | 4..255))": the ranges give mtRange, single
	 * values beside a range go to mtOrValue; single values alone give the range they span.
	 */
	private static void range(MibType mt, List<String> g) {
		List<Long> lows = new ArrayList<Long>();
		List<Long> highs = new ArrayList<Long>();
		List<String> singles = new ArrayList<String>();
		List<String> alt = new ArrayList<String>();
		for (int i = 0; i <= g.size(); i++) {
			String t = i < g.size() ? g.get(i) : "|";
			if (t.equals("SIZE") || t.equals("(") || t.equals(")")) {
				continue;
			}
			if (!t.equals("|")) {
				alt.add(t);
				continue;
			}
			if (alt.size() == 3 && alt.get(1).equals("..")) {
				lows.add(number(alt.get(0)));
				highs.add(number(alt.get(2)));
			} else if (alt.size() == 1) {
				singles.add(alt.get(0));
			}
			alt.clear();
		}
		if (!lows.isEmpty()) {
			mt.mtRange = new long[] { Collections.min(lows), Collections.max(highs) };
			if (!singles.isEmpty()) {
				mt.mtOrValue = String.join(" | ", singles);
			}
		} else if (!singles.isEmpty()) {
			List<Long> v = new ArrayList<Long>();
			for (String s : singles) {
				v.add(number(s));
			}
			mt.mtRange = new long[] { Collections.min(v), Collections.max(v) };
		}
	}

	/** A decimal, 'hex'H or 'binary'B number, kept within long; 0 when it is none of them. */
	private static long number(String s) {
		try {
			BigInteger b;
			if (s.startsWith("'")) {
				int radix = Character.toUpperCase(s.charAt(s.length() - 1)) == 'H' ? 16 : 2;
				b = new BigInteger(s.substring(1, s.length() - 2), radix);
			} else {
				b = new BigInteger(s);
			}
			return b.max(BigInteger.valueOf(Long.MIN_VALUE)).min(BigInteger.valueOf(Long.MAX_VALUE)).longValue();
		} catch (NumberFormatException | StringIndexOutOfBoundsException e) {
			return 0;
		}
	}

	/** "{ a, IMPLIED b }" gives "a, b". */
	private static String index(List<String> g) {
		List<String> names = new ArrayList<String>();
		String item = "";
		for (int i = 0; i <= g.size(); i++) {
			String t = i < g.size() ? g.get(i) : ",";
			if (t.equals(",")) {
				names.add(item);
				item = "";
			} else if (!t.equals("IMPLIED")) {
				item = item.isEmpty() ? t : item + " " + t;
			}
		}
		return String.join(", ", names);
	}

	private void resolveAll() {
		for (ModuleId mi : modIds.values()) {
			String[] r = resolve(mi.modName, new HashSet<String>());
			if (r != null) {
				mi.modOid = r[0];
				mi.modOidStr = r[1];
			}
		}
		for (MibObjId moi : objIds.values()) {
			String[] r = resolve(moi.name, new HashSet<String>());
			if (r != null) {
				moi.oid = r[0];
				moi.oidStr = r[1];
			}
		}
		for (MibType mt : objTypes.values()) {
			String[] r = resolve(mt.mtName, new HashSet<String>());
			if (r != null) {
				mt.mtOid = r[0];
				mt.mtOidStr = r[1];
				mt.mtParent = r[1].substring(0, r[1].lastIndexOf('.'));
			} else {
				List<String> v = values.get(mt.mtName);
				mt.mtParent = v.isEmpty() ? "" : v.get(0);
			}
		}
		known.putAll(resolved);
	}

	/**
	 * Gives { numeric OID, textual OID } of a name, or null when its chain of parents does not
	 * reach a known name. A value is "{ parent n }", "{ parent n m }" or "{ iso org(3) dod(6) 1 }":
	 * a named component gives its name to the textual OID, an unnamed one its number, and the last
	 * component is the node itself.
	 */
	private String[] resolve(String name, Set<String> chain) {
		if (resolved.containsKey(name)) {
			return resolved.get(name);
		}
		List<String> v = values.get(name);
		if (v == null) {
			return known.get(name);
		}
		if (!chain.add(name)) {
			return null;
		}
		List<String> nums = new ArrayList<String>();
		List<String> labels = new ArrayList<String>();
		int i = 0;
		if (v.size() > 1 && !v.get(0).matches("-?\\d+") && !v.get(1).equals("(")) {
			String[] p = resolve(v.get(0), chain);
			if (p == null) {
				return null;
			}
			nums.add(p[0]);
			labels.add(p[1]);
			i = 1;
		}
		int own = 0;
		for (; i < v.size(); i++) {
			if (i + 2 < v.size() && v.get(i + 1).equals("(")) {
				nums.add(v.get(i + 2));
				labels.add(v.get(i));
				i += 3;
			} else if (v.get(i).matches("\\d+")) {
				nums.add(v.get(i));
				labels.add(v.get(i));
			} else {
				return null;
			}
			own++;
		}
		if (own == 0) {
			return null;
		}
		labels.set(labels.size() - 1, name);
		String[] r = { String.join(".", nums), String.join(".", labels) };
		resolved.put(name, r);
		return r;
	}
}
