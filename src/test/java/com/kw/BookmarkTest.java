/*
 * Saves a bookmark named "state" for tigerState from the tree menu and checks that bookmarks.ti
 * stores its full textual OID. Then it picks the bookmark from the second toolbar item's drop-down
 * and expects tigerState selected with its entry expanded.
 */
package com.kw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.jupiter.api.Test;

/*
 * A bookmark saved from the tree menu, then chosen from the toolbar.
 */
class BookmarkTest extends WindowTest {

	@Test
	void aSavedBookmarkOpensTheTreeAtItsNode() throws Exception {
		open();
		// The dialog handler is set up before treeMenu opens the dialog.
		whenOpen(BookMarkDialog.class, d -> {
			find(d, Text.class).setText("state");
			click(button(d, "Save"));
		});
		treeMenu("tigerState", "Bookmark");
		assertTrue(read("bookmarks.ti").contains("state=iso.org.dod.internet.private.enterprises.tigerTestMib."
				+ "tigerObjects.tigerTable.tigerEntry.tigerState"), read("bookmarks.ti"));

		// Another node is selected first so that choosing the bookmark visibly moves the
		// selection.
		tree().setSelection(node("tigerName"));
		Menu m = dropDown(find(window, ToolBar.class).getItem(1));
		select(item(m, "state"));
		assertEquals("tigerState", tree().getSelection()[0].getText());
		assertTrue(node("tigerEntry").getExpanded());
	}
}
