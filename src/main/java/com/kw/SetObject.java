/*
 * Shows a modal dialog for setting one SNMP object's value. The caller fills it through
 * setObjName, setObjType, setEnums, setRange, setIndex and setValue, then calls open, which runs
 * its own event loop until the shell is disposed. While the dialog is open, a key filter limits
 * what can be typed into the value field according to the type chosen in typeCombo, and each
 * change of type empties that field. Pressing Set checks the enumeration choice, the index and,
 * for Integer32 with a range, the number, then fills an SnmpSetData and closes. open returns that
 * object only after such a Set, and null after Cancel or closing the window.
 */
package com.kw;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Subclasses Shell directly, which SWT permits here only because checkSubclass is overridden
 * below.
 */
public class SetObject extends Shell {

	/**
	 * Set only by a Set press that passes every check; open uses it to tell a confirmed result
	 * from Cancel or a closed window.
	 */
	private boolean okFlag = false;
	private Text objectName;
	private Text objValue;
	private Text typeName;
	/**
	 * Built anew on each Set press; a refused press can leave a partly filled object here, but
	 * open hands it out only when okFlag is set.
	 */
	private SnmpSetData v = null;
	private Combo typeCombo;
	/**
	 * Maps each label shown in enumCombo to the value that is sent; it stays null until setEnums
	 * is called and is read only while the value field is disabled.
	 */
	private Map<String, String> enumString = null;
	private Label objIndexes;
	/**
	 * Set by setIndex; when true, Set refuses an index that is empty or ends in zero.
	 */
	private boolean hasIndexes = false;
	private Text objIndex;
	private Combo enumCombo;
	/**
	 * Inclusive bounds, used only when hasRange is set and only for Integer32 values.
	 */
	private long minValue = 0;
	private long maxValue = 0;
	private boolean hasRange = false;

	/**
	 * Create the shell.
	 * @param display
	 */
	public SetObject(final Display display) {
		// SHELL_TRIM gives the window a title bar and close, minimise, maximise and resize
		// controls.
		super(display, SWT.SHELL_TRIM);
		createContents();
	}

