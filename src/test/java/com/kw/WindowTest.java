package com.kw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

/*
 * Base of the window's tests: the real MibTiger2 window under Xvfb, in the test home that the build
 * sets (target/test-home), with TIGER-TEST-MIB as its default MIB and the agent "tiger" pointing
 * at a snmpd of the tests. Widgets are found and driven through SWT's own API; a dialog whose
 * open(display) loops until it closes is driven from display.timerExec, set up before that call.
 */
abstract class WindowTest {

	static final String T = "1.3.6.1.4.1.99999.1.";
	static final Display display = Display.getDefault();
	static final File home = new File(System.getProperty("user.home"), "MibTiger");
	static final File testMib = new File("src/test/resources/mibs/TIGER-TEST-MIB.mib").getAbsoluteFile();
	static SnmpdAgent agent;
	static volatile boolean closed;
	MibTiger2 window;

	@BeforeAll
	static void startAgent() throws Exception {
		agent = new SnmpdAgent();
	}

	@AfterAll
	static void stopAgent() {
		agent.close();
	}

	@AfterEach
	void closeAll() {
		for (Shell s : display.getShells())
			s.dispose();
	}

	/** A fresh start: the settings files of the test home, then the window. */
	MibTiger2 open() throws IOException {
		MtGlobal.getInstance();
		write("options.ti", "[options]\nsnmptimeout=1000\nsnmpretries=1\ndefaultagent=tiger\ncheckit=false\n"
				+ "[defaultmibs]\nTIGER-TEST-MIB.mib=" + testMib + "\n");
		write("agentlist.ti", "[tiger]\naddress=127.0.0.1\nport=" + agent.port + "\ngetpwd=public\n"
				+ "setpwd=private\nmethod=2\ntimeout=1000\nretries=1\ntransport=UDP\nmibs=\n");
		write("scripts.ti", "");
		write("bookmarks.ti", "");
		window = new MibTiger2(display);
		window.open();
		return window;
	}

	/** Starts again with one more default MIB. */
	void restartWith(String name, String path) throws IOException {
		window.dispose();
		write("options.ti", read("options.ti") + name + "=" + path + "\n");
		window = new MibTiger2(display);
		window.open();
	}

	/** A SET on the test agent, outside the window. */
	static void set(String oidAndValue) {
		SnmpObserver so = new SnmpObserver();
		so.setTreeList(Map.of("1.3.6.1", new ObjName("", "internet", "", 0)));
		RequestForSnmp rfs = new RequestForSnmp();
		rfs.setCapture(so);
		rfs.doit(new String[] { "-c", "private", "-v", "2c", "-p", "SET", agent.address("udp"), oidAndValue });
		assertEquals(1, so.getRequestList().size(), oidAndValue);
	}

	static void write(String name, String text) throws IOException {
		Files.writeString(new File(home, name).toPath(), text);
	}

	static String read(String name) throws IOException {
		return Files.readString(new File(home, name).toPath());
	}

