/*
 * Adapts the host application's plugin interface to a MainUpdater engine, which does the update,
 * package and database work. The constructor only builds the help-menu items and maps the
 * inherited applicationType to an updater type code. The engine is created later, in initPhase2,
 * which setApplicationInformation and setUserPreferencesHandler each trigger once. It is built as
 * soon as application information is present, and for type 5 only once a user-preferences handler
 * is also present. Host code then drives the engine through numeric task codes in getSpecificTask,
 * while the menu listeners call it directly. Until the engine exists, each entry point returns a
 * neutral default or does nothing.
 */
package com.st.microxplorer.plugins.updater;

import com.lowagie.text.Document;
import com.st.microxplorer.plugin.IPluginApplicationInformation;
import com.st.microxplorer.plugin.IPluginDBAccessor;
import com.st.microxplorer.plugin.IPluginMainPanel;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginRibbonBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.IPluginUserPreferences;
import com.st.microxplorer.plugin.IPluginUserPreferencesChange;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.updater.engine.EngineConstants;
import com.st.microxplorer.plugins.updater.engine.MainUpdater;
import com.st.microxplorer.plugins.updater.xml.UpdtXmlConstants;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Updater plugin view, shared by the standalone updater application and the
 * plugin applications.
 */
public class Updater extends PluginView implements EngineConstants, UpdtXmlConstants, IPluginUserPreferencesChange{

  /**
   * Static so that both main and the instance methods can use it.
   */
  final static Logger log = Logger.getLogger(Updater.class.getName());

  /**
   * Debug menu action,only for developer purpose, this code shall be set to
   * false during normal operation.
   */
  private static final boolean DEBUG_ACTION_ENABLED = false;

  /**
   * Returned by both getViewName and getName, so the host sees one name for this plugin.
   */
  private static final String PLUGIN_NAME = "Updater";


  /**
   * Menu labels; initMenuToolBar uses the first three, and addToMenuBar places those items in the
   * help menu.
   */
  private static final String MENU_CHEKCUPDATE = "Check for Updates";
  private static final String MENU_INSTALLNEWLIB = "Manage embedded software packages ";
  private static final String MENU_SETTINGS = "Updater Settings ...";
  private static final String MENU_DEBUG_ACTION = "Updater Debug Action ...";


  /**
   * Tooltips set on the matching menu items in initMenuToolBar.
   */
  private static final String TOOLTIPS_CHECKUPDATE = "Check if updates are available for STM32CubeMX & embedded software packages.";
  private static final String TOOLTIPS_INSTALLNEW = "Install, Remove, check for new embedded software package releases.";
  private static final String TOOLTIPS_SETTINGS = "Settings for the Updater";
  private static final  String TOOLTIPS_UPDATER = "Updates are available";

  /**
   * Resolved relative to this class's package by getResource; initPhase2 loads it only when the
   * host supplies no application icon.
   */
  private static final String DEFAULT_PRODUCT_ICON = "gui/FallbackLogo.png";

  /**
   * Obtained in initPhase2 and null before it; task 7 in getSpecificTask writes the selected
   * database path and version through it.
   */
  private IPluginDBAccessor dbAccessor = null;

  /**
   * The engine behind every action; it stays null until initPhase2 succeeds, and each method here
   * that uses it checks for null first.
   */
  private MainUpdater mainUpdater = null;
  /**
   * parent frame
   */
  private Frame mainFrame = null;

  private JToolBar updaterToolBar;
  private JButton updaterButton;
  private ImageIcon checkLibIcon;
  private ImageIcon newLibIcon;
  private ImageIcon needUpdateIcon;
  private ImageIcon settingsIcon;

  /**
   * Created in initMenuToolBar during construction, so they exist before the host calls
   * addToMenuBar.
   */
  private JMenuItem checkUpdatesMenu;
  private JMenuItem installNewLibMenu;
  private JMenuItem settingsMenu;

