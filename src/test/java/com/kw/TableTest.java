package com.kw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/*
 * Get Table and its Table View, a row edited in the Edit Table form, Set on a scalar.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TableTest extends WindowTest {

	static List<String> rows(Table t) {
		List<String> l = new ArrayList<String>();
		for (TableItem ti : t.getItems()) {
			List<String> cells = new ArrayList<String>();
			for (int i = 0; i < t.getColumnCount(); ++i)
				cells.add(ti.getText(i));
			l.add(String.join(",", cells));
		}
		return l;
	}

	/** Get Table on the table node, handing its Table View's table to the action, which may close it. */
	List<String> getTable(String table, java.util.function.Consumer<Table> action) {
		List<String> seen = new ArrayList<String>();
		whenOpen(TableView.class, tv -> {
			Table t = find(tv, Table.class);
			for (TableColumn tc : t.getColumns())
				seen.add(tc.getText());
			seen.addAll(rows(t));
			action.accept(t);
			if (!tv.isDisposed())
				click(button(tv, "Close"));
		});
		treeMenu(table, "Get Table");
		return seen;
	}

	/** Get Table on the table node, then the action on the Edit Table form of its first row. */
	void edit(String table, java.util.function.Consumer<EditTable> action) {
		whenOpen(EditTable.class, action);
		getTable(table, t -> {
			t.setSelection(0);
			t.notifyListeners(SWT.MouseDoubleClick, new Event());
		});
	}

	@Test
	@Order(1)
	void getTableShowsTheRowsWithTheIndexInBlue() throws Exception {
		open();
		// a comma in a value stays in its cell
		set(T + "3.1.2.2={s}second, 2");
		List<RGB> colours = new ArrayList<RGB>();
		List<String> seen = getTable("tigerTable", t -> {
			for (int i = 0; i < 3; ++i)
				colours.add(t.getItem(0).getForeground(i).getRGB());
		});
		set(T + "3.1.2.2={s}second");
		assertEquals(List.of("tigerIndex", "tigerDescr", "tigerState", "1,first,1", "2,second, 2,2"), seen);
		assertEquals(List.of(new RGB(100, 100, 255), new RGB(0, 0, 0), new RGB(0, 0, 0)), colours);
		// UCD's laTable numbers its last two columns 100 and 101
		restartWith("UCD-SNMP-MIB.txt", "/usr/share/snmp/mibs/UCD-SNMP-MIB.txt");
		seen = getTable("laTable", t -> {});
		assertEquals(List.of("laIndex", "laNames", "laLoad", "laConfig", "laLoadInt", "laLoadFloat", "laErrorFlag",
				"laErrMessage"), seen.subList(0, 8));
		// index, name and laErrorFlag of each row; the loads change
		assertEquals(List.of("1,Load-1,0", "2,Load-5,0", "3,Load-15,0"),
				seen.subList(8, seen.size()).stream().map(r -> r.split(",")).map(c -> c[0] + "," + c[1] + "," + c[6]).toList());
	}

	@Test
	@Order(2)
	void editTableSavesTheRowToTheAgent() throws Exception {
		open();
		edit("tigerTable", et -> {
			Combo state = find(et, Combo.class);
			assertEquals("up (1)", state.getText());
			assertTrue(texts(et).stream().noneMatch(Text::getEditable), "index and read-only descr locked");
			state.setText("down (2)");
			click(button(et, "Save"));
		});
		assertEquals(List.of("1,first,2", "2,second,2"), getTable("tigerTable", t -> {}).subList(3, 5));
		// a value that is none of the enumeration leaves the combo empty, and Save still closes the form
		set(T + "3.1.3.1={i}3");
		edit("tigerTable", et -> click(button(et, "Save")));
		assertEquals("1,first,3", getTable("tigerTable", t -> {}).get(3));
		// an enumerated index: the row's number names the instance; hex for a string goes as typed
		restartWith("TIGER-MODE-MIB.mib", new File(testMib.getParent(), "TIGER-MODE-MIB.mib").getPath());
		edit("tigerModeTable", et -> {
			assertEquals("day (1)", find(et, Combo.class).getText());
			texts(et).get(0).setText("0x41");
			click(button(et, "Save"));
		});
		assertEquals(List.of("tigerMode", "tigerModeLabel", "1,0x41"), getTable("tigerModeTable", t -> {}));
	}

	@Test
	@Order(3)
	void setSendsTheValueAndShowsTheAnswer() throws Exception {
		open();
		String[] url = new String[1];
		String[] boxes = new String[3];
		whenOpen(SetObject.class, so -> {
			whenOpen(HelpPanel.class, hp -> {
				url[0] = find(hp, Browser.class).getUrl();
				hp.close();
			});
			click(button(so, "Help"));
			// text that is no number is a user error
			texts(so).get(2).setText("1.5");
			boxes[0] = messageBox("Return", () -> click(button(so, "Set")));
			texts(so).get(2).setText("42");
			click(button(so, "Set"));
		});
		treeMenu("tigerLevel", "Set");
		assertEquals("file://" + new File("html/SetHelp.html").getAbsolutePath(), url[0]);
		assertEquals("User error", boxes[0]);
		List<String> answer = List.of("1,tigerLevel," + T + "2.0,42");
		assertEquals(answer, rows(output()));
		// the output table's Set with no row chosen does nothing
		output().deselectAll();
		select(item(output().getMenu(), "Set"));
		assertEquals(answer, rows(output()));

		// a column: an enumeration must be chosen, and an index may end in a 0 digit
		whenOpen(SetObject.class, so -> {
			texts(so).get(3).setText("1");
			boxes[1] = messageBox("Return", () -> click(button(so, "Set")));
			((Combo) find(so, Group.class).getTabList()[1]).select(0);
			texts(so).get(3).setText("10");
			boxes[2] = messageBox("Return", () -> click(button(so, "Set")));
			if (!so.isDisposed())
				so.close();
		});
		treeMenu("tigerState", "Set");
		assertEquals("User error", boxes[1]);
		assertNull(boxes[2]);
		assertEquals(List.of("1,tigerState," + T + "3.1.3.10,noSuchObject"), rows(output()));
	}
}
