package com.cisco.manager.impl.config;

import com.cisco.manager.ManagerException;
import com.cisco.manager.impl.TraceEntry;
import com.cisco.net.URLClassLoader;
import com.cisco.services.Services;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * This class is responsible for reading a configuration
 * for running the Web application manager.
 */

public class ConfigurableDomain{

    protected final static String LOADER_ID = "DOMAIN CLASS LOADER";

    protected final static String EDITORDOMAIN_PATH = "EditorDomain";

    protected final static String EDITORDOMAIN_CLASSPATH = 
			  "EditorDomain/Classpaths/Classpath";

    protected final static String ENGINEDOMAIN_PATH = "Domain";

    protected final static String ENGINEDOMAIN_CLASSPATH = 
			  "Domain/Classpaths/Classpath";

    protected String loaderId = LOADER_ID;

    protected List classpath = new ArrayList();

    protected File rootDir = null;

    protected ClassLoader parentLoader = null;

    protected ClassLoader loader = null;

    protected final List debugList;


    /**
     * Creates a domain with no parent classloader and the default loaderId.
     *
     * @param debugList artifact for app server debugging
     */
    public ConfigurableDomain(List debugList) {
        // Passing null as the parent makes createLoader build a URLClassLoader with no explicit
        // parent.
        this(null, LOADER_ID, debugList);
    }//end ConfigurableDomain


    /**
     * Creates a domain with the specified loader and loader ID.
     *
     * @param loader class loader
     * @param loaderId ID
     * @param debugList artifact for app server debugging
     */
    public ConfigurableDomain(ClassLoader  loader, 
                              String loaderId, 
			      List debugList) {

        this.debugList = debugList;
        parentLoader = loader;
        // Until read() runs, getClassLoader returns the parent loader itself, which is null with
        // the one-argument constructor.
        this.loader = parentLoader;
        this.loaderId = loaderId;
        rootDir = Services.getServices().getRoot();

    }//end ConfigurableDomain


    /**
     * Reads the classpath from one or more XML
     * configuration files. An absolute file path is
     * used as given; a relative one is looked up in
     * the properties directory under the root directory.
     */
    public void read(String [] configFiles){
        //create XMLMapper
        XmlMapper map = new XmlMapper();

        // setHelper is empty here, so subclasses can register their own rules before the domain
        // rules are added.
        setHelper(map);

        setDomainHelper(map);

        // The loop stops at the first null entry, so any names after a null in the array are never
        // read.
        for(int i = 0; i < configFiles.length && configFiles[i] != null; i++){

            try{
                //check if we have absolute config file path
                //as part of the init-param
                File f = null,
                     fileName = new File(configFiles[i]);

                // A relative name such as "domain.xml" becomes <root>/properties/domain.xml.
                if (fileName.isAbsolute()) {
                    f = fileName;
                } else {
                    //use prop file by default
                    f = new File(rootDir,
                                 "properties" + File.separator + configFiles[i]);
                }

                // A missing file is logged and skipped rather than thrown, so the other files are
                // still processed.
                if (f.exists()){
                    debugList.add(new TraceEntry("DEBUG", 
                                                 "*** Domain: Processing xml config file: " + f.getCanonicalPath()));
                    //parse the xml file with the rules
                    map.readXml(f, this);
                } else{
                    debugList.add(new TraceEntry("MGR_CONFIG_ERROR", 
                        new ManagerException("*** Error while parsing xml file. File [" + 
                                             f.getAbsolutePath() + "] does not exist")));
                }//end if exists
            }catch(Exception e){
                // Any parse failure is logged for this file only, and the loop goes on with the
                // next file.
                debugList.add(new TraceEntry("MGR_CONFIG_ERROR",
                                             new ManagerException("*** Error while parsing xml file = " +
                                                                  configFiles[i],
                                                                  e)));
            }//end catch
        }//end for loop

        // The loader is rebuilt after every read, so classpath entries from all files read so far,
        // including earlier calls, end up in it.
        createLoader();

    }//end read


