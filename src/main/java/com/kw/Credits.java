/*
 * Shows a fixed-size window holding a single label that names a bundled library, built by
 * createContents with FormLayout. open blocks in an event loop until the user closes the shell and
 * then returns okFlag.
 */
package com.kw;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class Credits extends Shell {
	private boolean okFlag = false;

	public Credits(Display display) {
		super(display, SWT.SHELL_TRIM);
		createContents();
	}

	/**
	 * Pumps events with readAndDispatch, sleeping when idle, until the shell is disposed.
	 */
	public boolean open(Display display) {
		open();
		while (!isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return okFlag;
	}

	protected void createContents() {
		setImage(SWTResourceManager.getImage(Credits.class, "/icons/tabby.png"));
		setText("Credits");
		setSize(450, 300);
		setLayout(new FormLayout());

		Label lblSnmpj = new Label(this, SWT.NONE);
		FormData fd_lblSnmpj = new FormData();
		// Pins the label 5 px from the top and left, ending at x = 425 inside the 450 px wide
		// shell.
		fd_lblSnmpj.right = new FormAttachment(0, 425);
		fd_lblSnmpj.top = new FormAttachment(0, 5);
		fd_lblSnmpj.left = new FormAttachment(0, 5);
		lblSnmpj.setLayoutData(fd_lblSnmpj);
		lblSnmpj.setText("snmp4j 1.10.2");

	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
}
