/*
 * Builds a borderless SWT window showing a title, credit lines and a loading message, then hands
 * control back to the caller. The constructor lays out every label, open shows the window and
 * dispatches events only until the queue first runs dry, and closeSplash closes it, so a caller
 * can show it, do slow work, then close it.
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

// this class displays a simple window telling MibTiger is loading MIB files

public class Splash extends Shell {

	public Splash(Display display) {
		// SWT.NONE gives the shell no title bar or border, so the text set in createContents does
		// not appear as a caption.
		super(display, SWT.NONE);
		createContents();
	}

	public void open(Display display) {

		open();
		
		// This loop does not wait for disposal: it dispatches pending events, and once none remain
		// it sleeps until the display is woken, then breaks, returning with the shell still open
		// and painted.
		while (!isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
				break;
			}
		}
	}
		
	protected void createContents() {
		
		setText("SWT Application");
		// The title label below spans x=5..245, which fits inside this 254-pixel width; the other
		// labels take their edges from it.
		setSize(254, 156);
		setLayout(new FormLayout());
		
		Label lblMibtiger = new Label(this, SWT.NONE);
		lblMibtiger.setForeground(SWTResourceManager.getColor(SWT.COLOR_LIST_SELECTION));
		lblMibtiger.setAlignment(SWT.CENTER);
		lblMibtiger.setFont(SWTResourceManager.getFont("Segoe UI", 24, SWT.BOLD));
		FormData fd_lblMibtiger = new FormData();
		// Both edges are fixed offsets from the left side, so the title stays 240 pixels wide
		// whatever the shell size.
		fd_lblMibtiger.right = new FormAttachment(0, 245);
		fd_lblMibtiger.top = new FormAttachment(0, 5);
		fd_lblMibtiger.left = new FormAttachment(0, 5);
		lblMibtiger.setLayoutData(fd_lblMibtiger);
		lblMibtiger.setText("MibTiger");
		
		Label lblBy = new Label(this, SWT.NONE);
		lblBy.setAlignment(SWT.CENTER);
		FormData fd_lblBy = new FormData();
		// Each later label copies the title's left and right edges and sits 3 pixels below the
		// label above, forming one centred column.
		fd_lblBy.right = new FormAttachment(lblMibtiger, 0, SWT.RIGHT);
		fd_lblBy.top = new FormAttachment(lblMibtiger, 3);
		fd_lblBy.left = new FormAttachment(lblMibtiger, 0, SWT.LEFT);
		lblBy.setLayoutData(fd_lblBy);
		lblBy.setText("By");
		
		Label lblAuthorName = new Label(this, SWT.NONE);
		lblAuthorName.setAlignment(SWT.CENTER);
		lblAuthorName.setFont(SWTResourceManager.getFont("Segoe UI", 18, SWT.NORMAL));
		FormData fd_lblAuthorName = new FormData();
		fd_lblAuthorName.right = new FormAttachment(lblMibtiger, 0, SWT.RIGHT);
		fd_lblAuthorName.top = new FormAttachment(lblBy, 3);
		fd_lblAuthorName.left = new FormAttachment(lblMibtiger, 0, SWT.LEFT);
		lblAuthorName.setLayoutData(fd_lblAuthorName);
		lblAuthorName.setText("Alex Morgan");
		
		Label lblAuthorEmail = new Label(this, SWT.NONE);
		lblAuthorEmail.setAlignment(SWT.CENTER);
		FormData fd_lblAuthorEmail = new FormData();
		fd_lblAuthorEmail.right = new FormAttachment(lblMibtiger, 0, SWT.RIGHT);
		fd_lblAuthorEmail.top = new FormAttachment(lblAuthorName, 3);
		// This edge is the shell's left side, not the title's, so this label spans x=0..245 and
		// its centred text sits slightly left of the others.
		fd_lblAuthorEmail.left = new FormAttachment(0);
		lblAuthorEmail.setLayoutData(fd_lblAuthorEmail);
		lblAuthorEmail.setText("email: alex.morgan@mail.example");
		
		Label lblLoadMibsPlease = new Label(this, SWT.NONE);
		lblLoadMibsPlease.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLUE));
		lblLoadMibsPlease.setAlignment(SWT.CENTER);
		lblLoadMibsPlease.setFont(SWTResourceManager.getFont("Segoe UI", 14, SWT.NORMAL));
		FormData fd_lblLoadMibsPlease = new FormData();
		fd_lblLoadMibsPlease.right = new FormAttachment(lblMibtiger, 0, SWT.RIGHT);
		fd_lblLoadMibsPlease.top = new FormAttachment(lblAuthorEmail, 3);
		fd_lblLoadMibsPlease.left = new FormAttachment(lblMibtiger, 0, SWT.LEFT);
		lblLoadMibsPlease.setLayoutData(fd_lblLoadMibsPlease);
		lblLoadMibsPlease.setText("Loading MIBs, please wait.");
	}

	public void closeSplash() {
		close();
	}
	
	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
}