    /**
     * Gets the list of classpath files that are being used.
     *
     * @return the classpath list
     */
    public List getClassPath(){
        // This returns the live list; whatever a caller adds before the next read() reaches the
        // loader.
        return classpath;
    }//end getClasspath

    /**
     * Gets the class loader.
     *
     * @return the configured classloader
     */
    public ClassLoader getClassLoader(){
        return loader;
    }

    /**
     * Sets the class loader.
     *
     * @param loader class loader
     */
    public void setClassLoader(ClassLoader loader){
	// A later read() replaces this loader with a fresh one built from the classpath.
	this.loader = loader;
    }


    /**
     * Create loader.
     *
     * This is done not at the creation of the domain but rather
     * after the domain has been read.
     */
     private void createLoader(){
     	// Build up the URL list for our private ClassLoader
     	ArrayList list = new ArrayList();
     	// Entries are converted in list order, so earlier classpath entries come first in the URL
     	// search order.
     	for(Iterator it = classpath.iterator(); it.hasNext();  ) {
     	    File myFile = (File) it.next();

     	    try {
			debugList.add(new TraceEntry("DEBUG",
						     "*** Adding classpath = " +
						     myFile.getAbsolutePath() + ", URL = " + myFile.toURI().toURL()));
		 list.add(myFile.toURI().toURL());
     	    } catch (MalformedURLException e) {
                // An entry that cannot be turned into a URL is logged and left out; the loader is
                // still created from the rest.
                debugList.add(new TraceEntry("MGR_XML_PARSE_ERROR",
                    new ManagerException("Error while adding " + myFile.getAbsolutePath(), e)));
            }
     	}

     	URL myURL [] = (URL[]) list.toArray(new URL[list.size()]);

     	// Spawn our new ClassLoader
     	loader = (parentLoader == null)
			? new URLClassLoader(loaderId,myURL)
			        : new URLClassLoader(loaderId,myURL,parentLoader);
     }//end createLoader



    //rule initialization method
    void setHelper(XmlMapper map) {}


    //rules for Editor Domain & Engine Domain
    protected void setDomainHelper(XmlMapper map){
        //domain properties and all the classpaths
        map.addRule(EDITORDOMAIN_PATH, map.setProperties());

        // Editor and engine domain files share the same handling, so either root element works.
        map.addRule(ENGINEDOMAIN_PATH, map.setProperties());

        map.addRule(EDITORDOMAIN_CLASSPATH, new AddClasspath());

        map.addRule(ENGINEDOMAIN_CLASSPATH, new AddClasspath());
    }//end setDomainHelper


    protected void addClasspath(String classpath){
        File myFile;

        File tempFile = new File(classpath);

        //check if absoulte path exists
        if (tempFile.isAbsolute()) {
            myFile = tempFile;
        } else {
            // A relative entry such as "x.jar" resolves to <root>/lib/x.jar; absolute paths are
            // used unchanged.
            myFile = new File(rootDir,
			      "lib" + File.separator + classpath);
        }

        // Duplicates are not filtered out, so the same file can appear more than once.
        this.classpath.add(myFile);
    }//end addClasspath

    /**
     * Class for adding classpaths.
     */
    class AddClasspath extends XmlAction{

        String parentM;

        String paramT;

        public AddClasspath(){
            super();
        }

        public void end(SaxContext ctx) throws ClassNotFoundException{
            //get the top of the stack
            Stack st = ctx.getObjectStack();
            // The top of the object stack is assumed to be the ConfigurableDomain that was passed
            // to readXml; anything else fails the cast below.
            Object parent = st.peek();

	    ConfigurableDomain domain = (ConfigurableDomain) parent;
	    String path = ctx.getBody();

	    // The body is trimmed so that whitespace around the path in the XML is not kept.
	    domain.addClasspath(path.trim());
        }

    }//end AddClasspath

}