	/**
	 * Open the shell.
	 */
	public SnmpSetData open(final Display display) {
		// Blocks the caller in a nested event loop until Set or Cancel closes, and so disposes,
		// the shell; the result is whatever the button handlers left in okFlag and v.
		open();
		while (!isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		if (okFlag) {
			return v;
		} 
		else
			return null;
	}

	/**
	 * Create contents of the shell.
	 */
	protected void createContents() {
		setImage(SWTResourceManager.getImage(SetObject.class, "/icons/tabby.png"));
		setText("Set Object");
		setSize(450, 260);
		setLayout(new FormLayout());
		
		Group grpObject = new Group(this, SWT.NONE);
		grpObject.setText("Object");
		grpObject.setLayout(new FormLayout());
		FormData fd_grpObject = new FormData();
		fd_grpObject.right = new FormAttachment(0, 425);
		fd_grpObject.top = new FormAttachment(0, 5);
		fd_grpObject.left = new FormAttachment(0, 5);
		grpObject.setLayoutData(fd_grpObject);
		
		Label lblName = new Label(grpObject, SWT.NONE);
		FormData fd_lblName = new FormData();
		fd_lblName.top = new FormAttachment(0, 5);
		fd_lblName.left = new FormAttachment(0, 5);
		lblName.setLayoutData(fd_lblName);
		lblName.setText("Name:");
		
		objectName = new Text(grpObject, SWT.BORDER);
		// The name shown here comes only from setObjName.
		objectName.setEditable(false);
		FormData fd_objectName = new FormData();
		fd_objectName.left = new FormAttachment(lblName, 30);
		fd_objectName.top = new FormAttachment(0);
		objectName.setLayoutData(fd_objectName);
		
		Label lblType = new Label(grpObject, SWT.NONE);
		FormData fd_lblType = new FormData();
		fd_lblType.top = new FormAttachment(lblName, 10);
		fd_lblType.left = new FormAttachment(lblName, 0, SWT.LEFT);
		lblType.setLayoutData(fd_lblType);
		lblType.setText("Type:");
		
		// Shows the type text passed to setObjType as is, while typeCombo holds the encoding that
		// is actually sent.
		typeName = new Text(grpObject, SWT.BORDER | SWT.READ_ONLY);
		FormData fd_typeName = new FormData();
		fd_typeName.top = new FormAttachment(lblType, 0, SWT.TOP);
		fd_typeName.left = new FormAttachment(objectName, 0, SWT.LEFT);
		typeName.setLayoutData(fd_typeName);
		
		Label lblValue = new Label(grpObject, SWT.NONE);
		FormData fd_lblValue = new FormData();
		fd_lblValue.top = new FormAttachment(0, 106);
		fd_lblValue.left = new FormAttachment(0, 5);
		lblValue.setLayoutData(fd_lblValue);
		lblValue.setText("Value:");
		objValue = new Text(grpObject, SWT.BORDER);
		objValue.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				String t;
				
				// Refuses by default; each branch below re-allows the key only for characters that
				// fit the type chosen in typeCombo at that moment, so when the combo text matches
				// no branch, every key except those three is refused.
				e.doit = false;
				// always allow BS
				if (e.keyCode == SWT.BS || e.keyCode == SWT.ARROW_LEFT || e.keyCode == SWT.ARROW_RIGHT) {
					e.doit = true;
					return;
				}
				
				t = typeCombo.getText();
				if (t.compareToIgnoreCase("integer32") == 0) {
					// Integer32 accepts decimal or hex text such as "-12" or "0x1F"; the Set
					// handler parses the hex form only when a range is set.
					if (Character.isDigit(e.character) || e.character == '-' || (e.character == '.') ||
							(e.character == 'x') || (e.character == 'X') ||
							(e.character >= 'a' && e.character <= 'f') || 
							(e.character >= 'A' && e.character <= 'F'))
						e.doit = true;
				}
				else if (t.compareToIgnoreCase("Unsigned Int") == 0) {
					if (Character.isDigit(e.character) || e.character == '.' ||
							(e.character == 'x') || (e.character == 'X'))
						e.doit = true;
				}
				else if (t.compareToIgnoreCase("octet string") == 0) {
					// Octet String, Dec Octet String, Bin Octet String and Null take any key.
					e.doit = true;
				}
				else if (t.compareToIgnoreCase("hex octet string") == 0) {
					// Hex octet strings take hex digits and colons, as in "0A:1b".
					if (Character.isDigit(e.character) || e.character == ':' ||
							(e.character >= 'a' && e.character <= 'f') || 
							(e.character >= 'A' && e.character <= 'F'))
						e.doit = true;
				}
				else if (t.compareToIgnoreCase("dec octet string") == 0) {
					e.doit = true;
				}
				else if (t.compareToIgnoreCase("bin octet string") == 0) {
					e.doit = true;
				}
				else if (t.compareToIgnoreCase("null") == 0) {
					e.doit = true;
				}
				else if (t.compareToIgnoreCase("object identifier") == 0) {
					if (Character.isDigit(e.character) || e.character == '.')
						e.doit = true;					
				}
				else if (t.compareToIgnoreCase("timeticks") == 0) {
					// TimeTicks take digits, colons and hex letters.
					if (Character.isDigit(e.character) || e.character == ':' ||
							(e.character == 'x') || (e.character == 'X') ||
							(e.character >= 'a' && e.character <= 'f') || 
							(e.character >= 'A' && e.character <= 'F'))
						e.doit = true;
				}
				else if (t.compareToIgnoreCase("ipaddress") == 0) {
					if (Character.isDigit(e.character) || e.character == '.')
						e.doit = true;										
				}
			}
		});

		FormData fd_objValue = new FormData();
		objValue.setLayoutData(fd_objValue);
		objValue.setEnabled(true);
		
		typeCombo = new Combo(grpObject, SWT.READ_ONLY);
		typeCombo.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				// Empties the value on every change of type, so a default given through setValue
				// before setObjType or setEnums is lost.
				objValue.setText("");
			}
		});

		fd_objectName.right = new FormAttachment(typeCombo, 0, SWT.RIGHT);
		// The Set handler and the key filter match these labels by name, ignoring case, so
		// renaming one needs the same change in both.
		typeCombo.setItems(new String[] {"Integer32", "Unsigned Int", "Octet String", "Hex Octet String", "Dec Octet String", "Bin Octet String",
								"Null", "Object Identifier", "TimeTicks", "IpAddress"});
		// Ten rows show all ten types without scrolling.
		typeCombo.setVisibleItemCount(10);
		FormData fd_typeCombo = new FormData();
		fd_typeCombo.right = new FormAttachment(0, 412);
		
		fd_typeCombo.top = new FormAttachment(objValue, 5);
		fd_typeCombo.bottom = new FormAttachment(0, 168);
		fd_typeCombo.top = new FormAttachment(0, 128);
		fd_typeCombo.right = new FormAttachment(0, 409);
		fd_typeCombo.left = new FormAttachment(0, 294);
		typeCombo.setLayoutData(fd_typeCombo);
		
		Label lblIndex = new Label(grpObject, SWT.NONE);
		FormData fd_lblIndex = new FormData();
		fd_lblIndex.bottom = new FormAttachment(0, 94);
		fd_lblIndex.top = new FormAttachment(0, 79);
		fd_lblIndex.left = new FormAttachment(0, 5);
		lblIndex.setLayoutData(fd_lblIndex);
		lblIndex.setText("Index:");
		
		// Shows the index description passed to setIndex, not the index that is sent, which is
		// typed into objIndex.
		objIndexes = new Label(grpObject, SWT.BORDER | SWT.SHADOW_NONE);
		objIndexes.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLUE));
		FormData fd_objIndexes = new FormData();
		fd_objIndexes.top = new FormAttachment(typeName, 7);
		fd_objIndexes.right = new FormAttachment(objectName, 0, SWT.RIGHT);
		objIndexes.setLayoutData(fd_objIndexes);
		
		Button btnSet = new Button(this, SWT.NONE);
		// Attaching the group's bottom to the Set button lets the group stretch when the window is
		// resized.
		fd_grpObject.bottom = new FormAttachment(btnSet, -3);
		
		objIndex = new Text(grpObject, SWT.BORDER);
		fd_typeName.right = new FormAttachment(objIndex, 0, SWT.RIGHT);
		fd_objValue.bottom = new FormAttachment(objIndex, 24, SWT.BOTTOM);
		fd_objValue.top = new FormAttachment(objIndex, 5, SWT.BOTTOM);
		fd_objValue.right = new FormAttachment(objIndex, 339, SWT.LEFT);
		fd_objValue.left = new FormAttachment(objIndex, 0, SWT.LEFT);
		// The default "0" is refused for indexed objects, so the user must enter a real index.
		objIndex.setText("0");
		
		FormData fd_objIndex = new FormData();
		fd_objIndex.right = new FormAttachment(typeCombo, 0, SWT.RIGHT);
		fd_objIndex.bottom = new FormAttachment(objIndexes, 26, SWT.BOTTOM);
		fd_objIndex.top = new FormAttachment(objIndexes, 5, SWT.BOTTOM);
		fd_objIndex.left = new FormAttachment(objIndexes, 0, SWT.LEFT);
		objIndex.setLayoutData(fd_objIndex);
		
		Label lblIndexType = new Label(grpObject, SWT.NONE);
		fd_objIndexes.left = new FormAttachment(lblIndexType, 5);
		FormData fd_lblIndexType = new FormData();
		fd_lblIndexType.top = new FormAttachment(lblType, 12);
		fd_lblIndexType.left = new FormAttachment(0, 5);
		lblIndexType.setLayoutData(fd_lblIndexType);
		lblIndexType.setText("Index Type:");
		
		Label lblEnumerate = new Label(grpObject, SWT.NONE);
		FormData fd_lblEnumerate = new FormData();
		fd_lblEnumerate.top = new FormAttachment(0, 133);
		fd_lblEnumerate.left = new FormAttachment(0, 0);
		lblEnumerate.setLayoutData(fd_lblEnumerate);
		lblEnumerate.setText("Enumerate:");
		
		enumCombo = new Combo(grpObject, SWT.READ_ONLY);
		fd_typeCombo.left = new FormAttachment(enumCombo, 6);
		fd_typeCombo.top = new FormAttachment(enumCombo, 0, SWT.TOP);
		
		FormData fd_enumCombo = new FormData();
		fd_enumCombo.left = new FormAttachment(lblEnumerate, 10);
		fd_enumCombo.right = new FormAttachment(0, 285);
		fd_enumCombo.top = new FormAttachment(objValue, 5);
		enumCombo.setLayoutData(fd_enumCombo);
		// Tab order: value, enumeration, type, index.
		grpObject.setTabList(new Control[]{objValue, enumCombo, typeCombo, objIndex});

		btnSet.addMouseListener(new MouseAdapter() {
			public void mouseUp(final MouseEvent e) {
				
				// A fresh object for each press, so fields set by an earlier refused press do not
				// carry over.
				v = new SnmpSetData();
				// A disabled value field means setEnums was called, so the value is looked up from
				// the chosen label; a label the map lacks, such as an empty selection, gives null
				// and the press is refused.
				if (objValue.getEnabled()) 
					v.value = objValue.getText();
				else
					v.value = enumString.get(enumCombo.getText());
				if (v.value == null) {
					MessageBox mb = new MessageBox(getShell(), SWT.OK);
					mb.setText("User error");
					mb.setMessage("Choose a value from the 'Enumerate' list.");
					mb.open();
					enumCombo.setFocus();
					return;
				}
				v.index = objIndex.getText();
				// Indexed objects need a non-empty index whose last number is not 0. For example
				// "3.0" is rejected, while "3.10" is accepted.
				if (hasIndexes && 
						(v.index.length() == 0 || v.index.equals("0") || v.index.endsWith(".0"))) {
					MessageBox mb = new MessageBox(getShell(), SWT.OK);
					mb.setText("User error");
					mb.setMessage("This object's index can not end in zero.\nSee 'Index Type' field for valid index ranges.");
					mb.open();
					objIndex.setFocus();
					return;
				}
				// Maps the type label to a numeric code and a letter, from Integer32 (1, "i") to
				// IpAddress (10, "a"); a label matched by none leaves both unset.
				String t = typeCombo.getText();
				if (t.compareToIgnoreCase("integer32") == 0) {
					v.type = 1;
					v.typeChar = "i";
				}
				else if (t.compareToIgnoreCase("Unsigned Int") == 0) {
					v.type = 2;
					v.typeChar = "u";
				}
				else if (t.compareToIgnoreCase("octet string") == 0) {
					v.type = 3;
					v.typeChar = "s";
				}
				else if (t.compareToIgnoreCase("hex octet string") == 0) {
					v.type = 4;
					v.typeChar = "x";
				}
				else if (t.compareToIgnoreCase("dec octet string") == 0) {
					v.type = 5;
					v.typeChar = "d";
				}
				else if (t.compareToIgnoreCase("bin octet string") == 0) {
					v.type = 6;
					v.typeChar = "b";
				}
				else if (t.compareToIgnoreCase("null") == 0) {
					v.type = 7;
					v.typeChar = "n";
				}
				else if (t.compareToIgnoreCase("object identifier") == 0) {
					v.type = 8;
					v.typeChar = "o";
				}
				else if (t.compareToIgnoreCase("timeticks") == 0) {
					v.type = 9;
					v.typeChar = "t";
				}
				else if (t.compareToIgnoreCase("ipaddress") == 0) {
					v.type = 10;
					v.typeChar = "a";
				}
				// Under a range, only Integer32 is parsed and checked; Octet String takes the
				// typed text again, and every other type passes unchanged.
				if (hasRange) {
					long vl = 0;
					switch(v.type) {
					case 3:
						v.value = objValue.getText();
					case 4:
						break;
					case 5:
						break;
					case 6:
						break;
					case 10:
						break;
					case 1:
						// Treats the value, typed or the chosen enumeration's, as hex when the second
						// character is 'x'. For example "0x1F" gives 31. Text that is no number is
						// reported as out of range.
						try {
							if (v.value.length() > 2 && 
								(v.value.charAt(1) == 'x' ||
								v.value.charAt(1) == 'X'))
								vl = Long.parseLong(v.value.substring(2), 16);
							else 
								vl = Long.parseLong(v.value);
						} catch (NumberFormatException nfe) {
							// Text that fails to parse is pushed one above the maximum so the test
							// below refuses it; with min 1 and max 10, "abc" gives 11 and the
							// range message.
							vl = maxValue + 1;
						}
						if ((vl >= minValue) && (vl <= maxValue)) {
							// The checked number is stored back in decimal, so "0x1F" reaches the
							// caller as "31" and "007" as "7".
							v.value = Long.toString(vl);
						}
						else {
							MessageBox mb = new MessageBox(getShell(), SWT.OK);
							mb.setText("User error");
							mb.setMessage("Integer value does not fall within range defined.\nValid range is " + minValue +
									" - " + maxValue);
							mb.open();
							// Returning here leaves the dialog open with okFlag still false, so
							// the user can correct the value.
							return;
						}
						break;
					case 2:
						break;
					case 7:
						break;
					case 8:
						break;
					case 9:
						break;
					default:
						break;
					}
				}
				// okFlag is set before close because open reads it only after the shell is
				// disposed.
				okFlag = true;
				close();
			}
		});
		FormData fd_btnSet = new FormData();
		fd_btnSet.right = new FormAttachment(0, 70);
		fd_btnSet.bottom = new FormAttachment(100, -5);
		fd_btnSet.left = new FormAttachment(0, 5);
		btnSet.setLayoutData(fd_btnSet);
		btnSet.setText("Set");
		
		Button btnCancel = new Button(this, SWT.NONE);
		btnCancel.addMouseListener(new MouseAdapter() {
			public void mouseUp(final MouseEvent e) {
				// Closes without touching okFlag, so open returns null.
				close();
			}
		});
		FormData fd_btnCancel = new FormData();
		fd_btnCancel.bottom = new FormAttachment(btnSet, 0, SWT.BOTTOM);
		fd_btnCancel.left = new FormAttachment(btnSet, 294);
		fd_btnCancel.right = new FormAttachment(100, -5);
		btnCancel.setLayoutData(fd_btnCancel);
		btnCancel.setText("Cancel");
		
		Button btnHelp = new Button(this, SWT.NONE);
		btnHelp.addMouseListener(new MouseAdapter() {
			public void mouseUp(final MouseEvent e) {
				// The help page path is built from the directory in MtGlobal's mtHtml field plus
				// "SetHelp.html".
				HelpPanel hp = new HelpPanel(getDisplay());
				hp.open(getDisplay(), 
						MtGlobal.getInstance().mtHtml.getAbsolutePath() + File.separator + "SetHelp.html",
						null);				
			}
		});
		FormData fd_btnHelp = new FormData();
		fd_btnHelp.bottom = new FormAttachment(btnSet, 0, SWT.BOTTOM);
		fd_btnHelp.right = new FormAttachment(btnCancel, -3);
		btnHelp.setLayoutData(fd_btnHelp);
		btnHelp.setText("Help");
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
	
	public void setObjName(final String name) {
		objectName.setText(name);
	}
	
	/**
	 * Maps type names, ignoring case: Integer, Integer32, Gauge, Gauge32 and Counter become
	 * Integer32, and DisplayString and OCTET STRING become Octet String. A name that no branch
	 * matches, such as Counter64, leaves the combo as it was.
	 */
	public void setObjType(final String type) {
		typeName.setText(type);
		if (type.compareToIgnoreCase("Integer") == 0||
				type.compareToIgnoreCase("Integer32") == 0||
				type.compareToIgnoreCase("gauge") == 0 ||
				type.compareToIgnoreCase("gauge32") == 0 ||
				type.compareToIgnoreCase("counter") == 0)
			typeCombo.setText("Integer32");
		else if (type.compareToIgnoreCase("displaystring") == 0 ||
				type.compareToIgnoreCase("octet string") == 0)
			typeCombo.setText("Octet String");
		else if (type.compareToIgnoreCase("OBJECT IDENTIFIER") == 0)
			typeCombo.setText("Object Identifier");
		else if (type.compareToIgnoreCase("timeticks") == 0)
			typeCombo.setText("TimeTicks");
		else if (type.compareToIgnoreCase("timeticks") == 0)
			typeCombo.setText("TimeTicks");
		else if (type.compareToIgnoreCase("ipaddress") == 0) {
			typeCombo.setText("IpAddress");
		}		
	}
	
	public void setEnums(final Map<String, String> enumString) {
		this.enumString = enumString;
		// Adds labels in the map's own iteration order to whatever the combo already holds.
		Iterator<String> it = enumString.keySet().iterator();
		String name;
		while (it.hasNext()) {
			name = it.next();
			enumCombo.add(name);
		}
		enumCombo.setEnabled(true);
		// Disabling the value field makes Set take the value from enumString instead of the typed
		// text.
		objValue.setEnabled(false);
		// Fixes the encoding at Integer32, which also empties the value text through typeCombo's
		// modify listener.
		typeCombo.setText("Integer32");
	}
	
	/*
	 * Set the legal range for integer types
	 */
	public void setRange(final long min, final long max) {
		minValue = min;
		maxValue = max;
		// Enables the range check that Set applies to Integer32 values.
		hasRange = true;
	}
	
	/*
	 * set the index value
	 */
	public void setIndex(final String index) {
		// From here on, Set requires an index that does not end in zero.
		hasIndexes = true;
		objIndexes.setText(index);
	}
	
	/*
	 * set a default value
	 */
	public void setValue(final String value) {
		// Fills the value field; a later change of type empties it again.
		objValue.setText(value);
	}
}
