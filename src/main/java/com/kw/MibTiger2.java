package com.kw;

import com.kw.tigermib.MibObjId;
import com.kw.tigermib.MibSequence;
import com.kw.tigermib.MibType;
import com.kw.tigermib.ModuleId;
import com.kw.tigermib.OidCompare;
import com.kw.tigermib.TigerMib;
import com.rkw.IniFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.script.ScriptEngineFactory;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class MibTiger2 extends Shell {
	private Tree mibTree;
	private Map<String,ObjName> treeList = null;
	private Map<String,MibListData> mibList = new HashMap<String,MibListData>();
	private Table outputTable;
	
	private StyledText oidInfoText;
	private ToolBar toolBar;
	private ToolItem agentItem;
	private IniFile bookList;
	private IniFile options;
	private DropdownSelectionListener listenerAgent = null;
	private DropdownBookListener listenerBook = null;
	private SnmpInfo agentInfo = null;
	private Label oidLabel;
	private Cursor waiting = SWTResourceManager.getCursor(SWT.CURSOR_WAIT);
	private Menu actionMenu;
	private Map<String,String> mibsToLoad = new HashMap<String,String>();
	private boolean doneOnce = false;
	private ToolItem bookMarks;
	private Composite compTable;
	private int counter = 1;
	private String [] snmpProtocols = new String[4];
	private List<RequestData> requestList = new LinkedList<RequestData>();
	
	private MtGlobal mg = MtGlobal.getInstance();
	private SashForm sashForm_1;
	private TableColumn tblclmnName;
	private TableColumn tblclmnNo;
	private TableColumn tblclmnOid;
	private TableColumn tblclmnValue;
	private int valueColumnWidth = 0;
	private int startingWidth = 0;
	private String jsScript = null;
	private static MibTiger2 shell = null;
	private Menu agentScriptMenu;
	private MenuItem editScripts;
	private MenuItem runScripts;
	private MenuItem mntmGetTable;
	
	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String args[]) {
		try {
			Display display = Display.getDefault();
			shell = new MibTiger2(display);
			shell.open();
			shell.layout();
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the shell.
	 * @param display
	 */
	public MibTiger2(Display display) {
		super(display, SWT.SHELL_TRIM);
		addShellListener(new ShellAdapter() {
			@Override
			public void shellClosed(ShellEvent e) {
				int[] w = sashForm_1.getWeights();
				Rectangle r = getShell().getBounds();
				mg.mtInfo.addValuePair("Global", "mtloc", r.x+","+r.y+","+r.width+","+r.height+","+w[0]+","+w[1]);
				mg.mtInfo.writeFile(true);
			}
		});
		setImage(SWTResourceManager.getImage(MibTiger2.class, "/icons/tabby.png"));
		createContents();
		
		// Set array of allowable SnmpProtocols, indexed by the agent's snmpVersion
		snmpProtocols[0] = "1";
		snmpProtocols[1] = "1";
		snmpProtocols[2] = "2c";
		snmpProtocols[3] = "3";
		treeList = new TreeMap<String,ObjName>(new OidCompare());
		
		// Load up the agents, bookmarks and mibs
		loadAgentList();
		loadBookList();
		loadMibs();
		
		String loc = mg.mtInfo.getString("Global", "mtloc");
		if ( loc != null ) {
			String []appSize = loc.split(",");
			
			if ( appSize.length == 6 ) {
				int x = Integer.parseInt(appSize[0]);
				if ( x < 0 ) {
					x = 0;
				}
				
				int y = Integer.parseInt(appSize[1]);
				if ( y < 0 ) {
					y = 0;
				}
				
				int w = Integer.parseInt(appSize[2]);
				int h = Integer.parseInt(appSize[3]);
				if ( w < 620 ) {
					w = 620;
				}
				if ( h < 470 ) {
					h = 470;
				}
				getShell().setBounds(x, y, w, h);
				
				int []weights = new int[2];
				weights[0] = Integer.parseInt(appSize[4]);
				weights[1] = Integer.parseInt(appSize[5]);
				sashForm_1.setWeights(weights);
			}
		}
		
		String userDir = System.getProperty("user.home");
		userDir += File.separator+"MibTiger";
		options = new IniFile(userDir+File.separator+"options.ti");
		if ( !options.sectionExists("options") ) {
			options.addSection("options");
			options.addValuePair("options", "ouptut", "");
			options.addValuePair("options", "snmptimeout", "1500");
			options.addValuePair("options", "snmpretries", "3");
			options.addValuePair("options", "defaultagent", "");
			options.addValuePair("options", "outputfont", "Segoe UI,9,reg");
			options.addValuePair("options", "treefont", "Segoe UI,9,reg");
			options.addValuePair("options", "toolbarfont", "Segoe UI,9,reg");
			options.addValuePair("options", "descfont", "Segoe UI,9,reg");
			options.addValuePair("options", "checkit", "true");
			options.writeFile("# Created by MibTiger, do not edit.");
		}
		
		// Make sure the default mibs section exists.
		if ( !options.sectionExists("defaultmibs") ) {
			options.addSection("defaultmibs");
			options.writeFile("# Created by MibTiger, do not edit.");
		}
		
		String checkIt = options.getString("options", "checkit");
		if ( checkIt != null && checkIt.length() > 0 ) {
			if ( Boolean.parseBoolean(checkIt) ) {
				checkUpdates(true);
			}
		}
	}

	/**
	 * Create contents of the shell.
	 */
	protected void createContents() {
		setText("MibTiger 2");
		setSize(1006, 564);
		setLayout(new FillLayout(SWT.VERTICAL));
		
		// Create the menus
		Menu menu = new Menu(this, SWT.BAR);
		setMenuBar(menu);
		
		MenuItem mntmFile = new MenuItem(menu, SWT.CASCADE);
		mntmFile.setText("File");
		
		Menu menu_1 = new Menu(mntmFile);
		mntmFile.setMenu(menu_1);
		
		MenuItem mntmLoadMib = new MenuItem(menu_1, SWT.NONE);
		mntmLoadMib.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog dialog = new FileDialog(getShell(), SWT.OPEN | SWT.MULTI);
				String [] filterNames = new String [] {"MIB", "SMI", "All Files (*)"};
				String [] filterExtensions = new String [] {"*.mib", "*.smi", "*.*"};
				String userDir = System.getProperty("user.home");
				dialog.setFilterNames(filterNames);
				dialog.setFilterExtensions(filterExtensions);
				dialog.setFilterPath(userDir);
				dialog.setText("Load Mibs");
				String fn = dialog.open();
				if ( fn != null ) {
					String []files = dialog.getFileNames();
					for ( int i=0; i<files.length; ++i ){
						String name = dialog.getFilterPath()+File.separator+files[i];
						if ( !mibsToLoad.containsKey(files[i]) ) {
							mibsToLoad.put(files[i], name);
						}
					}
					loadMibs();
				}
			}
		});
		mntmLoadMib.setText("Load MIB");
		
		new MenuItem(menu_1, SWT.SEPARATOR);
		
		MenuItem mntmQuit = new MenuItem(menu_1, SWT.NONE);
		mntmQuit.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				close();
			}
		});
		mntmQuit.setText("Quit");
		
		MenuItem mntmSettings = new MenuItem(menu, SWT.CASCADE);
		mntmSettings.setText("Settings");
		
		Menu menu_3 = new Menu(mntmSettings);
		mntmSettings.setMenu(menu_3);
		
		MenuItem mntmAgents = new MenuItem(menu_3, SWT.NONE);
		mntmAgents.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				AgentDialog ad = new AgentDialog(getDisplay());
				boolean f = ad.open(getDisplay());
				if ( f ) {
					loadAgentList();
					setAgentInfo(agentItem.getText());
				}
			}
		});
		mntmAgents.setText("Agents");
		
		MenuItem mntmOptions = new MenuItem(menu_3, SWT.NONE);
		mntmOptions.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				OptionsDialog od = new OptionsDialog(getDisplay());
				od.setTreeFont(mibTree);
				od.setOutputFont(outputTable);
				od.setToolbarFont(toolBar);
				od.setDescFont(oidInfoText);
				if ( od.open(getDisplay()) ) {
					mg.optionsList.reread();
					setSnmpOptions();
				}
			}
		});
		mntmOptions.setText("Options");
		
		MenuItem mntmBookmarks = new MenuItem(menu_3, SWT.NONE);
		mntmBookmarks.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ManageBookMarks mb = new ManageBookMarks(getDisplay());
				mb.initScreen();
				if ( mb.open(getDisplay()) ) {
					bookList.reread();
					loadBookList();
				}
			}
		});
		mntmBookmarks.setText("BookMarks");
		
		MenuItem mntmJavaScripts = new MenuItem(menu_3, SWT.NONE);
		mntmJavaScripts.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ScriptDialog sd = new ScriptDialog(getDisplay());
				if ( sd.open(getDisplay()) ) {
					mg.scriptsList.reread();
					scriptMenu();
				}
			}
		});
		mntmJavaScripts.setText("Java Scripts");
		
		MenuItem scriptMenuItem = new MenuItem(menu, SWT.CASCADE);
		scriptMenuItem.setText("Scripts");
		
		agentScriptMenu = new Menu(scriptMenuItem);
		scriptMenuItem.setMenu(agentScriptMenu);
		
		editScripts = new MenuItem(agentScriptMenu, SWT.CASCADE);
		editScripts.setText("Edit Script");
		
		Menu menu_5 = new Menu(editScripts);
		editScripts.setMenu(menu_5);
		
		MenuItem mntmNoScripts = new MenuItem(menu_5, SWT.NONE);
		mntmNoScripts.setText("Choose an Agent");
		
		new MenuItem(agentScriptMenu, SWT.SEPARATOR);
		
		runScripts = new MenuItem(agentScriptMenu, SWT.CASCADE);
		runScripts.setText("Run Script");
		
		Menu menu_6 = new Menu(runScripts);
		runScripts.setMenu(menu_6);
		
		MenuItem mntmNoScripts_1 = new MenuItem(menu_6, SWT.NONE);
		mntmNoScripts_1.setText("Choose an Agent");
		
		MenuItem mntmHelp = new MenuItem(menu, SWT.CASCADE);
		mntmHelp.setText("Help");
		
		Menu menu_4 = new Menu(mntmHelp);
		mntmHelp.setMenu(menu_4);
		
		MenuItem mntmHelpPage = new MenuItem(menu_4, SWT.NONE);
		mntmHelpPage.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				HelpPanel hp = new HelpPanel(getDisplay());
				hp.open(getDisplay(), mg.mtHtml.getAbsolutePath()+File.separator+"MibTigerHelp.html", null);
			}
		});
		mntmHelpPage.setText("Help Page");
		
		new MenuItem(menu_4, SWT.SEPARATOR);
		
		MenuItem mntmCheckUpdate = new MenuItem(menu_4, SWT.NONE);
		mntmCheckUpdate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				checkUpdates(false);
			}
		});
		mntmCheckUpdate.setText("Check for Update");
		
		new MenuItem(menu_4, SWT.SEPARATOR);
		
		MenuItem mntmAbout = new MenuItem(menu_4, SWT.NONE);
		mntmAbout.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				About about = new About(getDisplay());
				about.open(getDisplay());
			}
		});
		mntmAbout.setText("About");
		
		 // Create the layout
		Composite mainComp = new Composite(this, SWT.NONE);
		FormLayout fl_mainComp = new FormLayout();
		mainComp.setLayout(fl_mainComp);
		
		toolBar = new ToolBar(mainComp, SWT.FLAT | SWT.RIGHT);
		toolBar.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.NORMAL));
		FormData fd_toolBar = new FormData();
		fd_toolBar.top = new FormAttachment(0, 5);
		toolBar.setLayoutData(fd_toolBar);
		
		Composite composite = new Composite(mainComp, SWT.NONE);
		fd_toolBar.right = new FormAttachment(composite, 3, SWT.RIGHT);
		fd_toolBar.left = new FormAttachment(composite, 0, SWT.LEFT);
		fd_toolBar.bottom = new FormAttachment(0, 47);
		
		agentItem = new ToolItem(toolBar, SWT.DROP_DOWN);
		agentItem.setToolTipText("Click for known agents.");
		agentItem.setWidth(45);
		agentItem.setText("Agents");
		
		bookMarks = new ToolItem(toolBar, SWT.DROP_DOWN);
		bookMarks.setText("BookMarks");
		
		FormData fd_composite = new FormData();
		fd_composite.top = new FormAttachment(toolBar, 4);
		fd_composite.top = new FormAttachment(0, 50);
		fd_composite.bottom = new FormAttachment(100, -6);
		fd_composite.right = new FormAttachment(100, -4);
		fd_composite.left = new FormAttachment(0, 5);
		composite.setLayoutData(fd_composite);
		
		FormLayout fl_composite = new FormLayout();
		fl_composite.marginLeft = -3;
		fl_composite.marginTop = -3;
		composite.setLayout(fl_composite);
		
		sashForm_1 = new SashForm(composite, SWT.SMOOTH);
		FormData fd_sashForm_1 = new FormData();
		fd_sashForm_1.top = new FormAttachment(0, 5);
		fd_sashForm_1.right = new FormAttachment(100, -9);
		fd_sashForm_1.left = new FormAttachment(0, 5);
		sashForm_1.setLayoutData(fd_sashForm_1);
		
		mibTree = new Tree(sashForm_1, SWT.BORDER);
		mibTree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				if ( agentInfo == null ) {
					MessageBox mb = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK );
					mb.setText("User Error");
					mb.setMessage("Need to select an agent first.");
					mb.open();
					return;
				}
				
				TreeItem ti = mibTree.getSelection()[0];
				boolean flag = false;
				
				String key = (String)ti.getData("key");
				String[] keyParts = key.split("\\.");
				int kLen = keyParts.length;
				MibType mt = null;
				
				ObjName on = treeList.get(key);
				if ( on != null ) {
					oidLabel.setText("OID: "+key);
					MibListData mld = mibList.get(on.mibName);
					if ( mld != null ) {
						TigerMib tm = mld.tigerMib;
						
						String []oidParts = on.oidStr.split("\\.");
						mt = tm.objTypes.get(oidParts[kLen-1]);
						if ( mt != null ) {
							flag = true;
						}
					}
				}
				
				String txt = ti.getText();
				if ( txt.endsWith("Table") || txt.endsWith("Entry") ) {
					return;
				} else {
					if ( ti.getParentItem() != null && flag ) {
						String oid = getOidByName(key, ti.getText(), true);
						if ( oid == null ) {
							return;
						}
						
						getShell().setCursor(waiting);
						List<String> args = new ArrayList<String>();
						args.add("-c");
						args.add(agentInfo.getCommunity);
						args.add("-v");
						args.add(snmpProtocols[agentInfo.snmpVersion]);
						args.add("-t");
						args.add(""+agentInfo.snmpTimeout);
						args.add("-r");
						args.add(""+agentInfo.snmpRetries);
						args.add("-p");
						args.add("GET");
						
						args.add(agentInfo.transport+":"+agentInfo.ipAddr+"/"+agentInfo.snmpPort);
						args.add(oid);
						
						counter = 1;
						SnmpObserver so = new SnmpObserver();
						so.setTreeList(treeList);
						RequestForSnmp rfs = new RequestForSnmp();
						rfs.setCapture(so);
						String [] argv = new String[args.size()];
						args.toArray(argv);
						rfs.doit(argv);
						requestList = so.getRequestList();
						fillTable(key);
						
						getShell().setCursor(null);
					}
				}
			}
		});
		
		actionMenu = new Menu(mibTree);
		actionMenu.addMenuListener(new MenuAdapter() {
			@Override
			public void menuShown(MenuEvent e) {
				TreeItem ti = mibTree.getSelection()[0];
				setMenuOptions(ti);
			}
		});
		mibTree.setMenu(actionMenu);
		
		MenuItem mntmGet = new MenuItem(actionMenu, SWT.NONE);
		mntmGet.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if ( agentInfo == null ) {
					MessageBox mb = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK );
					mb.setText("User Error");
					mb.setMessage("Need to select an agent first.");
					mb.open();
					return;
				}
				TreeItem ti = mibTree.getSelection()[0];
				String key = (String)ti.getData("key");
				String oid = getOidByName(key, ti.getText(), true);
				if ( oid == null ) {
					return;
				}
				
				getShell().setCursor(waiting);
				List<String> args = new ArrayList<String>();
				args.add("-c");
				args.add(agentInfo.getCommunity);
				args.add("-v");
				args.add(snmpProtocols[agentInfo.snmpVersion]);
				args.add("-t");
				args.add(""+agentInfo.snmpTimeout);
				args.add("-r");
				args.add(""+agentInfo.snmpRetries);
				args.add("-p");
				args.add("GET");
				
				args.add(agentInfo.transport+":"+agentInfo.ipAddr+"/"+agentInfo.snmpPort);
				args.add(oid);
				
				counter = 1;
				SnmpObserver so = new SnmpObserver();
				so.setTreeList(treeList);
				RequestForSnmp rfs = new RequestForSnmp();
				rfs.setCapture(so);
				String [] argv = new String[args.size()];
				args.toArray(argv);
				rfs.doit(argv);
				requestList = so.getRequestList();
				fillTable(key);
				
				getShell().setCursor(null);
			}
		});
		mntmGet.setText("Get");
		
		mntmGetTable = new MenuItem(actionMenu, SWT.NONE);
		mntmGetTable.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if ( agentInfo == null ) {
					MessageBox mb = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK );
					mb.setText("User Error");
					mb.setMessage("Need to select an agent first.");
					mb.open();
					return;
				}
				TreeItem ti = mibTree.getSelection()[0];
				String key = (String)ti.getData("key");
				
				ObjName on = treeList.get(key+".1");

				MibListData mld = mibList.get(on.mibName);
				String seqName = ""+Character.toUpperCase(on.oidName.charAt(0))+on.oidName.substring(1);
				
				getShell().setCursor(waiting);
				List<String> args = new ArrayList<String>();
				args.add("-c");
				args.add(agentInfo.getCommunity);
				args.add("-v");
				args.add(snmpProtocols[agentInfo.snmpVersion]);
				args.add("-t");
				args.add(""+agentInfo.snmpTimeout);
				args.add("-r");
				args.add(""+agentInfo.snmpRetries);
				args.add("-OtCSV");
				args.add(agentInfo.transport+":"+agentInfo.ipAddr+"/"+agentInfo.snmpPort);
				TigerMib tm = mld.tigerMib;
				MibSequence ms = tm.objSeqs.get(seqName);
				for ( int i=0; i<ms.columns.size(); ++i ) {
					args.add(tm.objTypes.get(ms.columns.get(i)).mtOid);
				}
				
				counter = 1;
				SnmpObserver so = new SnmpObserver();
				so.setTreeList(treeList);
				RequestForSnmp rfs = new RequestForSnmp();
				rfs.setCapture(so);
				String [] argv = new String[args.size()];
				args.toArray(argv);
				rfs.doit(argv);
				requestList = so.getRequestList();
				
				TableView tv = new TableView(getDisplay());
				tv.setOidName(seqName);
				tv.setMibListData(mld);
				tv.setEntry(on.oidName);
				tv.setRequestList(requestList);
				tv.setSnmpInfo(agentInfo);
				tv.setTreeList(treeList);
				tv.open(getDisplay());
				
				getShell().setCursor(null);
				
			}
		});
		
		mntmGetTable.setText("Get Table");
		
		MenuItem mntmGetnext = new MenuItem(actionMenu, SWT.NONE);
		mntmGetnext.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if ( agentInfo == null ) {
					MessageBox mb = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK );
					mb.setText("User Error");
					mb.setMessage("Need to select an agent first.");
					mb.open();
					return;
				}
				getShell().setCursor(waiting);
				TreeItem ti = mibTree.getSelection()[0];
				String key = (String)ti.getData("key");
				String oid = key+".0";
				List<String> args = new ArrayList<String>();
				args.add("-c");
				args.add(agentInfo.getCommunity);
				args.add("-v");
				args.add(snmpProtocols[agentInfo.snmpVersion]);
				args.add("-t");
				args.add(""+agentInfo.snmpTimeout);
				args.add("-r");
				args.add(""+agentInfo.snmpRetries);
				args.add("-p");
				args.add("GETNEXT");
				args.add(agentInfo.transport+":"+agentInfo.ipAddr+"/"+agentInfo.snmpPort);
				args.add(oid);
				
				counter = 1;
				SnmpObserver so = new SnmpObserver();
				so.setTreeList(treeList);
				RequestForSnmp rfs = new RequestForSnmp();
				rfs.setCapture(so);
				String [] argv = new String[args.size()];
				args.toArray(argv);
				rfs.doit(argv);
				requestList = so.getRequestList();
				fillTable(key);
				getShell().setCursor(null);
			}
		});
		mntmGetnext.setText("GetNext");
		
		MenuItem mntmGetbulk = new MenuItem(actionMenu, SWT.NONE);
		mntmGetbulk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if ( agentInfo == null ) {
					MessageBox mb = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK );
					mb.setText("User Error");
					mb.setMessage("Need to select an agent first.");
					mb.open();
					return;
				}
				getShell().setCursor(waiting);
				TreeItem ti = mibTree.getSelection()[0];
				String key = (String)ti.getData("key");
				String oid = key+".0";
				
				List<String> args = new ArrayList<String>();
				args.add("-c");
				args.add(agentInfo.getCommunity);
				args.add("-v");
				args.add(snmpProtocols[agentInfo.snmpVersion]);
				args.add("-t");
				args.add(""+agentInfo.snmpTimeout);
				args.add("-r");
				args.add(""+agentInfo.snmpRetries);
				args.add("-p");
				args.add("GETBULK");
				args.add(agentInfo.transport+":"+agentInfo.ipAddr+"/"+agentInfo.snmpPort);
				args.add(oid);
				
				counter = 1;
				SnmpObserver so = new SnmpObserver();
				so.setTreeList(treeList);
				RequestForSnmp rfs = new RequestForSnmp();
				rfs.setCapture(so);
				String [] argv = new String[args.size()];
				args.toArray(argv);
				rfs.doit(argv);
				requestList = so.getRequestList();
				fillTable(key);
				getShell().setCursor(null);
			}
		});
		mntmGetbulk.setText("GetBulk");
		
		MenuItem mntmWalk = new MenuItem(actionMenu, SWT.NONE);
		mntmWalk.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if ( agentInfo == null ) {
					MessageBox mb = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK );
					mb.setText("User Error");
					mb.setMessage("Need to select an agent first.");
					mb.open();
					return;
				}
				getShell().setCursor(waiting);
				TreeItem ti = mibTree.getSelection()[0];
				String key = (String)ti.getData("key");
				
				List<String> args = new ArrayList<String>();
				args.add("-Ow");
				args.add("-c");
				args.add(agentInfo.getCommunity);
				args.add("-v");
				args.add(snmpProtocols[agentInfo.snmpVersion]);
				args.add("-t");
				args.add(""+agentInfo.snmpTimeout);
				args.add("-r");
				args.add(""+agentInfo.snmpRetries);
				args.add("-p");
				args.add("GETNEXT");
				args.add(agentInfo.transport+":"+agentInfo.ipAddr+"/"+agentInfo.snmpPort);
				args.add(key);
				
				counter = 1;
				SnmpObserver so = new SnmpObserver();
				so.setTreeList(treeList);
				RequestForSnmp rfs = new RequestForSnmp();
				rfs.setCapture(so);
				String [] argv = new String[args.size()];
				args.toArray(argv);
				rfs.doit(argv);
				requestList = so.getRequestList();
				fillTable(key);
				getShell().setCursor(null);
			}
		});
		mntmWalk.setText("Walk");
		
		new MenuItem(actionMenu, SWT.SEPARATOR);
		
		MenuItem mntmSet = new MenuItem(actionMenu, SWT.NONE);
		mntmSet.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setOidValue(false);
			}
		});
		mntmSet.setText("Set");
		
		new MenuItem(actionMenu, SWT.SEPARATOR);
		
		MenuItem mntmBookmark = new MenuItem(actionMenu, SWT.NONE);
		mntmBookmark.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if ( mibTree.getSelectionCount() > 0   ) {
					TreeItem ti = mibTree.getSelection()[0];
					String key = (String)ti.getData("key");
					ObjName on = treeList.get(key);
					BookMarkDialog bd = new BookMarkDialog(getDisplay());
					bd.initDialog(on);
					BookmarkData bmd = bd.open(getDisplay());
					if ( bmd != null ) {
						listenerBook.add(bmd.name);
						bookList.addValuePair("bookmarks", bmd.name, bmd.path);
						bookList.writeFile("# Created by MibTiger, do not edit.");
					}
				}
			}
		});
		mntmBookmark.setText("Bookmark");
		
		new MenuItem(actionMenu, SWT.SEPARATOR);
		
		MenuItem mntmExpandTree = new MenuItem(actionMenu, SWT.NONE);
		mntmExpandTree.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				mibTree.getItem(0).setExpanded(true);
				expandTree(mibTree.getItem(0));
			}
		});
		mntmExpandTree.setText("Expand All");
		
		MenuItem mntmCollapseTree = new MenuItem(actionMenu, SWT.NONE);
		mntmCollapseTree.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				mibTree.getItem(0).setExpanded(false);
				collapseTree(mibTree.getItem(0));
			}
		});
		mntmCollapseTree.setText("Collapse All");
		
		oidLabel = new Label(composite, SWT.NONE);
		fd_sashForm_1.bottom = new FormAttachment(oidLabel, -3);
		
		SashForm sashForm = new SashForm(sashForm_1, SWT.VERTICAL);
		sashForm.setOrientation(SWT.VERTICAL);
		
		compTable = new Composite(sashForm, SWT.NONE);
		compTable.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				Rectangle area = compTable.getClientArea();
				Point size = outputTable.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				ScrollBar vBar = outputTable.getVerticalBar();
				int width = area.width - outputTable.computeTrim(0,0,0,0).width - 5;
				int staticColumnWidth = tblclmnName.getWidth();
				staticColumnWidth += tblclmnNo.getWidth();
				staticColumnWidth += tblclmnOid.getWidth();
				width -= staticColumnWidth;
				startingWidth = width;
				if ( size.y > area.height + outputTable.getHeaderHeight() ) {
					Point vBarSize = vBar.getSize();
					width -= vBarSize.x;
				}
				Point oldSize = outputTable.getSize();
				if ( oldSize.x > area.width ) {
					if ( valueColumnWidth < width ) {
						tblclmnValue.setWidth(width);
					} else {
						tblclmnValue.setWidth(valueColumnWidth);
					}
					outputTable.setSize(area.width, area.height);
				} else {
					outputTable.setSize(area.width, area.height);
					if ( valueColumnWidth < width ) {
						tblclmnValue.setWidth(width);
					} else {
						tblclmnValue.setWidth(valueColumnWidth);
					}
				}
			}
		});
		compTable.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		outputTable = new Table(compTable, SWT.BORDER | SWT.FULL_SELECTION);
		outputTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				if ( e.button == 1 ) {
					if ( mibTree.getSelectionCount() > 0 ) {
						TreeItem root = mibTree.getSelection()[0];
						TableItem ti = null;
						if (outputTable.getSelectionCount() > 0 ) {
							ti = outputTable.getSelection()[0];
							doDescription(root,ti.getText(2));
						}
					}
				}
			}
		});
		outputTable.setLinesVisible(true);
		outputTable.setHeaderVisible(true);
		
		Menu menu_2 = new Menu(outputTable);
		outputTable.setMenu(menu_2);
		
		MenuItem mntmSave = new MenuItem(menu_2, SWT.NONE);
		mntmSave.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
				String [] filterNames = new String [] {"All Files (*)"};
				String [] filterExtensions = new String [] {"*.*"};
				String userDir = System.getProperty("user.home");
				dialog.setFilterNames(filterNames);
				dialog.setFilterExtensions(filterExtensions);
				dialog.setFilterPath(userDir);
				dialog.setText("Save output");
				dialog.setFileName("mibtiger.txt");
				String fn = dialog.open();
				if ( fn != null ) {
					try {
						BufferedWriter out = new BufferedWriter(new FileWriter(fn));
						for ( int i=0; i<outputTable.getItemCount(); ++i ) {
							TableItem oti = outputTable.getItem(i);
							for ( int x=0; x<outputTable.getColumnCount(); ++x ) {
								out.write(oti.getText(x));
								if (x<outputTable.getColumnCount()-1) {
									out.write(",");
								}
							}
							out.write("\n");
						}
						
						out.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
			}
		});
		mntmSave.setText("Save");
		
		MenuItem mntmClear = new MenuItem(menu_2, SWT.NONE);
		mntmClear.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				outputTable.removeAll();
			}
		});
		mntmClear.setText("Clear");
		
		new MenuItem(menu_2, SWT.SEPARATOR);
		
		MenuItem mntmFont = new MenuItem(menu_2, SWT.NONE);
		mntmFont.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FontDialog fd = new FontDialog(getShell(), SWT.NONE);
				fd.setText("Select Font");
				fd.setRGB(new RGB(0,0,0));
				fd.setFontList(outputTable.getFont().getFontData());
				FontData newFont = fd.open();
				if ( newFont == null ) {
					return;
				}
				outputTable.setFont(SWTResourceManager.getFont(newFont.getName(), newFont.getHeight(), newFont.getStyle()));
				outputTable.setForeground(SWTResourceManager.getColor(fd.getRGB().red, fd.getRGB().green, fd.getRGB().blue));
			}
		});
		mntmFont.setText("Font");
		
		new MenuItem(menu_2, SWT.SEPARATOR);
		
		MenuItem mntmSet_1 = new MenuItem(menu_2, SWT.NONE);
		mntmSet_1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setOidValue(true);
			}
		});
		mntmSet_1.setText("Set");
		
		tblclmnNo = new TableColumn(outputTable, SWT.LEFT);
		tblclmnNo.setWidth(40);
		tblclmnNo.setText("No.");
		
		tblclmnName = new TableColumn(outputTable, SWT.NONE);
		tblclmnName.setWidth(125);
		tblclmnName.setText("Name");
		
		tblclmnOid = new TableColumn(outputTable, SWT.NONE);
		tblclmnOid.setWidth(125);
		tblclmnOid.setText("Oid");
		
		tblclmnValue = new TableColumn(outputTable, SWT.NONE);
		tblclmnValue.setWidth(100);
		tblclmnValue.setText("Value");
		
		oidInfoText = new OidInfoText(sashForm, SWT.BORDER | SWT.READ_ONLY | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL);  
		sashForm.setWeights(new int[] {278, 154});
		sashForm_1.setWeights(new int[] {263, 704});
		
		FormData fd_OidLabel = new FormData();
		fd_OidLabel.right = new FormAttachment(0, 860);
		fd_OidLabel.bottom = new FormAttachment(100, -5);
		fd_OidLabel.left = new FormAttachment(0, 5);
		oidLabel.setLayoutData(fd_OidLabel);
		oidLabel.setText("");
	
	}
	
	private void loadMibs() {
		mibTree.removeAll();
		Splash splash = new Splash(getDisplay());
		splash.open(getDisplay());
		String userDir = System.getProperty("user.home");
		userDir += File.separator+"MibTiger";
		oidLabel.setText(System.getProperty("os.name")+" version: "+System.getProperty("os.version"));
		
		File f = new File(userDir);
		if ( !f.exists() ) {
			f.mkdir();
		}
		
		if ( !doneOnce ){
			String s = mg.optionsList.getString("options", "defaultagent");
			if ( s != null && s.length() > 0 ) {
				setAgentInfo(s);
				if ( agentInfo != null ) {
					agentItem.setText(s);
				}
			}
			doneOnce = true;
		}
		
		setSnmpOptions();
		
		// This is for initial tree.
		treeList.put("1.3.6.1", new ObjName("RFC1213.MIB", "internet", "iso.org.dod.internet", 0));
		treeList.put("1.3.6.1.2", new ObjName("RFC1213.MIB", "mgmt", "iso.org.dod.internet.mgmt", 0));
		treeList.put("1.3.6.1.2.1", new ObjName("RFC1213.MIB", "mib-2", "iso.org.dod.internet.mgmt.mib-2", 0));
		treeList.put("1.3.6.1.4", new ObjName("RFC1213.MIB", "private", "iso.org.dod.internet.private", 0));
		treeList.put("1.3.6.1.4.1", new ObjName("RFC1213.MIB", "enterprises", "iso.org.dod.internet.private.enterprises", 0));
		treeList.put("1.3.6.1.5", new ObjName("RFC1213.MIB", "security", "iso.org.dod.internet.security", 0));
		treeList.put("1.3.6.1.1", new ObjName("RFC1213.MIB", "directory", "iso.org.dod.internet.directory", 0));
		treeList.put("1.3.6.1.3", new ObjName("RFC1213.MIB", "experimental", "iso.org.dod.internet.experimental", 0));
		
		List<File> mibs = new ArrayList<File>();
		if ( agentInfo != null && agentInfo.mibs != null && agentInfo.mibs.length() > 0 ) {
			String [] mibNames = agentInfo.mibs.split(",");
			for ( int z=0; z<mibNames.length; ++z ) {
				mibs.add(new File(userDir+File.separator+agentInfo.name+File.separator+mibNames[z]));
			}
		}
		
		// Add default mibs
		Object []keys = mg.optionsList.getSectionKeys("defaultmibs");
		if ( keys != null ) {
			for ( int i=0; i<keys.length; ++i ) {
				mibs.add(new File(mg.optionsList.getString("defaultmibs", keys[i])));
			}
		}
		
		Iterator<String> it = mibsToLoad.keySet().iterator();
		while ( it.hasNext() ) {
			String name = it.next();
			String fileName = mibsToLoad.get(name);
			File mibFile = new File(fileName);
			if ( mibs.contains(mibFile)) {
				continue;
			}
			
			mibs.add(mibFile);
		}
		
		for ( int z=0; z<mibs.size(); ++z ) {
			String mibName = mibs.get(z).getName();
			TigerMib tigerMib = new TigerMib(mibs.get(z));
			Iterator<String> it2 = tigerMib.modIds.keySet().iterator();
			while ( it2.hasNext() ) {
				String name = it2.next();
				ModuleId mi = tigerMib.modIds.get(name);
				if ( mi.modOid != null ) {
					treeList.put(mi.modOid, new ObjName(mibName, mi.modName, mi.modOidStr, 0));
				}
			}
			
			MibListData mld = new MibListData(mibName, tigerMib);
			mibList.put(mibName, mld);
			
			Iterator<String> it3 = tigerMib.objIds.keySet().iterator();
			while ( it3.hasNext() ) {
				String name = it3.next();
				MibObjId moi = tigerMib.objIds.get(name);
				if ( moi.oid != null ) {
					treeList.put(moi.oid, new ObjName(mibName, moi.name, moi.oidStr, 0));
				}
			}
				
				Iterator<String> typeIt = tigerMib.objTypes.keySet().iterator();
				while ( typeIt.hasNext() ) {
					String oidName = typeIt.next();
					MibType mt = tigerMib.objTypes.get(oidName);
					if ( mt.mtOidStr != null ) {
						treeList.put(mt.mtOid, new ObjName(mibName, mt.mtName, mt.mtOidStr, mt.mtMaxAccessType));
					}
				}
		}
		
		Map<Integer,TreeItem>t = new HashMap<Integer,TreeItem>();
		int keyInt = 0;
		TreeItem nti = null;
		it = treeList.keySet().iterator();
		while ( it.hasNext() ) {
			String key = it.next();
			if ( nti == null ) {
				ObjName on = treeList.get(key);
				nti = new TreeItem(mibTree, SWT.NONE);
				nti.setText(on.oidStr);
				nti.setData("key", key);
				t.put(keyInt++, nti);
			} else {
				// Attach to the deepest existing item whose key is a prefix of this one
				int x = -1;
				String last_s = "";
				Iterator<Integer> it4 = t.keySet().iterator();
				while ( it4.hasNext() ) {
					Integer key2 = it4.next();
					TreeItem ti = t.get(key2);
					String s = (String)ti.getData("key");
					if ( key.startsWith(s) && key.charAt(s.length()) == '.' ) {
						if ( s.length() > last_s.length() ) {
							x = key2;
							last_s = s;
						}
					}
				}
				if ( x == -1 ) {
					nti = new TreeItem(mibTree, SWT.NONE);
				} else {
					nti = new TreeItem(t.get(x), SWT.NONE);
				}

				t.put(keyInt++, nti);
				nti.setText(treeList.get(key).oidName);
				nti.setData("key", key);
			}
		}
		
		Listener labelListener = new Listener () {
			@Override
			public void handleEvent (Event event) {
				Label label = (Label) event.widget;
				Shell shell = label.getShell ();
				switch (event.type) {
				case SWT.MouseDown:
					Event e = new Event ();
					e.item = (TreeItem) label.getData ("_TREEITEM");
					mibTree.setSelection (new TreeItem [] {(TreeItem) e.item});
					mibTree.notifyListeners (SWT.Selection, e);
					shell.dispose ();
					mibTree.setFocus();
					break;
				case SWT.MouseExit:
					shell.dispose ();
					break;
				}
			}
		};
		
		Listener treeListener = new Listener() {
			Shell tip = null;
			Label label = null;
			@Override
			public void handleEvent (Event event) {
				switch (event.type) {
				case SWT.KeyUp:
					if ( event.keyCode == SWT.ARROW_DOWN || event.keyCode == SWT.ARROW_UP ||
						 event.keyCode == SWT.ARROW_LEFT || event.keyCode == SWT.ARROW_RIGHT ) {
						TreeItem root = mibTree.getSelection()[0];
						doDescription(root,null);
					}
					break;
				case SWT.MouseDown:
					TreeItem root = mibTree.getItem(new Point(event.x,event.y));
					if ( root == null ) {
						oidInfoText.setText("");
						return;
					}
					doDescription(root,null);
					break;
					
				case SWT.MouseMove:
					if (tip == null) break;
					tip.dispose ();
					tip = null;
					label = null;
					break;
				case SWT.MouseHover:
					TreeItem item = mibTree.getItem (new Point (event.x, event.y));
					if (item != null) {
						if (tip != null && !tip.isDisposed ()) {
							tip.dispose ();
						}
						tip = new Shell (getShell(), SWT.ON_TOP | SWT.NO_FOCUS | SWT.TOOL);
						tip.setBackground (getDisplay().getSystemColor (SWT.COLOR_INFO_BACKGROUND));
						FillLayout layout = new FillLayout ();
						layout.marginWidth = 2;
						tip.setLayout (layout);
						label = new Label (tip, SWT.NONE);
						label.setForeground (getDisplay().getSystemColor (SWT.COLOR_INFO_FOREGROUND));
						label.setBackground (getDisplay().getSystemColor (SWT.COLOR_INFO_BACKGROUND));
						label.setData ("_TREEITEM", item);
						String key = (String)item.getData("key");
						label.setText (key);
						label.addListener (SWT.MouseExit, labelListener);
						label.addListener (SWT.MouseDown, labelListener);
						Point size = tip.computeSize (SWT.DEFAULT, SWT.DEFAULT);
						Rectangle rect = item.getBounds (0);
						Point pt = mibTree.toDisplay (rect.x, rect.y);
						tip.setBounds (pt.x + 26, pt.y + 20, size.x, size.y);
						tip.setVisible (true);
					}
					break;
					
				}
			}
		};
		
		// Added at the first load only: loadMibs runs again on an agent switch or a loaded MIB
		if ( mibTree.getListeners(SWT.KeyUp).length == 0 ) {
			mibTree.addListener (SWT.Dispose, treeListener);

			mibTree.addListener (SWT.MouseDown, treeListener);
			
			mibTree.addListener (SWT.MouseMove, treeListener);
			
			mibTree.addListener (SWT.MouseHover, treeListener);
			
			mibTree.addListener (SWT.KeyUp, treeListener);
		}
		
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		splash.closeSplash();
	}

	private void doDescription(TreeItem root, String oidName) {
		String key = (String)root.getData("key");
		if ( oidName != null ) {
			key = oidName.substring(0, oidName.length()-2);
		}
		
		String[] keyParts = key.split("\\.");
		int kLen = keyParts.length;
		
		oidInfoText.setText("");
		ObjName on = treeList.get(key);
		if ( on == null ) {
			return;
		}
		
		oidLabel.setText("OID: "+key);
		MibListData mld = mibList.get(on.mibName);
		if ( mld == null ) {
			return;
		}
		
		TigerMib tm = mld.tigerMib;
		
		String []oidParts = on.oidStr.split("\\.");
		if ( kLen-1 >= oidParts.length ) {
			return;
		}
		
		MibType mt = tm.objTypes.get(oidParts[kLen-1]);

		if ( mt == null ) {
			return;
		}

		oidInfoText.setText("Name: "+mt.mtName);
		if ( mt.mtAccessType != 0 ) oidInfoText.append("\nAccess: "+mt.mtAccess);
		else if (mt.mtMaxAccessType != 0 )  oidInfoText.append("\nMax-Access: "+mt.mtMaxAccess);
		oidInfoText.append("\nStatus: "+mt.mtStatus);
		oidInfoText.append("\nSyntax: "+mt.mtSyntax);
		
		if ( mt.mtEnums != null && mt.mtEnums.size() > 0 ) {
			oidInfoText.append(" { ");
			Iterator<String>it = mt.mtEnums.keySet().iterator();
			while ( it.hasNext() ) {
				String name = it.next();
				oidInfoText.append(name+" ("+mt.mtEnums.get(name)+")");
				if ( it.hasNext() ) {
					oidInfoText.append(", ");
				}
			}
			oidInfoText.append(" }");
		}
		
		if ( mt.mtOrValue != null ) {
			if ( mt.mtRange[0] != 0 || mt.mtRange[1] != 0 ) {
				oidInfoText.append("\nRange: "+mt.mtOrValue+" | "+mt.mtRange[0]+" - "+mt.mtRange[1]);
			}
		} else if ( mt.mtRange[0] != 0 || mt.mtRange[1] != 0 ) {
			oidInfoText.append("\nRange: "+mt.mtRange[0]+" - "+mt.mtRange[1]);
		}
		
		if ( mt.mtIndex != null ) oidInfoText.append("\nIndex: "+mt.mtIndex);
		oidInfoText.append("\nDescription: "+mt.mtDescription);
		oidInfoText.append("\nOid: "+mt.mtOid);
		oidInfoText.append("\nTextual Oid: "+mt.mtOidStr);
	}
	
	class DropdownSelectionListener extends SelectionAdapter {
		private ToolItem dropdown;
		private Menu menu;

		public DropdownSelectionListener(ToolItem dropdown) {
			this.dropdown = dropdown;
			menu = new Menu(dropdown.getParent().getShell());
		}

		public void add(String item) {
			MenuItem menuItem = new MenuItem(menu, SWT.NONE);
			menuItem.setText(item);
			menuItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					MenuItem selected = (MenuItem) event.widget;
					dropdown.setText(selected.getText());
					setAgentInfo(selected.getText());
				}
			});
		}

		public void widgetSelected(SelectionEvent event) {
			if (event.detail == SWT.ARROW) {
				ToolItem item = (ToolItem) event.widget;
				Rectangle rect = item.getBounds();
				Point pt = item.getParent().toDisplay(new Point(rect.x, rect.y));
				menu.setLocation(pt.x, pt.y + rect.height);
				menu.setVisible(true);
			}
		}
	}
	
	class DropdownBookListener extends SelectionAdapter {
		private ToolItem dropdown;
		private Menu menu;

		public DropdownBookListener(ToolItem dropdown) {
			this.dropdown = dropdown;
			menu = new Menu(dropdown.getParent().getShell());
		}

		public void add(String item) {
			MenuItem menuItem = new MenuItem(menu, SWT.NONE);
			menuItem.setText(item);
			menuItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					MenuItem selected = (MenuItem) event.widget;
					dropdown.setText(selected.getText());
					goBookMark(selected.getText());
				}
			});
		}

		public void widgetSelected(SelectionEvent event) {
			if (event.detail == SWT.ARROW) {
				ToolItem item = (ToolItem) event.widget;
				Rectangle rect = item.getBounds();
				Point pt = item.getParent().toDisplay(new Point(rect.x, rect.y));
				menu.setLocation(pt.x, pt.y + rect.height);
				menu.setVisible(true);
			}
		}
	}	
	
	private void loadAgentList() {
		
		if ( mg.agentList != null ) {
			mg.agentList.reread();
		}
		if ( mg.optionsList != null ) {
			mg.optionsList.reread();
		}
		if ( mg.scriptsList != null ) {
			mg.scriptsList.reread();
		}
		Object []agents = mg.agentList.getSectionNames();

		if ( listenerAgent != null ) {
			MenuItem [] mis = listenerAgent.menu.getItems();
			for ( int i=0; i<mis.length; ++i ) {
				mis[i].dispose();
			}
		} else {
			listenerAgent = new DropdownSelectionListener(agentItem);
		}
		
		if ( agents.length <= 0 ) {
			listenerAgent.add("Default");
		}
		
		if ( agents != null ) {
			for ( int i=0; i<agents.length; ++i ) {
				listenerAgent.add((String)agents[i]);
			}
		}
		agentItem.addSelectionListener(listenerAgent);
	}
	
	private void loadBookList() {
		if ( mg.agentList != null ) {
			mg.agentList.reread();
		}
		String userDir = System.getProperty("user.home");
		userDir += File.separator+"MibTiger";
		File f = new File(userDir);
		if ( !f.exists() ) {
			f.mkdir();
		}
		bookList = new IniFile(f.getAbsolutePath()+File.separator+"bookmarks.ti");
		Object []keys = bookList.getSectionKeys("bookmarks");
		if ( listenerBook != null ) {
			MenuItem [] mis = listenerBook.menu.getItems();
			for ( int i=0; i<mis.length; ++i ) {
				mis[i].dispose();
			}
		} else {
			listenerBook = new DropdownBookListener(bookMarks);
		}
		
		if ( bookList.sectionExists("bookmarks") == false ) {
			bookList.addSection("bookmarks");
		}
		
		if ( keys != null ) {
			for ( int i=0; i<keys.length; ++i ) {
				listenerBook.add((String)keys[i]);
			}
		}
		bookMarks.addSelectionListener(listenerBook);
	}
	
	private void setAgentInfo(String agent) {
		
		if ( mg.agentList.sectionExists(agent) == false ) {
			agentInfo = null;
			return;
		}
		agentInfo = new SnmpInfo(agent);
		agentInfo.name = agent;
		agentInfo.ipAddr = mg.agentList.getString(agent, "address");
		String s = mg.agentList.getString(agent, "port");
		if ( s != null && s.length() > 0 ) {
			agentInfo.snmpPort = Integer.parseInt(s);
		}
		
		agentInfo.snmpTimeout = mg.agentList.getInt(agent, "timeout");
		if ( agentInfo.snmpTimeout <= 0 ) agentInfo.snmpTimeout = 1500;
		
		agentInfo.snmpRetries = mg.agentList.getInt(agent, "retries");
		if ( agentInfo.snmpRetries <= 0 ) agentInfo.snmpRetries = 3;
		
		agentInfo.getCommunity = mg.agentList.getString(agent, "getpwd");
		agentInfo.setCommunity = mg.agentList.getString(agent, "setpwd");
		agentInfo.mibs = mg.agentList.getString(agent, "mibs");
		s = mg.agentList.getString(agent, "method");
		if ( s == null ) {
			s = "2";
		}
		
		if ( s.charAt(0) == '1' ) {
			agentInfo.snmpVersion = 1;
		} else if ( s.charAt(0) == '2' ) {
			agentInfo.snmpVersion = 2;
		} else if ( s.charAt(0) == '3' ) {
			agentInfo.snmpVersion = 3;
		}
		
		s = mg.agentList.getString(agent, "transport");
		if ( s == null ) {
			s = "UDP";
		}
		if ( s.charAt(0) == 'U' ) {
			agentInfo.transport = "udp";
		} else {
			agentInfo.transport = "tcp";
		}
		
		scriptMenu();
		if ( doneOnce ) {
			loadMibs();
		}
	}
	
	private void scriptMenu() {
		if ( agentInfo == null || agentInfo.name == null ) {
			return;
		}
		for ( int i=editScripts.getMenu().getItemCount()-1; i>=0; --i ) {	
			editScripts.getMenu().getItem(i).dispose();
		}
		
		for ( int i=runScripts.getMenu().getItemCount()-1; i>=0; --i ) {	
			runScripts.getMenu().getItem(i).dispose();
		}

		Object []keys = mg.scriptsList.getSectionKeys(agentInfo.name);
		if ( keys == null ) {
			return;
		}

		for ( int i=0; i<keys.length; ++i ) {
			MenuItem mi = new MenuItem(runScripts.getMenu(), SWT.NONE);
			mi.setText((String)keys[i]);
			mi.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					jsStartup(((MenuItem)e.widget).getText());
				}
			});
			
			mi = new MenuItem(editScripts.getMenu(), SWT.NONE);
			mi.setText((String)keys[i]);
			mi.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					ScriptEditor scriptEditor = new ScriptEditor(getDisplay());
					scriptEditor.setScript(agentInfo.name, ((MenuItem)e.widget).getText());
					scriptEditor.open(getDisplay());
				}
			});			
		}

		MenuItem mi = new MenuItem(editScripts.getMenu(), SWT.NONE);
		mi.setText("New Script");
		mi.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ScriptEditor scriptEditor = new ScriptEditor(getDisplay());
				scriptEditor.setScript(agentInfo.name, ((MenuItem)e.widget).getText());
				scriptEditor.open(getDisplay());				
			}
		});

	}
	
	private void goBookMark(String bookmark) {
		String oidStr = bookList.getString("bookmarks", bookmark);		
		collapseTree(mibTree.getItem(0));
		String []path = oidStr.split("\\.");
		expandSubTree(mibTree.getItem(0), path);
	}
	
	private void collapseTree(TreeItem ti) {
		for ( int i=0; i<ti.getItemCount(); ++i ) {
			TreeItem ti2 = ti.getItem(i);
			if ( ti2.getItemCount() > 0 ) {
				collapseTree(ti2);
			}
			ti2.setExpanded(false);
		}
	}
	
	private void expandTree(TreeItem ti) {
		for ( int i=0; i<ti.getItemCount(); ++i ) {
			TreeItem ti2 = ti.getItem(i);
			ti2.setExpanded(true);
			if ( ti2.getItemCount() > 0 ) {
				expandTree(ti2);
			}
		}
	}
	
	private void expandSubTree(TreeItem ti, String []path) {
		for ( int i=0; i<ti.getItemCount(); ++i ) {
			TreeItem ti2 = ti.getItem(i);
			if ( ti2.getItemCount() > 0 ) {
				expandSubTree(ti2,path);
			}
			for ( int x=0; x<path.length; ++x ) {
				if ( path[x].equals(ti2.getText()) ) {
					ti2.setExpanded(true);
					if ( ti2.getText().equals(path[path.length-1])) {
						mibTree.setSelection(ti2);
					}
					break;
				}
			}
		}
	}
	
	private void setSnmpOptions() {
		String s = mg.optionsList.getString("options", "outputfont");
		if ( s != null && s.length() > 0 ) {
			String []parts = s.split(",");
			if ( parts.length >= 3 ) {
				int style = 0;
				if ( parts[2].equals("italic") ) {
					style = SWT.ITALIC;
				} else if ( parts[2].equals("bold") ){
					style = SWT.BOLD;
				}
				int size = Integer.parseInt(parts[1]);
				Font f = new Font(getDisplay(), new FontData(parts[0], size, style));
				outputTable.setFont(f);
			} else {
				outputTable.setFont(null);
			}
		} else {
			outputTable.setFont(null);
		}
		
		s = mg.optionsList.getString("options", "treefont");
		if ( s != null && s.length() > 0 ) {
			String []parts = s.split(",");
			if ( parts.length == 3 ) {
				int style = 0;
				if ( parts[2].equals("italic") ) {
					style = SWT.ITALIC;
				} else if ( parts[2].equals("bold") ) {
					style = SWT.BOLD;
				}
				int size = Integer.parseInt(parts[1]);
				Font f = new Font(getDisplay(), new FontData(parts[0], size, style));
				mibTree.setFont(f);
			} else {
				mibTree.setFont(null);
			}
		} else {
			mibTree.setFont(null);
		}	
		
		s = mg.optionsList.getString("options", "toolbarfont");
		if ( s != null && s.length() > 0 ) {
			String []parts = s.split(",");
			if ( parts.length == 3 ) {
				int style = 0;
				if ( parts[2].equals("italic") ) {
					style = SWT.ITALIC;
				} else if ( parts[2].equals("bold") ) {
					style = SWT.BOLD;
				}
				int size = Integer.parseInt(parts[1]);
				Font f = new Font(getDisplay(), new FontData(parts[0], size, style));
				toolBar.setFont(f);
			} else {
				toolBar.setFont(null);
			}
		} else {
			toolBar.setFont(null);
		}
		
		s = mg.optionsList.getString("options", "descfont");
		if ( s != null && s.length() > 0 ) {
			String []parts = s.split(",");
			if ( parts.length == 3 ) {
				int style = 0;
				if ( parts[2].equals("italic") ) {
					style = SWT.ITALIC;
				} else if ( parts[2].equals("bold") ) {
					style = SWT.BOLD;
				}
				int size = Integer.parseInt(parts[1]);
				Font f = new Font(getDisplay(), new FontData(parts[0], size, style));
				oidInfoText.setFont(f);
			} else {
				oidInfoText.setFont(null);
			}
		} else {
			oidInfoText.setFont(null);
		}
	}
	
	private void setMenuOptions(TreeItem ti) {
		boolean flag = false;
		boolean setable = false;
		
		String key = (String)ti.getData("key");
		String[] keyParts = key.split("\\.");
		int kLen = keyParts.length;
		MibType mt = null;
		
		ObjName on = treeList.get(key);
		if ( on != null ) {
			oidLabel.setText("OID: "+key);
			MibListData mld = mibList.get(on.mibName);
			if ( mld != null ) {
				TigerMib tm = mld.tigerMib;
				
				String []oidParts = on.oidStr.split("\\.");
				mt = tm.objTypes.get(oidParts[kLen-1]);
				if ( mt != null ) {
					flag = true;
					// 7 is the read-write access type
					if ( mt.mtMaxAccessType  == 7 ) {
						setable = true;
					}
				}
			}
		}
		
		String txt = ti.getText();
		if ( txt.endsWith("Table") ) {
			actionMenu.getItem(0).setEnabled(false);
			actionMenu.getItem(1).setEnabled(true);
		} else if ( txt.endsWith("Entry") ) {
			actionMenu.getItem(0).setEnabled(false);
			actionMenu.getItem(1).setEnabled(false);
		} else {
			if ( ti.getParentItem() != null && flag ) {
				for ( int i=0; i<actionMenu.getItemCount(); ++i ) {
					actionMenu.getItem(i).setEnabled(true);
				}
				actionMenu.getItem(1).setEnabled(false);
			} else {
				actionMenu.getItem(0).setEnabled(false);
				actionMenu.getItem(1).setEnabled(false);
			}
		}
		
		if ( !setable ) {
			actionMenu.getItem(6).setEnabled(false);
		}
	}
	
	private void fillTable(String key) {
		int maxLength = 0;
		outputTable.removeAll();
		for ( int i=0; i<requestList.size(); ++i ) {
			RequestData rl = requestList.get(i);
			// Skip the starting OID and any time-out after the first row
			if ( key == null || key.equals(rl.oid) || (rl.oidName.equals("Timed Out") && i > 0) ) {
				continue;
			}
			TableItem oti = new TableItem(outputTable, SWT.NONE);
			oti.setText(0, String.format("%d", counter++));
			oti.setText(1, rl.oidName);
			oti.setText(2, rl.oid);
			ObjName on = treeList.get(key);
			MibListData mld = mibList.get(on.mibName);
			MibType mt = ( mld == null ) ? null : mld.tigerMib.objTypes.get(rl.oidName);
			if ( mt != null && (mt.mtEnums != null && mt.mtEnums.size() > 0) ) {
				String s = null;
				Iterator<String> it = mt.mtEnums.keySet().iterator();
				while ( it.hasNext() ) {
					String name = it.next();
					String e = mt.mtEnums.get(name);
					if ( e.equals(rl.value) ) {
						s = name;
						break;
					}
				}
				if ( s != null ) {
					oti.setText(3, "("+rl.value+") "+s);
				} else {
					oti.setText(3, rl.value);
				}
			} else if ( mt != null && mt.mtSyntax.equalsIgnoreCase("displaystring") ) {
				if ( rl.value.length() > 3 && rl.value.charAt(2) == ':' ) {
					oti.setText(3, convertHex(rl.value));
				} else {
					oti.setText(3, rl.value);
				}
			} else {
				oti.setText(3, rl.value);
			}
			if ( counter%2 == 0 ) {
				oti.setBackground( SWTResourceManager.getColor(255, 255, 255)); 
			} else {
				oti.setBackground(SWTResourceManager.getColor(255,255,170)); 
			}
			
			if ( rl.value.length() > maxLength ) {
				maxLength = rl.value.length();
			}
		}
		if ( maxLength > 0 ) {
			GC gc = new GC(outputTable);
			int charWidth = gc.getFontMetrics().getAverageCharWidth();
			gc.dispose();
			valueColumnWidth = outputTable.computeSize(charWidth * maxLength, SWT.DEFAULT).x;
			if ( valueColumnWidth < startingWidth ) {
				tblclmnValue.setWidth(startingWidth);
			} else {
				tblclmnValue.setWidth(valueColumnWidth);
			}
		}
	}
	
	private void jsStartup(String scriptName) {
		mg.engine = null;
		ScriptEngineManager mgr = new ScriptEngineManager();
		List<ScriptEngineFactory> factories = mgr.getEngineFactories();
		for (ScriptEngineFactory factory: factories) {
			String langName = factory.getLanguageName();
			String langVersion = factory.getLanguageVersion();
			if ( langName != null && langVersion != null ) {
				mg.engine = factory.getScriptEngine();
				break;
			}
		}
		
		String scriptFile = mg.scriptsList.getString(agentInfo.name, scriptName);
		String jsScript = getJsFile(mg.jsInitFile,false);
		if ( scriptFile != null ) {
			jsScript = getJsFile(scriptFile, true);
		}
		
		if ( jsScript != null ) {
			ScriptWindow sw = null;
			try {
				 sw = new ScriptWindow(getDisplay());
				 sw.open(getDisplay());
				 
				 mg.engine.put("scriptWindow", sw);
				 mg.engine.put("agentInfo", agentInfo);
				 mg.engine.put("snmpProtocols", snmpProtocols);
				 mg.engine.put("mibList", mibList);
				 mg.engine.put("mtVersion", "MibTiger "+mg.version.myVersion);
				 
				 SnmpObserver so = new SnmpObserver();
				 so.setTreeList(treeList);
				 RequestForSnmp rfs = new RequestForSnmp();
				 rfs.setCapture(so);
				 mg.engine.put("requestForSnmp", rfs);
				 mg.engine.put("snmpObserver", so);
				 try {
					 mg.engine.eval(jsScript);
				 } catch ( IllegalArgumentException iae ) {
					 sw.appendErr("Error at line: "+iae.getMessage()+"\n");
				 }
				 
			} catch ( ScriptException ex ) {
				String []a = jsScript.split("\n");
				String fn = null;
				// An error at the end of the script is reported on the line after its last one
				int x = Math.min(ex.getLineNumber(), a.length)-1;
				for ( int i = x; i>=0; --i ) {
					if ( a[i].startsWith("// File: ")) {
						fn = a[i];
						break;
					}
				}
				
				if ( x >= 0 ) {
					String s = "\t";
					if ( x > 0 ) {
						s += a[x-1]+"\n-->\t";
					}
					s += a[x]+"\n\t";
					if ( x+1 < a.length ) {
						s += a[x+1];
					}
					if ( sw != null && !sw.isDisposed() ) {
						sw.appendErr(fn.substring(3)+"\n");
						if ( ex.getColumnNumber() >= 0 ) {
							sw.appendErr("Error at line: "+ex.getLineNumber()+" Col: "+ex.getColumnNumber()+"\n"+s+"\n");
						} else {
							sw.appendErr("Error at line: "+ex.getLineNumber()+"\n"+s+"\n");
						}
						sw.appendErr(ex.getMessage()+"\n");
					}
				} else if ( sw != null && !sw.isDisposed() ) {
					// No line number: only the message
					sw.appendErr(ex.getMessage()+"\n");
				}
				ex.printStackTrace();
				return;
			}
		}
	}
	 
	private String getJsFile(String fileName, boolean concatFlag) {
		if ( !concatFlag ) {
			jsScript = "\n// File: "+fileName+"\n";
		} else {
			jsScript += "\n// File: "+fileName+"\n";
		}
		try { 
			BufferedReader in = new BufferedReader( new FileReader( fileName ) );
			String str;
			while( (str   = in.readLine()) != null ){
				str = str.trim();
				if ( str.length() <= 0 || str.startsWith("//") ) {
					continue;
				}
				if ( jsScript == null ) {
					jsScript = str+"\n";
				} else {
					jsScript += str+"\n";
				}
			}
			in.close();
		} catch( IOException e ){ 
			e.printStackTrace();
		}
		
		return jsScript;
	}

	public String getOid(String name) {
		String oid = null;
		for ( ObjName on : treeList.values() ) {
			if ( name.equals(on.oidName)) {
				oid = on.oidStr;
				break;
			}
		}
		return oid;
	}
	
	public String getOidByName(String key, String name, boolean flag) {
		String oid = null;
		ObjName on = treeList.get(key);
		MibListData mld = mibList.get(on.mibName);
		TigerMib tm = mld.tigerMib;

		MibType mt = tm.objTypes.get(name);
		String []p = mt.mtParent.split("\\.");
		MibType pmt = tm.objTypes.get(p[p.length-1]);
		if ( pmt != null && flag ) {
			GetDialog gd = new GetDialog(getDisplay());
			gd.setObjName(name);
			gd.setObjPath(mt.mtParent);
			gd.setIndexes(pmt.mtIndex);
			String idx = gd.open(getDisplay());
			if ( idx == null || idx.length() <= 0 ) {
				return null;
			}
			if ( idx.charAt(0) == '.' ) {
				oid = key+idx;
			} else {
				oid = key+"."+idx;
			}
		} else {
			if ( !flag ) {
				oid = key;
			} else {
				oid = key+".0";
			}
		}
		
		return oid;
	}

	private void checkUpdates(boolean atStartup) {
		try {
			URL mibtiger = new URL("http://downloads.example/mibtiger/MibTigerVersion.php");
			URLConnection conn = mibtiger.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
 
			String inputLine = null;
			String firstOne = null;
			while ((inputLine = in.readLine()) != null) {
				if ( inputLine.contains("MibTiger Version=")) {
					firstOne = inputLine;
					break;
				}
			}
			in.close();
 
			if ( firstOne == null ) {
				return;
			}
			
			String []a = firstOne.split("=");
			if ( a.length == 2 ) {
				if ( mg.version.myVersion.compareTo(a[1]) < 0 ) {
					MessageBox mb = new MessageBox(getShell(), SWT.ICON_INFORMATION |SWT.YES |SWT.NO);
					mb.setText("New Version");
					mb.setMessage("A new version is avaiable on the web site.\nGo to web site?\n\nYou can disable this check in the options screen.");
					if ( mb.open() == SWT.YES ) {
						Program.launch("http://downloads.example/mibtiger/MibTiger.html");
					}
				} else {
					if ( !atStartup ) {
						MessageBox mb = new MessageBox(getShell(), SWT.OK );
						mb.setText("Up to Date");
						mb.setMessage("You are currently using the latest version.");
						mb.open();
					}
				}
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			String s = e2.getClass().toString();
			// Being offline or a missing version page is not worth a stack trace
			if ( !s.contains("java.net.UnknownHostException") && !s.contains("java.io.FileNotFoundException")) {
				e2.printStackTrace();
			}
		}
	}
	
	private void setOidValue(boolean tableFlag) {
		if ( agentInfo == null ) {
			MessageBox mb = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK );
			mb.setText("User Error");
			mb.setMessage("Need to select an agent first.");
			mb.open();
			return;
		}
		if ( mibTree.getSelectionCount() > 0 ) {
			TreeItem ti = mibTree.getSelection()[0];
			String name = ti.getText();
			TableItem oti = null;
			if ( outputTable.getSelectionCount() > 0 ) {
				oti = outputTable.getSelection()[0];
			}
			String key = (String)ti.getData("key");
			if ( tableFlag ) {
				if ( oti == null ) {
					return;
				} else {
					key = oti.getText(2).substring(0, oti.getText(2).length()-2);
					name = oti.getText(1);
				}
			}
			
			SetObject so = new SetObject(getDisplay());
			if ( tableFlag ) {
				so.setObjName(oti.getText(1));
			} else {
				so.setObjName(ti.getText());
			}
			ObjName on = treeList.get(key);
			MibListData mld = mibList.get(on.mibName);
			TigerMib tm = mld.tigerMib;
			
			MibType mt = tm.objTypes.get(name);
			if ( mt.mtEnums != null && mt.mtEnums.size() > 0 ) {
				so.setEnums(mt.mtEnums);
			}
			so.setObjType(mt.mtSyntax);
			if ( mt.mtRange[0] != 0 || mt.mtRange[1] != 0 ) {
				so.setRange(mt.mtRange[0], mt.mtRange[1]);
			}

			// 7 is the read-write access type
			if ( mt.mtMaxAccessType  != 7 ) {
				MessageBox mb = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK );
				mb.setText("User Error");
				mb.setMessage("This is a Read-Only OID.");
				mb.open();
				return;
			}
			
			String []p = mt.mtParent.split("\\.");
			MibType pmt = tm.objTypes.get(p[p.length-1]);
			
			if ( pmt != null ) {
				so.setIndex(pmt.mtIndex);
			}
			
			if ( pmt == null ) {
				TableItem []tis = outputTable.getItems();
				for ( int i=0; i<tis.length; ++i ) {
					if ( tis[i].getText(1).equals(name)) {
						so.setValue(tis[i].getText(3));
						break;
					}
				}
			}
			
			SnmpSetData v = so.open(getDisplay());
			if ( v != null ) {
				String keyWithIndex = key;
				if ( v.index != null ) {
					if ( v.index.charAt(0) == '.') {
						keyWithIndex += v.index;
					} else{
						keyWithIndex += "."+v.index;
					}
				} else {
					keyWithIndex += ".0";
				}
				List<String> args = new ArrayList<String>();
				args.add("-c");
				args.add(agentInfo.setCommunity);
				args.add("-v");
				args.add(snmpProtocols[agentInfo.snmpVersion]);
				args.add("-t");
				args.add(""+agentInfo.snmpTimeout);
				args.add("-r");
				args.add(""+agentInfo.snmpRetries);
				args.add("-p");
				args.add("SET");
				args.add(agentInfo.transport+":"+agentInfo.ipAddr+"/"+agentInfo.snmpPort);
				// Hex input for a number is sent as decimal; strings go as typed
				if ( (v.type == 1 || v.type == 2 || v.type == 9) && (v.value.startsWith("0x") || v.value.startsWith("0X"))  ) {
					long k = Long.parseLong(v.value.substring(2),16);
					v.value = String.format("%d", k);
				}
				args.add(keyWithIndex+"={"+v.typeChar+"}"+v.value);
				
				counter = 1;
				SnmpObserver sob = new SnmpObserver();
				sob.setTreeList(treeList);
				RequestForSnmp rfs = new RequestForSnmp();
				rfs.setCapture(sob);
				String [] argv = new String[args.size()];
				args.toArray(argv);
				rfs.doit(argv);
				requestList = sob.getRequestList();
				
				args = new ArrayList<String>();
				args.add("-c");
				args.add(agentInfo.getCommunity);
				args.add("-v");
				args.add(snmpProtocols[agentInfo.snmpVersion]);
				args.add("-t");
				args.add(""+agentInfo.snmpTimeout);
				args.add("-r");
				args.add(""+agentInfo.snmpRetries);
				args.add("-p");
				args.add("GET");
				args.add(agentInfo.transport+":"+agentInfo.ipAddr+"/"+agentInfo.snmpPort);
				args.add(keyWithIndex+"={"+v.typeChar+"}"+v.value);
				
				counter = 1;
				sob = new SnmpObserver();
				sob.setTreeList(treeList);
				rfs = new RequestForSnmp();
				rfs.setCapture(sob);
				argv = new String[args.size()];
				args.toArray(argv);
				rfs.doit(argv);
				requestList = sob.getRequestList();
				
				fillTable(key);
			}
		}
	}
	
	
	private String convertHex(String hex) {
		String s = null;
		
		String [] parts = hex.split(":");
		for ( int i=0; i<parts.length; ++i  ) {
			try{ 
				int n = Integer.parseInt(parts[i], 16);
				if ( n == 0 ) {
					return s;
				}
				if ( s == null ) {
					s = new StringBuilder()
					.append((char)n)
					.toString();
				} else {
					s += (char)n;
				}
			} catch (NumberFormatException nfe) {
				return s;
			}
		}
		return s;
	}
	
	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
}