  private JMenuItem debugActionMenu = null;

  /**
   * Set by discoverUpdaterType to a code from 0 to 5; type 1 selects pack type "UP", 3 selects
   * "MF", 4 selects "SX" and hides the package menu item, and 5 skips the settings dialog and
   * needs a preferences handler before initialization; -1 makes initPhase2 fail.
   */
  private int updaterType = -1; //less than 0 to indicate issue
  /**
   * Passed to the MainUpdater constructor; initPhase2 replaces a null host icon with the fallback
   * image.
   */
  private Image productIcon = null; //default image is null

  /**
   * constructor
   */
  public Updater() {

    log.debug("Start updater initialization phase1");
    // Field initializers run before this body, so the listener fields declared further down are
    // already non-null when initMenuToolBar attaches them.
    initMenuToolBar();
    // The boolean result is ignored here; on failure updaterType stays -1, and initPhase2 turns
    // that into an initialization error later.
    discoverUpdaterType();
    log.debug("End updater initialization phase1");
    return;
  }

  /**
   * to be used to draw user interface for the plugin
   *
   * @return null since no drawing is done
   */
  @Override
  public Component getUI() {
    // Caches the host frame on the first call that finds one; while getMainFrame returns null,
    // mainFrame stays null and later calls try again.
    if (mainFrame == null) {
      mainFrame = getMainFrame();
      if ((mainFrame != null) && (mainUpdater != null)) {
        mainUpdater.setMainWindowFrame(mainFrame);
      }
    }
    // No panel is contributed; the plugin works only through the help menu and getSpecificTask.
    return null;
  }

  /**
   * addToRibbonBar
   */
  
  public void addToRibbonBar(IPluginRibbonBar ribbon) {
    return;
  }

  /**
   * UpdateRibbonBar
   *
   * @param newCurrentRibbonLocation indicate current ribbon location
   * @param newMcuButtonLbl
   * @param newProjectButtonLbl
   * @param newConfigurationButtonLbl
   */
  
  public void UpdateRibbonBar(String newCurrentRibbonLocation, String newMcuButtonLbl, String newProjectButtonLbl, String newConfigurationButtonLbl) {
    return;
  }

  /**
   * return plugin path name for menu shortcut
   *
   * @return empty path
   */
  public String getPathName() {
    // An empty path, so no menu shortcut path is offered.
    String path = "";

    return path;
  }

  /**
   * return plugin name
   *
   * @return PLUGIN_NAME
   */
  public String getViewName() {
    return PLUGIN_NAME;
  }

  /**
   * let main frame know if plugin is visible
   *
   * @return true
   */
  public boolean isVisible() {
    return true;
  }

  /**
   * Returns 2 only when the engine exists and is working; in every other case it returns 10,
   * including before the engine is built.
   */
  @Override
  public int changeRepositoryNotification() {
    int retStatus = 10;
    if (mainUpdater != null) {
      log.debug("Change repository callback received");
      if (true == isBusy()) {
        retStatus = 2;
      }
    }
    return retStatus;
  }

  @Override
  public boolean isBusy() {
    // Reports not busy while the engine is missing, so the host never waits on an uninitialized
    // updater.
    boolean busy = false;
    if (mainUpdater != null) {
      busy = mainUpdater.isWorking();
    }
    return busy;
  }

  @Override
  public String getBusyText() {
    // The busy text is empty until the engine exists.
    String busyText = "";
    if (mainUpdater != null) {
      busyText = mainUpdater.getWorkingText();
    }
    return busyText;
  }

  /**
   * should not be used
   */
  public void resize() {
    /*nothing to do*/
  }

  /**
   * callback method for report generation
   *
   * @param document : the pdf document
   * @param chapterNb : the current chapter number
   * @return the chapter number if data was added
   */
  public int generatePdfReport(Document document, int chapterNb) {
    // Returns the chapter number unchanged because no chapter is added, so the caller's numbering
    // continues as before.
    return chapterNb;
  }

