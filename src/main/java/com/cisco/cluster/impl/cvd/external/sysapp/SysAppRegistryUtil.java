/*
 * Keeps registry entries under the Installed Apps key in line with the local node's licensed,
 * enabled components and their services. Each top-level service gets one key, named component
 * display name, "-", service display name, and each nested child service gets a key named parent
 * key, "-", child name. The singleton starts a worker thread whose run() does a full sync first:
 * it reads the Node Manager executable's folder and size, builds crsComponentStatusMap from the
 * cluster, deletes CRS-marked keys missing from the map, rewrites every mapped key and empties the
 * map. It then registers a component listener that creates, enables or disables keys as events
 * arrive, and a license observer that repeats the full sync. serviceList is a shared scratch list
 * that getAllServices fills and that callers clear and read while holding the singleton's monitor.
 */
package com.cisco.cluster.impl.cvd.external.sysapp;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.Component;
import com.cisco.cluster.ComponentAdapter;
import com.cisco.cluster.ComponentEvent;
import com.cisco.cluster.Element;
import com.cisco.cluster.License;
import com.cisco.cluster.LicenseObserver;
import com.cisco.cluster.MonitoringNotSupportedException;
import com.cisco.cluster.Node;
import com.cisco.cluster.Service;
import com.cisco.cluster.impl.cvd.Mnemonics;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.util.RegistryProperties;
import com.cisco.util.SerializableEnumeration;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final public class SysAppRegistryUtil implements Runnable, SysAppRegistryConstants, Mnemonics
{
   /**
    * Built eagerly when the class loads; the constructor is private, so instance() is the only way
    * to reach it.
    */
   private static SysAppRegistryUtil sysAppInstance = new SysAppRegistryUtil();
   /**
    * Set by start(); stop() only sends notify() once this is non-null.
    */
   private com.cisco.executor.Thread sysAppThread = null;
   /**
    * Maps registry key names (for example "Comp-Service" or "Comp-Service-child") to the owning
    * component's install time in milliseconds. populateComponentStatusMap fills it.
    * enumAndDeleteSysAppRegistry uses it only to test membership. createSysAppRegistry removes
    * entries as it writes them, and the map is cleared after each sync.
    */
   private final HashMap crsComponentStatusMap = new HashMap(25);
   /**
    * This list is reused and never owned by one caller: clear it, call getAllServices and read it,
    * all inside synchronized on the singleton, because listener callbacks and
    * populateComponentStatusMap share it.
    */
   private final ArrayList serviceList = new ArrayList(25); // to hold all (nth level) subservices of UCCX services
   /**
    * Written into every entry's InstallPath. getNMExeNameAndSize replaces it with the executable's
    * parent folder when it finds the file; otherwise this default stays.
    */
   public static String CRS_NM_INSTALL_PATH_VALUE = "/commonc/crs/";
   /**
    * Written as the element Name. Nothing in this class reassigns it, and getNMExeNameAndSize only
    * logs it.
    */
   public static String CRS_NM_EXE_NAME = "CiscoUnifiedCCXService.exe";
   /**
    * Replaced by the executable's real length as a decimal string when the file is found;
    * otherwise this default is what goes into InstallSize.
    */
   public static String CRS_NM_EXE_FILESIZE = "123456";
   private final Log log;


   private SysAppRegistryUtil()
   {
      log = Log.getLog("CVD");   
      if(log.isEnabled(LogLevels.DEBUG))
         log.debug("SysAppRegistryUtil::SysAppRegistryUtil() invoked");
     
   }

   public static SysAppRegistryUtil instance() 
   {
      return sysAppInstance;
   }
   // This might be required to ignore the services like CRS Editor etc.
   public static boolean ignoreService(String ServiceName)
   {
      boolean returnFlag = false;
      if (ServiceName.equalsIgnoreCase("Cisco Unified CCX Editor"))
        returnFlag=true;
      return returnFlag;
   }

   /**
    * Each call creates and starts a new executor thread that runs this.run(). A start failure is
    * logged rather than thrown, so the caller cannot tell whether the sync began.
    */
   public synchronized void start() 
   {
      if(log.isEnabled(LogLevels.DEBUG))
         log.debug("SysAppRegistryUtil::start() invoked");
      sysAppThread = new com.cisco.executor.Thread(getClass().getName(),"SYSAPP_REGISTRY", "CVD", this);
      if(sysAppThread != null)
      {
         try{
            sysAppThread.start();
         }catch(Exception excpt){
            log.log("SYSAPP_THREAD_FAILURE", new Object[]{excpt});
         }
      }
      else
         log.log("SYSAPP_THREAD_FAILURE", new Object[]{new NullPointerException("sysAppThread is null")});
   }

   /**
    * Only wakes a thread waiting on this singleton's monitor, and swallows any exception. It
    * neither interrupts sysAppThread nor removes the listener and observer registered in run().
    */
   public synchronized void stop() 
   {
      try
      {
         if (sysAppThread != null)
            notify();
      } catch( Exception e )
      {
      }
   }

   /**
    * Runs once on sysAppThread and then returns. From then on, all registry upkeep happens in the
    * listener and observer callbacks. The initial sync finishes before either of them is
    * registered.
    */
   public void run() 
   {
      if(log.isEnabled(LogLevels.DEBUG))
         log.debug("SysAppRegistryUtil::run() invoked");

      init();

      if(log.isEnabled(LogLevels.DEBUG))
         log.debug("SysAppRegistryUtil::run() Registering as Component listener");
      SysAppComponentListener sysAppListener = new SysAppComponentListener("SysAppComponentListener");
      Component.addAllComponentListener(sysAppListener);

      if(log.isEnabled(LogLevels.DEBUG))
         log.debug("SysAppRegistryUtil::run() Registering as License Observer");
      SysAppLicenseObserver sysAppLicObserver = new SysAppLicenseObserver("SysAppLicenseObserver");
      License aLicense = Cluster.getCluster().getLicense();
      // If licensing does not support monitoring, the error is logged and the component listener
      // registered above stays active, but license changes no longer trigger a resync.
      try
      {
         aLicense.addObserver(sysAppLicObserver);
      }
      catch (MonitoringNotSupportedException e)
      {
         log.log("SYSAPP_LICENSE_ERROR", new Object[]{e});
      }

   }

   /**
    * The order matters. The executable info must be read before any entry is written, because
    * every entry copies its path and size. The map must be filled before
    * enumAndDeleteSysAppRegistry, which deletes by map membership. Writing happens only if the
    * Installed Apps key could be opened. Any exception is logged and not rethrown.
    */
   public void init()
   {
      if(log.isEnabled(LogLevels.DEBUG))
         log.debug("SysAppRegistryUtil::init() invoked");
      try
      {

         // The result is ignored; on failure the defaults for path and size are used.
         getNMExeNameAndSize();
         populateComponentStatusMap();
         if(enumAndDeleteSysAppRegistry())
            createSysAppRegistry();
         crsComponentStatusMap.clear();
      } catch(Exception e)
      {
         log.log("SYSAPP_INIT_FAILURE", new Object[]{e});
      }
   }

   /**
    * Reads the Node Manager service's ImagePath, keeps the text before the first '-' minus one
    * more character, trims it, and when that file exists stores its parent folder and length.
    * Example: "C:\dir\nm.exe -service" has '-' at index 14, substring(0,13) gives "C:\dir\nm.exe",
    * and the install path becomes "C:\dir". Returns true only when the file exists.
    */
   private boolean getNMExeNameAndSize()
   {

      String fullPath=null;
      Long fileSize=null;
      boolean retVal = false;
      if(log.isEnabled(LogLevels.DEBUG))
         log.debug("SysAppRegistryUtil::getNMExeNameAndSize() invoked");

     RegistryProperties installApp = new RegistryProperties("HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\Cisco CRS Node Manager");
     if(installApp != null)
     {
      fullPath = installApp.getProperty("ImagePath");
      if(fullPath == null)
      {
         if(log.isEnabled(LogLevels.DEBUG))
            log.debug("SysAppRegistryUtil::getNMExeNameAndSize() unable to read ImagePath" +
            "under HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\Cisco CRS Node Manager");
         return retVal;
      }
      else
      {
         // An ImagePath with no '-', or one that starts with '-', gives endIndex of -1 or 0, so
         // the method returns false and the defaults are kept.
         int endIndex = fullPath.indexOf("-");
         if(endIndex > 0)
         {
            // The extra character dropped by endIndex-1 is the one just before the dash, normally
            // the space separating the exe from its arguments.
            fullPath = fullPath.substring(0, endIndex-1);
            File nodeMgrExePath = new File(fullPath.trim());
            if(nodeMgrExePath.exists())
            {
                // getParent() has no trailing separator, unlike the default value "/commonc/crs/".
                CRS_NM_INSTALL_PATH_VALUE=nodeMgrExePath.getParent();

                fileSize = nodeMgrExePath.length();
                CRS_NM_EXE_FILESIZE =  fileSize.toString();
            if(log.isEnabled(LogLevels.DEBUG))
            {
               log.debug("SysAppRegistryUtil::getNMExeNameAndSize() found " + CRS_NM_EXE_NAME +
                         " under " + CRS_NM_INSTALL_PATH_VALUE + " from the registry");
               log.debug("SysAppRegistryUtil::getNMExeNameAndSize() Size of " + CRS_NM_EXE_NAME + " =" + CRS_NM_EXE_FILESIZE);
            }
            retVal = true;
         }
         else if (log.isEnabled(LogLevels.DEBUG))
         {
            log.debug("SysAppRegistryUtil::getNMExeNameAndSize() "+nodeMgrExePath.toString()+" doesn't exists ");
         }
         }
         else if(log.isEnabled(LogLevels.DEBUG))
         {
            log.debug("SysAppRegistryUtil::getNMExeNameAndSize() Needs - separator in " + fullPath + " to retrieve full exe path");
            return retVal;
         }
      }
     }
     else
     {
       log.log("SYSAPP_NMINFO_ERROR");
     }
     return retVal;
   }

   /**
    * Walks the local node's components and keeps only those that are non-null, licensed and
    * enabled. For each service that is not ignored, it maps the key and every descendant key to
    * the component's install time. Example: component "A" with service display name "S", child
    * named "c" and grandchild named "d" yields "A-S", "A-S-c" and "A-S-c-d". A repeated key keeps
    * the last time put.
    */
   private void populateComponentStatusMap()
   {
       String compName = null;
       String toplevelService =null;
       String toplevelServiceDisplayName = null;
       Long instDate = null;
       Node node = null;
       Component component = null;
       node = Cluster.getCluster().getLocalNode();
       if(log.isEnabled(LogLevels.DEBUG))
         log.debug("SysAppRegistryUtil::populateComponentStatusMap() invoked");

       Iterator ic = node.getComponents();
       while(ic.hasNext())
       {
           component = (Component) ic.next();
           if(component != null)
           {
             if(component.isLicensed())
             {
               if(component.isEnabled())
               {
                   compName = component.getDisplayName();
                   instDate = component.getInstallTime();
                       Iterator is = component.getServices();
                       while(is.hasNext())
                       {
                         Service service = (Service) is.next();
                         toplevelService = service.getName();
                         toplevelServiceDisplayName = service.getDisplayName();
                         if ( ignoreService(toplevelService) )
                         {
                              if ( log.isEnabled(LogLevels.DEBUG) )
                                  log.debug("SysAppComponentListener::populateComponentStatusMap() " + toplevelService +
                                            " is ignored");
                              continue;
                         }
                         // The top level uses display names, while getAllServices uses child
                         // getName(); the listeners build keys the same way, so the names match.
                         String uniqueService = compName + "-" +toplevelServiceDisplayName;
                         crsComponentStatusMap.put(uniqueService, instDate); 
                         if(log.isEnabled(LogLevels.DEBUG))
                            log.debug("SysAppRegistryUtil::populateComponentStatusMap() added " + uniqueService + " in the map");

                         // Locks the outer singleton, the same monitor the listener callbacks hold
                         // around serviceList.
                         synchronized(this)
                         {
                         serviceList.clear();
                         getAllServices(service, uniqueService);

                            for(int i= 0; i < serviceList.size(); i++)
                            {
                                String fullServiceName = (String) serviceList.get(i);
                                crsComponentStatusMap.put(fullServiceName, instDate);

                                if(log.isEnabled(LogLevels.DEBUG))
                                    log.debug("SysAppRegistryUtil::populateComponentStatusMap() added " + fullServiceName + " in the map");
                            }
                          }
                       }
               }
               else
                   if(log.isEnabled(LogLevels.DEBUG))
                      log.debug("SysAppRegistryUtil::populateComponentStatusMap() Ignoring " + component + " as it is NOT enabled");
              }
              else
                if(log.isEnabled(LogLevels.DEBUG))
                  log.debug("SysAppRegistryUtil::populateComponentStatusMap() Ignoring " + component + " as it is NOT licensed");
            }
            else
              if(log.isEnabled(LogLevels.DEBUG))
                log.debug("SysAppRegistryUtil::populateComponentStatusMap() ERROR - component iterated is NULL ");

      }
   }

   /**
    * Depth-first and pre-order: each child is appended before its own children, so for S with
    * children c1 (child x) and c2 it appends "P-c1", "P-c1-x", "P-c2". It appends without
    * clearing, so the caller must clear serviceList first and hold the singleton's lock. A service
    * with no children adds nothing.
    */
   public void getAllServices(Service service, String parentService)
   {
     //get all children (including nth level) services and add them recursively
      Iterator i = service.getChildren();
      while (i.hasNext())
      {
         Service child = (Service)i.next();
         String childName = child.getName();
         String childService = parentService + "-" +childName;
         serviceList.add ( childService );
         if(log.isEnabled(LogLevels.DEBUG))
            log.debug("getAllServices()"+childName);

         getAllServices(child, childService);
      }
      return;
   }

   /**
    * Looks at each subkey of Installed Apps. Keys whose CRSEntry is "true" are deleted when absent
    * from the map and kept (to be overwritten) when present. Keys with no CRSEntry, or any other
    * value, are left alone. An exception on one key is logged and the loop moves on. Returns false
    * only when the root key object is null, which stops createSysAppRegistry from running.
    */
   private boolean enumAndDeleteSysAppRegistry() throws Exception
   {
    if(log.isEnabled(LogLevels.DEBUG))
         log.debug("SysAppRegistryUtil::enumAndDeleteSysAppRegistry() invoked");
    RegistryProperties sysApp = new RegistryProperties("HKEY_LOCAL_MACHINE\\SOFTWARE\\Cisco Systems, Inc.\\SnmpSysAppAgent\\Installed Apps\\");
    if(sysApp != null )
    {
        SerializableEnumeration enumeration = new SerializableEnumeration(sysApp.keys());
        while (enumeration.hasMoreElements()) {
            String regKey = (String)enumeration.nextElement();
            RegistryProperties installApp = new RegistryProperties("HKEY_LOCAL_MACHINE\\SOFTWARE\\Cisco Systems, Inc.\\SnmpSysAppAgent\\Installed Apps\\"+regKey);
            try
            {
                 if(log.isEnabled(LogLevels.DEBUG))
                   log.debug("SysAppRegistryUtil::enumAndDeleteSysAppRegistry() Enumerating " + regKey);
                 String crsRegistry = null;
                 crsRegistry  = installApp.getProperty("CRSEntry");
                 // createSysAppInstallEntry always writes CRSEntry "true", so a key without it was
                 // not created by this class.
                 if(crsRegistry == null)
                 {
                   if(log.isEnabled(LogLevels.DEBUG))
                     log.debug("SysAppRegistryUtil::enumAndDeleteSysAppRegistry() Enumerated " + regKey + " key is NOT CRS key");
                   continue;
                 }
                 else if(crsRegistry.equals("true"))
                 {
                    if(log.isEnabled(LogLevels.DEBUG))
                       log.debug("SysAppRegistryUtil::enumAndDeleteSysAppRegistry() Enumerated " + regKey + " key is CRS key");
                    // CRS entries missing from the map are removed; the rest are recreated later

                    if(!crsComponentStatusMap.containsKey(regKey))
                    {
                       // Removes the subkey by its name relative to the Installed Apps root held
                       // in sysApp.
                       sysApp.remove(regKey);
                       if(log.isEnabled(LogLevels.DEBUG))
                          log.debug("SysAppRegistryUtil::enumAndDeleteSysAppRegistry() Enumerated " + regKey + " key Not found in the Map. So deleted from the registry hive");
                    }
                    else
                    {
                       if(log.isEnabled(LogLevels.DEBUG))
                            log.debug("SysAppRegistryUtil::enumAndDeleteSysAppRegistry() Enumerated " + regKey +
                                      " key found. But will be recreated");
                    }
                    continue;
                 }
                 else
                 {
                    if(log.isEnabled(LogLevels.DEBUG))
                      log.debug("SysAppRegistryUtil::enumAndDeleteSysAppRegistry() Enumerated " + regKey + " key found. But " +
                             "CRSEntry" + " is not set to true");
                    continue;
                 }
          } catch(Exception exp)
          {
            log.log("SYSAPP_REG_ERROR", new Object[]{exp});
          }
        }
    }
    else
    {
        log.log("SYSAPP_INITREG_ERROR");
        return false;
    }
    return true;
   }

   /**
    * Writes one key per map entry. A failure on one key is logged with its name and the rest still
    * run. Each entry is removed after its attempt, so a full pass leaves the map empty and a
    * failed key is not retried until the next sync.
    */
   private void createSysAppRegistry()
   {
       if(log.isEnabled(LogLevels.DEBUG))
         log.debug("SysAppRegistryUtil::createSysAppRegistry() invoked");
       try
       {
          Set entries = crsComponentStatusMap.entrySet();
          Iterator itr = entries.iterator();
          while(itr.hasNext())
          {
             Map.Entry entry = (Map.Entry) itr.next();
             String appName = (String) entry.getKey();
             Long instDate = (Long) entry.getValue();
             try
             {
                 // instDate comes from Component.getInstallTime(), stored boxed, and is unboxed
                 // here to milliseconds.
                 createSysAppInstallEntry(appName, instDate.longValue());
             } catch(Exception e)
             {
                 log.log("SYSAPP_CREATEREG_ERROR", new Object[]{appName,e});
             }
             itr.remove(); //entry is popped
          }
       }catch(Exception e)
       {
          log.log("SYSAPP_CREATEREG_ERROR", new Object[]{"",e});
       }
   }

   /**
    * Writes the app-level values under Installed Apps\keyName, then one element subkey "Installed
    * Elements\1" that describes the Node Manager executable with the current static path, size and
    * name. It returns true or throws NullPointerException, never false; the listener callers
    * ignore the result, so an exception ends their loop.
    */
   private boolean createSysAppInstallEntry(String keyName, long longTime)
   {
      String SysAppInstallApp = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Cisco Systems, Inc.\\SnmpSysAppAgent\\Installed Apps\\"+keyName;
      boolean retVal = false;
      if(log.isEnabled(LogLevels.DEBUG))
         log.debug("SysAppRegistryUtil::createSysAppInstallEntry() invoked");
       RegistryProperties InstallApp = new RegistryProperties(SysAppInstallApp);
       if(InstallApp != null)
       {
           // InstallDate is Date.toString(), which formats the millisecond value in the JVM's
           // default time zone, for example "Mon Jan 05 10:00:00 UTC 2009".
           Date instDate = new Date(longTime);

           String installTime = instDate.toString();
           InstallApp.setProperty("Name", keyName);
           InstallApp.setProperty("AdminPage", "/appadmin/");
           InstallApp.setProperty("InstallDate", installTime);
           InstallApp.setProperty("InstallPath", CRS_NM_INSTALL_PATH_VALUE);
           InstallApp.setProperty("Serial", "n/a");
           InstallApp.setProperty("EnableFlag", "true");

           RegistryProperties InstallElement = new RegistryProperties(SysAppInstallApp+"\\Installed Elements\\1");
           if(InstallElement != null)
           {
              InstallElement.setProperty("InstallSize", CRS_NM_EXE_FILESIZE);
              InstallElement.setProperty("Name", CRS_NM_EXE_NAME);
              InstallElement.setProperty("InstallPath", CRS_NM_INSTALL_PATH_VALUE);
              InstallElement.setProperty("InstallDate", installTime);
              InstallElement.setProperty("Type", "application");
              InstallElement.setProperty("RoleDepen", "hex:01");
              InstallElement.setProperty("RoleExclusive", "hex:01");
              InstallElement.setProperty("RoleExec", "hex:01");
              InstallElement.setProperty("RolePrimary", "hex:01");
              InstallElement.setProperty("RoleRequired", "hex:01");
              InstallElement.setProperty("RoleUnknown", "hex:00");
              // CRSEntry is written last. If an earlier write throws, the key lacks the marker, so
              // enumAndDeleteSysAppRegistry will never delete it and enableSysAppInstallEntry will
              // try to rebuild it.
              InstallApp.setProperty("CRSEntry", "true");
              if(log.isEnabled(LogLevels.DEBUG))
                 log.debug("SysAppRegistryUtil::createSysAppInstallEntry() Created " + SysAppInstallApp+"\\Installed Elements\\1");
              retVal = true;
              return retVal;
           }
           else
              throw new NullPointerException(SysAppInstallApp+"\\Installed Elements\\1" + " returned null");
       }
       else
          throw new NullPointerException(SysAppInstallApp + " returned null");
   }

   /**
    * With no CRSEntry, it builds the full entry through createSysAppInstallEntry and lets that
    * method's exceptions reach the caller. With "true", it only sets EnableFlag to "true". With
    * any other value, it logs and returns false, leaving the key untouched.
    */
   private boolean enableSysAppInstallEntry(String keyName, long installTime)
   {
      String SysAppInstallApp = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Cisco Systems, Inc.\\SnmpSysAppAgent\\Installed Apps\\"+keyName;
      boolean retVal = false;
      if(log.isEnabled(LogLevels.DEBUG))
         log.debug("SysAppRegistryUtil::enableSysAppInstallEntry() invoked");
       RegistryProperties installApp = new RegistryProperties(SysAppInstallApp);
       if(installApp != null)
       {
          String crsRegistry = null;
          crsRegistry=installApp.getProperty("CRSEntry");
          if (crsRegistry == null)
          {
             retVal = createSysAppInstallEntry(keyName, installTime);
          }
          else if  (crsRegistry.equals("true"))
          {
             installApp.setProperty("EnableFlag", "true");
             retVal = true;
          }
          else
            log.log("SYSAPP_ENABLEFLAG_ERROR", new Object[]{new Exception ("Unable to enable "+SysAppInstallApp + ", As "+ "CRSEntry"+ " is set to false"  )    });

       }
       else
       {
           log.log("SYSAPP_ENABLEFLAG_ERROR", new Object[]{new Exception("RegistryProperties("+SysAppInstallApp+") returned null")});
       }
       return retVal;
   }


   /**
    * Sets EnableFlag to "false" without reading CRSEntry, so it writes to any key with this name.
    * The key stays in place until a later full sync finds it missing from the map.
    */
   private boolean disableSysAppInstallEntry(String keyName)
   {
      String SysAppInstallApp = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Cisco Systems, Inc.\\SnmpSysAppAgent\\Installed Apps\\"+keyName;
      boolean retVal = false;
      if(log.isEnabled(LogLevels.DEBUG))
         log.debug("SysAppRegistryUtil::disableSysAppInstallEntry() invoked");
       RegistryProperties installApp = new RegistryProperties(SysAppInstallApp);
       if(installApp != null)
       {
          installApp.setProperty("EnableFlag", "false");
          retVal = true;
       }
       else
       {
           log.log("SYSAPP_ENABLEFLAG_ERROR", new Object[]{new Exception("SysAppRegistryUtil::disableSysAppInstallEntry() RegistryProperties("+SysAppInstallApp+") returned null")});
       }
       return retVal;
   }



   /**
    * Reacts to component events on the listener's own calling thread, building key names exactly
    * as populateComponentStatusMap does so they match the keys written at startup.
    */
   class SysAppComponentListener extends ComponentAdapter 
   {
      private String name;
      SysAppComponentListener(String name) 
      {
         // Used only as a prefix in debug log lines.
         this.name = "--" + name + "--";
      }

      /**
       * Creates entries only when the added component is both licensed and enabled. Unlike
       * populateComponentStatusMap, it does not check the component for null.
       */
      public void componentAdded(ComponentEvent event) 
      {

         String compDisplayName = null;
         String toplevelService = null;
         String toplevelServiceDisplayName = null;
         String uniqueService = null;
         long installDate;

         Component component = event.getComponent();
         if(log.isEnabled(LogLevels.DEBUG))
            log.debug(name+" componentAdded invoked for"+ component);
         compDisplayName = component.getDisplayName();
         if ( component.isLicensed() )
         {
            if ( component.isEnabled() )
            {
                 installDate = component.getInstallTime();
                 Iterator is = component.getServices();
                 while(is.hasNext())
                 {
                 Service service = (Service) is.next();
                 toplevelService = service.getName();
                 toplevelServiceDisplayName = service.getDisplayName();
                 if ( ignoreService(toplevelService) )
                 {
                     if ( log.isEnabled(LogLevels.DEBUG) )
                        log.debug("SysAppComponentListener::componentAdded() " + toplevelService + " is ignored");
                     continue;
                 }
                 uniqueService = compDisplayName + "-" +toplevelServiceDisplayName ;
                 createSysAppInstallEntry(uniqueService, installDate);

                 // This is the same outer monitor populateComponentStatusMap uses, so the two
                 // never interleave on serviceList.
                 synchronized(SysAppRegistryUtil.this)
                 {
                       serviceList.clear();
                       getAllServices(service, uniqueService);

                          for(int i= 0; i < serviceList.size(); i++)
                          {
                              String fullServiceName = (String) serviceList.get(i);
                              createSysAppInstallEntry(fullServiceName, installDate);
                          }
                 }
                 }
            }
            else if(log.isEnabled(LogLevels.DEBUG))
               log.debug("SysAppComponentListener::componentAdded() " + component + 
                         "is not enabled. Will not create SysApp registry entry");
         }
         else if(log.isEnabled(LogLevels.DEBUG))
            log.debug("SysAppComponentListener::componentAdded() " + component + 
                      "is not Licensed. Will not create SysApp registry entry");
      }

      /**
       * Checks only the license, since the event itself reports the component as enabled. Each key
       * is re-enabled, or built from scratch when it has no CRSEntry, so a component disabled at
       * startup still gets its entries here.
       */
      public void componentEnabled(ComponentEvent event) 
      {
         String compDisplayName = null;
         String toplevelService = null;
         String toplevelServiceDisplayName =null;
         String uniqueService = null;
         long installDate;

         Component component = event.getComponent();
         compDisplayName = component.getDisplayName();
         if(log.isEnabled(LogLevels.DEBUG))
         {
            log.debug(name+" Enabled Component "+
                      component.getType() + " on node "+ component.getNode().getId() + " state="+
                      Element.State.toString(component.getState()));
         }
         if ( component.isLicensed() )
         {
            installDate = component.getInstallTime();
            Iterator is = component.getServices();
            while(is.hasNext())
            {
                Service service = (Service) is.next();
                toplevelService = service.getName();
                toplevelServiceDisplayName = service.getDisplayName();
                if ( ignoreService(toplevelService) )
                {
                     if ( log.isEnabled(LogLevels.DEBUG) )
                        log.debug("SysAppComponentListener::componentEnabled() " + toplevelService + " is ignored");
                     continue;
                }
                uniqueService = compDisplayName + "-" +toplevelServiceDisplayName ;
                enableSysAppInstallEntry(uniqueService, installDate);

                 synchronized(SysAppRegistryUtil.this)
                 {
                       serviceList.clear();
                       getAllServices(service, uniqueService);

                          for(int i= 0; i < serviceList.size(); i++)
                          {
                              String fullServiceName = (String) serviceList.get(i);
                              enableSysAppInstallEntry(fullServiceName, installDate);
                          }
                 }
            }
         }
         else if( log.isEnabled(LogLevels.DEBUG) )
            log.debug("SysAppComponentListener::componentEnabled() " + component +
                      "is not Licensed. Will not create/update SysApp registry entry");
      }

      /**
       * Has no license check: every non-ignored service key and its descendants get EnableFlag
       * "false". Disabled components are absent from the sync map, so the next license update
       * deletes these keys.
       */
      public void componentDisabled(ComponentEvent event) 
      {
         String compDisplayName = null;
         String toplevelService = null;
         String toplevelServiceDisplayName = null;
         String uniqueService = null;

         Component component = event.getComponent();
         compDisplayName = component.getDisplayName();
         if(log.isEnabled(LogLevels.DEBUG))
        {  
           log.debug(name+" Disabled Component "+
                     component.getType() + " on node "+ component.getNode().getId() + " state="+
                     Element.State.toString(component.getState()));
        }
         Iterator is = component.getServices();
         while(is.hasNext())
         {
             Service service = (Service) is.next();
             toplevelService = service.getName();
             toplevelServiceDisplayName = service.getDisplayName();
             if ( ignoreService(toplevelService) )
             {
                  if ( log.isEnabled(LogLevels.DEBUG) )
                    log.debug("SysAppComponentListener::componentDisabled() " + toplevelService + " is ignored");
                  continue;
             }
             uniqueService = compDisplayName + "-" +toplevelServiceDisplayName ;
             disableSysAppInstallEntry(uniqueService);

                 synchronized(SysAppRegistryUtil.this)
                 {
                       serviceList.clear();
                       getAllServices(service, uniqueService);

                          for(int i= 0; i < serviceList.size(); i++)
                          {
                              String fullServiceName = (String) serviceList.get(i);
                              disableSysAppInstallEntry(fullServiceName);
                          }
                 }
          }   
      }
   }

   /**
    * Any license change reruns the startup sync without re-reading the executable info, because a
    * license change can switch which components qualify.
    */
   class SysAppLicenseObserver implements LicenseObserver 
   {
      private String name;
      
      SysAppLicenseObserver(String name) 
      {
         this.name = "--" + name + "--";
      }

      public void update(License license) 
      {
         
         if(log.isEnabled(LogLevels.DEBUG))
            log.debug(name+" update() invoked ");
         try
         {
            // This locks the observer, not the singleton, so it only serializes overlapping
            // update() calls. serviceList is still guarded by the singleton lock inside
            // populateComponentStatusMap.
            synchronized (this)
            {
               populateComponentStatusMap();
               if(enumAndDeleteSysAppRegistry())
                  createSysAppRegistry();
               // Clearing here keeps stale entries from the last sync out of the next one, even
               // when createSysAppRegistry did not run.
               crsComponentStatusMap.clear();
            }
         }catch(Exception e)
         {
            log.log("SYSAPP_LICENSE_OBSERVER_ERROR", new Object[]{e});
         }
      }

      /**
       * A licensing failure is ignored; the existing registry entries stay as they are.
       */
      public void failure(License license) 
      {
      }
   }    
    
}
