/*
 * Shows the rows of one MIB table in a resizable SWT window, with index columns drawn in a lighter
 * blue. Callers set the MIB data, entry name, table name, agent info, tree map and row list
 * through the setters, then call open, which builds columns and rows in fillTable and blocks until
 * the window is disposed. Double-clicking a row hands that row, the MIB data and the index list to
 * an EditTable window. Column headings come from the MIB sequence, and each row's values fill the
 * columns in order.
 */
package com.kw;

import com.kw.tigermib.MibSequence;
import com.kw.tigermib.MibType;
import com.kw.tigermib.TigerMib;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

// view a table in a scrollable window

public class TableView extends Shell {
	private Table viewTable;
	
	/**
	 * Returned by open; nothing in this class sets it to true.
	 */
	private boolean okFlag = false;
	private String oidName = null;
	private String seqName = null;
	private String entryName = null;
	private MibListData mld = null;
	private SnmpInfo agentInfo = null;
	private Map<String, ObjName> treeList = null;
	
	/**
	 * Starts as an empty list, so if setRequestList is never called the table gets headings but no
	 * rows.
	 */
	private List<RequestData> requestList = new LinkedList<>();
	
	// constructor
	public TableView(Display display) {
		super(display, SWT.SHELL_TRIM);
		createContents();
	}

	/**
	 * fillTable runs here, so setOidName, setMibListData and setEntry must already have been
	 * called, or the MIB lookups fail.
	 */
	public boolean open(Display display) {
		setText("Table View (" + oidName + ")");
		fillTable();
		
		open();
		
		while(!isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		
		return okFlag;
	}

	public void setOidName(String oidName) {
		this.oidName = oidName;
		// The sequence name is the table name with its first letter capitalised, e.g. "ifTable"
		// becomes "IfTable"; an empty or null name throws here.
		seqName = Character.toUpperCase(oidName.charAt(0)) + oidName.substring(1);
	}
	
	public void setMibListData(MibListData mld) {
		this.mld = mld;
	}
	
	public void setRequestList(List<RequestData> requestList) {
		this.requestList = requestList;
	}
	
	public void setSnmpInfo(SnmpInfo agentInfo) {
		this.agentInfo = agentInfo;
	}
	
	public void setTreeList(Map<String, ObjName> treeList) {
		this.treeList = treeList;
	}
	
	public void setEntry(String entryName) {
		this.entryName = entryName;
	}
	
	protected void createContents() {
		setImage(SWTResourceManager.getImage(TableView.class, "/icons/tabby.png"));
		setText("Table View");
		setSize(724, 414);
		setLayout(new FormLayout());
		
		viewTable = new Table(this, SWT.BORDER | SWT.FULL_SELECTION);
		viewTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDoubleClick(MouseEvent e) {

				// Only the first selected row is passed on, and the index string stored by
				// fillTable goes with it.
				if (viewTable.getSelectionCount() > 0) {
					TableItem ti = viewTable.getSelection()[0];
					EditTable et = new EditTable(getDisplay());
					et.setNameList(viewTable, ti, mld);
					et.setSnmpInfo(agentInfo);
					et.setTreeList(treeList);
					et.setIndex((String) viewTable.getData("index"));
					et.open(getDisplay());
				}
			}
		});
		FormData fd_viewTable = new FormData();
		fd_viewTable.right = new FormAttachment(100, -5);
		fd_viewTable.top = new FormAttachment(0, 5);
		fd_viewTable.left = new FormAttachment(0, 5);
		viewTable.setLayoutData(fd_viewTable);
		viewTable.setHeaderVisible(true);
		viewTable.setLinesVisible(true);
		