	/** The first widget of the class under the composite, depth first. */
	static <T extends Control> T find(Composite parent, Class<T> cls) {
		for (Control c : parent.getChildren()) {
			if (cls.isInstance(c))
				return cls.cast(c);
			if (c instanceof Composite) {
				T t = find((Composite) c, cls);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	static Button button(Composite parent, String text) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Button && text.equals(((Button) c).getText()))
				return (Button) c;
			if (c instanceof Composite) {
				Button b = button((Composite) c, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** The Text fields under the composite, in the order they were made. */
	static List<Text> texts(Composite parent) {
		List<Text> l = new ArrayList<Text>();
		for (Control c : parent.getChildren())
			if (c instanceof Text)
				l.add((Text) c);
			else if (c instanceof Composite)
				l.addAll(texts((Composite) c));
		return l;
	}

	/** The texts of tree nodes or menu items. */
	static List<String> texts(Item[] items) {
		List<String> l = new ArrayList<String>();
		for (Item i : items)
			l.add(i.getText());
		return l;
	}

	static MenuItem item(Menu menu, String text) {
		for (MenuItem mi : menu.getItems())
			if (text.equals(mi.getText()))
				return mi;
		return null;
	}

	/** The menu item at the path of texts from the menu bar, e.g. "Settings", "Agents". */
	MenuItem menu(String... path) {
		MenuItem mi = item(window.getMenuBar(), path[0]);
		for (int i = 1; i < path.length; ++i)
			mi = item(mi.getMenu(), path[i]);
		assertNotNull(mi, String.join(" > ", path));
		return mi;
	}

	/** Sends what a click sends, to whichever of the listeners the widget has. */
	static void click(Control c) {
		Event e = new Event();
		e.button = 1;
		for (int type : new int[] { SWT.MouseDown, SWT.MouseUp, SWT.Selection })
			if (!c.isDisposed())
				c.notifyListeners(type, e);
	}

	static void select(MenuItem mi) {
		mi.notifyListeners(SWT.Selection, new Event());
	}

	Tree tree() {
		return find(window, Tree.class);
	}

	Table output() {
		return find(window, Table.class);
	}

	/** The tree node whose text is the name, anywhere in the tree. */
	TreeItem node(String name) {
		TreeItem ti = node(tree().getItems(), name);
		assertNotNull(ti, name);
		return ti;
	}

	private static TreeItem node(TreeItem[] items, String name) {
		for (TreeItem ti : items) {
			if (name.equals(ti.getText()))
				return ti;
			TreeItem t = node(ti.getItems(), name);
			if (t != null)
				return t;
		}
		return null;
	}

	/** Handles every pending event. */
	static void flush() {
		while (display.readAndDispatch())
			;
	}

	/** Chooses the node as the arrow keys do, which describes it in the info pane. */
	TreeItem choose(String name) {
		TreeItem ti = node(name);
		tree().setSelection(ti);
		Event e = new Event();
		e.keyCode = SWT.ARROW_DOWN;
		tree().notifyListeners(SWT.KeyUp, e);
		return ti;
	}

	/** Chooses the node, shows its menu as a right click does and selects the item. */
	void treeMenu(String name, String action) {
		choose(name);
		Menu m = tree().getMenu();
		m.notifyListeners(SWT.Show, new Event());
		select(item(m, action));
	}

	/** The drop-down menu of a toolbar item, as its arrow opens it. */
	static Menu dropDown(ToolItem ti) {
		Menu[] shown = new Menu[1];
		Listener l = e -> shown[0] = e.widget instanceof Menu ? (Menu) e.widget : shown[0];
		display.addFilter(SWT.Show, l);
		Event e = new Event();
		e.detail = SWT.ARROW;
		ti.notifyListeners(SWT.Selection, e);
		flush();
		display.removeFilter(SWT.Show, l);
		assertNotNull(shown[0], ti.getText());
		shown[0].setVisible(false);
		return shown[0];
	}

	/** Runs the action on the first open shell of the class, from inside whatever loop is running. */
	static <T extends Shell> void whenOpen(Class<T> cls, Consumer<T> action) {
		display.timerExec(50, new Runnable() {
			public void run() {
				for (Shell s : display.getShells()) {
					if (cls.isInstance(s) && s.isVisible()) {
						action.accept(cls.cast(s));
						return;
					}
				}
				display.timerExec(50, this);
			}
		});
	}

	/**
	 * Runs the action and gives the title of the native message box that it opens, or null. The title is
	 * read from SWT's modal dialog when the box starts, and xdotool presses the key in it (the box's X window
	 * is the visible SWT window without a name).
	 */
	static String messageBox(String key, Runnable action) {
		String[] title = new String[1];
		closed = false;
		Listener l = e -> {
			try {
				Method modal = Display.class.getDeclaredMethod("getModalDialog");
				modal.setAccessible(true);
				title[0] = ((Dialog) modal.invoke(display)).getText();
			} catch (ReflectiveOperationException x) {
				throw new RuntimeException(x);
			}
			new Thread(() -> {
				for (int i = 0; i < 50 && !closed; ++i)
					sh("for w in $(xdotool search --onlyvisible --maxdepth 1 --class SWT); do [ -z \"$(xdotool getwindowname $w)\" ]"
							+ " && timeout 5 xdotool windowfocus --sync $w key " + key + "; done; sleep 0.2");
				if (!closed) {
					System.err.println("The message box " + title[0] + " did not close: stopping the tests");
					System.exit(1);
				}
			}).start();
		};
		display.addListener(SWT.PreExternalEventDispatch, l);
		try {
			action.run();
		} finally {
			closed = true;
			display.removeListener(SWT.PreExternalEventDispatch, l);
		}
		return title[0];
	}

	static void sh(String cmd) {
		try {
			new ProcessBuilder("sh", "-c", cmd).start().waitFor();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