  /**
   * callback method for report generation
   *
   * @param out : print writer to a text file
   */
  public boolean generateTextReport(PrintWriter out) {
    // Writes nothing and reports success.
    return true;
  }

  /**
   * callback method to be able to skip error in case of generation report
   *
   * @param error : the error to be skip to
   */
  public void skipToError(String error) {
    /*nothing to do*/
  }

  @Override
  public void addToToolBar(IPluginToolBar toolbar) {
    return;
  }

  @Override
  public void addToMenuBar(IPluginMenuBar mainMenu) {
    // A separator is added first so the updater entries form their own group under the host's
    // standard help menu.
    JMenu helpMenu = mainMenu.getStandardMenu(IPluginMenuBar.standardMenu.HELP_MENU);
    helpMenu.add(new JSeparator());
    helpMenu.add(checkUpdatesMenu);
    // Updater type 4 gets only the check and settings entries; every other type also gets the
    // package management entry.
    if (updaterType != 4) { // STM8CubeMX
      helpMenu.add(installNewLibMenu);
    }
    helpMenu.add(settingsMenu);
  }

  @Override
  public void addToOutputTab(JTabbedPane outputTab) {
    return;
  }

  @Override
  public String getName() {
    return PLUGIN_NAME;
  }

  @Override
  public Object getSpecificTask(int typeTask, Object paramTask) {

    // result starts at 9, which is returned for unknown codes and for known codes whose parameter
    // fails its type check; callers must know which return type each code uses, since cases return
    // lists, strings, booleans or integers.
    String firmwareName = "", databaseName = "", softwareName = "";
    int result = 9;
    log.debug("Updater getSpecificTask: " + typeTask);
    // Returns 21 rather than 9, so a caller can tell "not initialized" apart from "bad request".
    if (mainUpdater == null) {
      /*Updater is not yet ready to perform any action*/
      log.fatal("Updater called before beeing initialized");
      return 21;
    }
    List<Object> paramList;
    List<Object> returnList;

    switch (typeTask) {
      case 1:
        /*retrieve firmware list*/
        return mainUpdater.getFirmwareNameList((String) paramTask, false);

      case 2:
        /*retrieve local installed firmware list*/
        return mainUpdater.getFirmwareNameList((String) paramTask, true);

      case 3:
        return mainUpdater.getRepositoryFolder();

      case 4:
        return mainUpdater.checkFirmwareName((String) paramTask);

      case 5:
        return mainUpdater.loadFirmwareName((String) paramTask, false);

      case 6:
        // Opens settings on tab 1 with a null frame, while case 14 uses the main frame and tab -1;
        // both return true even when settingDisplay skips the dialog for type 5.
        settingDisplay(null, 1);
        return true;

      case 7:
        // Expects an ArrayList of three strings: firmware, database and software names; the reply
        // is always [status, version], and a parameter of any other shape gives [9, ""].
        String selectedDbVersion = "";
        returnList = new ArrayList<>();
        if (paramTask != null) {
          String paramClassName = paramTask.getClass().toString();
          int lastDot = paramClassName.lastIndexOf('.');
          String className = paramClassName.substring(lastDot + 1);

          // The test compares the runtime class's simple name, so only classes named exactly
          // ArrayList pass, and any other List implementation falls through to the default reply.
          if (className.equals("ArrayList")) {
            List<Object> paramList1 = (List) paramTask;
            if ((paramList1.size() == 3)
                    && (paramList1.get(0) instanceof String) && (paramList1.get(1) instanceof String) && (paramList1.get(2) instanceof String)) {
              firmwareName = (String) paramList1.get(0);
              databaseName = (String) paramList1.get(1);
              softwareName = (String) paramList1.get(2);
              if (!firmwareName.isEmpty()) {
                // The first element of the engine's reply is parsed as the status; new Integer
                // throws NumberFormatException if that text is not numeric. For example, a reply [
                // "4", p, v ] stores path p and the engine's selected version through the
                // accessor, then returns [4, v].
                List<String> stringList = mainUpdater.setSelectedDataBase(firmwareName, databaseName, softwareName);
                result = new Integer(stringList.get(0));
                if ((result == 1) || (result == 4)) {
                  String tmpStr = stringList.get(1);
                  dbAccessor.setDataBaseInstallationPath(tmpStr, true);
                  dbAccessor.setDataBaseVersion(mainUpdater.getSelectedDataBase(), true);
                }
                if (stringList.size() > 2) {
                  selectedDbVersion = stringList.get(2);
                }
              } else {
                /* setup default database information */
                mainUpdater.setDefaultDataBase();
                dbAccessor.setDataBaseInstallationPath("", true);
                dbAccessor.setDataBaseVersion(mainUpdater.getSelectedDataBase(), true);
                result = 1;
                selectedDbVersion = mainUpdater.getSelectedDataBase();
              }
            }
          }
        }
        returnList.add(result);
        returnList.add(selectedDbVersion);

        return returnList;

      case 8:
        return mainUpdater.checkProxyConnection();

      case 9:
        return mainUpdater.getSelectedDataBase();

      case 10:
        return mainUpdater.loadDatabaseName((String) paramTask);

      case 11:
        return mainUpdater.isDefaultDataBase();

      case 12:
        // Expects five elements in order: display flag, unzip flag, overwrite mode, a string, then
        // a list of string lists; the fifth is cast without a check. The engine takes them in a
        // different order: list, string, unzip, display, mode.
        paramList = (List) paramTask;
        if ((paramList.size() == 5) && (paramList.get(0) instanceof Boolean) && (paramList.get(1) instanceof Boolean)
                && (paramList.get(2) instanceof Integer) && (paramList.get(3) instanceof String)) {
          boolean display = (boolean) (((Boolean) paramList.get(0)).booleanValue());
          boolean doUnzip = (boolean) (((Boolean) paramList.get(1)).booleanValue());
          int overwriteMode = (int) (((Integer) paramList.get(2)).intValue());
          String tmpStr = (String) paramList.get(3);
          List<List<String>> listStringList = (List) paramList.get(4);
          return mainUpdater.loadUrlFiles(listStringList, tmpStr, doUnzip, display, overwriteMode);
        }
        // Any other shape returns the single-element list [9].
        returnList = new ArrayList<>();
        returnList.add(result); //cannot determine if update was performed or not
        return returnList;

      case 13:
        return mainUpdater.getFirmwareSubPath((String) paramTask);
      case 14:
        // The same call the settings menu listener makes, so the host can open the dialog without
        // a menu click.
        settingDisplay(getMainFrame(), -1);
        return true;

      case 15:
        return mainUpdater.getUserRootFolder();

      case 16:
        return mainUpdater.getDataRefreshType();

      case 17:
        // A non-Integer parameter yields an empty path instead of calling the engine.
        String appPath = "";
        if (paramTask instanceof Integer) {
          int appType = (int) ((Integer) paramTask);
          appPath = mainUpdater.getApplicationInstallPath(appType);
        }
        return appPath;

      case 18:
        // Matches the check-for-updates menu action and always returns true.
        mainUpdater.checkForUpdate(getMainFrame(), false);
        return true;

      case 19:
        return mainUpdater.isDataRefreshRequired();

      case 20:
        // Only a Date parameter updates the refresh date; anything else returns false.
        boolean res = false;
        if (paramTask instanceof Date ) {
          Date newDate = (Date) paramTask;
          mainUpdater.setDataRefreshDate(newDate);
          res = true;
        }
        return res;

      case 21:
        // Cases 21 and 25 take a pack name string and return the engine's integer status, or 9 for
        // any other parameter.
        if ((paramTask != null) && (paramTask instanceof String)) {
          String tmpStr = (String) paramTask;
          result = mainUpdater.verifyThirdPartyPack(tmpStr);
        }
        return result;

      case 22:
        if ((paramTask != null) && (paramTask instanceof Boolean)) {
          // The Boolean parameter becomes the engine call's first argument, and the second is
          // always true.
          return mainUpdater.getThirdPartyNameList((Boolean) paramTask, true);
        }
        return result;

      case 23:
        return mainUpdater.getThirdPartiesRepositoryFolder( );

      case 24:
        return mainUpdater.getThirdPartyRepositoryFolder((String) paramTask);
      case 25:
        if ((paramTask != null) && (paramTask instanceof String)) {
          String tmpStr = (String) paramTask;
          result = mainUpdater.downloadThirdPartyPack(tmpStr);
        }
        return result;
      case 26:
        // Cases 26 and 27 apply the same ArrayList name test as case 7 before passing the list to
        // the engine.
        if (paramTask != null)  {
          String paramClassName = paramTask.getClass().toString();
          int lastDot = paramClassName.lastIndexOf('.');
          String className = paramClassName.substring(lastDot + 1);

          if (className.equals("ArrayList")) {
            return mainUpdater.getThirdPartyDeniedPacksFromList((List) paramTask);
          }
        }
        return result;

      case 27:
        if (paramTask != null)  {
          String paramClassName = paramTask.getClass().toString();
          int lastDot = paramClassName.lastIndexOf('.');
          String className = paramClassName.substring(lastDot + 1);

          if (className.equals("ArrayList")) {
            return mainUpdater.getThirdPartyLabelValueFromList((List) paramTask);
          }
        }
        return result;

      case 28:
        // Cases 28 and 30 store the engine's status in result and return it as an integer.
        result = mainUpdater.applyProxySettings();
        return result;

      case 29:
        mainUpdater.installNewLibraries(getMainFrame());
        return true;

      case 30:
        result = mainUpdater.setSSLContext();
        return result;

      case 31:
        return mainUpdater.performConnectionCheck(true);

      case 32:
        // An Integer parameter sets the refresh type and returns the engine's status; anything
        // else returns 9.
        if ((paramTask != null) && (paramTask instanceof Integer)) {
          result = mainUpdater.setDataRefreshType((Integer) paramTask);
        }
        return result;

      case 33:
        if ((paramTask != null) && (paramTask instanceof String)) {
          // Cases 33 and 34 call the same engine method, with the flag set to true and false
          // respectively.
          return mainUpdater.getManifestVersion((String) paramTask, true);
        }
        return result;

      case 34:
        if ((paramTask != null) && (paramTask instanceof String)) {
          return mainUpdater.getManifestVersion((String) paramTask, false);
        }
        return result;

      case 35:
        if ((paramTask != null) && (paramTask instanceof String)) {
          return mainUpdater.getManifestDescription((String) paramTask);
        }
        return result;

      case 36:
        // Needs an ArrayList of exactly two strings, which go to the two-argument engine overload.
        if (paramTask != null)  {
          String paramClassName = paramTask.getClass().toString();
          int lastDot = paramClassName.lastIndexOf('.');
          String className = paramClassName.substring(lastDot + 1);

          if (className.equals("ArrayList")) {
            paramList = (List) paramTask;
            if ((paramList.size() == 2)
                    && (paramList.get(0) instanceof String) && (paramList.get(1) instanceof String)){
              return mainUpdater.getManifestVersion((String)paramList.get(0),(String)paramList.get(1) );
            }
          }
        }
        return result;

      case 37:
        return mainUpdater.getProgressBar();
        
        
      case 38:
        // A String pack name is passed to the compatibility query; anything else returns 9.
        if ((paramTask != null) && (paramTask instanceof String)) {
          String tmpStr = (String) paramTask;
          return mainUpdater.getThirdPartyPackCompatibility(tmpStr);
        }
        return result;
        
      default:
        // After the warning, control leaves the switch and the default status 9 is returned.
        log.warn("Unsupported task request: " + typeTask);
    }
    return result;
  }

