/*
 * Tests the output table's Clear item, the tree's Expand All and Collapse All, and each dialog
 * under the Settings menu. Each dialog test registers its handler before the menu selection that
 * opens the dialog. Inside the handler it fills fields through type and radio, which mimic the
 * events a user's input sends, and then clicks the buttons. Afterwards it checks the matching .ti
 * file and the toolbar drop-down or menu that the window rebuilt from it.
 */
package com.kw;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;

/*
 * The output table's Clear, expand and collapse, the Settings dialogs.
 */
class SettingsTest extends WindowTest {

	/** Types as a user does: the text, then the key release the dialogs listen to. */
	static void type(Text t, String s) {
		// setText alone sends no KeyUp. The dialogs react to the key release, so without it
		// buttons such as Add stay in their old state.
		t.setText(s);
		t.notifyListeners(SWT.KeyUp, new Event());
	}

	/**
	 * setSelection on one button does not clear its siblings, so every Button under the same
	 * parent is set, and only the named one ends up selected.
	 */
	static void radio(Composite d, String text) {
		Button b = button(d, text);
		for (Control c : b.getParent().getChildren())
			if (c instanceof Button)
				((Button) c).setSelection(c == b);
	}

	/**
	 * Returns true when every item that has children, at any depth, is in the given expanded
	 * state; leaves are skipped, and an empty array gives true.
	 */
	static boolean all(TreeItem[] items, boolean expanded) {
		for (TreeItem ti : items)
			if (ti.getItemCount() > 0 && (ti.getExpanded() != expanded || !all(ti.getItems(), expanded)))
				return false;
		return true;
	}

	@Test
	void clearEmptiesTheOutputTable() throws Exception {
		open();
		treeMenu("tigerName", "Get");
		assertEquals("tiger", output().getItem(0).getText(3));
		select(item(output().getMenu(), "Clear"));
		assertEquals(0, output().getItemCount());
	}

	@Test
	void expandAllAndCollapseAllOpenAndCloseTheWholeTree() throws Exception {
		open();
		treeMenu("tigerName", "Expand All");
		assertTrue(all(tree().getItems(), true));
		treeMenu("tigerName", "Collapse All");
		assertTrue(all(tree().getItems(), false));
	}

	@Test
	void anAgentIsAddedAndUpdatedAndJoinsTheToolbar() throws Exception {
		open();
		whenOpen(AgentDialog.class, d -> {
			List<Text> t = texts(d);
			// Values in the order of the dialog's Text fields: name, address, port, the two
			// communities, timeout and retries.
			String[] v = { "lion", "127.0.0.1", "1161", "lpub", "lpriv", "2500", "2" };
			for (int i = 0; i < v.length; ++i)
				type(t.get(i), v[i]);
			radio(d, "SnmpV1");
			// Combo index 1 is the choice that the saved section shows as transport=TCP.
			find(d, Combo.class).select(1);
			assertTrue(button(d, "Add").isEnabled());
			click(button(d, "Add"));
			org.eclipse.swt.widgets.List agents = find(d, org.eclipse.swt.widgets.List.class);
			// Selecting lion and clicking the list loads it back into the fields, so the port and
			// version changes below go through Update.
			agents.setSelection(agents.indexOf("lion"));
			click(agents);
			type(t.get(2), "1162");
			radio(d, "SnmpV3");
			click(button(d, "Update"));
			click(button(d, "Close"));
		});
		select(menu("Settings", "Agents"));
		// The saved section shows the updated port 1162, method=3 from the SnmpV3 radio, and an
		// empty mibs= line.
		assertTrue(read("agentlist.ti").endsWith("[lion]\naddress=127.0.0.1\nport=1162\ngetpwd=lpub\nsetpwd=lpriv\n"
				+ "method=3\ntimeout=2500\nretries=2\ntransport=TCP\nmibs=\n"), read("agentlist.ti"));
		assertEquals(List.of("tiger", "lion"), texts(dropDown(find(window, ToolBar.class).getItem(0)).getItems()));
	}

