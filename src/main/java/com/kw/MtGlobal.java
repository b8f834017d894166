/*
 * Lazily built, process-wide singleton that prepares the per-user application folder under the
 * home directory and exposes shared settings through public fields. On first use it copies the
 * bundled scripts and mibs folders from the working directory, then makes sure each ini file
 * exists before opening it as an IniFile. It also adds any required section that is missing.
 * Callers reach everything through getInstance, and the fields are plain public state that any
 * class may read or change.
 */
package com.kw;

import com.rkw.IniFile;

import java.io.File;
import java.io.IOException;

import javax.script.ScriptEngine;

import org.apache.commons.io.FileUtils;

public class MtGlobal 
{
  /**
   * The JVM runs this holder's initializer only on the first getInstance call, so the constructor
   * runs once, lazily, under class-initialization locking.
   */
  private static final class SingletonHolder 
  {         
    static final MtGlobal singleton = new MtGlobal();
  }
  
  private MtGlobal()
  {
    initGlobals();
  }
  
  private void initGlobals()
  {
    version = new MyVersion("2.0.1", "03/05/2016");
    
    // Day arrays are indexed from Sunday at 0, and month arrays from January at 0.
    days = new String[] { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    longDays = new String[] { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", 
                              "Friday", "Saturday"};
    months = new String[] { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", 
                             "Aug", "Sep", "Oct", "Nov", "Dec"};
    longMonths = new String[] {"January", "February", "March", "April", "May", "June", 
                                "July", "August", "September", "October", "November", "December"};
    
    
    mtHome = new File(System.getProperty("user.home")+File.separator+"MibTiger");
    mtHtml = new File(System.getProperty("user.dir")+File.separator+"html");
    
    // Scripts
    File from = new File(System.getProperty("user.dir")+File.separator+"scripts");
    File to = new File(mtHome.getAbsolutePath()+File.separator+"scripts");
    // The copy happens only when the destination folder is absent, so user edits survive later
    // launches; an existing but incomplete folder is not refilled.
    if (to.exists() == false)
      copyFolder(from, to);
    
    // Mibs
    from = new File(System.getProperty("user.dir")+File.separator+"mibs");
    to = new File(mtHome.getAbsolutePath()+File.separator+"mibs");
    if (to.exists() == false)
      copyFolder(from, to);
    
    // Only the path is built here; the script file's existence is not checked.
    jsInitFile = mtHome.getAbsolutePath()+File.separator+"scripts"+File.separator+"mibtiger.js";
    
    File f = new File(mtHome.getAbsolutePath()+File.separator+"mibtiger.ti");
    if(f.exists() == false)
    {
      try 
      {
        // An empty file is created so that IniFile opens an existing path; a failure is only
        // printed, and construction continues.
        FileUtils.touch(f);
      } 
      catch (IOException e) {e.printStackTrace();};
    }
    mtInfo = new IniFile(mtHome.getAbsolutePath()+File.separator+"mibtiger.ti");
    
    // Check for global section
    if(mtInfo.sectionExists("Global") == false)
    {
      mtInfo.addSection("Global");
      // The new Global section is written to disk at once.
      mtInfo.writeFile(true);
    }
    
    // Load agent list.
    // First, check if the agent list exists, if not, create it.
    f = new File(mtHome.getAbsolutePath()+File.separator+"agentlist.ti");
    if(f.exists() == false)
    {
      try {FileUtils.touch(f);} 
      catch (IOException e) {e.printStackTrace();};
    }
    agentList = new IniFile(mtHome.getAbsolutePath()+File.separator+"agentlist.ti");
    
    // Load options list.
    f = new File(mtHome.getAbsolutePath()+File.separator+"options.ti");
    if(f.exists() == false)
    {
      try {FileUtils.touch(f);} 
      catch (IOException e) {e.printStackTrace();};
    }
    // Unlike Global, no writeFile call follows the options section added below.
    optionsList = new IniFile(mtHome.getAbsolutePath()+File.separator+"options.ti");

    // Now, check if the option section exists, if not, create it.
    if(optionsList.sectionExists("options") == false)
      optionsList.addSection("options");
    
    // Load Scripts list.
    f = new File(mtHome.getAbsolutePath()+File.separator+"scripts.ti");
    if(f.exists() == false)
    {
      try {FileUtils.touch(f);} 
      catch (IOException e) {e.printStackTrace();};
    }
    scriptsList = new IniFile(mtHome.getAbsolutePath()+File.separator+"scripts.ti");
    
  }
  
  public static MtGlobal getInstance() 
  {
    return SingletonHolder.singleton;
  }
  
  /**
   * Looks up the class by its fully qualified name through the system class loader and returns
   * null, after printing the stack trace, when it is not found or access is denied.
   */
  public Class <?> getObjectByName(String name)
  {
    Class <?> thisClass = null;
    
    try {thisClass = ClassLoader.getSystemClassLoader().loadClass(name);}
    catch (ClassNotFoundException e){e.printStackTrace();}
    catch (SecurityException e){e.printStackTrace();}
    
    return(thisClass);
    
  }

  /**
   * IO errors are printed rather than thrown, so callers cannot tell whether the copy succeeded.
   */
  public void copyFile(File in, File out) 
  {
    try 
    {
      FileUtils.copyFile(in, out);
    } 
    catch (IOException e) {e.printStackTrace();}
  }

  public void copyFolder(File src, File dest) 
  {
    try 
    {
      FileUtils.copyDirectory(src, dest);
    } 
    catch (IOException e) {e.printStackTrace();}
  }
  
  
  public File mtHome = null;
  public File mtHtml = null;
  public MyVersion version;
  public String jsInitFile = null;
  
  // Arrays
  public String [] months = null;
  public String [] longMonths = null;
  public String [] days = null;
  public String [] longDays = null;
  
  // Ini files
  public IniFile mtInfo;
  public IniFile agentList;
  public IniFile optionsList;
  public IniFile scriptsList;
  
  /**
   * Starts null, and nothing in this class assigns it.
   */
  public ScriptEngine engine = null;
  
  public boolean projectChanged = false;
}
