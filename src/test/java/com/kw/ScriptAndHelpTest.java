/*
 * Tests the Scripts and Help menus: editing and running scripts, the help page, the update check
 * and About. openWithScripts writes each script file and a [tiger] section in scripts.ti, then
 * rebuilds the window so the menus read them. page and scriptWindowText read a window's contents
 * and then close it, so a handler returns with no extra shell left open. The update test serves
 * the version page from a local HttpServer that is set as the HTTP proxy, so the URL the
 * application requests is recorded without any outside traffic.
 */
package com.kw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/*
 * Scripts > Edit Script and Run Script, Help > Help Page, Check for Update, About.
 */
class ScriptAndHelpTest extends WindowTest {

	/**
	 * Absolute, so each script path written to scripts.ti, shown in editor titles and printed in
	 * error messages is the full path the assertions build.
	 */
	static final File dir = new File("target/scripts-test").getAbsoluteFile();

	/** Writes the scripts (name, text, ...) for the agent "tiger" into scripts.ti and starts again. */
	void openWithScripts(String... nameAndText) throws Exception {
		open();
		// The window from open() is disposed so that the new one built below reads the scripts.ti
		// written here.
		window.dispose();
		dir.mkdirs();
		String ti = "[tiger]\n";
		// Arguments go in name/text pairs; an odd count makes nameAndText[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < nameAndText.length; i += 2) {
			File f = new File(dir, nameAndText[i] + ".js");
			Files.writeString(f.toPath(), nameAndText[i + 1]);
			ti += nameAndText[i] + "=" + f + "\n";
		}
		write("scripts.ti", ti);
		window = new MibTiger2(display);
		window.open();
	}

	/** The page of the help window, once its Browser has it, then the window closes. */
	static String page(HelpPanel h, boolean url) {
		Browser b = find(h, Browser.class);
		// Pumps events for up to 10 seconds so the Browser can load, and stops early once the URL
		// (url true) or the page text (url false) contains "MibTiger". If that never happens,
		// whatever value is there at the timeout is returned.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && !(url ? b.getUrl() : b.getText()).contains("MibTiger"))
			display.readAndDispatch();
		String s = url ? b.getUrl() : b.getText();
		// Closing the help window lets the handler that called page return.
		h.close();
		return s;
	}

	/** The Script Window's text, then "|start,length" of each error style range, then the window closes. */
	static String scriptWindowText() {
		flush();
		// findFirst().get() throws NoSuchElementException when no ScriptWindow shell is open.
		ScriptWindow sw = (ScriptWindow) Arrays.stream(display.getShells()).filter(s -> s instanceof ScriptWindow).findFirst().get();
		String s = find(sw, StyledText.class).getText();
		// Each of the window's error ranges is appended as "|start,length" after the text.
		for (StyleRange r : sw.ranges)
			s += "|" + r.start + "," + r.length;
		sw.dispose();
		return s;
	}

	@Test
	void editScriptShowsAndSavesTheFileAndNewScriptIsEmpty() throws Exception {
		openWithScripts("hello", "var a = 1;\n");
		File f = new File(dir, "hello.js");
		String[] seen = new String[2];
		whenOpen(ScriptEditor.class, e -> {
			StyledText t = find(e, StyledText.class);
			seen[0] = e.getText() + "|" + t.getText();
			t.setText("var a = 2;");
			// Save is taken from the editor's first menu; the file is then expected to end in a
			// newline, although the text set above has none.
			select(item(e.getMenuBar().getItem(0).getMenu(), "Save"));
		});
		select(menu("Scripts", "Edit Script", "hello"));
		assertEquals("Script Editor: (" + f + ")|var a = 1;\n", seen[0]);
		assertEquals("var a = 2;\n", Files.readString(f.toPath()));

		whenOpen(ScriptEditor.class, e -> {
			seen[1] = e.getText() + "|" + find(e, StyledText.class).getText();
			select(item(e.getMenuBar().getItem(0).getMenu(), "Quit"));
		});
		select(menu("Scripts", "Edit Script", "New Script"));
		// New Script opens untitled.js in home's scripts folder with empty text.
		assertEquals("Script Editor: (" + new File(home, "scripts/untitled.js") + ")|", seen[1]);
	}

	@Test
	void runScriptWritesToTheScriptWindowAndShowsAnError() throws Exception {
		// ask builds command-line style arguments from agentInfo, sends a GET for one instance
		// through requestForSnmp, then prints the first request held by snmpObserver.
		openWithScripts("ask", "scriptWindow.append(mtVersion + ' ' + agentInfo.name + '\\n');\n"
				+ "var a = Java.to(['-c', agentInfo.getCommunity, '-v', snmpProtocols[agentInfo.snmpVersion],\n"
				+ "'-t', '' + agentInfo.snmpTimeout, '-r', '' + agentInfo.snmpRetries, '-p', 'GET',\n"
				+ "agentInfo.transport + ':' + agentInfo.ipAddr + '/' + agentInfo.snmpPort,\n"
				+ "'1.3.6.1.4.1.99999.1.1.0'], 'java.lang.String[]');\n"
				+ "requestForSnmp.doit(a);\n"
				+ "var r = snmpObserver.getRequestList().get(0);\n"
				+ "scriptWindow.append(r.oidName + ' = ' + r.value + ', MIBs: ' + mibList.keySet() + '\\n');\n",
				"broken", "var x = 1;\n// a comment\nvar y = (;\n", "unclosed", "var z = {\n",
				"late", "scriptWindow.appendErr('a\\n');\nvar t = new java.lang.Thread(function() { scriptWindow.clear();"
				+ " scriptWindow.appendErr('b\\n'); scriptWindow.append('c\\n'); scriptWindow.appendErr('de\\n'); });\nt.start(); t.join();\n");
		select(menu("Scripts", "Run Script", "ask"));
		assertEquals("MibTiger 2.0.1 tiger\ntigerName = tiger, MIBs: [TIGER-TEST-MIB.mib]\n", scriptWindowText());

		// Errors and a clear from another thread: each error range starts at its own message.
		select(menu("Scripts", "Run Script", "late"));
		// Trace: "a\n" is appended as an error, then the other thread clears the window and
		// appends "b\n" as an error at 0 (length 2), "c\n" as plain text at 2, and "de\n" as an
		// error at 4 (length 3). Only "|0,2|4,3" remains, because the range for "a" went with the
		// clear.
		assertEquals("b\nc\nde\n|0,2|4,3", scriptWindowText());

		// Each of the error's three parts has its own range.
		select(menu("Scripts", "Run Script", "broken"));
		// t is the text before the first '|', which is the message without its ranges.
		String s = scriptWindowText(), t = s.substring(0, s.indexOf('|'));
		assertTrue(s.startsWith("File: " + new File(dir, "broken.js") + "\nError at line: 6 Col: "), s);
		assertTrue(s.contains("\tvar x = 1;\n-->\tvar y = (;\n\t\n"), s);
		assertTrue(s.contains("Expected an operand but found ;"), s);
		// e1 is the end of the first line, and e2 is just past the "\t\n" line that closes the
		// quoted source. The three expected ranges are 0 to e1, e1 to e2 and e2 to the end.
		int e1 = t.indexOf('\n') + 1, e2 = t.indexOf("\t\n") + 2;
		assertEquals(t + "|0," + e1 + "|" + e1 + "," + (e2 - e1) + "|" + e2 + "," + (t.length() - e2), s);
		// an error at the end of the script, after its last line
		select(menu("Scripts", "Run Script", "unclosed"));
		s = scriptWindowText();
		assertTrue(s.startsWith("File: " + new File(dir, "unclosed.js") + "\nError at line: "), s);
		assertTrue(s.contains("found eof"), s);
	}

	@Test
	void helpPageShowsTheHelpFile() throws Exception {
		open();
		File help = new File("html/MibTigerHelp.html").getAbsoluteFile();
		assertTrue(Files.readString(help.toPath()).contains("<title>MibTiger Help</title>"));
		String[] url = new String[1];
		whenOpen(HelpPanel.class, h -> url[0] = page(h, true));
		select(menu("Help", "Help Page"));
		assertEquals("file://" + help, url[0]);
	}

	@Test
	void checkForUpdateReadsTheVersionPage() throws Exception {
		// A one-element array lets the handler lambda see the page the test swaps in later; null
		// stands for a missing page.
		byte[][] page = { Files.readAllBytes(new File("stubs/update-site/mibtiger/MibTigerVersion.php").toPath()) };
		String[] asked = new String[1];
		// Port 0 on loopback picks any free port, which is then read back for the proxy setting.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", x -> {
			asked[0] = x.getRequestURI().toString();
			// With no page, the server sends 404 with length -1, which means no body; otherwise it
			// sends 200 with the exact byte count.
			x.sendResponseHeaders(page[0] == null ? 404 : 200, page[0] == null ? -1 : page[0].length);
			if (page[0] != null)
				x.getResponseBody().write(page[0]);
			x.close();
		});
		server.start();
		// With these proxy properties, the application's plain HTTP request goes to this server,
		// and a proxied request carries the absolute URL, which is why asked[0] holds a full URL.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		try {
			open();
			assertEquals("Up to Date", checkForUpdate("Return"));
			assertEquals("http://downloads.example/mibtiger/MibTigerVersion.php", asked[0]);
			page[0] = "MibTiger Version=2.0.2\n".getBytes();
			assertEquals("New Version", checkForUpdate("Escape"));
			page[0] = null;
			// A 404 opens no message box, so messageBox returns null.
			assertNull(checkForUpdate("Escape"));
		} finally {
			// Cleared in finally so that later tests do not send HTTP through a stopped server.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}

	/** Help > Check for Update: the title of the message box it opens, or null; the key closes the box. */
	String checkForUpdate(String key) {
		return messageBox(key, () -> select(menu("Help", "Check for Update")));
	}

	@Test
	void aboutShowsTheVersionAndTheLicense() throws Exception {
		open();
		String[] seen = new String[2];
		whenOpen(About.class, a -> {
			seen[0] = find(a, CLabel.class).getText();
			// This nested handler is registered inside the About handler, before the License click
			// opens the help panel; page(h, false) reads the page text rather than its URL.
			whenOpen(HelpPanel.class, h -> seen[1] = page(h, false));
			click(button(a, "License"));
			click(button(a, "Ok"));
		});
		select(menu("Help", "About"));
		assertEquals("MibTiger\nBy Sample Author\n03/05/2016\nVersion 2.0.1", seen[0]);
		assertTrue(String.valueOf(seen[1]).contains("<h1>MibTiger 2 License</h1>"), seen[1]);
	}
}
