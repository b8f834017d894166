/*
 * Collects a bookmark name and a read-only path in a small window and returns them as a
 * BookmarkData. A caller creates the dialog, may call initDialog to fill both fields from an
 * ObjName, and then calls open, which blocks in an event loop until the shell is disposed. Save
 * builds bmd and sets okFlag before closing. Cancel or the window's close box leave okFlag false,
 * so open returns null.
 */
package com.kw;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class BookMarkDialog extends Shell {
	/**
	 * Set only by Save; open uses it to choose between bmd and null.
	 */
	private boolean okFlag = false;
	private Text bookmarkName;
	private Text bookmarkPath;
	/**
	 * Built from the two fields' text at the moment Save is pressed.
	 */
	private BookmarkData bmd = null;

	public BookMarkDialog(Display display) {
		super(display, SWT.SHELL_TRIM);
		createContents();
	}

	/**
	 * Runs its own readAndDispatch loop, sleeping when idle, so the result is known only after the
	 * window is gone.
	 */
	public BookmarkData open(Display display) {
		open();
		while (!isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		if (okFlag)
			return bmd;
		return null;
	}

	protected void createContents() {
		setImage(SWTResourceManager.getImage(BookMarkDialog.class, "/icons/tabby.png"));
		setText("Bookmark Dialog");
		setSize(450, 142);
		setLayout(new FormLayout());

		Label lblName = new Label(this, SWT.NONE);
		FormData fd_lblName = new FormData();
		fd_lblName.top = new FormAttachment(0, 5);
		fd_lblName.left = new FormAttachment(0, 5);
		lblName.setLayoutData(fd_lblName);
		lblName.setText("Name:");

		bookmarkName = new Text(this, SWT.BORDER);
		FormData fd_bookmarkName = new FormData();
		fd_bookmarkName.right = new FormAttachment(lblName, 245, SWT.RIGHT);
		fd_bookmarkName.top = new FormAttachment(0, 5);
		fd_bookmarkName.left = new FormAttachment(lblName, 28);
		bookmarkName.setLayoutData(fd_bookmarkName);

		Label lblPath = new Label(this, SWT.NONE);
		FormData fd_lblPath = new FormData();
		fd_lblPath.top = new FormAttachment(lblName, 14);
		fd_lblPath.left = new FormAttachment(0, 5);
		lblPath.setLayoutData(fd_lblPath);
		lblPath.setText("Path:");

		// Read-only, so the path can be filled by initDialog but not typed by the user.
		bookmarkPath = new Text(this, SWT.BORDER | SWT.READ_ONLY);
		FormData fd_bookmarkPath = new FormData();
		fd_bookmarkPath.right = new FormAttachment(100, -9);
		fd_bookmarkPath.top = new FormAttachment(bookmarkName, 3);
		fd_bookmarkPath.left = new FormAttachment(bookmarkName, 0, SWT.LEFT);
		bookmarkPath.setLayoutData(fd_bookmarkPath);

		Button btnSave = new Button(this, SWT.NONE);
		btnSave.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// The text must be read here, before close disposes the Text widgets.
				bmd = new BookmarkData(bookmarkName.getText(), bookmarkPath.getText());
				okFlag = true;
				close();
			}
		});
		FormData fd_btnSave = new FormData();
		fd_btnSave.right = new FormAttachment(0, 75);
		fd_btnSave.bottom = new FormAttachment(100, -5);
		fd_btnSave.left = new FormAttachment(0, 5);
		btnSave.setLayoutData(fd_btnSave);
		btnSave.setText("Save");

		Button btnCancel = new Button(this, SWT.NONE);
		btnCancel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				close();
			}
		});
		FormData fd_btnCancel = new FormData();
		fd_btnCancel.bottom = new FormAttachment(btnSave, 0, SWT.BOTTOM);
		// Cancel starts 280 px right of Save's right edge and ends aligned with the path field's
		// right edge.
		fd_btnCancel.left = new FormAttachment(btnSave, 280);
		fd_btnCancel.right = new FormAttachment(bookmarkPath, 0, SWT.RIGHT);
		btnCancel.setLayoutData(fd_btnCancel);
		btnCancel.setText("Cancel");

	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	/**
	 * Initialize Dialog
	 * 
	 * @param on - the MIB item
	 */
	public void initDialog(ObjName on) {
		// The name goes into the editable field and the OID string into the read-only path; on
		// must be non-null.
		bookmarkName.setText(on.oidName);
		bookmarkPath.setText(on.oidStr);
	}
}
