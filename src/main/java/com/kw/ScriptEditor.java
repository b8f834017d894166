/*
 * An SWT window that edits one script file in a ScriptEditorText pane. After construction,
 * setScript picks the file. The name "New Script" points at untitled.js in the scripts folder
 * without reading anything. Any other name is looked up in scripts.ti under the agent's section,
 * and that file is loaded. Key presses set hasChanged, which the close listener checks before
 * asking about saving. Save and Save As write the text and then close the window, while
 * open(Display) blocks in an event loop until the shell is disposed.
 */
package com.kw;

import com.rkw.IniFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class ScriptEditor extends Shell {
	private boolean okFlag = false;
	/**
	 * Set by any key press in the editor and cleared after a successful write or by Quit; the
	 * shell close listener reads it to decide whether to prompt.
	 */
	private boolean hasChanged = false;
	private ScriptEditorText scriptEditorText;
	/**
	 * Target path for Save, set by setScript and replaced by whatever path a save dialog returns;
	 * a path ending in untitled.js makes Save ask for a name first.
	 */
	private String fileName = null;
	/**
	 * Create the shell.
	 * @param display
	 */
	public ScriptEditor(Display display) {
		super(display, SWT.SHELL_TRIM);
		createContents();
	}
	/**
	 * Open the window and wait for ok.
	 * @return okFlag
	 */
	public boolean open(Display display) {
		open();
		// Blocks the caller, dispatching events until close() disposes the shell, so okFlag is
		// read only after the window is gone.
		while (!isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		return okFlag;
	}
	/**
	 * Create contents of the shell.
	 */
	protected void createContents() {
		addShellListener(new ShellAdapter() {
			public void shellClosed(ShellEvent e) {
				// Only an edited text prompts; an unchanged one closes with no question.
				if (hasChanged) {
					MessageBox mb = new MessageBox(getShell(), SWT.YES | SWT.NO);
					mb.setText("UnSaved Changes");
					mb.setMessage("Save changes?");
					switch(mb.open()) {
						case SWT.YES:
							// Keep the editor open so the changes can be saved.
							e.doit = false;
							break;
						// Any answer other than YES discards the edits; clearing hasChanged first
						// lets the nested close() pass through this listener without a second
						// prompt.
						default:
							hasChanged = false;
							close();
							break;	
					}
				}
			}
		});
		setImage(SWTResourceManager.getImage(ScriptEditor.class, "/icons/tabby.png"));
		setText("Script Editor");
		setSize(790, 557);
		setLayout(new FillLayout(SWT.HORIZONTAL));
		
		Menu menu = new Menu(this, SWT.BAR);
		setMenuBar(menu);
		
		MenuItem mntmFile = new MenuItem(menu, SWT.CASCADE);
		mntmFile.setText("File");
		
		Menu menu_1 = new Menu(mntmFile);
		mntmFile.setMenu(menu_1);
		
		MenuItem mntmSave = new MenuItem(menu_1, SWT.NONE);
		mntmSave.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// A "New Script" session still carries the placeholder name, so a dialog asks for
				// the real path; cancelling writes nothing and leaves the window open.
				if (fileName.endsWith("untitled.js")) {
					FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
					String [] filterNames = new String [] {"JavaScript", "All Files (*)"};
					String [] filterExtensions = new String [] {"*.js", "*.*"};
					String filterPath = System.getProperty("user.home") + 
						File.separator + "MibTiger" + File.separator + "scripts";
					dialog.setFilterNames(filterNames);
					dialog.setFilterExtensions(filterExtensions);
					dialog.setFilterPath(filterPath);
					dialog.setFileName("untitled.js");
					String fn = dialog.open();
					if (fn == null) return;
					fileName = fn;
				}
				try (BufferedWriter out = new BufferedWriter(new FileWriter(fileName))) {
					String s = scriptEditorText.getText();
					out.write(s);
					// Guarantees a trailing newline, e.g. text "a" is written as "a\n" while "a\n"
					// is written unchanged.
					if (!s.endsWith("\n")) out.write("\n");
					out.close();
					hasChanged = false;
				} catch (IOException e2) {
					e2.printStackTrace();
					MessageBox mb = new MessageBox(getShell(), SWT.OK);
					mb.setText("Save Failed");
					mb.setMessage("Could not save the script: " + e2.getMessage());
					mb.open();
					return;
				}
				// The editor closes after every save that was written; a failed write is shown
				// and the editor stays open.
				close();
			}
		});
		mntmSave.setText("Save");
		
		MenuItem mntmSaveAs = new MenuItem(menu_1, SWT.NONE);
		mntmSaveAs.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
				
				String [] filterNames = new String [] {"JavaScript", "All Files (*)"};
				String [] filterExtensions = new String [] {"*.js", "*.*"};
				String filterPath = System.getProperty("user.home") + 
					File.separator + "MibTiger" + File.separator + "scripts";
				dialog.setFilterNames(filterNames);
				dialog.setFilterExtensions(filterExtensions);
				dialog.setFilterPath(filterPath);
				// Save As always asks, even when fileName already names a real file, and it offers
				// untitled.js rather than the current name.
				dialog.setFileName("untitled.js");
				String fn = dialog.open();
				if (fn == null) return;
				fileName = fn;
				try (BufferedWriter out = new BufferedWriter(new FileWriter(fileName))) {
					String s = scriptEditorText.getText();
					out.write(s);
					if (!s.endsWith("\n")) out.write("\n");
					out.close();
					hasChanged = false;
				} catch (IOException e2) {
					e2.printStackTrace();
					MessageBox mb = new MessageBox(getShell(), SWT.OK);
					mb.setText("Save Failed");
					mb.setMessage("Could not save the script: " + e2.getMessage());
					mb.open();
					return;
				}
				close();
			}
		});
		mntmSaveAs.setText("Save As");
		
		new MenuItem(menu_1, SWT.SEPARATOR);
		
		MenuItem mntmQuit = new MenuItem(menu_1, SWT.NONE);
		mntmQuit.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Clearing the flag before close() makes the close listener skip its prompt, so
				// Quit drops unsaved edits.
				hasChanged = false;
				close();
			}
		});
		mntmQuit.setText("Quit");
		
		scriptEditorText = new ScriptEditorText(this, SWT.BORDER | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL);
		scriptEditorText.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Every key counts, including arrows and modifiers, so merely moving the cursor
				// marks the text changed.
				hasChanged = true; 
			}
		});
		scriptEditorText.setFont( SWTResourceManager.getFont("Courier New", 10, SWT.NORMAL));
	}

	protected void checkSubclass() {
	}

	public void setScript(String agent, String name) {
		String scriptName = System.getProperty("user.home");
		// "New Script" is a sentinel name: nothing is read and the editor starts empty.
		if (name.equals("New Script")) {
			scriptName = 
				scriptName + File.separator + "MibTiger" + File.separator + "scripts" +
				File.separator + "untitled.js";
			fileName = scriptName;
		} else {
			String iniName = System.getProperty("user.home");
			iniName = iniName + File.separator + "MibTiger" + File.separator + "scripts.ti";
			IniFile scripts = new IniFile(iniName);
			if (scripts != null) {
				// The path is the value stored under the script name in the agent's section of
				// scripts.ti.
				scriptName = scripts.getString(agent, name);
				fileName = scriptName;
			}
			// readLine strips each line ending and "\n" is appended, so CRLF files load with LF
			// endings; a read failure is only printed and the title is still set.
			try (BufferedReader in = new BufferedReader(new FileReader(scriptName))) {
				String str;
				while( (str = in.readLine()) != null ){
					scriptEditorText.append(str + "\n");
				}
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		getShell().setText("Script Editor: (" + scriptName + ")" );
	}
}
