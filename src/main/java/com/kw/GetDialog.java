/*
 * A window that shows an object's name, path and index types in read-only fields and lets the user
 * type an index to fetch. The caller builds it, fills the read-only fields through the three
 * setters, then calls open(Display), which runs its own event loop until the window is disposed.
 * The Get button stores the typed index and sets okFlag before closing, so open returns that text.
 * Cancel or closing the window from its trim leaves okFlag false, and open returns null.
 */
package com.kw;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class GetDialog extends Shell {

	/**
	 * Set only by the Get button; open checks it to tell a Get from any other way the window was
	 * closed.
	 */
	private boolean okFlag = false;

	private Text objName;
	private Text objPath;
	private Text objIndex;
	private Text indexes;

	/**
	 * Index text captured when Get is pressed; open reads it after the widgets are disposed, when
	 * objIndex can no longer be queried.
	 */
	private String idx = null;

	/**
	 * Create the shell.
	 * @param display
	 */
	public GetDialog(Display display) {
		super(display, SWT.SHELL_TRIM);
		createContents();
	}

	/**
	 * Blocks the caller by running the display's event loop until the shell is disposed, which
	 * close() brings about from either button. Returns the typed index after Get, possibly an
	 * empty string, and null otherwise.
	 */
	public String open(Display display) {
		open();
		while (!isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		if(okFlag) {
			return idx;
		}else {
			return null;
		}
	}

	/**
	 * Create contents of the shell.
	 */
	protected void createContents() {
		setText("Get Table Object");
		setSize(450, 181);

		setLayout(new FormLayout());

		Label lblObjectName = new Label(this, SWT.NONE);
		FormData fd_lblObjectName = new FormData();
		fd_lblObjectName.left = new FormAttachment(0, 5);
		lblObjectName.setLayoutData(fd_lblObjectName);
		lblObjectName.setText("Object Name:");

		objName = new Text(this, SWT.BORDER | SWT.READ_ONLY);
		// Each label's bottom is aligned to the bottom of the field it names, so label and field
		// share a row.
		fd_lblObjectName.bottom = new FormAttachment(objName, 0, SWT.BOTTOM);
		FormData fd_objName = new FormData();
		fd_objName.top = new FormAttachment(0, 5);
		// Fields start 30 pixels right of the "Object Name:" label, and the fields below copy this
		// left and right edge, so all four share one column.
		fd_objName.left = new FormAttachment(lblObjectName, 30);
		fd_objName.right = new FormAttachment(100, -9);
		objName.setLayoutData(fd_objName);

		Label lblObjectPath = new Label(this, SWT.NONE);
		FormData fd_lblObjectPath = new FormData();
		fd_lblObjectPath.left = new FormAttachment(lblObjectName, 0, SWT.LEFT);
		lblObjectPath.setLayoutData(fd_lblObjectPath);
		lblObjectPath.setText("Object Path:");

		objPath = new Text(this, SWT.BORDER | SWT.READ_ONLY);
		fd_lblObjectPath.bottom = new FormAttachment(objPath, 0, SWT.BOTTOM);
		FormData fd_objPath = new FormData();
		fd_objPath.right = new FormAttachment(objName, 0, SWT.RIGHT);
		fd_objPath.top = new FormAttachment(objName, 3);
		fd_objPath.left = new FormAttachment(objName, 0, SWT.LEFT);
		objPath.setLayoutData(fd_objPath);

		Label lblObjectIndex = new Label(this, SWT.NONE);
		FormData fd_lblObjectIndex = new FormData();
		fd_lblObjectIndex.left = new FormAttachment(lblObjectName, 0, SWT.LEFT);
		lblObjectIndex.setLayoutData(fd_lblObjectIndex);
		lblObjectIndex.setText("Object Index:");

		objIndex = new Text(this, SWT.BORDER);
		fd_lblObjectIndex.bottom = new FormAttachment(objIndex, 0, SWT.BOTTOM);
		// objIndex gets no top attachment here; it is filled in further down, once the indexes
		// field exists.
		FormData fd_objIndex = new FormData();
		fd_objIndex.right = new FormAttachment(objName, 0, SWT.RIGHT);
		fd_objIndex.left = new FormAttachment(objName, 0, SWT.LEFT);
		objIndex.setLayoutData(fd_objIndex);

		Button btnGet = new Button(this, SWT.NONE);
		btnGet.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Read the text before close() disposes the field.
				idx = objIndex.getText();
				okFlag = true;
				close();
			}
		});
		FormData fd_btnGet = new FormData();
		fd_btnGet.bottom = new FormAttachment(100, -5);
		fd_btnGet.left = new FormAttachment(lblObjectName, 0, SWT.LEFT);
		fd_btnGet.right = new FormAttachment(0, 77);
		btnGet.setLayoutData(fd_btnGet);
		btnGet.setText("Get");
		
		Button btnCancel = new Button(this, SWT.NONE);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				close();
			}
		});
		FormData fd_btnCancel = new FormData();
		fd_btnCancel.bottom = new FormAttachment(btnGet, 0, SWT.BOTTOM);
		// The left edge sits a fixed 276 pixels right of Get, while the right edge follows the
		// field column.
		fd_btnCancel.left = new FormAttachment(btnGet, 276);
		fd_btnCancel.right = new FormAttachment(objName, 0, SWT.RIGHT);
		btnCancel.setLayoutData(fd_btnCancel);
		btnCancel.setText("Cancel");
		
		Label lblIndex = new Label(this, SWT.NONE);
		FormData fd_lblIndex = new FormData();
		fd_lblIndex.left = new FormAttachment(lblObjectName, 0, SWT.LEFT);
		lblIndex.setLayoutData(fd_lblIndex);
		lblIndex.setText("Index Type(s):");
		
		indexes = new Text(this, SWT.BORDER | SWT.READ_ONLY);
		fd_lblIndex.bottom = new FormAttachment(indexes, 0, SWT.BOTTOM);
		// Completes objIndex's placement 3 pixels under indexes, giving the vertical order name,
		// path, index types, then the editable index.
		fd_objIndex.top = new FormAttachment(indexes, 3);
		FormData fd_indexes = new FormData();
		fd_indexes.right = new FormAttachment(objName, 0, SWT.RIGHT);
		fd_indexes.top = new FormAttachment(objPath, 3);
		fd_indexes.left = new FormAttachment(objName, 0, SWT.LEFT);
		indexes.setLayoutData(fd_indexes);

	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
	
	/**
	 * These setters fill the read-only fields and must be called after construction and before
	 * open, since open blocks until the window is gone; SWT rejects a null string.
	 */
	public void setObjName(String name) {
		objName.setText(name);
	}
	
	public void setObjPath(String path) {
		objPath.setText(path);
	}
	
	public void setIndexes(String idx) {
		indexes.setText(idx);
	}
}
