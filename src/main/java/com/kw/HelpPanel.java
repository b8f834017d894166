/*
 * A resizable window with an embedded browser for help content and a Close button in the
 * bottom-right corner. Two open overloads choose the source. One sends the browser to a page
 * address with an optional anchor. The other reads a local file line by line and hands the joined
 * text to the browser as HTML. Both then block in their own event loop until the window is
 * disposed.
 */
package com.kw;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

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

public class HelpPanel extends Shell {
	private CLabel versionLabel;
	private Browser browser;

	/**
	 * Create the shell.
	 * @param display
	 */
	public HelpPanel(Display display) {
		super(display, SWT.SHELL_TRIM);
		createContents();
	}

	/**
	 * With an anchor, "#anchor" is appended, so page "help.html" with anchor "setup" loads
	 * "help.html#setup"; a null anchor loads the page as given.
	 */
	public void open(Display display, String htmlPage, String anchor) {
		if(anchor != null) {
			browser.setUrl(htmlPage+"#"+anchor);
		} else {
			browser.setUrl(htmlPage);
		}
		open();
		while (!isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}
	
	public void open(Display display, String htmlFile) {
		String htmlText = null;
		try {
            String line; 
            BufferedReader in = new BufferedReader(new FileReader(htmlFile));
            // readLine drops line terminators and the lines are joined with no separator, so lines
            // "<p>a" and "b</p>" become "<p>ab</p>".
            while ((line = in.readLine()) != null) {
            	if(htmlText == null) {  // protect from null append
            		htmlText = line;
            	} else {
            		htmlText = htmlText.concat(line);
            	}
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
		// An empty file, or a read failure before the first line, leaves htmlText null, so the
		// window is never shown; a failure after some lines shows the text read so far.
		if(htmlText == null) {
			return;  // error
		}
		browser.setText(htmlText);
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
		setText("MibTiger Web Page");
		setSize(845, 671);
		setLayout(new FormLayout());
		this.setImage(SWTResourceManager.getImage(HelpPanel.class, "/icons/tabby.png"));

		Button closeButton = new Button(this, SWT.CENTER);
		closeButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				close();
			}
		});
		FormData formData_1 = new FormData();
		// The button is a fixed 65 by 23 pixel box measured back from the bottom-right corner, so
		// it stays in that corner as the window resizes.
		formData_1.top = new FormAttachment(100, -28);
		formData_1.bottom = new FormAttachment(100, -5);
		formData_1.left = new FormAttachment(100, -70);
		formData_1.right = new FormAttachment(100, -5);
		closeButton.setLayoutData(formData_1);
		closeButton.setText("Close");

		browser = new Browser(this, SWT.NONE);
		FormData fd_browser = new FormData();
		// The browser fills the window inside 5-pixel margins and stops 5 pixels above the Close
		// button.
		fd_browser.bottom = new FormAttachment(closeButton, -5, SWT.TOP);
		fd_browser.right = new FormAttachment(100, -5);
		fd_browser.top = new FormAttachment(0, 5);
		fd_browser.left = new FormAttachment(0, 5);
		browser.setLayoutData(fd_browser);

		// Spans from the left margin to just left of Close, 19 pixels tall and bottom-aligned with
		// it; no text is set on it in this class.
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
