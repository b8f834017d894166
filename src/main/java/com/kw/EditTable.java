/*
 * Edits one row of an SNMP table view in a scrolled form and writes changed values back to the
 * agent as SET requests. Before calling open, callers must supply the table and row through
 * setNameList, the index columns through setIndex, the agent settings through setSnmpInfo and the
 * tree map through setTreeList, because open first runs buildEntry, which reads them. buildEntry
 * creates a label and a Text or Combo for each column and keeps the editors in objs. saveMib reads
 * objs back, builds the row's index suffix and sends one SET for each non-index column before
 * closing.
 */
package com.kw;

import com.kw.tigermib.MibType;
import com.kw.tigermib.TigerMib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Class to edit Table Rows
 */
public class EditTable extends Shell {
	/**
	 * Its data must hold comma-separated "names" and "accesses" strings, with one entry for each
	 * table column.
	 */
	private TableItem ti = null; // the row selected for editing
	private Table vt = null;
	private MibListData mld = null;
	private boolean okFlag = false;
	private ScrolledComposite scrolledComposite;
	private Composite entryComposite;
	/**
	 * Parallel to the table's columns: entry i is the Text or Combo created for column i.
	 */
	private Object[] objs = null; // the Text and or Combo in this row
	/**
	 * Index names separated by a comma followed by whitespace, as buildEntry and saveMib split
	 * them.
	 */
	private String indexList = null; // the list of indexes for this table

	private SnmpInfo agentInfo = null;
	/**
	 * Indexed by agentInfo.snmpVersion to give the value passed after -v: 0 and 1 both give "1", 2
	 * gives "2c" and 3 gives "3".
	 */
	private String[] snmpProtocols = new String[4];
	private Map<String, ObjName> treeList = null;

	public EditTable(Display display) {
		super(display, SWT.SHELL_TRIM);
		createContents();
		snmpProtocols[0] = "1";
		snmpProtocols[1] = "1";
		snmpProtocols[2] = "2c";
		snmpProtocols[3] = "3";
	}

