package com.kw;

import com.rkw.IniFile;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class ScriptDialog extends Shell {

	private boolean okFlag = false;
	private Group grpScriptList;
	private Table scriptTable;
	private TableColumn scriptNameColumn;
	private Button btnSave;
	private Button btnClose;
	private Button btnAddScript;
	private Button btnDelete;
	private Combo agentCombo;
	private Label lblScriptName;
	private Text scriptName;
	private TableColumn scriptFileColumn;
	private IniFile scriptsList = null;
	private Label lblScriptFile;
	private Text scriptFile;
	private Button scriptButton;//Opens the File Dialog.
	
	/**
	 * Create the shell.
	 * @param display
	 */
	public ScriptDialog(Display display) {
		super(display, SWT.SHELL_TRIM);
		createContents();
	}
	/**
	 * Open the window and wait for ok.
	 * @return okFlag
	 */
	public boolean open(Display display) {
		initScreen();
		open();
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
		setImage(SWTResourceManager.getImage(ScriptDialog.class, "/icons/tabby.png"));
		setText("Script Dialog");
		setSize(450, 369);
		setLayout(new FormLayout());
		
		Label lblAgent = new Label(this, SWT.NONE);
		FormData fd_lblAgent = new FormData();
		fd_lblAgent.top = new FormAttachment(0, 5);
		fd_lblAgent.left = new FormAttachment(0, 5);
		lblAgent.setLayoutData(fd_lblAgent);
		lblAgent.setText("Agent Name:");
		
		agentCombo = new Combo(this, SWT.READ_ONLY);
		agentCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent arg0) {
				updateTable();
			}
		});
		agentCombo.setVisibleItemCount(10);
		FormData fd_agentCombo = new FormData();
		fd_agentCombo.top = new FormAttachment(0, 5);
		fd_agentCombo.left = new FormAttachment(lblAgent, 3);
		agentCombo.setLayoutData(fd_agentCombo);
		
		grpScriptList = new Group(this, SWT.NONE);
		grpScriptList.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				Rectangle area = grpScriptList.getClientArea();
				Point size = scriptTable.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				ScrollBar vBar = scriptTable.getVerticalBar();
				int width = area.width -
					scriptTable.computeTrim(0, 0, 0, 0).width - 5;
				int staticColumnWidth = scriptNameColumn.getWidth();
				width -= staticColumnWidth;
				if (size.y > area.height +
					scriptTable.getHeaderHeight()) {
					Point vBarSize = vBar.getSize();
					width -= vBarSize.x;
				}
				Point oldSize = scriptTable.getSize();
				if (oldSize.x > area.width) {
					scriptFileColumn.setWidth(width);
					scriptTable.setSize(area.width, area.height);
				} else {
					scriptTable.setSize(area.width, area.height);
					scriptFileColumn.setWidth(width);
				}
			}
		});
		grpScriptList.setText("Script List");
		FormData fd_grpScriptList = new FormData();
		fd_grpScriptList.right = new FormAttachment(100, -9);
		fd_grpScriptList.left = new FormAttachment(0, 5);
		grpScriptList.setLayout(new FormLayout());
		grpScriptList.setLayoutData(fd_grpScriptList);
		
		scriptTable = new Table(grpScriptList, SWT.CHECK | SWT.FULL_SELECTION | SWT.BORDER);
		scriptTable.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
			}
		});
		scriptTable.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				if (scriptTable.getSelectionCount() > 0) {
				TableItem ti = scriptTable.getSelection()[0];
					scriptName.setText(ti.getText(0));
				}
			}
		});
		FormData fd_scriptTable = new FormData();
		fd_scriptTable.bottom = new FormAttachment(100, -5);
		fd_scriptTable.right = new FormAttachment(100, -5);
		fd_scriptTable.top = new FormAttachment(0, 5);
		fd_scriptTable.left = new FormAttachment(0, 5);
		scriptTable.setLayoutData(fd_scriptTable);
		scriptTable.setLinesVisible(true);

		scriptNameColumn = new TableColumn(scriptTable, SWT.NONE);
		scriptNameColumn.setWidth(100);
		scriptNameColumn.setText("scriptNameColumn");
		
		scriptFileColumn = new TableColumn(scriptTable, SWT.NONE);
		scriptFileColumn.setWidth(100);
		scriptFileColumn.setText("scriptFileColumn");
		
		btnSave = new Button(this, SWT.NONE);
		fd_grpScriptList.bottom = new FormAttachment(btnSave, -3);
		btnSave.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				scriptsList.writeFile("# Created by MibTiger.\n# Do not edit.\n");
				okFlag = true;
				close();
			}
		});
		FormData fd_btnSave = new FormData();
		fd_btnSave.bottom = new FormAttachment(100, -5);
		fd_btnSave.left = new FormAttachment(lblAgent, 0, SWT.LEFT);
		fd_btnSave.right = new FormAttachment(0, 70);
		btnSave.setLayoutData(fd_btnSave);
		btnSave.setText("Save");
		
		btnClose = new Button(this, SWT.NONE);
		btnClose.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				close();
			}
		});
		FormData fd_btnClose = new FormData();
		fd_btnClose.left = new FormAttachment(100, -74);
		fd_btnClose.bottom = new FormAttachment(btnSave, 0, SWT.BOTTOM);
		fd_btnClose.right = new FormAttachment(100, -9);
		btnClose.setLayoutData(fd_btnClose);
		btnClose.setText("Close");
		
		btnAddScript = new Button(this, SWT.NONE);
		fd_agentCombo.right = new FormAttachment(btnAddScript, -3);
		btnAddScript.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				if (agentCombo.getText().length() > 0) {
					String sn = scriptName.getText();
					boolean flag = false;
					for (int i = 0; i < scriptTable.getItemCount(); i++) {
						TableItem ti = scriptTable.getItem(i);
						if (sn != null && sn.equals(ti.getText(0))) {
							flag = true;
							break;
						}
					}
					if (sn == null || sn.length() == 0 || flag) {
						MessageBox mb = new MessageBox(getShell(), SWT.OK);
						mb.setMessage("Need to give a unique script name.");
						mb.open();
					} else {
						sn = scriptName.getText();
						String sf = scriptFile.getText();
						if (sn != null && sf.length() > 0) {
							TableItem ti = new TableItem(scriptTable, SWT.NONE);
							ti.setText(0, sn);
							ti.setText(1, sf);
							if (!scriptsList.sectionExists(agentCombo.getText())) {
								scriptsList.addSection(agentCombo.getText());
							}
							scriptsList.addValuePair(agentCombo.getText(),
									sn, sf.replaceAll("\\\\", "/"));//need to use forwardslashes file.
							updateTable();
							scriptName.setText("");
							scriptFile.setText("");
						}
					}
				}
			}
		});
		FormData fd_btnAddScript = new FormData();
		btnAddScript.setLayoutData(fd_btnAddScript);
		btnAddScript.setText("Add");
		
		btnDelete = new Button(this, SWT.NONE);
		btnDelete.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				MessageBox mb = new MessageBox(getShell(), SWT.YES | SWT.NO);
				mb.setMessage("Delete all checked scripts from agent?");
				switch (mb.open()) {
					case SWT.YES:
						for (int i = 0; i < scriptTable.getItemCount(); i++) {
							TableItem ti = scriptTable.getItem(i);
							if (ti.getChecked()) {
								scriptsList.removeValuePair(agentCombo.getText(), ti.getText(0));
							}
						}
						updateTable();
						scriptName.setText("");
						scriptFile.setText("");
						break;
					case SWT.NO:
						break;
				}
			}
		});
		fd_btnAddScript.bottom = new FormAttachment(btnDelete, 0, SWT.BOTTOM);
		fd_btnAddScript.right = new FormAttachment(btnDelete, -3);
		FormData fd_btnDelete = new FormData();
		fd_btnDelete.top = new FormAttachment(0, 5);
		fd_btnDelete.right = new FormAttachment(100, -9);
		btnDelete.setLayoutData(fd_btnDelete);
		btnDelete.setText("Delete");
		
		lblScriptName = new Label(this, SWT.NONE);
		FormData fd_lblScriptName = new FormData();
		fd_lblScriptName.top = new FormAttachment(lblAgent, 11);
		fd_lblScriptName.left = new FormAttachment(lblAgent, 0, SWT.LEFT);
		lblScriptName.setLayoutData(fd_lblScriptName);
		lblScriptName.setText("Script Name:");
		
		scriptName = new Text(this, SWT.BORDER);
		scriptName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent arg0) {
				if (agentCombo.getText().length() > 0 &&
					scriptName.getText().length() > 0 && scriptFile.getText().length() > 0) {
				}
			}
		});
		FormData fd_scriptName = new FormData();
		fd_scriptName.right = new FormAttachment(agentCombo, 0, SWT.RIGHT);
		fd_scriptName.top = new FormAttachment(agentCombo, 3);
		fd_scriptName.left = new FormAttachment(agentCombo, 0, SWT.LEFT);
		scriptName.setLayoutData(fd_scriptName);
		
		lblScriptFile = new Label(this, SWT.NONE);
		FormData fd_lblScriptFile = new FormData();
		fd_lblScriptFile.top = new FormAttachment(lblScriptName, 9);
		fd_lblScriptFile.left = new FormAttachment(lblAgent, 0, SWT.LEFT);
		lblScriptFile.setLayoutData(fd_lblScriptFile);
		lblScriptFile.setText("Script File:");
		
		scriptFile = new Text(this, SWT.BORDER);
		scriptFile.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent arg0) {
				if (agentCombo.getText().length() > 0 &&
					scriptName.getText().length() > 0 && scriptFile.getText().length() > 0) {
				}
			}
		});
		fd_grpScriptList.top = new FormAttachment(scriptFile);
		FormData fd_scriptFile = new FormData();
		fd_scriptFile.right = new FormAttachment(agentCombo, 0, SWT.RIGHT);
		fd_scriptFile.top = new FormAttachment(scriptName, 3);
		fd_scriptFile.left = new FormAttachment(agentCombo, 0, SWT.LEFT);
		scriptFile.setLayoutData(fd_scriptFile);
		
		scriptButton = new Button(this, SWT.ARROW);
		scriptButton.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				if (agentCombo.getText().length() > 0) {
					String sn = scriptName.getText();
					boolean flag = false;
					for (int i = 0; i < scriptTable.getItemCount(); i++) {
						TableItem ti = scriptTable.getItem(i);
						if (sn != null && sn.equals(ti.getText(0))) {
							flag = true;
							break;
						}
					}
					if (sn == null || sn.length() == 0 || flag) {
						MessageBox mb = new MessageBox(getShell(), SWT.OK);
						mb.setMessage("Need to give a unique script name.");
						mb.open();
					} else {
						FileDialog fd = new FileDialog (getShell(), SWT.OPEN);
						String[] filterNames = new String [] {"Java Scripts", "All Files (*)"};
						String[] filterExtensions = new String [] {"*.js", "*"};
						String filterPath = System.getProperty("user.home") + File.separator + "MibTiger" + File.separator + "scripts";
						fd.setFilterNames (filterNames);
						fd.setFilterExtensions (filterExtensions);
						fd.setFilterPath (filterPath);
						
						String script = fd.open();
						if (script != null) {
							if (script.endsWith(File.separator + "mibtiger.js")) {
								MessageBox mb = new MessageBox(getShell(), SWT.OK);
								mb.setText("User Error");
								mb.setMessage("The file mibtiger.js should not be used.\n" +
										"Because it is prefixed to all scripts anyway.");
								mb.open();
								return;
							}
							scriptFile.setText(script);
						}
					}
				}
			}
		});
		FormData fd_scriptButton = new FormData();
		fd_scriptButton.bottom = new FormAttachment(grpScriptList);
		fd_scriptButton.top = new FormAttachment(scriptFile, 0, SWT.TOP);
		fd_scriptButton.left = new FormAttachment(btnAddScript, 0, SWT.LEFT);
		scriptButton.setLayoutData(fd_scriptButton);
		scriptButton.setText("New Button");
	}
	/**
	 * Initialize the screen.
	 */
	private void initScreen() {
		//Get script list ini.
		scriptsList = new IniFile(System.getProperty("user.home") + File.separator + "MibTiger" + File.separator + "scripts.ti");
		if(!scriptsList.fileFound) {
			scriptsList.writeFile("# Created by MibTiger.\n# Do not edit.\n", true);
		}
		IniFile agentsList = new IniFile(System.getProperty("user.home") + File.separator + "MibTiger" + File.separator + "agentlist.ti");
		//Get list of agents.
		Object[] agents = agentsList.getSectionNames();
		//Add them to combo.
		for (int i = 0; i < agents.length; i++) {
			agentCombo.add((String) agents[i]);
		}
	}
	/**
	 * Recreate table based on selected agent.
	 */
	private void updateTable() {//call on agentCombo select
		String n = agentCombo.getText();
		if (n != null && n.length() > 0) {
			Object[] scripts = scriptsList.getSectionKeys(n);
			scriptTable.removeAll();
			if (scripts == null) return;
			for (int i = 0; i < scripts.length; i++) {
				TableItem ti = new TableItem(scriptTable, SWT.NONE);
				ti.setText(0, (String) scripts[i]);
				ti.setText(1, scriptsList.getString(n, scripts[i]).replaceAll("/", "\\\\"));
			}
		}
		if (agentCombo.getText().length() > 0 &&
			scriptName.getText().length() > 0 && scriptFile.getText().length() > 0) {
		}
	}
	protected void checkSubclass() {
	}
}
