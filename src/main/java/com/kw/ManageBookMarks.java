package com.kw;

import com.rkw.IniFile;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class ManageBookMarks extends Shell 
{
  private boolean okFlag = false;

  private Table bkTable;
  private TableColumn bkNameColumn;
  private TableColumn bkPathColumn;
  private Button btnAdd;
  private Group grpEdit;
  private Text bkName;
  private Text bkPath;
  private Button btnUpdate;
  private Button btnDelete;
  private Group grpBookmarks;

  private IniFile bkList = null;
  
  public ManageBookMarks(Display display) 
  {
    super(display, SWT.SHELL_TRIM);
    createContents();
  }

  public boolean open(Display display)
  {
    open();
    while (!isDisposed())
    {
      if (!display.readAndDispatch())
        display.sleep();
    }

    return okFlag;
  }    

  protected void createContents() 
  {
    setImage(SWTResourceManager.getImage(ManageBookMarks.class, "/icons/tabby.png"));
    setText("Manage Bookmarks");
    setSize(568, 468);
    setLayout(new FormLayout());
    
    grpBookmarks = new Group(this, SWT.NONE);
    grpBookmarks.setText("Bookmarks");
    grpBookmarks.setLayout(new FormLayout());
    FormData fd_grpBookmarks = new FormData();
    fd_grpBookmarks.right = new FormAttachment(100, -7);
    fd_grpBookmarks.left = new FormAttachment(0, 5);
    fd_grpBookmarks.bottom = new FormAttachment(0, 290);
    fd_grpBookmarks.top = new FormAttachment(0, 5);
    grpBookmarks.setLayoutData(fd_grpBookmarks);
    
    bkTable = new Table(grpBookmarks, SWT.BORDER | SWT.FULL_SELECTION | SWT.CHECK);
    bkTable.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseUp(MouseEvent e) 
      {
        if(bkTable.getSelectionCount() > 0)
        {
          TableItem ti = bkTable.getSelection()[0];
          bkName.setText(ti.getText(0));
          bkPath.setText(ti.getText(1));
          bkName.setData("bk", ti);
          
          btnAdd.setEnabled(true);
          btnUpdate.setEnabled(true);
          btnDelete.setEnabled(true);
        }
      }
    });
    bkTable.addControlListener(new ControlAdapter() 
    {
      public void controlResized(ControlEvent e) 
      {
        Rectangle area = grpBookmarks.getClientArea();
        Point size = bkTable.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        ScrollBar vBar = bkTable.getVerticalBar();
        int width = area.width - bkTable.computeTrim(0, 0, 0, 0).width - 5;

        int staticColumnWidth = bkTable.getColumn(0).getWidth();
        width -= staticColumnWidth;
        if (size.y > area.height + bkTable.getHeaderHeight()) 
        {
          Point vBarSize = vBar.getSize();
          width -= vBarSize.x;
        }
        Point oldSize = bkTable.getSize();
        if (oldSize.x > area.width) 
        {
          bkPathColumn.setWidth(width);
          bkTable.setSize(area.width, area.height);
        } 
        else 
        {
          bkTable.setSize(area.width, area.height);
          bkPathColumn.setWidth(width);
        }
      }
    });
    FormData fd_bkTable = new FormData();
    fd_bkTable.bottom = new FormAttachment(100, -5);
    fd_bkTable.right = new FormAttachment(100, -5);
    fd_bkTable.top = new FormAttachment(0, 5);
    fd_bkTable.left = new FormAttachment(0, 5);
    bkTable.setLayoutData(fd_bkTable);
    bkTable.setHeaderVisible(true);
    bkTable.setLinesVisible(true);
    
    bkNameColumn = new TableColumn(bkTable, SWT.NONE);
    bkNameColumn.setWidth(150);
    bkNameColumn.setText("Name");
    
    bkPathColumn = new TableColumn(bkTable, SWT.NONE);
    bkPathColumn.setWidth(100);
    bkPathColumn.setText("Path");
    
    Button btnSave = new Button(this, SWT.NONE);
    btnSave.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseUp(MouseEvent e) 
      {
        bkList.writeFile("# Created by MibTiger, do not edit.");
        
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
      @Override
      public void mouseUp(MouseEvent e) 
      {
        close();
      }
    });
    FormData fd_btnCancel = new FormData();
    fd_btnCancel.left = new FormAttachment(100, -72);
    fd_btnCancel.right = new FormAttachment(100, -7);
    fd_btnCancel.bottom = new FormAttachment(btnSave, 0, SWT.BOTTOM);
    btnCancel.setLayoutData(fd_btnCancel);
    btnCancel.setText("Cancel");
    
    grpEdit = new Group(this, SWT.NONE);
    grpEdit.setText("Edit");
    FormData fd_grpEdit = new FormData();
    fd_grpEdit.bottom = new FormAttachment(btnSave, -10);
    fd_grpEdit.top = new FormAttachment(grpBookmarks, 1);
    fd_grpEdit.right = new FormAttachment(100, -7);
    fd_grpEdit.left = new FormAttachment(0, 5);
    grpEdit.setLayout(new FormLayout());
    grpEdit.setLayoutData(fd_grpEdit);
    
    Label lblName = new Label(grpEdit, SWT.NONE);
    FormData fd_lblName = new FormData();
    fd_lblName.top = new FormAttachment(0, 5);
    fd_lblName.left = new FormAttachment(0, 5);
    lblName.setLayoutData(fd_lblName);
    lblName.setText("Name:");
    
    Label lblPath = new Label(grpEdit, SWT.NONE);
    FormData fd_lblPath = new FormData();
    fd_lblPath.left = new FormAttachment(lblName, 0, SWT.LEFT);
    lblPath.setLayoutData(fd_lblPath);
    lblPath.setText("Path:");
    
    bkName = new Text(grpEdit, SWT.BORDER);
    bkName.addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(KeyEvent e) 
      {
        if(bkName.getText().length() > 0 && bkPath.getText().length() > 0)
        {
          btnAdd.setEnabled(true);
          btnUpdate.setEnabled(true);
          btnDelete.setEnabled(true);
        }
        else
        {
          btnAdd.setEnabled(false);
          btnUpdate.setEnabled(false);
          btnDelete.setEnabled(false);
        }
        
      }
    });
    FormData fd_bkName = new FormData();
    fd_bkName.right = new FormAttachment(lblName, 172, SWT.RIGHT);
    fd_bkName.left = new FormAttachment(lblName, 3);
    bkName.setLayoutData(fd_bkName);
    
    bkPath = new Text(grpEdit, SWT.BORDER);
    bkPath.addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(KeyEvent e) 
      {
        if(bkName.getText().length() > 0 && bkPath.getText().length() > 0)
        {
          btnAdd.setEnabled(true);
          btnUpdate.setEnabled(true);
          btnDelete.setEnabled(true);
        }
        else
        {
          btnAdd.setEnabled(false);
          btnUpdate.setEnabled(false);
          btnDelete.setEnabled(false);
        }
      }
    });
    fd_lblPath.bottom = new FormAttachment(bkPath, 0, SWT.BOTTOM);
    FormData fd_bkPath = new FormData();
    fd_bkPath.right = new FormAttachment(100, -9);
    fd_bkPath.top = new FormAttachment(bkName, 3);
    fd_bkPath.left = new FormAttachment(bkName, 0, SWT.LEFT);
    bkPath.setLayoutData(fd_bkPath);
    
    btnAdd = new Button(grpEdit, SWT.NONE);
    btnAdd.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseUp(MouseEvent e) 
      {
        TableItem ti = new TableItem(bkTable, SWT.NONE);
        ti.setText(0, bkName.getText());
        ti.setText(1, bkPath.getText());
        
        bkList.addValuePair("bookmarks", bkName.getText(), bkPath.getText()); 
        
        bkName.setText("");
        bkName.setData("bk", null);
        bkPath.setText("");
        
        btnAdd.setEnabled(false);
        btnUpdate.setEnabled(false);
        btnDelete.setEnabled(false);
      }
    });
    FormData fd_btnAdd = new FormData();
    fd_btnAdd.right = new FormAttachment(bkName, 74);
    fd_btnAdd.top = new FormAttachment(bkPath, 3);
    fd_btnAdd.left = new FormAttachment(bkName, 0, SWT.LEFT);
    btnAdd.setLayoutData(fd_btnAdd);
    btnAdd.setText("Add");
    
    btnUpdate = new Button(grpEdit, SWT.NONE);
    btnUpdate.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseUp(MouseEvent e) 
      {
        TableItem ti = (TableItem) bkName.getData("bk");
        if(ti != null)
        {
          bkList.removeValuePair("bookmarks", ti.getText(0));
          
          ti.setText(0, bkName.getText());
          ti.setText(1, bkPath.getText());
          bkList.addValuePair("bookmarks", bkName.getText(), bkPath.getText());

          bkName.setText("");
          bkName.setData("bk", null);
          bkPath.setText("");
          
          btnAdd.setEnabled(false);
          btnUpdate.setEnabled(false);
          btnDelete.setEnabled(false);
        }
      }
    });
    FormData fd_btnUpdate = new FormData();
    fd_btnUpdate.right = new FormAttachment(btnAdd, 77, SWT.RIGHT);
    fd_btnUpdate.top = new FormAttachment(bkPath, 3);
    fd_btnUpdate.left = new FormAttachment(btnAdd, 3);
    btnUpdate.setLayoutData(fd_btnUpdate);
    btnUpdate.setText("Update");
    
    btnDelete = new Button(grpEdit, SWT.NONE);
    btnDelete.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseUp(MouseEvent e) 
      {
        TableItem ti = (TableItem) bkName.getData("bk");
        if(ti != null)
        {
          bkList.removeValuePair("bookmarks", ti.getText(0));
          bkName.setText("");
          bkName.setData("bk", null);
          bkPath.setText("");
          
          ti.dispose();
          
          btnAdd.setEnabled(false);
          btnUpdate.setEnabled(false);
          btnDelete.setEnabled(false);
        }
      }
    });
    FormData fd_btnDelete = new FormData();
    fd_btnDelete.right = new FormAttachment(btnUpdate, 77, SWT.RIGHT);
    fd_btnDelete.bottom = new FormAttachment(btnAdd, 0, SWT.BOTTOM);
    fd_btnDelete.left = new FormAttachment(btnUpdate, 3);
    btnDelete.setLayoutData(fd_btnDelete);
    btnDelete.setText("Delete");
  }

  @Override
  protected void checkSubclass() 
  {
  }
  
  public void initScreen()
  {
    String userDir = System.getProperty("user.home"); 
    userDir += File.separator+"MibTiger";

    bkList = new IniFile(userDir+File.separator+"bookmarks.ti");
    if(!bkList.sectionExists("bookmarks"))
      bkList.addSection("bookmarks");
    
    Object [] keys;
    keys = bkList.getSectionKeys("bookmarks");
    
    if(keys == null)
      return;
    
    for(int i = 0;i < keys.length;i++)
    {
      TableItem ti = new TableItem(bkTable, SWT.NONE);
      ti.setText(0, (String)keys[i]);
      ti.setText(1, bkList.getString("bookmarks", keys[i]));
    }
    btnAdd.setEnabled(false);
    btnUpdate.setEnabled(false);
    btnDelete.setEnabled(false);
  }
}