		Button btnClose = new Button(this, SWT.NONE);
		btnClose.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				close();
			}
		});
		// The table's bottom edge is attached 6 pixels above the button, so the table grows with
		// the window while the button row keeps its height.
		fd_viewTable.bottom = new FormAttachment(btnClose, -6);
		FormData fd_btnClose = new FormData();
		fd_btnClose.bottom = new FormAttachment(100, -5);
		fd_btnClose.right = new FormAttachment(100, -5);
		fd_btnClose.top = new FormAttachment(100, -30);
		// These offsets make the button 75 by 25 pixels, anchored 5 pixels from the bottom-right
		// corner.
		fd_btnClose.left = new FormAttachment(100, -80);
		btnClose.setLayoutData(fd_btnClose);
		btnClose.setText("Close");
		
		Label lblTextThatIs = new Label(this, SWT.NONE);
		FormData fd_lblTextThatIs = new FormData();
		fd_lblTextThatIs.right = new FormAttachment(btnClose, -6);
		fd_lblTextThatIs.top = new FormAttachment(viewTable, 6);
		fd_lblTextThatIs.left = new FormAttachment(viewTable, 0, SWT.LEFT);
		lblTextThatIs.setLayoutData(fd_lblTextThatIs);
		lblTextThatIs.setText("Text in this color are index fields.");
		lblTextThatIs.setForeground(SWTResourceManager.getColor(100, 100, 255));
	}

	// fill table with column headings from the MIB sequence and rows from requestList
	private void fillTable() {
		// When no table name was set, the window opens empty.
		if (seqName != null && seqName.length() > 0) {
			TigerMib tm = mld.tigerMib;
			MibType entryType = tm.objTypes.get(entryName);
			// The raw index string is stored on the table so the double-click handler can pass it
			// to EditTable.
			viewTable.setData("index", entryType.mtIndex);
			// Splits on a comma followed by at least one whitespace character, e.g. "ifIndex,
			// ipAddr" gives two names; a comma with no space after it does not split.
			String[] indexes = entryType.mtIndex.split(",[\\s]+");
			MibSequence ms = tm.objSeqs.get(seqName);
			
			for (int i = 0; i < ms.columns.size(); i++) {
				String n = ms.columns.get(i);
				TableColumn tc = new TableColumn(viewTable, SWT.NULL);
				tc.setText(n);
				
				boolean flag = false;
				
				// find the MibType whose name matches the column to get its oid and name
				for (String oid : tm.objTypes.keySet()) {
					// This is a linear scan over all object types; the first type whose name
					// equals the heading wins.
					MibType mt = tm.objTypes.get(oid);
					
					if (!mt.mtName.equals(n)) {
						continue;
					}
					
					// The map key is kept as "name" and the type's own OID as "oid", for code that
					// later reads the column data.
					tc.setData("oid", mt.mtOid);
					tc.setData("name", oid);
					flag = true;
					
					// Syntax type 2 gets a narrower 60-pixel column; every other matched type gets
					// 100.
					if (mt.mtSyntaxType == 2) {
						tc.setWidth(60);
					} else {
						tc.setWidth(100);
					}
					
					break;
				}
				
				// A heading with no matching type still gets a usable width.
				if (!flag) {
					tc.setWidth(100);
				}
			}
			
			TableColumn[] tcs = viewTable.getColumns();
			
			for (int i = 0; i < requestList.size(); i++) {
				RequestData request = requestList.get(i);
				// Row values map to columns by position; SnmpObserver separates them with NUL.
				String[] values = request.value.split("\0");
				TableItem ti = new TableItem(viewTable, SWT.NULL);
				ti.setData("names", request.oidNameList);
				ti.setData("accesses", request.accessList);
				
				// Each row must have no more values than there are columns, because tcs[x] is
				// indexed by value position; split drops trailing empty values, so such rows leave
				// their last cells blank.
				for (int x = 0; x < values.length; x++) {
					ti.setText(x, values[x]);
					
					// index names are in MIB order, not sorted
					if (Arrays.asList(indexes).contains(tcs[x].getText())) {
						// The same colour as the legend label, so index cells match its
						// description.
						ti.setForeground(x, SWTResourceManager.getColor(100, 100, 255));
					} else {
						ti.setForeground(x, SWTResourceManager.getColor(0, 0, 0));
					}
				}
			}
		}
	}
	
	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
}
