/*
 * Shows script output in a read-only ScriptText with a Close button below it. Text arrives through
 * append, appendErr, print and clear, and each queues its change with asyncExec, so callers on
 * other threads reach the widget only on the display thread. appendErr records a bold blue range
 * for each message it adds and reapplies the whole list each time. print and clear empty that list
 * along with the text. open shows the shell and pumps events, then returns okFlag.
 */
package com.kw;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class ScriptWindow extends Shell {

	private ScriptText scriptText = null;
	private boolean okFlag = false;
	/**
	 * Ranges are in append order and reapplied together by appendErr, so their offsets must match
	 * the current text.
	 */
	List<StyleRange> ranges = new ArrayList<StyleRange>();

	/**
	 * Create the shell.
	 * 
	 * @param display
	 */
	public ScriptWindow(Display display) {
		super(display, SWT.SHELL_TRIM);
		createContents();
	}

	/**
	 * The loop stops as soon as readAndDispatch finds no pending event, so the shell can still be
	 * open when this returns.
	 */
	public boolean open(Display display) {
		open();
		while (!isDisposed()) {
			if (!display.readAndDispatch())
				break;
		}
		return okFlag;
	}

	public void processDisplay() {
		while (!isDisposed()) {
			if (!getDisplay().readAndDispatch())
				break;
		}
	}

	/**
	 * create contents of the window
	 */
	protected void createContents() {

		setImage(SWTResourceManager.getImage(ScriptWindow.class, "/icons/tabby.png"));
		setText("Script Window");
		setSize(560, 530);

		FormLayout fl_shell = new FormLayout();
		setLayout(fl_shell);

		// With READ_ONLY the user cannot type here, so text changes only through the methods
		// below.
		scriptText = new ScriptText(this, SWT.BORDER | SWT.WRAP | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.READ_ONLY);
		FormData fd_scriptText = new FormData();
		fd_scriptText.top = new FormAttachment(0, 5);
		fd_scriptText.left = new FormAttachment(0, 5);
		scriptText.setLayoutData(fd_scriptText);

		Button btnClose = new Button(this, SWT.NONE);
		// The text area spans from the top-left corner to 3 pixels above the button, and its right
		// edge lines up with the button's.
		fd_scriptText.bottom = new FormAttachment(btnClose, -3);
		fd_scriptText.right = new FormAttachment(btnClose, 0, SWT.RIGHT);
		btnClose.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				close();
			}
		});
		FormData fd_btnClose = new FormData();
		fd_btnClose.bottom = new FormAttachment(100, -5);
		fd_btnClose.right = new FormAttachment(100, -5);
		// Offsets of -84 and -5 from the right edge make the button 79 pixels wide.
		fd_btnClose.left = new FormAttachment(100, -84);
		btnClose.setLayoutData(fd_btnClose);
		btnClose.setText("Close");

	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	public void append(String text) {
		final String msg = text;
		scriptText.getDisplay().asyncExec(new Runnable() {
			public void run() {
				scriptText.append(msg);
			}
		});
	}

	public void appendErr(String text) {
		final String msg = text;

		scriptText.getDisplay().asyncExec(new Runnable() {
			public void run() {
				System.out.println(scriptText.getStyleRanges().length);
				// The offset is read before appending, so the range covers exactly the new
				// message: with 10 characters present, a 4-character message gets offsets 10 to
				// 13.
				int start = scriptText.getCharCount();
				scriptText.append(msg);
				Color c = SWTResourceManager.getColor(0, 0, 204);
				// Each range starts where its message was appended; the list is this window's own
				// and clear empties it.
				ranges.add(new StyleRange(start, msg.length(), c,
						null, SWT.BOLD));
				scriptText.replaceStyleRanges(0, scriptText.getText()
						.length(), ranges.toArray(new StyleRange[0]));
			}
		});
	}

	public void print(String text) {
		final String msg = text;
		scriptText.getDisplay().asyncExec(new Runnable() {
			public void run() {
				scriptText.setText(msg);
				// Emptying the list keeps old offsets from being reapplied to the new text on the
				// next appendErr.
				ranges.clear();
			}
		});
	}

	public void printInfo() {
		scriptText.getDisplay().asyncExec(new Runnable() {
			public void run() {
				StyleRange[] sr = scriptText.getStyleRanges();
				for (int i = 0; i < sr.length; i++)
					System.out.println(sr[i]);
			}
		});
	}

	public void clear() {
		scriptText.getDisplay().asyncExec(new Runnable() {
			public void run() {
				scriptText.setText("");
				ranges.clear();
			}
		});
	}
}
