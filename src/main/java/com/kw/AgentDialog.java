package com.kw;

import com.rkw.IniFile;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class AgentDialog extends Shell {
	private Button btnAdd;
	private Button btnUpdate;
	private Button btnDel;
	private Combo transportCombo;
	private Text snmpRetries;
	private Text snmpTimeout;
	private List agentListbox;
	private Text agentName;
	private Text agentAddress;
	private Text agentPort;
	private Text agentGetPwd;
	private Text agentSetPwd;
	private IniFile agentList;
	private boolean okFlag = false;	
	private List mibListbox;
	private Menu mibMenu;
	private Button btnV1Snmp;
	private Button btnV2cSnmp;
	private Button btnV3Snmp;
	private MtGlobal mg = MtGlobal.getInstance();
	
	public AgentDialog(Display display) {
		super(display, SWT.SHELL_TRIM);
		createContents();
		initAgentList();
	}
	
	public boolean open(Display display) {
		open();
		// Main message loop
		// Check is shell disposed, if not, continue loop
		while(!isDisposed()) {
			if(!display.readAndDispatch())
				display.sleep();  // sleeps until next event
		}
		return okFlag;
	}

	/**
	 * Create the shell contents.
	 */
	protected void createContents() {
		setImage(SWTResourceManager.getImage(AgentDialog.class, "/icons/tabby.png"));
		setText("Agent Dialog");
		setSize(560, 506);
		setLayout(new FormLayout());
		
		Group grpAgentList = new Group(this, SWT.NONE);
		grpAgentList.setText("Agent List");
		grpAgentList.setLayout(new FormLayout());
		FormData fd_grpAgentList = new FormData();
		fd_grpAgentList.right = new FormAttachment(0, 185);
		fd_grpAgentList.left = new FormAttachment(0, 5);
		fd_grpAgentList.top = new FormAttachment(0, 5);
		grpAgentList.setLayoutData(fd_grpAgentList);
		
		agentListbox = new List(grpAgentList, SWT.BORDER);
		agentListbox.setToolTipText("Left click agent to modify.");
		agentListbox.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				if(agentListbox.getSelectionCount() > 0) {
					String agent = agentListbox.getSelection()[0];
					loadAgentInfo(agent);
				}
			}
		});
		FormData fd_agentListbox = new FormData();
		fd_agentListbox.bottom = new FormAttachment(100, -5);
		fd_agentListbox.right = new FormAttachment(100, -5);
		fd_agentListbox.top = new FormAttachment(0);
		fd_agentListbox.left = new FormAttachment(0, 5);
		agentListbox.setLayoutData(fd_agentListbox);
		
		Group grpAgentInfo = new Group(this, SWT.NONE);
		grpAgentInfo.setText("Agent Info");
		FormData fd_grpAgentInfo = new FormData();
		fd_grpAgentInfo.bottom = new FormAttachment(grpAgentList, 0, SWT.BOTTOM);
		fd_grpAgentInfo.right = new FormAttachment(100, -5);
		fd_grpAgentInfo.left = new FormAttachment(grpAgentList, 3);
		fd_grpAgentInfo.top = new FormAttachment(0, 5);
		grpAgentInfo.setLayout(new FormLayout());
		grpAgentInfo.setLayoutData(fd_grpAgentInfo);
		
		Label lblName = new Label(grpAgentInfo, SWT.NONE);
		FormData fd_lblName = new FormData();
		fd_lblName.left = new FormAttachment(0, 5);
		lblName.setLayoutData(fd_lblName);
		lblName.setText("Agent Name:");
		
		agentName = new Text(grpAgentInfo, SWT.BORDER);
		agentName.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if(agentName.getText().length() > 0 &&
						agentAddress.getText().length() > 0)
					btnAdd.setEnabled(true);
				else 
					btnAdd.setEnabled(false);
			}
		});
		agentName.setToolTipText("User defined agent name.");
		fd_lblName.bottom = new FormAttachment(agentName, 0, SWT.BOTTOM);
		FormData fd_agentName = new FormData();
		fd_agentName.top = new FormAttachment(0, 5);
		fd_agentName.left = new FormAttachment(lblName, 31);
		fd_agentName.right = new FormAttachment(100, -7);
		agentName.setLayoutData(fd_agentName);
		
		Button btnCancel = new Button(this, SWT.NONE);
		fd_grpAgentList.bottom = new FormAttachment(btnCancel, -6);
		btnCancel.setToolTipText("Abort all changes to agent list.");
		btnCancel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				close();
			}
		});
		
		Label lblAgentAddress = new Label(grpAgentInfo, SWT.NONE);
		FormData fd_lblAgentAddress = new FormData();
		fd_lblAgentAddress.left = new FormAttachment(0, 5);
		lblAgentAddress.setLayoutData(fd_lblAgentAddress);
		lblAgentAddress.setText("Agent Address:");
		
		agentAddress = new Text(grpAgentInfo, SWT.BORDER);
		agentAddress.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if(agentName.getText().length() > 0 &&
						agentAddress.getText().length() > 0)
					btnAdd.setEnabled(true);
				else 
					btnAdd.setEnabled(false);
			}
		});
		agentAddress.setToolTipText("IP address or agent hostname.");
		fd_lblAgentAddress.bottom = new FormAttachment(agentAddress, 0, SWT.BOTTOM);
		FormData fd_agentAddress = new FormData();
		fd_agentAddress.left = new FormAttachment(lblName, 31, SWT.DEFAULT);
		fd_agentAddress.right = new FormAttachment(100, -7);
		fd_agentAddress.top = new FormAttachment(0, 29);
		agentAddress.setLayoutData(fd_agentAddress);
		
		Label lblPortNumber = new Label(grpAgentInfo, SWT.NONE);
		FormData fd_lblPortNumber = new FormData();
		fd_lblPortNumber.left = new FormAttachment(0, 5);
		lblPortNumber.setLayoutData(fd_lblPortNumber);
		lblPortNumber.setText("Port Number:");
		
		agentPort = new Text(grpAgentInfo, SWT.BORDER);
		agentPort.setToolTipText("SNMP server port address on agent.");
		fd_lblPortNumber.bottom = new FormAttachment(agentPort, 0, SWT.BOTTOM);
		agentPort.setText("161");
		FormData fd_agentPort = new FormData();
		fd_agentPort.left = new FormAttachment(lblName, 31, SWT.DEFAULT);
		fd_agentPort.right = new FormAttachment(0, 160);
		fd_agentPort.top = new FormAttachment(agentAddress, 3);
		agentPort.setLayoutData(fd_agentPort);
		
		Label lblGetCommunity = new Label(grpAgentInfo, SWT.NONE);
		FormData fd_lblGetCommunity = new FormData();
		fd_lblGetCommunity.left = new FormAttachment(0, 5);
		lblGetCommunity.setLayoutData(fd_lblGetCommunity);
		lblGetCommunity.setText("Get Community:");
		
		agentGetPwd = new Text(grpAgentInfo, SWT.BORDER);
		agentGetPwd.setToolTipText("Password to get object on agent.");
		fd_lblGetCommunity.bottom = new FormAttachment(agentGetPwd, 0, SWT.BOTTOM);
		FormData fd_agentGetPwd = new FormData();
		fd_agentGetPwd.left = new FormAttachment(lblName, 31, SWT.DEFAULT);
		fd_agentGetPwd.top = new FormAttachment(agentPort, 3);
		fd_agentGetPwd.right = new FormAttachment(100, -7);
		agentGetPwd.setLayoutData(fd_agentGetPwd);
		
		Label lblSetCommunity = new Label(grpAgentInfo, SWT.NONE);
		FormData fd_lblSetCommunity = new FormData();
		fd_lblSetCommunity.left = new FormAttachment(0, 5);
		lblSetCommunity.setLayoutData(fd_lblSetCommunity);
		lblSetCommunity.setText("Set Community:");
		
		agentSetPwd = new Text(grpAgentInfo, SWT.BORDER);
		agentSetPwd.setToolTipText("Password to set objects on agent.");
		fd_lblSetCommunity.bottom = new FormAttachment(agentSetPwd, 0, SWT.BOTTOM);
		FormData fd_agentSetPwd = new FormData();
		fd_agentSetPwd.left = new FormAttachment(lblName, 31, SWT.DEFAULT);
		fd_agentSetPwd.top = new FormAttachment(agentGetPwd, 3);
		fd_agentSetPwd.right = new FormAttachment(100, -7);
		agentSetPwd.setLayoutData(fd_agentSetPwd);
		
		Group grpMibs = new Group(grpAgentInfo, SWT.NONE);
		grpMibs.setText("MIBs");
		FormData fd_grpMibs = new FormData();
		fd_grpMibs.top = new FormAttachment(0, 235);
		fd_grpMibs.right = new FormAttachment(100, -5);
		grpMibs.setLayout(new FormLayout());
		grpMibs.setLayoutData(fd_grpMibs);
		
		mibListbox = new List(grpMibs, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
		mibListbox.setToolTipText("Right click for MIB menu.");
		mibListbox.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				if(e.button == 3) {
					if(agentName.getText().length() <= 0) {
						for(int i = 0; i < mibMenu.getItemCount(); i++)
							mibMenu.getItem(i).setEnabled(false);
					} else {
						for(int i = 0; i < mibMenu.getItemCount(); i++)
							mibMenu.getItem(i).setEnabled(true);						
					}
				}
			}
		});
		FormData fd_mibListbox = new FormData();
		fd_mibListbox.bottom = new FormAttachment(100, -5);
		fd_mibListbox.right = new FormAttachment(100, -5);
		fd_mibListbox.top = new FormAttachment(0);
		fd_mibListbox.left = new FormAttachment(0, 5);
		mibListbox.setLayoutData(fd_mibListbox);
		
		mibMenu = new Menu(mibListbox);
		mibListbox.setMenu(mibMenu);
		
		MenuItem mntmAddMib = new MenuItem(mibMenu, SWT.NONE);
		mntmAddMib.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog dialog = new FileDialog(getShell(), SWT.OPEN | SWT.MULTI);
				String [] filterNames = new String [] {"MIB Files", "All Files (*)"};
				String [] filterExtensions = new String [] {"*.mib", "*.*"};
				String userDir = mg.mtHome.getAbsolutePath();
				String fn;

				dialog.setFilterNames(filterNames);
				dialog.setFilterExtensions(filterExtensions);
				dialog.setFilterPath(userDir);
				fn = dialog.open();
				String agent = agentName.getText();
				String mibs = agentList.getString(agent, "mibs");
				if(fn != null) {
		           String[] files = dialog.getFileNames();
		           File d = new File(userDir + File.separator + agent);
		           if(!d.exists())
		        	   d.mkdirs();
		           
		           for (int i = 0; i < files.length; i++) {
		        	   File f = new File(dialog.getFilterPath()+File.separator+files[i]);
		        	   if(f.exists()) {
		        		   File t = new File(d.getAbsoluteFile()+File.separator+f.getName());
		        		   mg.copyFile(f, t);
		        		   mibListbox.add(f.getName());
		        		   if(mibs == null || mibs.length() == 0) {
		        			   mibs = files[i];
		        		   } else {
		        			   mibs = mibs+","+files[i];
		        		   }
		        	   }
		           }
				   agentList.addSection(agent, "mibs", mibs);
		        }
			}
		});
		mntmAddMib.setText("Add MIB(s)");
		
		MenuItem mntmDeleteMib = new MenuItem(mibMenu, SWT.NONE);
		mntmDeleteMib.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(mibListbox.getSelectionCount() <= 0)
					return;
				String mibs = null;
				for(int i = 0; i < mibListbox.getSelectionCount(); i++) {
					if(mibs == null)
						mibs = mibListbox.getSelection()[i];
					else
						mibs = mibs + ", " + mibListbox.getSelection()[i];
				}
				String userDir = System.getProperty("user.home");
				String agent = agentName.getText();
				
				MessageBox mb = new MessageBox(getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
				mb.setText("Delete Mib(s)");
				mb.setMessage("Delete the selected MIB(s)?\n "+mibs);
				if(mb.open() != SWT.YES)
					return;
				else {
					String[] selected = mibListbox.getSelection();
					for(int j = 0; j < selected.length; j++) {
						// Physically remove the file
						String s = selected[j];
						File f = new File(userDir+File.separator+"MibTiger"+File.separator+
								agent+File.separator+s);
						f.delete();
						// remove from List Box
						mibListbox.remove(s);
						mibListbox.deselectAll();
					}
				} 
			}
		});
		mntmDeleteMib.setText("Delete MIB(s)");
		
		FormData fd_btnCancel = new FormData();
		fd_btnCancel.top = new FormAttachment(0, 440);
		fd_btnCancel.left = new FormAttachment(100, -84);
		fd_btnCancel.right = new FormAttachment(100, -4);
		btnCancel.setLayoutData(fd_btnCancel);
		btnCancel.setText("Close");
		
		Group grpMethod = new Group(grpAgentInfo, SWT.NONE);
		fd_grpMibs.left = new FormAttachment(grpMethod, 0, SWT.LEFT);
		grpMethod.setText("Method");
		FormData fd_grpMethod = new FormData();
		fd_grpMethod.right = new FormAttachment(100, -5);
		fd_grpMethod.top = new FormAttachment(grpMibs, -52, SWT.TOP);
		fd_grpMethod.bottom = new FormAttachment(grpMibs, -5, SWT.TOP);
		fd_grpMethod.left = new FormAttachment(lblSetCommunity, 0, SWT.LEFT);
		grpMethod.setLayout(new FormLayout());
		grpMethod.setLayoutData(fd_grpMethod);
		
		btnV1Snmp = new Button(grpMethod, SWT.RADIO);
		FormData fd_btnV1Snmp = new FormData();
		fd_btnV1Snmp.left = new FormAttachment(0, 33);
		btnV1Snmp.setLayoutData(fd_btnV1Snmp);
		btnV1Snmp.setText("SnmpV1");
		
		btnV2cSnmp = new Button(grpMethod, SWT.RADIO);
		fd_btnV1Snmp.bottom = new FormAttachment(btnV2cSnmp, 0, SWT.BOTTOM);
		btnV2cSnmp.setSelection(true);
		FormData fd_btnV2cSnmp = new FormData();
		fd_btnV2cSnmp.bottom = new FormAttachment(100, -5);
		fd_btnV2cSnmp.left = new FormAttachment(btnV1Snmp, 33);
		btnV2cSnmp.setLayoutData(fd_btnV2cSnmp);
		btnV2cSnmp.setText("SnmpV2c");
		
		btnV3Snmp = new Button(grpMethod, SWT.RADIO);
		FormData fd_btnV3Snmp = new FormData();
		fd_btnV3Snmp.right = new FormAttachment(0, 300);
		fd_btnV3Snmp.left = new FormAttachment(0, 235);
		fd_btnV3Snmp.top = new FormAttachment(btnV1Snmp, 0, SWT.TOP);
		btnV3Snmp.setLayoutData(fd_btnV3Snmp);
		btnV3Snmp.setText("SnmpV3");
		
		btnAdd = new Button(grpAgentInfo, SWT.NONE);
		FormData fd_btnAdd = new FormData();
		fd_btnAdd.left = new FormAttachment(0, 5);
		fd_btnAdd.bottom = new FormAttachment(100);
		btnAdd.setLayoutData(fd_btnAdd);
		btnAdd.setToolTipText("Add a new agent from data given.");
		btnAdd.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				if(agentName.getText().length() <= 0) {
					MessageBox mb = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
					mb.setText("User Error");
					mb.setMessage("Must have an agent name.");
					mb.open();
					return;
				}
				
				String agent = agentName.getText();
				if(!agentList.sectionExists(agent))
					agentList.addSection(agent);
				if(agentAddress.getText().length() > 0)
					agentList.addSection(agent, "address", agentAddress.getText());
				else
					agentList.addSection(agent, "address", "");
				if(agentPort.getText().length() > 0)
					agentList.addSection(agent, "port", agentPort.getText());
				else
					agentList.addSection(agent, "port", "161");
				if(agentGetPwd.getText().length() > 0)
					agentList.addSection(agent, "getpwd", agentGetPwd.getText());
				else
					agentList.addSection(agent, "getpwd", "");
				if(agentSetPwd.getText().length() > 0)
					agentList.addSection(agent, "setpwd", agentSetPwd.getText());
				else
					agentList.addSection(agent, "setpwd", "");
				if(btnV1Snmp.getSelection())
					agentList.addSection(agent, "method", "1");
				else if(btnV2cSnmp.getSelection())
					agentList.addSection(agent, "method", "2");
				else if(btnV3Snmp.getSelection())
					agentList.addSection(agent, "method", "3");
				if(snmpTimeout.getText().length() > 0)
					agentList.addSection(agent, "timeout", snmpTimeout.getText());
				else
					agentList.addSection(agent, "timeout", "1500");
				if(snmpRetries.getText().length() > 0)
					agentList.addSection(agent, "retries", snmpRetries.getText());
				else
					agentList.addSection(agent, "retries", "3");
				agentList.addSection(agent, "transport", transportCombo.getText());
				
				// Save all MIBs for agent
				String[] mibs = mibListbox.getItems();
				if(mibs.length > 0) {
					String n = null;
					for(int x = 0; x < mibs.length; x++) {
						if(n == null)
							n = mibs[x];
						else
							n = n + ","+mibs[x];
					}
					agentList.addSection(agent, "mibs", n);
				} else {
					agentList.addSection(agent, "mibs", "");
				}
				if(agentListbox.indexOf(agent) < 0)
					agentListbox.add(agent);
				agentList.writeFile("# Created by MibTiger, do not edit.");
				okFlag = true;
				agentName.setText("");
				agentAddress.setText("");
				agentPort.setText("161");
				agentGetPwd.setText("");
				agentSetPwd.setText("");
				snmpTimeout.setText("1500");
				snmpRetries.setText("3");
				btnV1Snmp.setSelection(false);
				btnV2cSnmp.setSelection(true);
				btnV3Snmp.setSelection(false);
				mibListbox.removeAll();
				btnAdd.setEnabled(false);
				btnUpdate.setEnabled(false);
				btnDel.setEnabled(false);
			}
		});
		btnAdd.setText("Add");
		
		btnUpdate = new Button(grpAgentInfo, SWT.NONE);
		fd_btnAdd.right = new FormAttachment(btnUpdate, -3);
		FormData fd_btnUpdate = new FormData();
		fd_btnUpdate.right = new FormAttachment(0, 172);
		fd_btnUpdate.left = new FormAttachment(0, 90);
		fd_btnUpdate.bottom = new FormAttachment(btnAdd, 0, SWT.BOTTOM);
		btnUpdate.setLayoutData(fd_btnUpdate);
		btnUpdate.setToolTipText("Update the existing agent with data given.");
		btnUpdate.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				if(agentName.getText().length() <= 0) {
					MessageBox mb = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
					mb.setText("User Error");
					mb.setMessage("Must have an agent name.");
					mb.open();
					return;
				}
				
				String agent = agentName.getText();
				if(!agentList.sectionExists(agent)) {
					MessageBox mb = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
					mb.setText("User Error");
					mb.setMessage("Agent name does not exist.");
					mb.open();
					return;
				} else {
					if(!agentList.sectionExists(agent))
						agentList.addSection(agent);
					if(agentAddress.getText().length() > 0)
						agentList.addSection(agent, "address", agentAddress.getText());
					else
						agentList.addSection(agent, "address", "");
					if(agentPort.getText().length() > 0)
						agentList.addSection(agent, "port", agentPort.getText());
					else
						agentList.addSection(agent, "port", "161");
					if(agentGetPwd.getText().length() > 0)
						agentList.addSection(agent, "getpwd", agentGetPwd.getText());
					else
						agentList.addSection(agent, "getpwd", "");
					if(agentSetPwd.getText().length() > 0)
						agentList.addSection(agent, "setpwd", agentSetPwd.getText());
					else
						agentList.addSection(agent, "setpwd", "");
					if(btnV1Snmp.getSelection())
						agentList.addSection(agent, "method", "1");
					else if(btnV2cSnmp.getSelection())
						agentList.addSection(agent, "method", "2");
					else if(btnV3Snmp.getSelection())
						agentList.addSection(agent, "method", "3");
					if(snmpTimeout.getText().length() > 0)
						agentList.addSection(agent, "timeout", snmpTimeout.getText());
					else
						agentList.addSection(agent, "timeout", "1500");
					if(snmpRetries.getText().length() > 0)
						agentList.addSection(agent, "retries", snmpRetries.getText());
					else
						agentList.addSection(agent, "retries", "3");
					agentList.addSection(agent, "transport", transportCombo.getText());
					// Save all MIBs for agent
					String[] mibs = mibListbox.getItems();
					if(mibs.length > 0) {
						String n = null;
						for(int x = 0; x < mibs.length; x++) {
							if(n == null)
								n = mibs[x];
							else
								n = n + ","+mibs[x];
						}
						agentList.addSection(agent, "mibs", n);
					} else {
						agentList.addSection(agent, "mibs", "");
					}
					
					agentList.writeFile("# Created by MibTiger, do not edit.");
					okFlag = true;
					agentName.setText("");
					agentAddress.setText("");
					agentPort.setText("161");
					agentGetPwd.setText("");
					agentSetPwd.setText("");
					snmpTimeout.setText("1500");
					snmpRetries.setText("3");
					btnV1Snmp.setSelection(false);
					btnV2cSnmp.setSelection(true);
					btnV3Snmp.setSelection(false);
					mibListbox.removeAll();
					btnAdd.setEnabled(false);
					btnUpdate.setEnabled(false);
					btnDel.setEnabled(false);
				}
			}
		});
		btnUpdate.setText("Update");
		
		btnDel = new Button(grpAgentInfo, SWT.NONE);
		fd_grpMibs.bottom = new FormAttachment(btnDel, -5, SWT.TOP);
		FormData fd_btnDel = new FormData();
		fd_btnDel.right = new FormAttachment(btnUpdate, 85, SWT.RIGHT);
		fd_btnDel.left = new FormAttachment(btnUpdate, 3);
		fd_btnDel.bottom = new FormAttachment(btnAdd, 0, SWT.BOTTOM);
		btnDel.setLayoutData(fd_btnDel);
		btnDel.setToolTipText("Delete selected agent.");
		btnDel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				if(agentName.getText().length() <= 0) {
					MessageBox mb = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
					mb.setText("User Error");
					mb.setMessage("No agent selected.");
					mb.open();
					return;
				}
				
				String agent = agentName.getText();
				if(!agentList.sectionExists(agent)) {
					MessageBox mb = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
					mb.setText("User Error");
					mb.setMessage("Agent name does not exist.");
					mb.open();
					return;
				} else {
					MessageBox mb = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.YES | SWT.NO);
					mb.setText("Delete Agent");
					mb.setMessage("Delete the agent.\n"+agentName.getText());
					if(mb.open() != SWT.YES)
						return;
					else {
						agentList.removeSection(agent);
						for(int i = 0; i < agentListbox.getItemCount(); i++) {
							String n = agentListbox.getItem(i);
							if(n.equals(agentName.getText())) {
								agentListbox.remove(i);
								break;
							}
						}
						agentList.writeFile("# Created by MibTiger, do not edit.");
						okFlag = true;
						agentName.setText("");
						agentAddress.setText("");
						agentPort.setText("161");
						agentGetPwd.setText("");
						agentSetPwd.setText("");
						snmpTimeout.setText("1500");
						snmpRetries.setText("3");
						btnV1Snmp.setSelection(false);
						btnV2cSnmp.setSelection(true);
						btnV3Snmp.setSelection(false);
						mibListbox.removeAll();
						btnAdd.setEnabled(false);
						btnUpdate.setEnabled(false);
						btnDel.setEnabled(false);
					} 
				}
			}
		});
		btnDel.setText("Delete");
		
		Label timeoutLabel = new Label(grpAgentInfo, SWT.NONE);
		FormData fd_timeoutLabel = new FormData();
		fd_timeoutLabel.top = new FormAttachment(lblSetCommunity, 5, SWT.BOTTOM);
		fd_timeoutLabel.left = new FormAttachment(lblSetCommunity, 0, SWT.LEFT);
		timeoutLabel.setLayoutData(fd_timeoutLabel);
		timeoutLabel.setText("Timeout (ms):");
		
		snmpTimeout = new Text(grpAgentInfo, SWT.BORDER);
		snmpTimeout.setText("1500");
		FormData fd_snmpTimeout = new FormData();
		fd_snmpTimeout.left = new FormAttachment(lblName, 31, SWT.DEFAULT);
		fd_snmpTimeout.right = new FormAttachment(0, 160);
		fd_snmpTimeout.top = new FormAttachment(agentSetPwd, 5, SWT.BOTTOM);
		snmpTimeout.setLayoutData(fd_snmpTimeout);
		
		Label retriesLabel = new Label(grpAgentInfo, SWT.NONE);
		FormData fd_retriesLabel = new FormData();
		fd_retriesLabel.top = new FormAttachment(snmpTimeout, 0, SWT.TOP);
		fd_retriesLabel.left = new FormAttachment(snmpTimeout, 5, SWT.RIGHT);
		retriesLabel.setLayoutData(fd_retriesLabel);
		retriesLabel.setText("Retries:");
		
		snmpRetries = new Text(grpAgentInfo, SWT.BORDER);
		snmpRetries.setText("3");
		FormData fd_snmpRetries = new FormData();
		fd_snmpRetries.left = new FormAttachment(0, 208);
		fd_snmpRetries.right = new FormAttachment(0, 262);
		fd_snmpRetries.top = new FormAttachment(retriesLabel, 0, SWT.TOP);
		snmpRetries.setLayoutData(fd_snmpRetries);
		
		Label transportLabel = new Label(grpAgentInfo, SWT.NONE);
		FormData fd_transportLabel = new FormData();
		fd_transportLabel.top = new FormAttachment(snmpTimeout, 5, SWT.BOTTOM);
		fd_transportLabel.left = new FormAttachment(timeoutLabel, 0, SWT.LEFT);
		transportLabel.setLayoutData(fd_transportLabel);
		transportLabel.setText("Transport:");
		
		transportCombo = new Combo(grpAgentInfo, SWT.READ_ONLY);
		transportCombo.setItems(new String[] {"UDP", "TCP"});
		transportCombo.select(0);
		FormData fd_transportCombo = new FormData();
		fd_transportCombo.right = new FormAttachment(snmpRetries, 0, SWT.LEFT);
		fd_transportCombo.top = new FormAttachment(snmpTimeout, 5, SWT.BOTTOM);
		fd_transportCombo.left = new FormAttachment(snmpTimeout, 0, SWT.LEFT);
		transportCombo.setLayoutData(fd_transportCombo);

	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
	
	private void initAgentList() {
		String userDir = System.getProperty("user.home");
		agentList = new IniFile(userDir+File.separator+"MibTiger"+File.separator+"agentlist.ti");
		agentListbox.removeAll();
		if(agentList == null)
			return;
		Object[] secs = agentList.getSectionNames();
		for(int i = 0; i < secs.length; i++) {
			agentListbox.add((String)secs[i]);
		}
		// Disable buttons
		btnAdd.setEnabled(false);
		btnUpdate.setEnabled(false);
		btnDel.setEnabled(false);
	}
	
	private void loadAgentInfo(String agent) {
		agentName.setText(agent);
		String s = agentList.getString(agent, "address");
		if(s != null) 
			agentAddress.setText(s);
		else
			agentAddress.setText("161");
		s = agentList.getString(agent, "port");
		if(s != null)
			agentPort.setText(s);
		else
			agentPort.setText("");
		s = agentList.getString(agent, "getpwd");
		if(s != null)
			agentGetPwd.setText(s);
		else
			agentGetPwd.setText("");
		s = agentList.getString(agent, "setpwd");
		if(s != null)
			agentSetPwd.setText(s);
		else
			agentSetPwd.setText("");
		s = agentList.getString(agent, "method");
		btnV1Snmp.setSelection(false);
		btnV2cSnmp.setSelection(false);
		btnV3Snmp.setSelection(false);
		if(s != null) {
			if(s.charAt(0) == '1')
				btnV1Snmp.setSelection(true);
			else if(s.charAt(0) == '2')
				btnV2cSnmp.setSelection(true);
			else if(s.charAt(0) == '3')
				btnV3Snmp.setSelection(true);
		}
		s = agentList.getString(agent, "timeout");
		if(s != null)
			snmpTimeout.setText(s);
		else
			snmpTimeout.setText("1500");
		s = agentList.getString(agent, "retries");
		if(s != null)
			snmpRetries.setText(s);
		else
			snmpRetries.setText("3");
		s = agentList.getString(agent, "transport");
		if(s != null)
			transportCombo.setText(s);
		else
			transportCombo.setText("UDP");
		mibListbox.removeAll();
		s = agentList.getString(agent, "mibs");
		if(s == null) {
			// Leave the list empty
		} else {
			if(s.length() == 0) {
				// Leave the list empty
			} else {
				String[] mibNames = s.split(",");
				for(int i = 0; i < mibNames.length; i++) {
					mibListbox.add(mibNames[i]);
				}
			}
		}
		// Enable buttons
		btnAdd.setEnabled(true);
		btnUpdate.setEnabled(true);
		btnDel.setEnabled(true);
	}
}
