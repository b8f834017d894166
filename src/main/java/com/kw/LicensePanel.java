/*
 * A resizable window that shows the license page in an embedded browser, with a Close button in
 * the bottom-right corner. The page address is given to the browser while the contents are built
 * in the constructor. open(Display) then shows the window and blocks in an event loop until it is
 * disposed.
 */
package com.kw;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class LicensePanel extends Shell {
	private CLabel versionLabel;

	/**
	 * Create the shell.
	 * @param display
	 */
	public LicensePanel(Display display) {
		super(display, SWT.SHELL_TRIM);
		createContents();
	}

	/**
	 * Returns only after the window is disposed, which the Close button or the window trim brings
	 * about.
	 */
	public void open(Display display) {
		open();
		while (!isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * Create contents of the shell.
	 */
	protected void createContents() {
		setText("MibTiger License");
		setSize(833, 671);
		setLayout(new FormLayout());
		this.setImage(SWTResourceManager.getImage(LicensePanel.class, "/icons/tabby.png"));

		// SWT.LEFT is passed at creation, then setAlignment switches the button text to centered.
		Button closeButton = new Button(this, SWT.LEFT);
		closeButton.setAlignment(SWT.CENTER);
		closeButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				close();
			}
		});
		FormData formData_1 = new FormData();
		// Fixed 65 by 23 pixel box measured back from the bottom-right corner, the same placement
		// the help window uses.
		formData_1.top = new FormAttachment(100, -28);
		formData_1.bottom = new FormAttachment(100, -5);
		formData_1.left = new FormAttachment(100, -70);
		formData_1.right = new FormAttachment(100, -5);
		closeButton.setLayoutData(formData_1);
		closeButton.setText("Close");

		// Kept local because nothing in this class uses the browser after construction.
		Browser browser = new Browser(this, SWT.NONE);
		FormData formData = new FormData();
		formData.bottom = new FormAttachment(closeButton, -5, SWT.TOP);
		formData.right = new FormAttachment(100, -5);
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 5);
		browser.setLayoutData(formData);
		browser.setUrl("http://www.vendor.example/mibtiger/MibTigerLicense.html");

		// Takes the strip left of Close, bottom-aligned with it and 19 pixels tall; no text is
		// assigned to it in this class.
		versionLabel = new CLabel(this, SWT.NONE);
		FormData formData_2 = new FormData();
		formData_2.right = new FormAttachment(closeButton, -5, SWT.LEFT);
		formData_2.top = new FormAttachment(closeButton, -19, SWT.BOTTOM);
		formData_2.bottom = new FormAttachment(closeButton, 0, SWT.BOTTOM);
		formData_2.left = new FormAttachment(0, 5);
		versionLabel.setLayoutData(formData_2);

	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
}
