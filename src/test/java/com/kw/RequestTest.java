/*
 * Drives the main window's SNMP requests against the test agent and checks the output table, which
 * rows() reads back as one string per row. The first test appends a second agent to agentlist.ti
 * and writes its scripts.ti section. It then rebuilds the window so that agent can be chosen from
 * the first toolbar item, bringing its own MIBs, scripts, version and transport. The other tests
 * fire Get, GetNext, GetBulk and Walk from the tree's menu or a double-click and compare exact
 * rows, including enumeration labels and raw values.
 */
package com.kw;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.Test;

/*
 * An agent chosen from the toolbar; Get, GetNext, GetBulk and Walk from the tree.
 */
class RequestTest extends WindowTest {

	/** The output table's rows as "No. Name Oid = Value". */
	List<String> rows() {
		// Columns 0 to 2 are joined by spaces and " = " goes before column 3, so a row reads like
		// "1 tigerName <oid> = tiger"; every expected string below must follow this layout
		// exactly.
		List<String> l = new ArrayList<String>();
		for (TableItem ti : output().getItems())
			l.add(ti.getText(0) + " " + ti.getText(1) + " " + ti.getText(2) + " = " + ti.getText(3));
		return l;
	}

	@Test
	void aChosenAgentBringsItsMibsScriptsAndSettings() throws Exception {
		open();
		// Both MIB files are copied into the agent's own folder "second" under home, and its mibs=
		// line below names both of them.
		File dir = new File(home, "second");
		dir.mkdirs();
		for (File f : new File[] { testMib, new File(testMib.getParent(), "TIGER-V1-MIB.mib") })
			Files.copy(f.toPath(), new File(dir, f.getName()).toPath(), REPLACE_EXISTING);
		// The new section is appended, so the first agent stays in the list; method=1 with
		// transport=TCP is what the GetBulk check at the end relies on.
		write("agentlist.ti", read("agentlist.ti") + "[second]\naddress=127.0.0.1\nport=" + agent.port
				+ "\ngetpwd=public\nsetpwd=private\nmethod=1\ntimeout=1000\nretries=1\ntransport=TCP\n"
				+ "mibs=TIGER-TEST-MIB.mib,TIGER-V1-MIB.mib\n");
		// Only a [second] section is written, so the Scripts menus checked below list hello once,
		// and only for the chosen agent.
		write("scripts.ti", "[second]\nhello=" + new File(home, "scripts/hello.js") + "\n");
		// started again with the second agent in the settings
		window.dispose();
		// A fresh window is needed so the rewritten settings files are read; right after it opens,
		// tigerTestMib still shows only the first agent's object set.
		window = new MibTiger2(display);
		window.open();
		assertEquals(List.of("tigerObjects"), texts(node("tigerTestMib").getItems()));

		// Item 0 of the window's first toolbar is the agent chooser, and its text follows the
		// chosen agent.
		ToolItem agents = find(window, ToolBar.class).getItem(0);
		select(item(dropDown(agents), "second"));
		assertEquals("second", agents.getText());
		// After the switch, the nodes from the v1 MIB join tigerObjects under the same module.
		assertEquals(List.of("tigerObjects", "tigerV1", "tigerV1Count"), texts(node("tigerTestMib").getItems()));
		assertEquals(List.of("hello"), texts(menu("Scripts", "Run Script").getMenu().getItems()));
		assertEquals(List.of("hello", "New Script"), texts(menu("Scripts", "Edit Script").getMenu().getItems()));
		// v1 over TCP: the answer arrives, and v1 turns the GetBulk into one GetNext
		treeMenu("tigerLevel", "GetBulk");
		// One row only: under v1 the bulk request from tigerLevel yields just the next instance.
		assertEquals(List.of("1 tigerIndex " + T + "3.1.1.1 = 1"), rows());
	}

