/*
 * Keeps a settings file in memory as ordered sections, each an ordered map of keys to values. The
 * constructor and reread load it, the getters read from memory, the add and remove methods change
 * only memory, and writeFile rewrites the whole file from the maps.
 */
package com.rkw;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/*
 * A settings file of [section] lines, each followed by its key=value lines.
 * Lines starting with # are comments. Sections and keys keep their order.
 */

public class IniFile {

	/**
	 * Set true once the file opens for reading or a write succeeds; it stays false when the file
	 * could not be opened.
	 */
	public boolean fileFound = false;
	private String fileName;
	private Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();

	public IniFile(String fileName) {
		this.fileName = fileName;
		reread();
	}

	public void reread() {
		// Clearing first means entries removed from the file since the last read do not survive.
		sections.clear();
		fileFound = false;
		try (BufferedReader br = new BufferedReader(new FileReader(fileName))) {
			fileFound = true;
			Map<String, String> current = null;
			String line;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				// A repeated [section] header reuses the existing map, so its keys merge with the
				// earlier ones, and a later duplicate key overwrites the earlier one.
				if (line.startsWith("[") && line.endsWith("]")) {
					String section = line.substring(1, line.length() - 1);
					addSection(section);
					current = sections.get(section);
				} else if (current != null && !line.startsWith("#") && line.indexOf('=') > 0) {
					int eq = line.indexOf('=');
					// Only the whole line is trimmed, so "a = b=c" gives the key "a " and the
					// value " b=c".
					current.put(line.substring(0, eq), line.substring(eq + 1));
				}
			}
		} catch (IOException e) {
			// a missing file reads as an empty one; fileFound tells which
		}
	}

	public boolean sectionExists(String section) {
		return sections.containsKey(section);
	}

	public Object[] getSectionNames() {
		return sections.keySet().toArray();
	}

	public Object[] getSectionKeys(String section) {
		Map<String, String> keys = sections.get(section);
		return keys == null ? null : keys.keySet().toArray();
	}

	public String getString(String section, Object key) {
		Map<String, String> keys = sections.get(section);
		return keys == null ? null : keys.get(key);
	}

	public int getInt(String section, String key) {
		try {
			// A missing section or key makes getString return null, and the exception is caught,
			// so 0 comes back, as it does for text that is not a number.
			return Integer.parseInt(getString(section, key).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public void addSection(String section) {
		// An existing section keeps its keys.
		if (!sections.containsKey(section))
			sections.put(section, new LinkedHashMap<String, String>());
	}

	public void addSection(String section, String key, String value) {
		addSection(section);
		sections.get(section).put(key, value);
	}

	public void addValuePair(String section, String key, String value) {
		addSection(section, key, value);
	}

	public void removeValuePair(String section, String key) {
		Map<String, String> keys = sections.get(section);
		if (keys != null)
			keys.remove(key);
	}

	public void removeSection(String section) {
		sections.remove(section);
	}

	public void writeFile(boolean createDirs) {
		writeFile(null, createDirs);
	}

	public void writeFile(String header) {
		writeFile(header, false);
	}

	public void writeFile(String header, boolean createDirs) {
		File f = new File(fileName);
		// Parent folders are created only when asked; otherwise a missing folder makes the write
		// fail.
		if (createDirs && f.getAbsoluteFile().getParentFile() != null)
			f.getAbsoluteFile().getParentFile().mkdirs();
		try (PrintWriter pw = new PrintWriter(new FileWriter(f))) {
			if (header != null)
				pw.println(header.endsWith("\n") ? header.substring(0, header.length() - 1) : header);
			for (Map.Entry<String, Map<String, String>> s : sections.entrySet()) {
				pw.println("[" + s.getKey() + "]");
				for (Map.Entry<String, String> kv : s.getValue().entrySet())
					pw.println(kv.getKey() + "=" + kv.getValue());
			}
			fileFound = true;
		} catch (IOException e) {
			// A failed write is printed, not thrown, and fileFound keeps its previous value.
			e.printStackTrace();
		}
	}
}
