package com.kw;

import com.rkw.IniFile;

import java.io.File;
import java.io.FilenameFilter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.wb.swt.SWTResourceManager;

public class OptionsDialog extends Shell {
	private boolean okFlag = false;
	private Text snmpTimeout;
	private Text snmpRetries;
	private IniFile snmpOptions;
	private Combo agentCombo;
	private Text outputFont;
	private Text treeFont;
	private Tree mibTree;
	private Table outputTable;
	private ToolBar toolbar;
	private StyledText desc;
	private Table mibsTable;
	private TableColumn mibNameColumn;
	private TableColumn mibPathColumn;
	private Text toolbarFont;
	private Text descFont;
	private Button btnCheckForUpdates;

	/**
	 * Create the shell.
	 */
	public OptionsDialog(Display display) {
		super(display, SWT.SHELL_TRIM);
		createContents();
		initScreen();
	}
	
	public boolean open(Display display) {
		open();

		while (!isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}

		return okFlag;
	}
	
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
	
	/**
	 * Create contents of the shell.
	 */
	protected void createContents() {
		setImage(SWTResourceManager.getImage(OptionsDialog.class, "/icons/tabby.png"));
		setText("Options Dialog");
		setSize(554, 554);
		setLayout(new FormLayout());
		
		Button btnSave = new Button(this, SWT.NONE);
		btnSave.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				snmpOptions.addSection("options","output","");
				if ( snmpTimeout.getText().length() > 0 )
					snmpOptions.addSection("options","snmptimeout",snmpTimeout.getText());
				else
					snmpOptions.addSection("options","snmptimeout","1500");
				if ( snmpRetries.getText().length() > 0 )
					snmpOptions.addSection("options","snmpretries",snmpRetries.getText());
				else
					snmpOptions.addSection("options","snmpretries","3");
				snmpOptions.addSection("options","defaultagent",agentCombo.getText());
				if ( outputFont.getText().length() > 0 ) {
					snmpOptions.addSection("options","outputfont",outputFont.getText());
				} else 
					snmpOptions.removeValuePair("options","outputfont");
				
				if ( treeFont.getText().length() > 0 ) {
					snmpOptions.addSection("options","treefont",treeFont.getText());
				} else
					snmpOptions.removeValuePair("options","treefont");
				if ( toolbarFont.getText().length() > 0 ) {
					snmpOptions.addSection("options","toolbarfont",toolbarFont.getText());
				} else
					snmpOptions.removeValuePair("options","toolbarfont");
				if ( descFont.getText().length() > 0 ) {
					snmpOptions.addSection("options","descfont",descFont.getText());
				} else 
					snmpOptions.removeValuePair("options","descfont");
				if ( btnCheckForUpdates.getSelection())
					snmpOptions.addSection("options","checkit","true");
				else
					snmpOptions.addSection("options", "checkit", "false");
				
				snmpOptions.removeSection("defaultmibs");
				TableItem tis[] = mibsTable.getItems();
				snmpOptions.addSection("defaultmibs");
				for (int i=0;i<tis.length;i++) {
					if ( tis[i].getChecked() ) {
						snmpOptions.addSection("defaultmibs",tis[i].getText(0),tis[i].getText(1));
					}
				}
				
				snmpOptions.writeFile("# Created by MibTiger, do not edit.");
				okFlag = true;
				close();
			}
		});
		FormData fd_btnSave = new FormData();
		fd_btnSave.right = new FormAttachment(0, 70);
		fd_btnSave.bottom = new FormAttachment(100, -5);
		fd_btnSave.left = new FormAttachment(0, 5);
		btnSave.setLayoutData(fd_btnSave);
		btnSave.setText("Save");
		
		Button btnCancel = new Button(this, SWT.NONE);
		btnCancel.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				close();
			}
		});
		FormData fd_btnCancel = new FormData();
		fd_btnCancel.left = new FormAttachment(100, -71);
		fd_btnCancel.right = new FormAttachment(100, -6);
		fd_btnCancel.bottom = new FormAttachment(btnSave, 0, SWT.BOTTOM);
		btnCancel.setLayoutData(fd_btnCancel);
		btnCancel.setText("Cancel");
		
		Group grpSnmp = new Group(this, SWT.NONE);
		grpSnmp.setText("Snmp Options");
		FormData fd_grpSnmp = new FormData();
		fd_grpSnmp.bottom = new FormAttachment(0, 53);
		fd_grpSnmp.right = new FormAttachment(100, -6);
		fd_grpSnmp.left = new FormAttachment(0, 5);
		fd_grpSnmp.top = new FormAttachment(0, 5);
		grpSnmp.setLayout(new FormLayout());
		grpSnmp.setLayoutData(fd_grpSnmp);
		
		Label lblTimeoutInMs = new Label(grpSnmp, SWT.NONE);
		FormData fd_lblTimeoutInMs = new FormData();
		fd_lblTimeoutInMs.top = new FormAttachment(0, 5);
		fd_lblTimeoutInMs.left = new FormAttachment(0, 5);
		lblTimeoutInMs.setLayoutData(fd_lblTimeoutInMs);
		lblTimeoutInMs.setText("Timeout in ms:");
		
		snmpTimeout = new Text(grpSnmp, SWT.BORDER);
		FormData fd_snmpTimeout = new FormData();
		fd_snmpTimeout.right = new FormAttachment(lblTimeoutInMs, 87, SWT.RIGHT);
		fd_snmpTimeout.top = new FormAttachment(lblTimeoutInMs, 0, SWT.TOP);
		fd_snmpTimeout.left = new FormAttachment(lblTimeoutInMs, 3);
		snmpTimeout.setLayoutData(fd_snmpTimeout);
		
		Label lblSnmpRetries = new Label(grpSnmp, SWT.NONE);
		FormData fd_lblSnmpRetries = new FormData();
		fd_lblSnmpRetries.top = new FormAttachment(lblTimeoutInMs, 0, SWT.TOP);
		fd_lblSnmpRetries.left = new FormAttachment(snmpTimeout, 19);
		lblSnmpRetries.setLayoutData(fd_lblSnmpRetries);
		lblSnmpRetries.setText("Snmp Retries:");
		
		snmpRetries = new Text(grpSnmp, SWT.BORDER);
		FormData fd_snmpRetries = new FormData();
		fd_snmpRetries.right = new FormAttachment(lblSnmpRetries, 84, SWT.RIGHT);
		fd_snmpRetries.top = new FormAttachment(lblTimeoutInMs, 0, SWT.TOP);
		fd_snmpRetries.left = new FormAttachment(lblSnmpRetries, 3);
		snmpRetries.setLayoutData(fd_snmpRetries);
		
		Group grpDefaults = new Group(this, SWT.NONE);
		grpDefaults.setText("Defaults");
		FormData fd_grpDefaults = new FormData();
		fd_grpDefaults.top = new FormAttachment(grpSnmp, 3);
		fd_grpDefaults.right = new FormAttachment(100, -6);
		fd_grpDefaults.left = new FormAttachment(0, 5);
		grpDefaults.setLayout(new FormLayout());
		grpDefaults.setLayoutData(fd_grpDefaults);
		
		Label lblAgent = new Label(grpDefaults, SWT.NONE);
		FormData fd_lblAgent = new FormData();
		fd_lblAgent.top = new FormAttachment(0, 5);
		fd_lblAgent.left = new FormAttachment(0, 5);
		lblAgent.setLayoutData(fd_lblAgent);
		lblAgent.setText("Agent:");
		
		agentCombo = new Combo(grpDefaults, SWT.NONE);
		agentCombo.setToolTipText("Agent to load when program starts.");
		agentCombo.setVisibleItemCount(10);
		FormData fd_agentCombo = new FormData();
		fd_agentCombo.right = new FormAttachment(lblAgent, 165, SWT.RIGHT);
		fd_agentCombo.left = new FormAttachment(lblAgent, 9);
		agentCombo.setLayoutData(fd_agentCombo);
		
		Button btnNoDefaultAgent = new Button(grpDefaults, SWT.NONE);
		btnNoDefaultAgent.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				agentCombo.setText("");
			}
		});
		FormData fd_btnNoDefaultAgent = new FormData();
		fd_btnNoDefaultAgent.top = new FormAttachment(agentCombo, 0, SWT.TOP);
		fd_btnNoDefaultAgent.left = new FormAttachment(agentCombo, 3);
		btnNoDefaultAgent.setLayoutData(fd_btnNoDefaultAgent);
		btnNoDefaultAgent.setText("No Default Agent");
		
		Group grpFonts = new Group(this, SWT.NONE);
		fd_grpDefaults.bottom = new FormAttachment(grpFonts, -6);
		
		btnCheckForUpdates = new Button(grpDefaults, SWT.CHECK);
		btnCheckForUpdates.setSelection(true);
		btnCheckForUpdates.setToolTipText("Each time the program starts check for updates.");
		FormData fd_btnCheckForUpdates = new FormData();
		fd_btnCheckForUpdates.bottom = new FormAttachment(100, -5);
		fd_btnCheckForUpdates.left = new FormAttachment(agentCombo, 0, SWT.LEFT);
		fd_btnCheckForUpdates.top = new FormAttachment(100, -21);
		btnCheckForUpdates.setLayoutData(fd_btnCheckForUpdates);
		btnCheckForUpdates.setText("Check for Updates at startup.");
		
		grpFonts.setText("Fonts");
		FormData fd_grpFonts = new FormData();
		fd_grpFonts.right = new FormAttachment(100, -6);
		fd_grpFonts.left = new FormAttachment(0, 5);
		fd_grpFonts.top = new FormAttachment(0, 140);
		grpFonts.setLayout(new FormLayout());
		grpFonts.setLayoutData(fd_grpFonts);
		
		Label lblOutputFont = new Label(grpFonts, SWT.NONE);
		FormData fd_lblOutputFont = new FormData();
		fd_lblOutputFont.top = new FormAttachment(0, 5);
		fd_lblOutputFont.left = new FormAttachment(0, 5);
		lblOutputFont.setLayoutData(fd_lblOutputFont);
		lblOutputFont.setText("Output Font:");
		
		outputFont = new Text(grpFonts, SWT.BORDER | SWT.READ_ONLY);
		FormData fd_outputFont = new FormData();
		fd_outputFont.left = new FormAttachment(lblOutputFont, 9);
		outputFont.setLayoutData(fd_outputFont);
		
		Button button = new Button(grpFonts, SWT.ARROW);
		button.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				Font f = outputTable.getFont();
				FontDialog fd = new FontDialog(getShell(),SWT.NULL);
				fd.setText("Select Font");
				fd.setRGB(new RGB(0,0,0));
				fd.setFontList(f.getFontData());
				FontData newFont = fd.open();
				if ( newFont == null )
					return;
				String style = "reg";
				switch (newFont.getStyle()) {
				case SWT.NORMAL:
					style = "reg";
					break;
				case SWT.BOLD:
					style = "bold";
					break;
				case SWT.ITALIC:
					style = "italic";
					break;
				}
				outputFont.setText(newFont.getName() + "," +
						newFont.getHeight() + "," +
						style + "," +
						fd.getRGB().red + "," +
						fd.getRGB().green + "," +
						fd.getRGB().blue);
			}
		});
		fd_outputFont.right = new FormAttachment(button, -3);
		FormData fd_button = new FormData();
		fd_button.bottom = new FormAttachment(0, 21);
		fd_button.top = new FormAttachment(0);
		fd_button.right = new FormAttachment(100, -5);
		button.setLayoutData(fd_button);
		button.setText("New Button");
		
		Label lblTreeFont = new Label(grpFonts, SWT.NONE);
		FormData fd_lblTreeFont = new FormData();
		fd_lblTreeFont.top = new FormAttachment(lblOutputFont, 10);
		fd_lblTreeFont.left = new FormAttachment(lblOutputFont, 0, SWT.LEFT);
		lblTreeFont.setLayoutData(fd_lblTreeFont);
		lblTreeFont.setText("Tree Font:");
		
		treeFont = new Text(grpFonts, SWT.BORDER | SWT.READ_ONLY);
		FormData fd_treeFont = new FormData();
		fd_treeFont.right = new FormAttachment(outputFont, 0, SWT.RIGHT);
		fd_treeFont.top = new FormAttachment(outputFont, 3);
		fd_treeFont.left = new FormAttachment(outputFont, 0, SWT.LEFT);
		treeFont.setLayoutData(fd_treeFont);
		
		Button button_1 = new Button(grpFonts, SWT.ARROW);
		button_1.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				Font f = mibTree.getFont();
				FontDialog fd = new FontDialog(getShell(),SWT.NULL);
				fd.setText("Select Font");
				fd.setRGB(new RGB(0,0,0));
				fd.setFontList(f.getFontData());
				FontData newFont = fd.open();
				if ( newFont == null )
					return;
				String style = "reg";
				switch (newFont.getStyle()) {
				case SWT.NORMAL:
					style = "reg";
					break;
				case SWT.BOLD:
					style = "bold";
					break;
				case SWT.ITALIC:
					style = "italic";
					break;
				}
				treeFont.setText(newFont.getName() + "," +
						newFont.getHeight() + "," +
						style);
			}
		});
		FormData fd_button_1 = new FormData();
		fd_button_1.bottom = new FormAttachment(button, 24, SWT.BOTTOM);
		fd_button_1.top = new FormAttachment(button, 3);
		fd_button_1.right = new FormAttachment(button, 0, SWT.RIGHT);
		button_1.setLayoutData(fd_button_1);
		button_1.setText("New Button");
		
		Button btnResetToDefault = new Button(grpFonts, SWT.NONE);
		btnResetToDefault.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				outputFont.setText("");
				treeFont.setText("");
				toolbarFont.setText("");
				descFont.setText("");
			}
		});
		FormData fd_btnResetToDefault = new FormData();
		fd_btnResetToDefault.bottom = new FormAttachment(100, -5);
		fd_btnResetToDefault.left = new FormAttachment(treeFont, 0, SWT.LEFT);
		fd_btnResetToDefault.top = new FormAttachment(100, -30);
		btnResetToDefault.setLayoutData(fd_btnResetToDefault);
		btnResetToDefault.setText("Reset Fonts");
		
		Group grpMibs = new Group(this, SWT.NONE);
		fd_grpFonts.bottom = new FormAttachment(grpMibs, -6);
		grpMibs.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {

				Rectangle area = grpMibs.getClientArea();
				Point size = mibsTable.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				ScrollBar vBar = mibsTable.getVerticalBar();
				int width = area.width - mibsTable.computeTrim(0, 0, 0, 0).width - 5;
				int staticColumnWidth = mibNameColumn.getWidth();
				width = width - staticColumnWidth;
				if (size.y > area.height + mibsTable.getHeaderHeight()) {
					Point vBarSize = vBar.getSize();
					width -= vBarSize.x;
				}
				Point oldSize = mibsTable.getSize();
				if (oldSize.x > area.width) {
					mibPathColumn.setWidth(width);
					mibsTable.setSize(area.width, area.height);
				} else {
					mibsTable.setSize(area.width, area.height);
					mibPathColumn.setWidth(width);
				}
			
			}
		});
		FormData fd_grpMibs = new FormData();
		fd_grpMibs.bottom = new FormAttachment(100, -36);
		fd_grpMibs.right = new FormAttachment(100, -5);
		fd_grpMibs.top = new FormAttachment(0, 295);
		fd_grpMibs.left = new FormAttachment(grpFonts, 0, SWT.LEFT);
		grpMibs.setLayoutData(fd_grpMibs);
		
		Label lblToolbarFont = new Label(grpFonts, SWT.NONE);
		lblToolbarFont.setLayoutData(new FormData());
		FormData fd_lblToolbarFont = new FormData();
		fd_lblToolbarFont.top = new FormAttachment(lblTreeFont, 6);
		fd_lblToolbarFont.left = new FormAttachment(lblTreeFont, 0, SWT.LEFT);
		lblToolbarFont.setLayoutData(fd_lblToolbarFont);
		lblToolbarFont.setText("Toolbar Font:");
		
		toolbarFont = new Text(grpFonts, SWT.BORDER | SWT.READ_ONLY);
		FormData fd_toolbarFont = new FormData();
		fd_toolbarFont.right = new FormAttachment(treeFont, 0, SWT.RIGHT);
		fd_toolbarFont.top = new FormAttachment(treeFont, 6);
		fd_toolbarFont.left = new FormAttachment(lblToolbarFont, 6);
		toolbarFont.setLayoutData(fd_toolbarFont);
		
		Button button_3 = new Button(grpFonts, SWT.ARROW);
		button_3.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				Font f = toolbar.getFont();
				FontDialog fd = new FontDialog(getShell(),SWT.NULL);
				fd.setText("Select Font");
				fd.setRGB(new RGB(0,0,0));
				fd.setFontList(f.getFontData());
				FontData newFont = fd.open();
				if ( newFont == null )
					return;
				String style = "reg";
				switch (newFont.getStyle()) {
				case SWT.NORMAL:
					style = "reg";
					break;
				case SWT.BOLD:
					style = "bold";
					break;
				case SWT.ITALIC:
					style = "italic";
					break;
				}
				toolbarFont.setText(newFont.getName() + "," +
						newFont.getHeight() + "," +
						style);
			}
		});
		button_3.setText("New Button");
		FormData fd_button_3 = new FormData();
		fd_button_3.bottom = new FormAttachment(toolbarFont, 0, SWT.BOTTOM);
		fd_button_3.left = new FormAttachment(button_1, -17);
		fd_button_3.right = new FormAttachment(button_1, 0, SWT.RIGHT);
		fd_button_3.top = new FormAttachment(button_1, 6);
		button_3.setLayoutData(fd_button_3);
		
		Label lblInfoFont = new Label(grpFonts, SWT.NONE);
		FormData fd_lblInfoFont = new FormData();
		fd_lblInfoFont.top = new FormAttachment(toolbarFont, 6);
		fd_lblInfoFont.left = new FormAttachment(lblToolbarFont, 0, SWT.LEFT);
		lblInfoFont.setLayoutData(fd_lblInfoFont);
		lblInfoFont.setText("Info Font:");
		
		descFont = new Text(grpFonts, SWT.BORDER | SWT.READ_ONLY);
		FormData fd_descFont = new FormData();
		fd_descFont.right = new FormAttachment(toolbarFont, 0, SWT.RIGHT);
		fd_descFont.top = new FormAttachment(toolbarFont, 6);
		fd_descFont.left = new FormAttachment(toolbarFont, 0, SWT.LEFT);
		descFont.setLayoutData(fd_descFont);
		
		Button button_2 = new Button(grpFonts, SWT.ARROW);
		button_2.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				Font f = desc.getFont();
				FontDialog fd = new FontDialog(getShell(),SWT.NULL);
				fd.setText("Select Font");
				fd.setRGB(new RGB(0,0,0));
				fd.setFontList(f.getFontData());
				FontData newFont = fd.open();
				if ( newFont == null )
					return;
				String style = "reg";
				switch (newFont.getStyle()) {
				case SWT.NORMAL:
					style = "reg";
					break;
				case SWT.BOLD:
					style = "bold";
					break;
				case SWT.ITALIC:
					style = "italic";
					break;
				}
				descFont.setText(newFont.getName() + "," +
						newFont.getHeight() + "," +
						style);
			}
		});
		button_2.setText("New Button");
		FormData fd_button_2 = new FormData();
		fd_button_2.left = new FormAttachment(button_1, -17);
		fd_button_2.top = new FormAttachment(button_3, 6);
		fd_button_2.bottom = new FormAttachment(descFont, 0, SWT.BOTTOM);
		button_2.setLayoutData(fd_button_2);
		
		grpMibs.setText("Default MIBs");
		
		mibsTable = new Table(grpMibs, SWT.BORDER | SWT.FULL_SELECTION | SWT.CHECK);
		mibsTable.setBounds(5, 15, 518, 165);
		FormData fd_mibsTable = new FormData();
		fd_mibsTable.bottom = new FormAttachment(100, -5);
		fd_mibsTable.right = new FormAttachment(100, -5);
		fd_mibsTable.top = new FormAttachment(0, 5);
		fd_mibsTable.left = new FormAttachment(0, 5);
		mibsTable.setLayoutData(fd_mibsTable);
		mibsTable.setLinesVisible(true);
		
		mibNameColumn = new TableColumn(mibsTable, SWT.NONE);
		mibNameColumn.setWidth(150);
		mibNameColumn.setText("New Column");
		
		mibPathColumn = new TableColumn(mibsTable, SWT.NONE);
		mibPathColumn.setWidth(100);
		mibPathColumn.setText("New Column");

	}
	
	private void initScreen() {
		String userDir = System.getProperty("user.home");
		userDir = userDir + File.separator + "MibTiger";
		snmpOptions = new IniFile(userDir + File.separator + "options.ti");
		String s = snmpOptions.getString("options","snmptimeout");
		if ( s != null && s.length() > 0) {
			snmpTimeout.setText(s);
		} else
			snmpTimeout.setText("1500");
		s = snmpOptions.getString("options","snmpretries");
		if ( s != null && s.length() > 0) {
			snmpRetries.setText(s);
		} else
			snmpRetries.setText("3");
		IniFile i = new IniFile(userDir + File.separator + "agentlist.ti");
		Object[] secs = i.getSectionNames();
		for (int x=0;x<secs.length;x++) {
			agentCombo.add((String)secs[x]);
		}
		s = snmpOptions.getString("options","defaultagent");
		if ( s != null && s.length() > 0)
			agentCombo.setText(s);
		s = snmpOptions.getString("options","outputfont");
		if ( s != null && s.length() > 0)
			outputFont.setText(s);
		s = snmpOptions.getString("options","treefont");
		if ( s != null && s.length() > 0)
			treeFont.setText(s);
		s = snmpOptions.getString("options","toolbarfont");
		if ( s != null && s.length() > 0)
			toolbarFont.setText(s);
		s = snmpOptions.getString("options","descfont");
		if ( s != null && s.length() > 0)
			descFont.setText(s);
		s = snmpOptions.getString("options", "checkit");
		if ( s != null && s.length() > 0) {
			if ( Boolean.parseBoolean(s) == true )
				btnCheckForUpdates.setSelection(true);
			else
				btnCheckForUpdates.setSelection(false);			
		}
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.matches("(?i)([a-zA-Z0-9-_]+.mib)");
			}
		};
		File mibDir = new File(userDir + File.separator + "mibs");
		File files[] = mibDir.listFiles(filter);
		// listFiles returns null when the mibs directory does not exist
		if ( files == null )
			files = new File[0];
		Object[] keys = snmpOptions.getSectionKeys("defaultmibs");
		for (int x=0;x<files.length;x++) {
			TableItem ti = new TableItem(mibsTable,SWT.NONE);
			ti.setText(0,files[x].getName());
			ti.setText(1,files[x].getAbsolutePath());
			if ( keys != null ) {
				for (int y=0;y<keys.length;y++) {
					if ( keys[y].equals(files[x].getName()) ) {
						ti.setChecked(true);
						break;
					}
				}
			}
		}
	}
	
	public void setTreeFont(Tree tree) {
		mibTree = tree;
		Font tFont = tree.getFont();
		String style = "reg";
		switch (tFont.getFontData()[0].getStyle()) {
		case SWT.NORMAL:
			style = "reg";
			break;
		case SWT.BOLD:
			style = "bold";
			break;
		case SWT.ITALIC:
			style = "italic";
			break;
		}
		treeFont.setText(tFont.getFontData()[0].getName() + "," +
				tFont.getFontData()[0].getHeight() + "," +
				style);
	}
	
	public void setOutputFont(Table table) {
		outputTable = table;
		Font tFont = table.getFont();
		String style = "reg";
		switch (tFont.getFontData()[0].getStyle()) {
		case SWT.NORMAL:
			style = "reg";
			break;
		case SWT.BOLD:
			style = "bold";
			break;
		case SWT.ITALIC:
			style = "italic";
			break;
		}
		outputFont.setText(tFont.getFontData()[0].getName() + "," +
				tFont.getFontData()[0].getHeight() + "," +
				style);
	}
	
	public void setToolbarFont(ToolBar tool) {
		toolbar = tool;
		Font tFont = tool.getFont();
		String style = "reg";
		switch (tFont.getFontData()[0].getStyle()) {
		case SWT.NORMAL:
			style = "reg";
			break;
		case SWT.BOLD:
			style = "bold";
			break;
		case SWT.ITALIC:
			style = "italic";
			break;
		}
		toolbarFont.setText(tFont.getFontData()[0].getName() + "," +
				tFont.getFontData()[0].getHeight() + "," +
				style);
	}
	
	public void setDescFont(StyledText info) {
		desc = info;
		Font tFont = info.getFont();
		String style = "reg";
		switch (tFont.getFontData()[0].getStyle()) {
		case SWT.NORMAL:
			style = "reg";
			break;
		case SWT.BOLD:
			style = "bold";
			break;
		case SWT.ITALIC:
			style = "italic";
			break;
		}
		descFont.setText(tFont.getFontData()[0].getName() + "," +
				tFont.getFontData()[0].getHeight() + "," +
				style);
	}
}
