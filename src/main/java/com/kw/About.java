/*
 * Builds and runs the About window. The constructor first calls createContents to lay out the Ok
 * button and the title label. It then adds the web-site link, the hidden Credits button, the
 * License button and a contact label, attaching them to those first widgets through FormLayout.
 * The title text comes from the shared MtGlobal instance's version date and number. The link and
 * the License button each open a HelpPanel, and open blocks in an event loop until the shell is
 * disposed.
 */
package com.kw;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class About extends Shell {
	private boolean okFlag = false;
	private CLabel aboutLabel;
	private Button btnOk;
	private FormData fd_btnOk;
	private FormData fd_aboutLabel;
	private Button btnCredits;
	private Button btnLicense;
	/**
	 * Shared hand cursor from SWTResourceManager, shown only while the pointer is over the
	 * web-site link.
	 */
	private Cursor hand = SWTResourceManager.getCursor(SWT.CURSOR_HAND);
	private MtGlobal mg = MtGlobal.getInstance();

	public About(Display display) {
		super(display, SWT.SHELL_TRIM);
		createContents();

		// Must run after createContents, because aboutLabel is only created there; the newlines
		// stack the name, date and version on separate lines of the centred label.
		aboutLabel.setText("MibTiger\nBy Sample Author\n" + mg.version.myDate + "\nVersion " + mg.version.myVersion);

		Label lblMibtigerWebSite = new Label(this, SWT.NONE);
		lblMibtigerWebSite.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				// The cursor is set on the whole shell rather than the label, so mouseExit must
				// reset it to null to bring back the default cursor.
				getShell().setCursor(hand);
			}
			@Override
			public void mouseExit(MouseEvent e) {
				getShell().setCursor(null);
			}
		});
		// Ends the title label 108 px above the shell's bottom edge, which leaves room for the
		// link, License and Ok stacked beneath it.
		fd_aboutLabel.bottom = new FormAttachment(100, -108);
		lblMibtigerWebSite.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				HelpPanel hp = new HelpPanel(getDisplay());
				hp.open(getDisplay(), "http://www.product.example/mibtiger/MibTiger.html", null);
			}
		});
		lblMibtigerWebSite.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLUE));
		lblMibtigerWebSite.setAlignment(SWT.CENTER);
		lblMibtigerWebSite.setFont(SWTResourceManager.getFont("Segoe UI", 12, SWT.NORMAL));
		FormData fd_lblMibtigerWebSite = new FormData();
		// A right attachment to a control uses that control's left side, so the link spans from
		// aboutLabel's left edge to 420 px past it.
		fd_lblMibtigerWebSite.right = new FormAttachment(aboutLabel, 420);
		fd_lblMibtigerWebSite.left = new FormAttachment(aboutLabel, 0, SWT.LEFT);
		lblMibtigerWebSite.setLayoutData(fd_lblMibtigerWebSite);
		lblMibtigerWebSite.setText("MibTiger Web Site");

		btnCredits = new Button(this, SWT.NONE);
		btnCredits.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {

			}
		});
		FormData fd_btnCredits = new FormData();
		fd_btnCredits.top = new FormAttachment(lblMibtigerWebSite, 3);
		// Refers to btnOk, which already exists only because the constructor called createContents
		// before building these widgets.
		fd_btnCredits.left = new FormAttachment(btnOk, 0, SWT.LEFT);
		btnCredits.setLayoutData(fd_btnCredits);
		btnCredits.setText("Credits");
		// Created and given layout data, but kept invisible.
		btnCredits.setVisible(false);

		btnLicense = new Button(this, SWT.NONE);
		// The link's top and bottom are set only now because they refer to btnLicense; top 27 px
		// and bottom 6 px above License's top give the link a height of 21 px.
		fd_lblMibtigerWebSite.top = new FormAttachment(btnLicense, -27, SWT.TOP);
		fd_lblMibtigerWebSite.bottom = new FormAttachment(btnLicense, -6);
		btnLicense.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				HelpPanel hp = new HelpPanel(getDisplay());
				// The license page is a local file built from MtGlobal's mtHtml directory, the
				// platform separator and the page name, and it is passed to the two-argument
				// HelpPanel.open.
				hp.open(getDisplay(), mg.mtHtml.getAbsolutePath() + File.separator + "MibTigerLicense.html");
			}
		});
		FormData fd_btnLicense = new FormData();
		// Puts License 3 px above Ok and aligns it with Ok's right edge; with no left attachment
		// it keeps its preferred width.
		fd_btnLicense.bottom = new FormAttachment(btnOk, -3);
		fd_btnLicense.right = new FormAttachment(btnOk, 0, SWT.RIGHT);
		btnLicense.setLayoutData(fd_btnLicense);
		btnLicense.setText("License");

		Label lblEmailRkwilesverizonnet = new Label(this, SWT.CENTER);
		FormData fd_lblEmailRkwilesverizonnet = new FormData();
		fd_lblEmailRkwilesverizonnet.right = new FormAttachment(btnLicense, 0, SWT.RIGHT);
		// Placed 6 px under the title label, spanning from the link's left edge to License's right
		// edge.
		fd_lblEmailRkwilesverizonnet.top = new FormAttachment(aboutLabel, 6);
		fd_lblEmailRkwilesverizonnet.left = new FormAttachment(lblMibtigerWebSite, 0, SWT.LEFT);
		lblEmailRkwilesverizonnet.setLayoutData(fd_lblEmailRkwilesverizonnet);
		lblEmailRkwilesverizonnet.setText("author@mail.example");
		
	}

	/**
	 * Shows the shell and pumps events, sleeping when none are pending, so the call returns okFlag
	 * only after the window is disposed.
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

	/**
	 * Sets the icon, the title, a fixed 450 by 256 size and FormLayout, then creates Ok and the
	 * title label; the constructor depends on both existing before it adds the remaining widgets.
	 */
	protected void createContents() {
		setImage(SWTResourceManager.getImage(About.class, "/icons/tabby.png"));
		setText("About MibTiger");
		setSize(450, 256);
		setLayout(new FormLayout());

		btnOk = new Button(this, SWT.NONE);
		btnOk.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// Closing disposes the shell, which ends the loop in open.
				close();
			}
		});
		fd_btnOk = new FormData();
		// Ok stretches across the window, 5 px from the left, 9 px from the right and 5 px above
		// the bottom.
		fd_btnOk.right = new FormAttachment(100, -9);
		fd_btnOk.left = new FormAttachment(0, 5);
		fd_btnOk.bottom = new FormAttachment(100, -5);
		btnOk.setLayoutData(fd_btnOk);
		btnOk.setText("Ok");

		aboutLabel = new CLabel(this, SWT.NONE);
		aboutLabel.setFont(SWTResourceManager.getFont("Segoe UI", 14, SWT.NORMAL));
		aboutLabel.setAlignment(SWT.CENTER);
		fd_aboutLabel = new FormData();
		fd_aboutLabel.top = new FormAttachment(0, 5);
		fd_aboutLabel.left = new FormAttachment(0, 5);
		fd_aboutLabel.right = new FormAttachment(0, 425);
		aboutLabel.setLayoutData(fd_aboutLabel);

	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
}