  /**
   * Accelerators are Alt+C, Alt+U and Alt+S, and each item's listener guards against a missing
   * engine.
   */
  private void initMenuToolBar() {
    checkUpdatesMenu = null;
    installNewLibMenu = null;
    settingsMenu = null;
    debugActionMenu = null;
    checkLibIcon = new ImageIcon(Updater.class.getResource("gui/updater_check_16x16.png"));
    newLibIcon = new ImageIcon(Updater.class.getResource("gui/updater_newlib_16x16.png"));
    needUpdateIcon = new ImageIcon(Updater.class.getResource("gui/updater_greenarrow_16x16.png"));
    settingsIcon = new ImageIcon(Updater.class.getResource("gui/updater_settings_16x16.png"));

    checkUpdatesMenu = new JMenuItem(MENU_CHEKCUPDATE);
    checkUpdatesMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_DOWN_MASK));
    checkUpdatesMenu.setToolTipText(TOOLTIPS_CHECKUPDATE);
    checkUpdatesMenu.addActionListener(checkForUpdateListener);

    installNewLibMenu = new JMenuItem(MENU_INSTALLNEWLIB);
    installNewLibMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.ALT_DOWN_MASK));
    installNewLibMenu.setToolTipText(TOOLTIPS_INSTALLNEW);
    installNewLibMenu.addActionListener(newLibrariesListener);

    settingsMenu = new JMenuItem(MENU_SETTINGS);
    settingsMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_DOWN_MASK));
    settingsMenu.setToolTipText(TOOLTIPS_SETTINGS);
    settingsMenu.addActionListener(updaterSettingListener);
   
    return;
  }



  /**
   * Maps updaterType to the prefix that initPhase2 puts on the version; for example, type 1 gives
   * "UP", and types 0, 2, 5 or an unset -1 give "MX".
   */
  private String getPackType() {
    String packType;

    switch (updaterType) {
      case 3: // MCU finder
        packType = "MF";
        break;
      case 1: // standalone updater
        packType = "UP";
        break;
      case 4: // STM8CubeMX
        packType = "SX";
        break;
      default:
        packType = "MX";
    }
    return packType;
  }
  /**
   * Runs once, from the constructor; any applicationType without a case leaves updaterType at -1
   * and returns false.
   */
  private boolean discoverUpdaterType() {
    boolean found = false;

    log.debug("applicationType: " + applicationType);
    switch (applicationType) {
      
      case CUBEIDEPLUGIN:
        found = true;
        updaterType = 5;
        break;
      case ECLIPSEPLUGIN:
        updaterType = 2;
        found = true;
        break;
      case STANDALONEUPDATER:
        updaterType = 1;
        found = true;
        break;
      case STM8CUBEMX:
        updaterType = 4;
        found = true;
        break;
      case STANDALONEMCUFINDER:
        updaterType = 3;
        found = true;
        break;
      case STM32CUBEMX:
        updaterType = 0;
        found = true;
        break;
      default:
        log.error("Unexpected application type discovered.");
    }
    if (!found) {
      log.fatal("Unable to discover updater type.");
    }
    return found;
  }

  /**
   * Clicks before initialization are ignored rather than queued.
   */
  private ActionListener checkForUpdateListener = new ActionListener() {
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
      if (mainUpdater != null) {
        mainUpdater.checkForUpdate(getMainFrame(), false);
      }
    }
  };

  private ActionListener newLibrariesListener = new ActionListener() {
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
      if (mainUpdater != null) {
        mainUpdater.installNewLibraries(getMainFrame());
      }
    }
  };

  private ActionListener updaterSettingListener = new ActionListener() {
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
      if (mainUpdater != null) {
        settingDisplay(getMainFrame(), -1);
      }
    }
  };

  /**
   * Returns null when the host has not yet supplied application information; callers pass that
   * null frame on to the engine.
   */
  private Frame getMainFrame() {
   Frame frame;
   
   if (applicationInformation != null) {
    frame=  applicationInformation.getApplicationMainFrame();
   }
   else{
     frame = null;
   }
   
   return frame;
  }

  
  /**
   * The MCU-loaded state is given to the engine only for the duration of its settingDisplay call
   * and reset to false afterwards, so later engine work sees false. Any Throwable from the parent
   * panel counts as "not loaded", and a missing parent leaves it false.
   */
  private void settingDisplay(Frame frame, int tabNumber) {

    boolean mcuActive = false;
    try {
      if (parentPanel != null) {
        mcuActive = parentPanel.isMcuLoaded();
      }
    } catch (Throwable ex) {
      log.error("Unable to get mcu loaded state."); 
      mcuActive = false;
    }
    if ((mainUpdater != null) && (updaterType != 5)) { // not for CubeIDE
      mainUpdater.setMcuLoadedState(mcuActive);
      mainUpdater.settingDisplay(frame, tabNumber);
      mainUpdater.setMcuLoadedState(false);
    }
  }

  //---- Debug activity
  private ActionListener updaterDebugActionListener = new ActionListener() {
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
      log.debug("Invoked Updater debugAction");
      List<String> ls = new ArrayList<>();

      String p1 = "Keil.MDK-Middleware.6.5.0";
      String p2 = "Keil.MDK-Middleware.7.2.0";
      String p3 = "Keil.MDK-Middleware.7.3.0";
      String p4 = "lwIP.lwIP.1.4.1";
      String p5 = "STMicroelectronics.X-CUBE-MEMS1.6.0.0";

      getSpecificTask(38, p5);
      
      ls.add(p1);
      ls.add(p2);
      ls.add(p3);
    }
  };

  /**
   * Order matters: reject a second run, reject an unknown type, wait for prerequisites, then fetch
   * the accessor, build the version string, resolve the icon, create the engine, and finally sync
   * the database version back to the host.
   */
  private void initPhase2() throws Exception {

    String softVersion = "";
    String dbVersion = "";
    boolean debugMode = false;

    if (mainUpdater != null) {
      log.debug("Initialization phase2 already done");
      // A repeated call throws; both setters catch it and log it as fatal.
      throw new Exception("Initialization failure: init already done.");
    }

    if (updaterType == -1) {
      log.error("fail to discover updaterType");
      throw new Exception("Initialization failure: Cannot discover updater type.");
    }

    log.debug("Start updater initialization phase2");

    // Other types need only application information, while type 5 also needs the preferences
    // handler; if either is missing the method returns quietly and a later setter call retries.
    if ((applicationInformation != null)
            && ((updaterType != 5) || (externalUserInterface != null))) {
      dbAccessor = applicationInformation.getPluginDBAccessor();
      if (dbAccessor == null) {
        log.error("fail to obtain a DB Accessor");
        throw new Exception("Initialization failure: Missing DBAccessor Interface.");
      } else {
        String applicationFolderName = dbAccessor.getApplicationInstallationPath();
        debugMode = applicationInformation.isDebugMode();
        log.debug("Debug mode is: " + debugMode);
        String packType = getPackType();
        softVersion = applicationInformation.getApplicationVersion();

        log.info("Updater Version found : " + softVersion);
        log.debug("Updater Type found : " + updaterType);
        log.debug("Updater PackType found : " + packType);

        // When the version has no "-" and the standalone updater reports test-server debug, the
        // version comes from StandAloneUpdater instead.
        if ((softVersion.contains("-") == false) && (StandAloneUpdater.isTestServerDebug())) {
          /*In debug mode, tag embbeded in the version has been removed*/
          softVersion = StandAloneUpdater.getVersion();
        }
        // Adds the pack prefix unless it is already there; for example, type 1 with "6.0.0"
        // becomes "UP.6.0.0", while "UP.6.0.0" is left unchanged.
        if (softVersion.startsWith(packType) == false) {
          softVersion = packType + "." + softVersion;
        }
        mainFrame = getMainFrame();

        productIcon = applicationInformation.getApplicationIcon();
        if (productIcon == null) {
          log.error("Application Icon not available use fallback icon.");
          // Toolkit.getImage returns an Image at once and loads the pixels later.
          productIcon = java.awt.Toolkit.getDefaultToolkit().getImage(
                  Updater.class.getResource(DEFAULT_PRODUCT_ICON));
        }

        mainUpdater = new MainUpdater(mainFrame,
                updaterType,
                softVersion,
                applicationFolderName,
                dbAccessor.getDataBaseInstallationPath(),
                debugMode,
                productIcon,
                dbAccessor.getOldDataBaseInstallationPath(),
                externalUserInterface);

        // The engine's selected database becomes both the accessor's default and its current
        // version; this passes false where task 7 passes true.
        dbVersion = mainUpdater.getSelectedDataBase();
        dbAccessor.setDefaultDataBaseVersion(dbVersion);
        dbAccessor.setDataBaseVersion(dbVersion,false);
        // Registers this object to be told about user preference changes, but only when a
        // preferences handler was supplied.
        if (externalUserInterface != null){
          externalUserInterface.setUserPreferenceChangeNotification(this);
        }
        log.debug("End updater initialization phase2");
      }
    } else {
      // Not an error: one of the two setters arrives first, and the second one completes
      // initialization.
      log.debug("waiting prerequisites to perform initialization phase2");
    }
  }
  @Override
  public void setParent(IPluginMainPanel parent) {
    // Only stores the parent; it is read later by settingDisplay to ask whether an MCU is loaded.
    super.setParent(parent);
    //Phase2 of initialization is triggered by the other setters
  }

  
  @Override
  public void setUserPreferencesHandler(IPluginUserPreferences externalUserInterface) {
    // One-shot guard: later calls are logged and ignored. Exceptions from initPhase2 are logged
    // but not rethrown, so the host carries on with a null engine.
    if (userPreferencesInitialized == false) {
      super.setUserPreferencesHandler(externalUserInterface);
      userPreferencesInitialized = true;
      try {
        initPhase2();
      } catch (Exception ex) {
        log.fatal(ex.getMessage());
      }
    } else {
      log.error("Updater application setUserPreferencesHandler initialization already performed. Should not be called again");
    }
  }
  /**
   * Although declared here, these instance field initializers run before the constructor body, so
   * both flags are false when the setters are first called.
   */
  private boolean applicationInfoInitialized = false;
  private boolean userPreferencesInitialized = false;

  @Override
  public void setApplicationInformation(IPluginApplicationInformation applicationInformation) {
    if (applicationInfoInitialized == false) {
      super.setApplicationInformation(applicationInformation);
      applicationInfoInitialized = true;
      try {
        initPhase2();
      } catch (Exception ex) {
        log.fatal(ex.getMessage());
      }
    } else {
      log.error("Updater application information initialization already performed should not be called again");
    }
  }
  
  /**
   * Creates the plugin by reflection and registers it as a debug view; if creation fails, both
   * caught exceptions are logged and nothing is registered.
   */
  public static void main(String[] args) {
    
    Object object = null;
    
    Class pluginClass = com.st.microxplorer.plugins.updater.Updater.class;
    try {
      object = (Object) pluginClass.newInstance();
    } catch (InstantiationException ex) {
      log.fatal("Exception caught", ex);
    } catch (IllegalAccessException ex) {
      log.fatal("Exception caught", ex);
    }
    if (object != null) {
      PluginManage.addDebugPluginView((PluginView) object);
    }
  }
}
