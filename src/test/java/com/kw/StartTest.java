/*
 * Tests startup and quit, the tree built from the MIB files, and the description shown for a
 * chosen node. labels() collects label texts from a shell at any depth, which lets the tests read
 * the splash screen, the window's OID label and the hover tip. The bounds test quits through the
 * File menu and reopens, so the window's position must go through mibtiger.ti.
 */
package com.kw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;

/*
 * Start and quit, the MIB files loaded into the tree, a node described.
 */
class StartTest extends WindowTest {

	/** The texts of the labels under the composite, at any depth. */
	static List<String> labels(Composite c) {
		List<String> l = new ArrayList<String>();
		for (Control k : c.getChildren()) {
			// Labels are collected, and any other Composite is searched recursively, so labels
			// nested in inner panels are found too.
			if (k instanceof Label)
				l.add(((Label) k).getText());
			else if (k instanceof Composite)
				l.addAll(labels((Composite) k));
		}
		return l;
	}

	@Test
	void startShowsTheTreeAndQuitKeepsTheBounds() throws Exception {
		List<String> splash = new ArrayList<String>();
		// Queued before open() so it runs while open() dispatches events, during the time a Splash
		// shell may still be showing.
		display.asyncExec(() -> Arrays.stream(display.getShells()).filter(s -> s instanceof Splash)
				.forEach(s -> splash.addAll(labels(s))));
		open();
		assertTrue(splash.contains("Loading MIBs, please wait."), splash.toString());
		TreeItem root = tree().getItem(0);
		assertEquals("iso.org.dod.internet", root.getText());
		assertEquals(List.of("directory", "mgmt", "experimental", "private", "security"), texts(root.getItems()));
		assertEquals("tiger", find(window, org.eclipse.swt.widgets.ToolBar.class).getItem(0).getText());

		window.setBounds(10, 20, 700, 500);
		select(menu("File", "Quit"));
		assertTrue(window.isDisposed());
		// Quit writes the bounds into mibtiger.ti as mtloc=x,y,width,height; the next open()
		// restores them.
		assertTrue(read("mibtiger.ti").contains("mtloc=10,20,700,500,"), read("mibtiger.ti"));
		open();
		assertEquals(new Rectangle(10, 20, 700, 500), window.getBounds());
	}

	@Test
	void mibObjectsJoinTheTreeInOidOrder() throws Exception {
		open();
		assertEquals(List.of("tigerTestMib"), texts(node("enterprises").getItems()));
		List<String> objects = texts(node("tigerObjects").getItems());
		assertEquals(List.of("tigerName", "tigerLevel", "tigerTable"), objects.subList(0, 3));
		assertEquals(List.of("tigerIndex", "tigerDescr", "tigerState"), texts(node("tigerEntry").getItems()));

		// Debian's MIBs: one whose objects hang under the module identity alone, after the MIB it imports from
		window.dispose();
		// options.ti is replaced by a [defaultmibs] list of only the two UCD files, and the new
		// window is checked without calling open().
		write("options.ti", "[defaultmibs]\nUCD-SNMP-MIB.txt=/usr/share/snmp/mibs/UCD-SNMP-MIB.txt\n"
				+ "UCD-DISKIO-MIB.txt=/usr/share/snmp/mibs/UCD-DISKIO-MIB.txt\n");
		window = new MibTiger2(display);
		assertEquals(List.of("diskIOTable"), texts(node("ucdDiskIOMIB").getItems()));
		assertEquals("laEntry", node("laTable").getItem(0).getText());
	}

	@Test
	void aNodeIsDescribedWithItsOidInTheLabelAndTip() throws Exception {
		open();
		TreeItem ti = choose("tigerState");
		String info = find(window, StyledText.class).getText();
		String oid = "1.3.6.1.4.1.99999.1.3.1.3";
		// Each line must be followed by a newline, or else be the last line of the text.
		for (String line : new String[] { "Name: tigerState", "Max-Access: read-write", "Status: current",
				"Syntax: INTEGER { up (1), down (2) }", "Oid: " + oid,
				"Textual Oid: iso.org.dod.internet.private.enterprises.tigerTestMib.tigerObjects.tigerTable.tigerEntry.tigerState" })
			assertTrue(info.contains(line + "\n") || info.endsWith(line), line + " in " + info);
		assertTrue(labels(window).contains("OID: " + oid));
		assertEquals("iso.org.dod.internet.private.enterprises.tigerTestMib.tigerObjects.tigerTable.tigerEntry.tigerState",
				window.getOid("tigerState"));

		choose("tigerEntry");
		assertTrue(find(window, StyledText.class).getText().contains("\nIndex: tigerIndex\n"));

		// The item is scrolled into view and flushed first, so getBounds gives a point on screen;
		// the hover goes 2 pixels inside it.
		tree().showItem(ti);
		flush();
		Rectangle r = ti.getBounds();
		Event e = new Event();
		e.x = r.x + 2;
		e.y = r.y + 2;
		tree().notifyListeners(SWT.MouseHover, e);
		assertTrue(Arrays.stream(display.getShells()).anyMatch(s -> labels(s).contains(oid)));
	}
}
