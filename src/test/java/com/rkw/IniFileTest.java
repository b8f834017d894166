/*
 * Each test writes or names a temporary file, loads it with IniFile and checks the sections and
 * values it reads back. The second also saves edits and rereads the file to check what was
 * written.
 */
package com.rkw;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/*
 * The settings file's rules: order kept, '=' inside a value, comments, a missing file, remove,
 * reread and the header.
 */
class IniFileTest {

	@Test
	void readsValuesInOrderWithCommentsAndEqualsInsideAValue() throws Exception {
		File f = File.createTempFile("ini", ".ti");
		// The line "#z=3" is a comment, so section b has only the keys "my key" and n.
		Files.writeString(f.toPath(), "# comment\n[b]\nmy key=x=1,y=2\n#z=3\nn=12\n[a]\nn=none\n");
		IniFile ini = new IniFile(f.getPath());
		assertTrue(ini.fileFound);
		assertArrayEquals(new Object[] { "b", "a" }, ini.getSectionNames());
		assertArrayEquals(new Object[] { "my key", "n" }, ini.getSectionKeys("b"));
		// Only the first '=' splits the key from the value.
		assertEquals("x=1,y=2", ini.getString("b", "my key"));
		assertEquals(12, ini.getInt("b", "n"));
		// A value that is not a number reads as 0, the same as an absent key.
		assertEquals(0, ini.getInt("a", "n"));
		assertEquals(0, ini.getInt("a", "absent"));
		assertNull(ini.getString("c", "n"));
		assertNull(ini.getSectionKeys("c"));
	}

	@Test
	void aMissingFileIsEmptyAndIsWrittenWithItsFoldersAndHeader() throws Exception {
		File dir = Files.createTempDirectory("ini").toFile();
		File f = new File(dir, "sub/x.ti");
		IniFile ini = new IniFile(f.getPath());
		assertFalse(ini.fileFound);
		assertEquals(0, ini.getSectionNames().length);
		ini.addSection("s", "k", "v");
		ini.addValuePair("t", "k", "1");
		// Adding to an existing key replaces the value, so s keeps k=w; sections stay in the order
		// they were first added.
		ini.addValuePair("s", "k", "w");
		ini.writeFile("# one\n# two\n", true);
		// writeFile writes the header before the sections and creates the missing folder sub.
		assertEquals("# one\n# two\n[s]\nk=w\n[t]\nk=1\n", Files.readString(f.toPath()));

		ini.removeValuePair("s", "k");
		ini.removeSection("t");
		assertArrayEquals(new Object[] { "s" }, ini.getSectionNames());
		assertEquals(0, ini.getSectionKeys("s").length);
		// reread loads the file again, dropping the unsaved removes.
		ini.reread();
		assertEquals("w", ini.getString("s", "k"));
		assertEquals("1", ini.getString("t", "k"));
	}
}