	@Test
	void getAScalarAtZeroAndAColumnAtItsIndex() throws Exception {
		open();
		treeMenu("tigerName", "Get");
		// A scalar's instance ends in .0.
		assertEquals(List.of("1 tigerName " + T + "1.0 = tiger"), rows());
		// a DisplayString that the agent answers in hex is shown as text
		set(T + "1.0={x}68:69:00");
		try {
			treeMenu("tigerName", "Get");
			assertEquals(List.of("1 tigerName " + T + "1.0 = hi"), rows());
		} finally {
			set(T + "1.0={s}tiger");
		}

		// seen collects the dialog title, then the text of each read-only Text in child order;
		// each editable Text gets "2" as the row index.
		List<String> seen = new ArrayList<String>();
		whenOpen(GetDialog.class, d -> {
			seen.add(d.getText());
			for (Control c : d.getChildren())
				if (c instanceof Text && (c.getStyle() & SWT.READ_ONLY) == 0)
					((Text) c).setText("2");
				else if (c instanceof Text)
					seen.add(((Text) c).getText());
			// Get as the keyboard gives it: a selection alone
			button(d, "Get").notifyListeners(SWT.Selection, new Event());
			// The Get button may already have closed the dialog, so close() is called only on a
			// shell that is still alive.
			if (!d.isDisposed())
				d.close();
		});
		tree().setSelection(node("tigerState"));
		// A double-click on a column node opens the GetDialog rather than sending at once.
		tree().notifyListeners(SWT.MouseDoubleClick, new Event());
		// Entries 0, 1 and 3 are the title and two of the read-only fields; entry 2 is not
		// checked.
		assertEquals(List.of("Get Table Object", "tigerState", "tigerIndex"), List.of(seen.get(0), seen.get(1), seen.get(3)));
		// Index 2 typed into the dialog selects row 2, whose state 2 shows with its label as "(2)
		// down".
		assertEquals(List.of("1 tigerState " + T + "3.1.3.2 = (2) down"), rows());
	}

	@Test
	void getNextAndGetBulkGiveTheNextInstances() throws Exception {
		open();
		treeMenu("tigerName", "GetNext");
		assertEquals(List.of("1 tigerLevel " + T + "2.0 = 5"), rows());
		treeMenu("tigerLevel", "GetBulk");
		// The bulk answer runs column by column: both tigerIndex instances, then both tigerDescr,
		// then both tigerState. Only the first six rows are compared because the answer may go
		// past the table.
		assertEquals(List.of("1 tigerIndex " + T + "3.1.1.1 = 1", "2 tigerIndex " + T + "3.1.1.2 = 2",
				"3 tigerDescr " + T + "3.1.2.1 = first", "4 tigerDescr " + T + "3.1.2.2 = second",
				"5 tigerState " + T + "3.1.3.1 = (1) up", "6 tigerState " + T + "3.1.3.2 = (2) down"),
				rows().stream().limit(6).toList());
	}

	@Test
	void walkGivesEveryInstanceUnderTheNode() throws Exception {
		open();
		treeMenu("tigerObjects", "Walk");
		assertEquals(List.of("1 tigerName " + T + "1.0 = tiger", "2 tigerLevel " + T + "2.0 = 5",
				"3 tigerIndex " + T + "3.1.1.1 = 1", "4 tigerIndex " + T + "3.1.1.2 = 2",
				"5 tigerDescr " + T + "3.1.2.1 = first", "6 tigerDescr " + T + "3.1.2.2 = second",
				"7 tigerState " + T + "3.1.3.1 = (1) up", "8 tigerState " + T + "3.1.3.2 = (2) down"), rows());
		// from a built-in node that no loaded MIB holds: the UCD answers, then the test MIB's, all raw
		treeMenu("enterprises", "Walk");
		List<String> all = rows();
		// Only the last row is checked. Its number equals the row count, and its value is the bare
		// 2, with no enumeration label.
		assertEquals(all.size() + " tigerState " + T + "3.1.3.2 = 2", all.get(all.size() - 1));
	}
}
