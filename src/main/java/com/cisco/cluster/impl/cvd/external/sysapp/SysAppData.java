package com.cisco.cluster.impl.cvd.external.sysapp;

import com.cisco.cluster.Cluster;
import com.cisco.cluster.Component;
import com.cisco.cluster.Element;
import com.cisco.cluster.Node;
import com.cisco.cluster.Service;
import com.cisco.cluster.impl.cvd.log.Log;

import java.util.Iterator;

/* The SysAppData class is used to extract the CRS Subsystem status information
 * as XML data.
 */
public final class SysAppData implements SysAppRegistryConstants
{
	//constructor
	private SysAppData()
	{
		
	}
	//takes no arguments & iterates through the local node to get the 
	//Component status, ChildComponent status and Service status & returns 
	//the SubsystemStatus XML data.
	//Eg. <SubsystemsStatus><Subsystem Name ="ICM-ICM Service" Status="10"/><Subsystem Name ="Media-MRCP-MRCP Service" Status="10"/></SubsystemsStatus>
	public static String getCRSStatusXMLData()
	{
	    // Builds one flat XML list of every licensed, enabled component's top-level services and
	    // all their descendants.
	    Node node = null;
		
	    StringBuffer dataBuf = new StringBuffer("<" + "SubsystemsStatus>");
	    node = Cluster.getCluster().getLocalNode();
	    
	    String toplevelService= null;
	    String toplevelServiceDisplayName = null;
	    String uniqueService = null;
	    String serviceState = null;
	    
	    //Iterate through all the Components of Node
	    for(Iterator ic=node.getComponents(); ic.hasNext(); )
	    {
	    	Component component = (Component)ic.next();
	    	String compType= component.getType();
	    	//Get the Display Name attribute of Component
	    	String compDisplayName = component.getDisplayName();
	    	
	    	//Ignore if the Component is not Licensed
	    	if (!component.isLicensed())
			{
				if(Log.isEnabled(Log.DEBUG))
				{
					Log.debug("SysAppData::getCRSStatusXMLData() : " +
							"Ignoring " + compType + " as it is not Licensed");
				}
				continue;
			}
	    	//Ignore if the Component is not Enabled
			if (!component.isEnabled())
			{
				if(Log.isEnabled(Log.DEBUG))
				{
					Log.debug("SysAppData::getCRSStatusXMLData() : " +
							"Ignoring " + compType + " as it is not Enabled");
				}
	    		continue;
	    	}
			//Get the Services under the Component
	    	Iterator is = component.getServices();
	    	//Iterate through all the services to get the top-level Service(de-facto servic for the Component)
	    	while(is.hasNext())
	    	{
	    		Service service = (Service)is.next();
	    		toplevelService = service.getName();
				
				//Get the DisplayName for the Top-level Service
	    		toplevelServiceDisplayName = service.getDisplayName();
				
	    		//for ignored services we neither send state nor hierarchy
				if (SysAppRegistryUtil.ignoreService(toplevelService))
				{
					if(Log.isEnabled(Log.DEBUG))
					{
						Log.debug("SysAppData::getCRSStatusXMLData() " +toplevelService+" is ignored");
					}
					continue;
				}
								
				//Concatenate the Component Display Name & The service Display Name
	    		uniqueService = compDisplayName+"-"+toplevelServiceDisplayName;
				
				//Get the Service State for this (Status of the Service)
	    		serviceState = Element.State.toString(service.getState());
	    		
	    		//Add to XML data
	    		dataBuf.append("<Subsystem Name =\"");
	    		dataBuf.append(uniqueService);
	    		dataBuf.append("\" Status=\"");
	    		dataBuf.append(serviceState);
	    		dataBuf.append("\"/>");
	    		
				//Get all the child services of Top-level Service
	    		StringBuffer childStatus = getAllServices(service,uniqueService, new StringBuffer(""));
	    		//If there are some child Services, then add it to the XML data
	    		if(childStatus.length()>1)
	    		{
	    			dataBuf.append(childStatus);
	    		}
	    	}
	    	
			
	    }
	    
	    //Add the SubsystemStatus Close tag
	    dataBuf.append("</" + "SubsystemsStatus>");
	    String xmlData = dataBuf.toString();
	    //xlmData needs to have all special characters replaced before sending
	    xmlData = xmlData.replaceAll("&","&amp;");
	    return xmlData;
	}//end of getCRSStatusXMLData
	
	//This iterates through all the child services of the Parent Service passed to it. It may so happen that 
	//there may be service which may have child services.It recursively iterates through all the child services.
	public static StringBuffer getAllServices(Service service, String parent, StringBuffer buffer)
	{
		StringBuffer strBuffer = buffer;
		//Get the child service of current service
		Iterator i = service.getChildren();
		while (i.hasNext())
		{
			Service child = (Service) i.next();
			//Get the display name of child service
			String childDisplayName = child.getDisplayName();	            	            

			//Get the state of this Service
			String appState = Element.State.toString(child.getState());

			//Concatenate the parent name & the child service Display Name
			String childService = parent + "-" + childDisplayName;

			//add the child service and its state
			strBuffer.append("<Subsystem Name =\"");
			strBuffer.append(childService);
			strBuffer.append("\" Status=\"");
			strBuffer.append(appState);
			strBuffer.append("\"/>");

			//Call recursively to iterate through the child services
			getAllServices(child, childService,strBuffer);

		}//end of while(i.hasNext())
		return strBuffer;           
	}

}