	/**
	 * Open the Dialog
	 * 
	 * @param display
	 * @return edittable okFlag
	 */
	public boolean open(Display display) {
		// The editors are built here rather than in the constructor because they depend on the
		// row, table and index list, which are set after construction.
		buildEntry();
		open();
		while (!isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return okFlag;
	}

	/**
	 * Set Name List
	 * 
	 * @param vt  - A table object
	 * @param ti  - A table item
	 * @param mld - The MibListData object
	 */
	public void setNameList(Table vt, TableItem ti, MibListData mld) {
		this.ti = ti;
		this.vt = vt;
		this.mld = mld;
	}

	/**
	 * Set the SnmpInfo
	 * 
	 * @param agentInfo
	 */
	public void setSnmpInfo(SnmpInfo agentInfo) {
		this.agentInfo = agentInfo;
	}

	public void setTreeList(Map<String, ObjName> treeList) {
		this.treeList = treeList;
	}

	/**
	 * Set Index - This is the list of indexes for this table either one or many
	 * 
	 * @param indexList - our indexList
	 */
	public void setIndex(String indexList) {
		this.indexList = indexList;
	}

	/**
	 * Create Contents of Dialog
	 */
	protected void createContents() {
		setImage(SWTResourceManager.getImage(EditTable.class, "/icons/tabby.png"));
		setText("Edit Table");
		setSize(450, 445);
		setLayout(new FormLayout());

		scrolledComposite = new ScrolledComposite(this, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		FormData fd_scrolledComposite = new FormData();
		fd_scrolledComposite.right = new FormAttachment(100, -5);
		fd_scrolledComposite.top = new FormAttachment(0, 5);
		fd_scrolledComposite.left = new FormAttachment(0, 5);
		scrolledComposite.setLayoutData(fd_scrolledComposite);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);

		Button btnClose = new Button(this, SWT.NONE);
		btnClose.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				close();
			}
		});
		// The scroll area fills the shell down to 6 px above Close, so it grows with the window.
		fd_scrolledComposite.bottom = new FormAttachment(btnClose, -6);
		FormData fd_btnClose = new FormData();
		fd_btnClose.left = new FormAttachment(100, -87);
		fd_btnClose.right = new FormAttachment(scrolledComposite, 0, SWT.RIGHT);

		entryComposite = new Composite(scrolledComposite, SWT.NONE);
		entryComposite.setLayout(new GridLayout(1, false));
		scrolledComposite.setContent(entryComposite);
		// Computed while entryComposite is still empty; buildEntry later sets the real minimum
		// height.
		scrolledComposite.setMinSize(entryComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		btnClose.setLayoutData(fd_btnClose);
		btnClose.setText("Close");

		Button btnSave = new Button(this, SWT.NONE);
		btnSave.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				saveMib();
			}
		});
		// Close takes Save's height, 25 px ending at Save's bottom, and sits at the right edge.
		fd_btnClose.top = new FormAttachment(btnSave, -25);
		fd_btnClose.bottom = new FormAttachment(btnSave, 0, SWT.BOTTOM);
		FormData fd_btnSave = new FormData();
		fd_btnSave.right = new FormAttachment(0, 87);
		fd_btnSave.bottom = new FormAttachment(100, -5);
		fd_btnSave.left = new FormAttachment(0, 5);
		fd_btnSave.top = new FormAttachment(100, -30);
		btnSave.setLayoutData(fd_btnSave);
		btnSave.setText("Save");

	}

	/**
	 * Build Entry
	 */
	private void buildEntry() {
		int hSize = 0;
		// For example "a, b" splits into "a" and "b", but "a,b" stays as one name because the
		// pattern needs whitespace after the comma.
		String[] indexes = indexList.split(",[\\s]+");
		// binarySearch below needs a sorted array
		Arrays.sort(indexes);
		objs = new Object[vt.getColumnCount()];
		TigerMib tm = mld.tigerMib;
		// Two grid columns, so each row shows a right-aligned label followed by its editor.
		entryComposite.setLayout(new GridLayout(2, false));
		String[] names = ((String) ti.getData("names")).split(",");
		String[] acc = ((String) ti.getData("accesses")).split(",");
		TableColumn[] tcs = vt.getColumns();
		for (int i = 0; i < vt.getColumnCount(); i++) {
			Label label = new Label(entryComposite, SWT.NONE);
			label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
			label.setText(names[i]);
			// Index columns get a blue label colour so they stand out from the other fields.
			if (Arrays.binarySearch(indexes, names[i]) >= 0) {
				label.setForeground(SWTResourceManager.getColor(100, 100, 255));
			}
			// If enumeration use a combo box
			MibType mt = tm.objTypes.get(tcs[i].getData("name"));
			if (mt.mtEnums.size() > 0) {
				Combo combo = new Combo(entryComposite, SWT.READ_ONLY);
				combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
				combo.setVisibleItemCount(10);
				Iterator<String> it2 = mt.mtEnums.keySet().iterator();
				while (it2.hasNext()) {
					String name = it2.next();
					// Each item reads "label (value)", for example "up (1)". The item whose value
					// equals the cell text becomes the selection; if none matches, the combo has
					// no text.
					combo.add(name + " (" + mt.mtEnums.get(name) + ")");
					if (ti.getText(i).equals(mt.mtEnums.get(name))) {
						combo.setText(name + " (" + mt.mtEnums.get(name) + ")");
					}
				}
				// An access entry whose first character is 'f' locks the editor.
				if (acc[i].charAt(0) == 'f') {
					combo.setEnabled(false);
				}
				objs[i] = combo;
			} else {
				Text text = new Text(entryComposite, SWT.BORDER);
				text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
				text.setText(ti.getText(i));
				if (acc[i].charAt(0) == 'f') {
					text.setEditable(false);
				}
				objs[i] = text;
			}
			// Allows 27 px per column when sizing the scroll area, so 5 columns give a minimum
			// height of 135.
			hSize += 27;
		}
		scrolledComposite.setMinHeight(hSize);

	}

	/**
	 * Save a changed row to the network agent
	 */
	private void saveMib() {
		// Index values are gathered first because every SET needs the full row index; Text fields
		// holding "3" and "7", in column order, give "3.7".
		String indexValue = null;
		TigerMib tm = mld.tigerMib;
		String[] indexes = indexList.split(",[\\s]+");
		// binarySearch below needs a sorted array
		Arrays.sort(indexes);
		TableColumn[] tcs = vt.getColumns();
		for (int i = 0; i < objs.length; i++) {
			// Matched against the column header text, whereas buildEntry matched the names
			// from the row data, so both must spell the index names the same way.
			if (Arrays.binarySearch(indexes, tcs[i].getText()) >= 0) {
				// An enumerated index is shown in a Combo; its cell holds the number the index needs.
				String idx = (objs[i] instanceof Text) ? ((Text) objs[i]).getText() : ti.getText(i);
				if (indexValue == null) {
					indexValue = idx;
				} else {
					indexValue = indexValue + "." + idx;
				}
			}
		}
		for (int i = 0; i < objs.length; i++) {
			MibType mt = tm.objTypes.get(tcs[i].getData("name"));
			String t = mt.mtSyntax;
			SnmpSetData v = new SnmpSetData();
			// Index columns, Text or Combo, are skipped so no SET targets the index objects.
			if (Arrays.binarySearch(indexes, tcs[i].getText()) >= 0)
				continue; // Do not try to modify index data
			if (objs[i] instanceof Text) {
				Text txt = (Text) objs[i];
				v.value = txt.getText();
			} else if (objs[i] instanceof Combo) {
				Combo c = (Combo) objs[i];
				String s = c.getText();
				// Takes the text inside the last parentheses, so "up (1)" yields "1". A combo with
				// no item chosen (the row's value is none of the enumeration) has nothing to set.
				int x = s.lastIndexOf('(');
				if (x < 0)
					continue;
				v.value = s.substring(x + 1, s.length() - 1);
			}
			// Maps the column's MIB syntax, ignoring case, to a type code and the letter later
			// placed in braces; any syntax not listed is printed to standard output.
			if (t.compareToIgnoreCase("Integer") == 0 || t.compareToIgnoreCase("Integer32") == 0
					|| t.compareToIgnoreCase("gauge") == 0 || t.compareToIgnoreCase("gauge32") == 0
					|| t.compareToIgnoreCase("counter") == 0) {
				v.type = 1;
				v.typeChar = "i";
			} else if (t.compareToIgnoreCase("displaystring") == 0 || t.compareToIgnoreCase("octet string") == 0) {
				v.type = 3;
				v.typeChar = "s";
			} else if (t.compareToIgnoreCase("OBJECT IDENTIFIER") == 0) {
				v.type = 8;
				v.typeChar = "o";
			} else if (t.compareToIgnoreCase("timeticks") == 0) {
				v.type = 9;
				v.typeChar = "t";
			} else if (t.compareToIgnoreCase("ipaddress") == 0) {
				v.type = 10;
				v.typeChar = "a";
			} else if (t.compareToIgnoreCase("physaddress") == 0) {
				v.type = 4;
				v.typeChar = "x";
			} else {
				System.out.println(t);
			}
			// The column OID plus the row index names the instance to set, so OID
			// ".1.3.6.1.2.1.2.2.1.7" with index "3" gives ".1.3.6.1.2.1.2.2.1.7.3". When v.index
			// is present it is used instead, with a dot added unless it already starts with one.
			String keyWithIndex = (String) tcs[i].getData("oid");
			if (v.index != null) {
				if (v.index.charAt(0) == '.')
					keyWithIndex += v.index;
				else
					keyWithIndex += "." + v.index;
			} else {
				keyWithIndex += "." + indexValue;
			}
			// RequestForSnmp.doit receives, in order, the community, version, timeout, retries,
			// the SET operation, the transport:address/port target and finally the assignment.
			List<String> args = new ArrayList<>();
			args.add("-c");
			args.add(agentInfo.setCommunity);
			args.add("-v");
			args.add(snmpProtocols[agentInfo.snmpVersion]);
			args.add("-t");
			args.add("" + agentInfo.snmpTimeout);
			args.add("-r");
			args.add("" + agentInfo.snmpRetries);
			args.add("-p");
			args.add("SET");
			args.add(agentInfo.transport + ":" + agentInfo.ipAddr + "/" + agentInfo.snmpPort);
			// Hex input for a number is sent as decimal, so "0x1F" becomes "31"; strings go as typed.
			if ((v.type == 1 || v.type == 9) && (v.value.startsWith("0x") || v.value.startsWith("0X"))) {
				long k = Long.parseLong(v.value.substring(2), 16);
				v.value = String.format("%d", k);
			}
			// The last argument has the form oid={letter}value, for example
			// ".1.3.6.1.2.1.2.2.1.7.3={i}2".
			args.add(keyWithIndex + "={" + v.typeChar + "}" + v.value);
			// A new observer and request are created for each column, so every value goes out as
			// its own SET, and each observer gets the tree map.
			SnmpObserver sob = new SnmpObserver();
			sob.setTreeList(treeList);
			RequestForSnmp rfs = new RequestForSnmp();
			rfs.setCapture(sob);
			String[] argv = new String[args.size()];
			args.toArray(argv);
			rfs.doit(argv);
		}
		// Closes the dialog once every column has been sent.
		close();
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
}