	@Test
	void optionsAreSavedAndTheOutputFontApplied() throws Exception {
		open();
		// The appended lion section makes lion selectable in the Options dialog's default-agent
		// combo.
		write("agentlist.ti", read("agentlist.ti") + "[lion]\naddress=127.0.0.1\n");
		File mib = new File(home, "mibs/TIGER-V1-MIB.mib");
		// The MIB is copied into home's mibs folder so the Options table lists it, and the finally
		// block removes it again.
		Files.copy(new File("src/test/resources/mibs/TIGER-V1-MIB.mib").toPath(), mib.toPath(), REPLACE_EXISTING);
		try {
			whenOpen(OptionsDialog.class, d -> {
				List<Text> t = texts(d);
				t.get(0).setText("2000");
				t.get(1).setText("4");
				Combo agents = find(d, Combo.class);
				agents.select(agents.indexOf("lion"));
				button(d, "Check for Updates at startup.").setSelection(true);
				t.get(2).setText("DejaVu Sans,13,bold,0,0,0");
				// Only the copied MIB's row is checked, so it is the only entry expected under
				// [defaultmibs].
				for (TableItem ti : find(d, Table.class).getItems())
					ti.setChecked(ti.getText(0).equals(mib.getName()));
				click(button(d, "Save"));
			});
			select(menu("Settings", "Options"));
		} finally {
			mib.delete();
		}
		String o = read("options.ti");
		for (String s : new String[] { "snmptimeout=2000\n", "snmpretries=4\n", "defaultagent=lion\n", "checkit=true\n",
				"outputfont=DejaVu Sans,13,bold,0,0,0\n", "[defaultmibs]\nTIGER-V1-MIB.mib=" + mib.getPath() + "\n" })
			assertTrue(o.contains(s), s + " in " + o);
		FontData f = output().getFont().getFontData()[0];
		// The font string's fields become the output table's font: name DejaVu Sans, height 13,
		// style SWT.BOLD.
		assertEquals("DejaVu Sans 13 " + SWT.BOLD, f.getName() + " " + f.getHeight() + " " + f.getStyle());
	}

	@Test
	void bookmarksAreAddedUpdatedDeletedAndSaved() throws Exception {
		open();
		String p = "iso.org.dod.internet.private.enterprises.tigerTestMib.tigerObjects.";
		// Starts from two bookmarks, name and level.
		write("bookmarks.ti", "[bookmarks]\nname=" + p + "tigerName\nlevel=" + p + "tigerLevel\n");
		whenOpen(ManageBookMarks.class, d -> {
			List<Text> t = texts(d);
			Table table = find(d, Table.class);
			type(t.get(0), "table");
			type(t.get(1), p + "tigerTable");
			click(button(d, "Add"));
			// Row 0 holds name, which Update renames to tname while keeping its OID; row 1 is then
			// deleted. The saved file ends with table and tname.
			table.setSelection(0);
			click(table);
			type(t.get(0), "tname");
			click(button(d, "Update"));
			table.setSelection(1);
			click(table);
			click(button(d, "Delete"));
			click(button(d, "Save"));
		});
		select(menu("Settings", "BookMarks"));
		assertTrue(read("bookmarks.ti").endsWith("[bookmarks]\ntable=" + p + "tigerTable\ntname=" + p + "tigerName\n"),
				read("bookmarks.ti"));
		// The second toolbar item's drop-down lists the saved bookmark names.
		assertEquals(List.of("table", "tname"), texts(dropDown(find(window, ToolBar.class).getItem(1)).getItems()));
	}

	@Test
	void aScriptIsAssignedAndListedInTheScriptsMenu() throws Exception {
		open();
		String file = new File(home, "scripts/hello.js").getPath();
		whenOpen(ScriptDialog.class, d -> {
			Combo agents = find(d, Combo.class);
			agents.select(agents.indexOf("tiger"));
			List<Text> t = texts(d);
			// Field 0 is the script's name and field 1 is its file, both for the agent chosen in
			// the combo.
			t.get(0).setText("hello");
			t.get(1).setText(file);
			click(button(d, "Add"));
			click(button(d, "Save"));
		});
		select(menu("Settings", "Java Scripts"));
		assertTrue(read("scripts.ti").contains("[tiger]\nhello=" + file + "\n"), read("scripts.ti"));
		assertEquals(List.of("hello"), texts(menu("Scripts", "Run Script").getMenu().getItems()));
		assertEquals(List.of("hello", "New Script"), texts(menu("Scripts", "Edit Script").getMenu().getItems()));
	}
}
