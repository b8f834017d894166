package com.kw.tigermib;

import java.util.ArrayList;
import java.util.List;

/**
 * A "Name ::= SEQUENCE { ... }" assignment: the member names of a table entry, in MIB order.
 */
public class MibSequence {
	public List<String> columns = new ArrayList<String>();
}
