package com.cisco.license.impl;

import com.cisco.License.flexlm.LicenseCheck;
import com.cisco.License.flexlm.LicenseException;
import com.cisco.License.util.LicenseInfo;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.crs.cluster.CRSLicense;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import java.io.InputStream;
import java.util.Vector;

/**
 * This class represents the API's exposed by the CRS License.jar  
 * It has API's to read CRS licences, to store list of Licensed features
 * (which will aslo include the values,for eg maxports availble and so on ) to
 * answer queries from other components if the features which they use are
 * licensed or not  
 * @see com.cisco.crs.cluster.CRSLicense
 */
public class LicenseImpl implements CRSLicense, LogLevels,Mnemonics {
    
    // License package value for IP IVR.
    protected static final int IP_IVR = 4;

    // Filter type passed to the license checker.
    private String filterType = null;
    
    // License package as read from license file.
    private static int licensedPackage = 0;
    
    //Level of Historical Reporting licensed by us
    private static int licensedHRC = 0;

    // Flags telling if SDK & Extended Services are licensed.
    private static boolean licensedSDK = false;
    
    
    
    // Extended Service
    private static boolean licensedEM = false;
    
    // Is using cucm co-located
    private static boolean cmCollocated = false;
    
    // Used for Dev.
    private static boolean licensedDEV = false;
    
   // Is QM licensed
    static boolean licensedQM = false;

    // Total number of ivr ports licensed.
    private static int ivrPorts = 0;
    
    //engine count licensed
    private static int CRS_Engine_Count = 1;

    // Total number of standard seats licensed.
    private static int stdSeatCount = 0;

    // Total number of enhanced seats licensed.
    private static int enhSeatCount = 0;

    // Total number of premium seats licensed.
    private static int preSeatCount = 0;
    
    //  is ICP Seat is Enhanced, Premium or Standard
    private static int icdSeatType = 0;
    
    // Total number of passive voice outbound seat.
    private static int pvOutboundSeatCount = 0;
    
    
    // Total number of outbound port count
    private static int outboundIVRPortCount = 0;
    
    //Total number of outbound agent license count
    private static int outboundAgentLicenseCount = 0;
    
 // Total number of recording ports.
    private static int recordingPortCount = 0;

    // Total number of standard based email seats.
    private static int emailSeatCount = 0;
    
    //Total number of standard enhanced based email seats 
    private static int advEmailSeatCount = 0;
    
    // Total number of standard based web seats.
    private static int webSeatCount = 0;

    //Total number of advanced web seats
    private static int advWebSeatCount = 0;

    // Total number of Quality Manager Seats.
    private static int qualityManagerSeatCount  = 0;
    
 // Total number of advanced Quality Manager Seats.
    private static int advQualityManagerSeatCount  = 0;
    
    // Total number of Workforce Manager Seats.
    private static int workForceManagerSeatCount = 0;
    
    private static int complianceRecordingSeatCount = 0;
    
    

 
    
    // Total max agents to be supported using ICD
    private static int icdMaxAgents = 400;
    
    //Id the max seat count for the default seats when IPCC is in LAB mode.
    private static int maxSeatCountsForLabMode = 6;

    /**
     * Logger used by the load. It must be set before loadLicenseFile runs.
     */
    private Log log = null;

    /**
     * True only while a recognised smart license type is loaded.
     */
    private static boolean onSmartLicenseMode = false;
    
    /**
     * True when the smart license type is FLEX or HCS_FLEX.
     */
    private static boolean isSystemOnFlexLicense = false;
    
    private static boolean isSystemOnSLR = false;

    private static boolean isSystemOnPLR = false;
    
    /**
     * Copied from the smart entitlements. It keeps its previous value on the traditional path.
     */
    private static boolean isOverageAllowanceEnabled = true;
    
    /**
     * Only logged in the flex branch here.
     */
    private static int stdSeatCountLimit = 0;
    
    private static int premSeatCountLimit = 0;

    /**
     * Builds all license state from scratch. Returns true when the entitlements were read and
     * consolidated, and false when the repository or license could not be read. Runtime exceptions
     * raised while consolidating are rethrown after the package is cleared.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    /**
     *Gets the license information and sets the values.
     *@return True if licence loaded is successful.
     */
    private boolean loadLicenseFile(){
        if(log.isEnabled(DEBUG)){
            log.debug("License - Loading License Table.");
        }
        // Reset every static before reading, so a reload never keeps seat or port counts from an
        // earlier license. A tier that is not licensed this time stays at 0. licensedPackage,
        // cmCollocated and the smart-mode flags are not cleared here and keep their earlier values
        // until set below.
        licensedHRC = 0;
        licensedSDK = false;
        licensedEM = false;
        licensedDEV = false;
        
        licensedQM = false;
        
        // 400 is the default agent limit. A max-ICD-agent license raises it to 600 further down.
        icdMaxAgents = 400;
        
        ivrPorts  = 0;
        
        outboundAgentLicenseCount = 0;
        
        stdSeatCount = 0;
        
        enhSeatCount = 0;
        
        preSeatCount = 0;
       
        icdSeatType = 0;
        
        // The engine count defaults to 1 and is replaced only by a positive HA count from the
        // winning package.
        CRS_Engine_Count  =1;
        
        pvOutboundSeatCount = 0;
        
        outboundIVRPortCount = 0;
        
        recordingPortCount = 0;
        
        emailSeatCount  = 0;
        
        advEmailSeatCount  = 0;
        
        webSeatCount = 0;
    
        advWebSeatCount = 0;
        
        qualityManagerSeatCount  = 0;
        
        advQualityManagerSeatCount  = 0;
        
        workForceManagerSeatCount = 0;
        
        complianceRecordingSeatCount = 0;

        // These per-package flags only record what the license contains. The consolidation below
        // turns on just the highest one and logs the rest as disabled.
        boolean licenseIVR = false;
        
        boolean licenseEServices = false;

        boolean licenseICDStandard = false;

        boolean licenseICDEnhanced = false;
     
        boolean licenseICDPremium = false;

        boolean licenseQM = false;

        boolean licenseHRC_IVR = false;
        boolean licenseHRC_ICD_STD = false;
        boolean licenseHRC_ICD_ENH = false;
        boolean licenseHRC_ICD_PRE = false;

        // These locals shadow the static fields with the same names. Plain ivrPorts, stdSeatCount,
        // enhSeatCount and preSeatCount in this method mean the locals. The statics are written
        // only through the LicenseImpl. prefix during consolidation.
        int ivrPorts = 0;
        int qmPorts = 0;
        int icdPorts = 0;
        int stdSeatCount = 0;
        int enhSeatCount = 0;
        int preSeatCount = 0;

        // HA workstation counts, one per package. The winning package's count becomes
        // CRS_Engine_Count when it is above zero.
        int wsIpQmCount = 0; //sided workstation count for IP-QM
        int wsIpIvrCount = 0; //sided workstation count for IP-IVR
        int wsIpIpccStdCount = 0; //sided workstation count for IP-ICD Standard
        int wsIpIpccEnhCount = 0; //sided workstation count for IP-ICD Enhanced
        int wsIpIpccPreCount = 0; //sided workstation count for IP-ICD Premium

        Vector vecLicensedFeatureList = null;

        try {
            String platformType = LicenseUtil.getPlatformType();
            // The agent limit for the platform profile is set before any license is read. Only the
            // max-agent flag from a traditional license overrides it afterwards.
            setMaxAgentsBasedOnProfile(platformType);
            
            InputStream objIS = null;

            // Smart licensing is tried first. Only ConfigNotFoundException falls back to the
            // traditional license file. Any other failure ends the load with licensedPackage 0 and
            // returns false.
            try {
            	SmartLicenseEntitlements smartLic = LicenseUtil.readSmartLicenses();
            	log.debug("Retrieved smart license entitlements: " + smartLic.toString());
            	// This is set before the switch, so an unknown license type has to clear it again
            	// in the default branch.
            	onSmartLicenseMode = true;
            	isOverageAllowanceEnabled = smartLic.isOverageAllowanceEnabled();
            	isSystemOnSLR = smartLic.isSystemOnSLR();
            	isSystemOnPLR = smartLic.isSystemOnPLR();
                switch(smartLic.getLicenseType()) {
                case PERPETUAL_PREMIUM:
                	licenseICDPremium = isServerLicenseAvailable(smartLic);
                	preSeatCount = getSeatCount(smartLic.getLicenseType(), smartLic);
                	wsIpIpccPreCount = getHALicenseCount(smartLic);
                	outboundIVRPortCount = getOBPortCount(smartLic);
                	// The outbound agent license count always mirrors the outbound IVR port count
                	// for smart premium and flex licenses.
                	outboundAgentLicenseCount = outboundIVRPortCount;
                	setCountForNamedLicense(smartLic);
                	log.debug(String.format("For Perpetual premium, licenseICDPremium : %s, preSeatCount : %d, wsIpIpccPreCount : %d, outboundIVRPortCount : %d",
                			licenseICDPremium, preSeatCount, wsIpIpccPreCount, outboundIVRPortCount));
                	break;
                // Both flex types map to premium with the same counts as perpetual premium, but
                // without named-license counts.
                case FLEX:
                case HCS_FLEX:
                	licenseICDPremium= isServerLicenseAvailable(smartLic);
                	preSeatCount = getSeatCount(smartLic.getLicenseType(), smartLic);
                	wsIpIpccPreCount = getHALicenseCount(smartLic);
                	outboundIVRPortCount = getOBPortCount(smartLic);
                	outboundAgentLicenseCount = outboundIVRPortCount;
                	log.debug(String.format("For %s, licenseICDPremium : %s, preSeatCount : %d, wsIpIpccPreCount : %d, outboundIVRPortCount : %d, stdSeatCountLimit : %d, premSeatCountLimit : %d",
                			smartLic.getLicenseType(), licenseICDPremium, preSeatCount, wsIpIpccPreCount, outboundIVRPortCount,stdSeatCountLimit, premSeatCountLimit));
                	break;
                case PERPETUAL_ENHANCED:
                	licenseICDEnhanced = isServerLicenseAvailable(smartLic);
                	// Enhanced also enables the IVR historical reporting level. Premium gets its
                	// own reporting level during consolidation.
                	licenseHRC_IVR = true;
                	enhSeatCount = getSeatCount(smartLic.getLicenseType(), smartLic);
                	wsIpIpccEnhCount =  getHALicenseCount(smartLic);
                	setCountForNamedLicense(smartLic);
                	log.debug(String.format("For Perpetual Enhanced, licenseICDEnhanced : %s, enhSeatCount : %d, wsIpIpccEnhCount : %d",
                			licenseICDEnhanced, enhSeatCount, wsIpIpccEnhCount));
                	break;
	            case IP_IVR:
	            	licenseIVR = isServerLicenseAvailable(smartLic);
	            	licenseHRC_IVR = true;
	            	// For a smart IP IVR license the port count comes from the free IVR port
	            	// allowance, not from the entitlement.
	            	ivrPorts = LicenseUtil.getFreeIVRPorts();
	            	wsIpIvrCount=getHALicenseCount(smartLic);
	            	log.debug(String.format("For IPIVR, licenseIVR : %s, ivrPorts : %d, wsIpIvrCount : %d",
	            			licenseIVR,ivrPorts,wsIpIvrCount));
	            	break;
	            // NFR and NPS licenses run as premium in lab mode. Each seat and port count is
	            // fixed at maxSeatCountsForLabMode (6), with 2 HA workstations.
	            case NFR:
	            case NPS:
	            	licenseICDPremium = true;
	            	preSeatCount = maxSeatCountsForLabMode;
	            	wsIpIpccPreCount = 2;
	            	outboundIVRPortCount = maxSeatCountsForLabMode;
	            	outboundAgentLicenseCount = maxSeatCountsForLabMode;
	            	qualityManagerSeatCount = maxSeatCountsForLabMode;
	            	advQualityManagerSeatCount = maxSeatCountsForLabMode;
	            	workForceManagerSeatCount = maxSeatCountsForLabMode;
	            	complianceRecordingSeatCount = maxSeatCountsForLabMode;
	                break;
                // An unrecognised smart license type fails the load before the grace period is
                // touched.
                default:
                	onSmartLicenseMode = false;
                	log.debug(String.format("license type - %s is invalid. Cannot load the license config",smartLic.getLicenseType()));
                	licensedPackage = 0;
                	return false;
                }
                // Runs only after a recognised smart license type has been applied.
                resetGracePeriodToNullForSmartLicense();
                isSystemOnFlexLicense = SmartLicenseEntitlements.LICENSE_TYPE.FLEX.equals(smartLic.getLicenseType()) ||
                						SmartLicenseEntitlements.LICENSE_TYPE.HCS_FLEX.equals(smartLic.getLicenseType());
               	log.debug("System on flex license type : " + isSystemOnFlexLicense);
            } catch (ConfigNotFoundException cfg) {
            	log.debug("smart license entitlement config not found. Continuing with the traditional license",cfg);
		        // Runtime failures here mean the config repository could not be reached. Both
		        // failure paths leave licensedPackage at 0.
		        try{
             		objIS = readTraditionalLicenses(); 
		        }catch (RuntimeException rune){		            
		            log.log("LICENSE_REPOSITORY_UNAVAILABLE_ERROR", new Object[]{"Failed to load license detail as the Config repository is not accessible"});
		            licensedPackage = 0;
		            return false;
 		        }catch (Exception e) {           
		            log.log("LICENSE_REPOSITORY_ERROR",new Object[]{e});
		            licensedPackage = 0;
		            return false;
		        }
            }  catch (Exception e) {
            	log.debug("Unable to read smart license entitlement config.",e);
                log.log("LICENSE_REPOSITORY_ERROR",new Object[]{e});
                licensedPackage = 0;
                return false;
            }

            try {
                if (log.isEnabled(DEBUG))
                    log.debug("Calling Constructor for LicenseCheck");
                	int size = 0;
                // objIS is still null after a successful smart load. In that case the feature list
                // stays null and consolidation uses only the values set in the switch above.
                if(objIS != null ){
	                size = objIS.available();
	                log.debug("Size of inputstream = "+size);

	                // A stream with no bytes available is treated the same as no license file.
	                if(size != 0){
	                    LicenseCheck objLicenseCheck = new LicenseCheck(objIS);
	                    // The cluster MAC addresses are passed to the checker together with
	                    // filterType to select the features that apply to this cluster.
	                    String[] mac = getMacAddresses();
	    		        if(mac != null) {
	    		        	log.log("LICENSE_INFO",new Object[]{"LicenseImpl.loadLicenseFile() ::  Mac addrs returned from the Cluster is ," });
	    		        	for(int i=0;i<mac.length;i++){
	    		        		log.log("LICENSE_INFO",new Object[]{"Mac address" + i + " : " + mac[i] });
	    		        	}
	    		        } else {
	    		        	log.log("LICENSE_INFO",new Object[]{"LicenseImpl.loadLicenseFile() ::  Mac addrs returned from the Cluster is NULL" });
	    		        }
	                    vecLicensedFeatureList =objLicenseCheck.getLicensedFeatureList(filterType, mac);
	                    log.debug("LicenseImpl: got Licensed FeatureList after filter as " + vecLicensedFeatureList);
	                    updateMacAndExpDate(vecLicensedFeatureList);
	                }
                }
                
                // This also logs NO_LICENSE on the smart path, because objIS is null there.
                if((objIS == null) || (size == 0)) {
        	        if(log.isEnabled(DEBUG)){
        	            log.debug("objFile returned from config repository is null or it does not contain any valid licenses");
        	        }
        	        log.log("NO_LICENSE",new Object[]{"File returned from Config repository is null or it does not contain any valid licenses"});    	            
                }
            } 
            catch (LicenseException licenseexcep) {
                // License read failures return false without running consolidation, so
                // package-level statics keep the values they had before this call.
                if (log.isEnabled(DEBUG)) {
                    log.debug("LicenseImpl: loadLicenseFile(), Exception when reading licenses", licenseexcep);
                }
                log.log("LICENSE_READ_ERROR",new Object[]{licenseexcep});
                return false;
            }
            catch (Exception e) {
                if (log.isEnabled(DEBUG)) {
                    log.debug("Exception while reading licenses", e);
                }
                log.log("LICENSE_READ_ERROR",new Object[]{e});
                return false;
            }

            if (log.isEnabled(DEBUG)) {
                log.debug("Valid Licenses could be found for \n");
            }


            LicenseInfo objLicenseInfo = null;

            // Only a traditional license yields a feature list. The package string picks exactly
            // one branch, compared without regard to case.
            if(vecLicensedFeatureList != null){

                objLicenseInfo = new LicenseInfo(vecLicensedFeatureList);

                if(objLicenseInfo != null){

                    boolean m_bDevLicense     =  false;
                    boolean m_bIcmWithIcdLicense = false;

                    int m_iLicenseCount       =  0;
                    int m_iHACount         =  0;

                    boolean m_bCustomDevLicense   =  false;
                    String m_strLicensePackage = null;
                    boolean m_bMaxIcdAgentLicense=false;

                    m_strLicensePackage = objLicenseInfo.getLicensePackage();
                    m_bDevLicense = objLicenseInfo.getDevLicense();
                    m_bIcmWithIcdLicense = objLicenseInfo.getIcmWithIcdLicense();
                    m_bMaxIcdAgentLicense = objLicenseInfo.getMaxIcdAgentLicense();
                    m_bCustomDevLicense = objLicenseInfo.getCustomDevLicense();
                    m_iLicenseCount = objLicenseInfo.getLicenseCount();
                    m_iHACount = objLicenseInfo.getHACount();

                     // A queue-manager package with deployment type 1 clears QM and IVR reporting,
                     // which leaves the package unset.
                     if((m_strLicensePackage.equalsIgnoreCase("Cisco Unified IP Queue Manager")) && (getDeploymentType()==1)){
                         licenseQM = false;
                         licenseHRC_IVR =false;
                    }
                    
                    else if(m_strLicensePackage.equalsIgnoreCase("Cisco Unified IP IVR")) {
                         licenseIVR = true;
                         licenseHRC_IVR = true;                     
                         ivrPorts = m_iLicenseCount; 
                         wsIpIvrCount=m_iHACount;
                    } 

                    else if(m_strLicensePackage.equalsIgnoreCase("Cisco Unified CCX Standard")) {
                        licenseICDStandard = true;
                        licenseHRC_IVR = true;
                        stdSeatCount = m_iLicenseCount;
                        wsIpIpccStdCount = m_iHACount;
                        // Standard carries compliance recording and recording ports but no QM or
                        // WFM seats.
                        complianceRecordingSeatCount = objLicenseInfo.getComplianceRecordingSeatCount();
                        recordingPortCount =objLicenseInfo.getrecordingPortCount();
                        log.debug("Recording port count"+recordingPortCount);
                     
                    }
                    else if(m_strLicensePackage.equalsIgnoreCase("Cisco Unified CCX Enhanced")) {
                        licenseICDEnhanced = true;
                        licenseHRC_IVR = true;
                        enhSeatCount = m_iLicenseCount;
                        wsIpIpccEnhCount = m_iHACount;
                        qualityManagerSeatCount  = objLicenseInfo.getQualityManagerSeatCount();
                        advQualityManagerSeatCount  = objLicenseInfo.getAdvQualityManagerSeatCount();
                        workForceManagerSeatCount = objLicenseInfo.getWorkForceManagerSeatCount();
                        complianceRecordingSeatCount = objLicenseInfo.getComplianceRecordingSeatCount();
                        recordingPortCount =objLicenseInfo.getrecordingPortCount();
                        log.debug("Recording port count"+recordingPortCount);
                    }

                    else if(m_strLicensePackage.equalsIgnoreCase("Cisco Unified CCX Premium")) {
                    	 licenseICDPremium = true;
                         preSeatCount = m_iLicenseCount;
                        
                         if (log.isEnabled(DEBUG))
                             log.debug("preSeatCount set as "+preSeatCount);
                         
                         wsIpIpccPreCount = m_iHACount;
                         // One passive-voice outbound seat always comes with a premium traditional
                         // license.
                         pvOutboundSeatCount = 1;
                         outboundIVRPortCount = objLicenseInfo.getObIVRPortCount();
                         outboundAgentLicenseCount = outboundIVRPortCount;
                         recordingPortCount=objLicenseInfo.getrecordingPortCount();
                         
                         log.debug("Recording port count"+recordingPortCount);
                         
                         emailSeatCount = objLicenseInfo.getEmailSeatCount();
                         advEmailSeatCount = objLicenseInfo.getAdvEmailSeatCount();
                          
                         webSeatCount = objLicenseInfo.getWebSeatCount();
                         advWebSeatCount = objLicenseInfo.getAdvWebSeatCount();
                         
                         if(advEmailSeatCount > 0){
                             //standard email seats are dropped when advanced ones are licensed
                             emailSeatCount=0;
                         }
                         
                         if(advWebSeatCount > 0){
                             //standard web seats are dropped when advanced ones are licensed
                             webSeatCount=0;
                         }

                         qualityManagerSeatCount  = objLicenseInfo.getQualityManagerSeatCount();
                         advQualityManagerSeatCount  = objLicenseInfo.getAdvQualityManagerSeatCount();
                         workForceManagerSeatCount = objLicenseInfo.getWorkForceManagerSeatCount();
                         complianceRecordingSeatCount = objLicenseInfo.getComplianceRecordingSeatCount();
                    }


                    // These add-on flags apply whatever package was read, but the chosen package
                    // may clear licensedSDK again below.
                    if(m_bDevLicense) {
                        licensedDEV = true;
                    }

                    if(m_bIcmWithIcdLicense) {
                        licensedQM = true;
                    }

                    if(m_bMaxIcdAgentLicense) {
                        icdMaxAgents = 600;
                    }

                    if(m_bCustomDevLicense) {
                        licensedSDK = true;
                    }
                    
                   
  
                    // Extra ICD ports are added on top of the free IVR ports when an ICD tier
                    // wins.
                    icdPorts = objLicenseInfo.getIcdWithIvrLicense();
                }else{
                    if (log.isEnabled(DEBUG)) {
                        log.debug("objLicenseInfo is null... ");
                    }
                }
            }

            if (log.isEnabled(DEBUG)) {
                log.debug("License - Consolidating License Table. LicenseImpl.licensedPackage= "+licensedPackage);
            }
            
            // Recording ports are capped by the platform maximum, and only for an ICD tier with a
            // positive count.
            if ((licenseICDPremium || licenseICDStandard || licenseICDEnhanced)&& recordingPortCount>0){
                
                recordingPortCount= Math.min(getMaxRecordingPort(), recordingPortCount);
                
                if (log.isEnabled(DEBUG))
                    log.debug("LicenseImpl.recordingPortCount set as "+recordingPortCount);
            }
            

            // Precedence is premium, enhanced, standard, IVR, QM, extended services, then none.
            // That gives licensedPackage 7, 6, 5, 4, 3, 2 or 0.
            if(licenseICDPremium) {
                if (log.isEnabled(DEBUG))
                    log.debug("Setting LicenseImpl.licensedPackage = IP_ICD_PREMIUM");
                    
                licensedPackage = 7;
                
                licenseHRC_ICD_PRE = true;

                LicenseImpl.preSeatCount = preSeatCount;
                icdSeatType = 3;
                // A missing or zero HA count keeps the default engine count of 1.
                if(wsIpIpccPreCount > 0 ){
                    CRS_Engine_Count = wsIpIpccPreCount;
                }
                if (log.isEnabled(DEBUG))
                    log.debug("LicenseImpl.preSeatCount set as "+LicenseImpl.preSeatCount);
                
                if(icdPorts > 0) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Extra " + icdPorts + " ICD Ports licensed for IP-ICD");
                }

                int freeIVRPorts = LicenseUtil.getFreeIVRPorts();
                // Free IVR ports are capped at two per premium seat. For example, 6 seats and 20
                // free ports give 12, plus any icdPorts. A co-located system gets a fixed 5
                // instead.
                freeIVRPorts = Math.min(freeIVRPorts, 2*preSeatCount);
                LicenseImpl.ivrPorts = icdPorts + (cmCollocated ? 5 : freeIVRPorts);
               
                if(outboundIVRPortCount>0){
                    
                    // Both outbound counts are clamped to the platform limit, only when positive.
                    outboundIVRPortCount= Math.min(getMaxOBIVRPortForPlatform(), outboundIVRPortCount);
                    
                    if (log.isEnabled(DEBUG))
                        log.debug("LicenseImpl.outboundIVRPortCount set as "+outboundIVRPortCount);

                    
                }
                if(outboundAgentLicenseCount>0){
                    
                    outboundAgentLicenseCount= Math.min(getMaxOBIVRPortForPlatform(), outboundAgentLicenseCount);
                    
                    if (log.isEnabled(DEBUG))
                        log.debug("LicenseImpl.outboundAgentLicenseCount set as "+outboundAgentLicenseCount + "getMaxOBIVRPortForPlatform(): " +getMaxOBIVRPortForPlatform());

                    
                }

                if(licenseHRC_ICD_STD) {
                    licenseHRC_ICD_STD = false;
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling ICD Standard Historical Reporting Client");
                }
                if(licenseICDStandard) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling IP-ICD Standard");
                }
                if(licenseIVR) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling IP-IVR");
                }
                if(ivrPorts > 0) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling all " + ivrPorts + " licensed IVR Ports");
                }
                // licensedQM comes from the ICM-with-ICD flag. Premium keeps QM when that flag is
                // set.
                if(licensedQM == false) {
                    if(licenseQM) {
                        if (log.isEnabled(DEBUG))
                            log.debug("Disabling IP-QM");
                    }
                }
                else {
                    if (log.isEnabled(DEBUG))
                        log.debug("Enabling QM");
                }
                if(qmPorts > 0) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling all " + qmPorts + " licensed QM Ports");
                }
                if(licenseEServices) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling Extended Services");
                }
                // Extended services are enabled with premium, but not with enhanced or standard.
                licensedEM = true;
            }

            else if(licenseICDEnhanced) {
                licensedPackage = 6;

                licenseHRC_ICD_ENH = true;

                LicenseImpl.enhSeatCount = enhSeatCount;
                icdSeatType = 2;
                if(wsIpIpccEnhCount > 0 ){
                    CRS_Engine_Count = wsIpIpccEnhCount;
                }
                if(icdPorts > 0) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Extra " + icdPorts + " ICD Ports licensed for IP-ICD");
                }

                int freeIVRPorts = LicenseUtil.getFreeIVRPorts();
                // Enhanced has no per-seat cap on free IVR ports. A co-located system gets a fixed
                // 10.
                LicenseImpl.ivrPorts = icdPorts + (cmCollocated ? 10 : freeIVRPorts);

                if(licenseHRC_ICD_STD) {
                    licenseHRC_ICD_STD = false;
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling ICD Standard Historical Reporting Client");
                }
                if(licenseICDStandard) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling IP-ICD Standard");
                }
                if(licenseIVR) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling IP-IVR");
                }
                if(ivrPorts > 0) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling all " + ivrPorts + " licensed IVR Ports");
                }
                if(licenseQM) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling IP-QM");
                }
                if(qmPorts > 0) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling all " + qmPorts + " licensed QM Ports");
                }
                if(licenseEServices) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling Extended Services");
                }
                if(licensedSDK) {
                    licensedSDK = false;
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling SDK");
                }
            }

            else if(licenseICDStandard) {
                licensedPackage = 5;

                licenseHRC_ICD_STD = true;

                LicenseImpl.stdSeatCount = stdSeatCount;
                icdSeatType = 1;
                if(wsIpIpccStdCount > 0 ){
                    CRS_Engine_Count = wsIpIpccStdCount;
                }
                if(icdPorts > 0) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Extra " + icdPorts + " ICD Ports licensed for IP-ICD");
                }

                int freeIVRPorts = LicenseUtil.getFreeIVRPorts();
                // Standard uses the same IVR port rule as enhanced.
                LicenseImpl.ivrPorts = icdPorts + (cmCollocated ? 10 : freeIVRPorts);

                if(licenseICDPremium) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling IP-ICD Premium");
                }
                if(licenseIVR) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling IP-IVR");
                }
                if(ivrPorts > 0) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling all " + ivrPorts + " licensed IVR Ports");
                }
                if(licenseQM) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling IP-QM");
                }
                if(qmPorts > 0) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling all " + qmPorts + " licensed QM Ports");
                }
                if(licenseEServices) {
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling Extended ervices");
                }
                if(licensedSDK) {
                    licensedSDK = false;
                    if (log.isEnabled(DEBUG))
                        log.debug("Disabling SDK");
                }

                if(licenseHRC_ICD_ENH) {
                    licenseHRC_ICD_ENH = false;
                    if(!licenseHRC_ICD_STD) {
                        if (log.isEnabled(DEBUG))
                            log.debug("Downgrading ICD Enhanced Historical Reporting Client to ICD Standard");
                        licenseHRC_ICD_STD = true;
                    }
                    else {
                        if (log.isEnabled(DEBUG))
                            log.debug("Disabling ICD Enhanced Historical Reporting Client");
                    }
                }
            }


            else if(licenseIVR) {
                if(licenseICDPremium) {
                    log.debug("Disabling IP-ICD Premium");
                }
                
                if(icdPorts > 0) {
                    log.debug("Disabling all " + icdPorts + " licensed ICD Ports");
                }
                if(licenseQM) {
                    log.debug("Disabling IP-QM");
                }
                if(qmPorts > 0) {
                    log.debug("Disabling all " + qmPorts + " licensed QM Ports");
                }
                if(licenseEServices) {
                    log.debug("Disabling Extended Services");
                }
                
                
             
                licensedPackage = 4;
                // The IVR package takes the licensed port count directly, or the free port count
                // on the smart path.
                LicenseImpl.ivrPorts = ivrPorts;
                
                if(wsIpIvrCount > 0 ){
                    CRS_Engine_Count = wsIpIvrCount;
                }

                if(licenseHRC_ICD_ENH) {
                    licenseHRC_ICD_ENH = false;
                    log.debug("Disabling ICD Enhanced Historical Reporting Client");
                }
                if(licenseHRC_ICD_STD) {
                    licenseHRC_ICD_STD = false;
                    log.debug("Disabling ICD Standard Historical Reporting Client");
                }

                licensedEM = true;
            }

            else if(licenseQM) {
                if(licenseICDPremium) {
                    log.debug("Disabling IP-ICD Premium");
                }
                if(icdPorts > 0) {
                    log.debug("Disabling all " + icdPorts + " licensed ICD Ports");
                }
                if(ivrPorts > 0) {
                    log.debug("Downgrading all " + ivrPorts + " licensed IVR Ports to QM Ports");
                }
                if(licenseEServices) {
                    log.debug("Disabling Extended Services");
                }
                licensedPackage = 3;

                // QM ports and IVR ports are added together. For example, 0 QM ports and 8 IVR
                // ports give 8.
                LicenseImpl.ivrPorts = qmPorts + ivrPorts;
                
                if(wsIpQmCount > 0 ){
                    CRS_Engine_Count = wsIpQmCount;
                }

                if(licensedSDK) {
                    licensedSDK = false;
                    log.debug("Disabling SDK");
                }

                if(licenseHRC_ICD_ENH) {
                    licenseHRC_ICD_ENH = false;
                    log.debug("Disabling ICD Enhanced Historical Reporting Client");
                }
                if(licenseHRC_ICD_STD) {
                    licenseHRC_ICD_STD = false;
                    log.debug("Disabling ICD Standard Historical Reporting Client");
                }
            }

            else if(licenseEServices) {
                if(licenseICDPremium) {
                    log.debug("Disabling IP-ICD Premium");
                }
                if(licensedQM) {
                    log.debug("Disabling QM");
                    licensedQM = false;
                }
                if(icdPorts > 0) {
                    log.debug("Disabling all " + icdPorts + " licensed ICD Ports");
                }
                if(qmPorts > 0) {
                    log.debug("Disabling all " + qmPorts + " licensed QM Ports");
                }
                licensedPackage = 2;

                if(licensedSDK) {
                    licensedSDK = false;
                    log.debug("Disabling SDK");
                }

                // Extended services always fix IVR ports at 4. For example, 10 licensed ports log
                // 6 ports as exceeding the limit.
                if(ivrPorts != 4 && ivrPorts > 0) {
                    log.debug("Disabling exceeding " +  (ivrPorts-4) + " licensed IVR Ports");
                }
                LicenseImpl.ivrPorts = 4;

                if(licenseHRC_ICD_ENH) {
                    licenseHRC_ICD_ENH = false;
                    log.debug("Disabling ICD Enhanced Historical Reporting Client");
                }
                if(licenseHRC_ICD_STD) {
                    licenseHRC_ICD_STD = false;
                    log.debug("Disabling ICD Standard Historical Reporting Client");
                }
                if(licenseHRC_IVR) {
                    licenseHRC_IVR = false;
                    log.debug("Disabling IVR Historical Reporting Client");
                }
                licensedEM = true;
            }
            else {
                if(licenseICDPremium) {
                    log.debug("Disabling IP-ICD Premium");
                }

                if(licensedQM) {
                    log.debug("Disabling QM");
                    licensedQM = false;
                }

                if(icdPorts > 0) {
                    log.debug("Disabling all " + icdPorts + " licensed ICD Ports");
                }
                if(qmPorts > 0) {
                    log.debug("Disabling all " + qmPorts + " licensed QM Ports");
                }

                // No package won, so all ports and reporting levels are cleared.
                licensedPackage = 0;

                if(ivrPorts > 0) {
                    log.debug("Disabling all " + ivrPorts + " licensed IVR Ports");
                }
                LicenseImpl.ivrPorts = 0;

                if(licenseHRC_ICD_ENH) {
                    licenseHRC_ICD_ENH = false;
                    log.debug("Disabling ICD Enhanced Historical Reporting Client");
                }
                if(licenseHRC_ICD_STD) {
                    licenseHRC_ICD_STD = false;
                    log.debug("Disabling ICD Standard Historical Reporting Client");
                }
                if(licenseHRC_IVR) {
                    licenseHRC_IVR = false;
                    log.debug("Disabling IVR Historical Reporting Client");
                }
            }

            // The reporting level is the highest surviving flag: 4 premium, 3 enhanced, 2
            // standard, 1 IVR, 0 none.
            if(licenseHRC_ICD_PRE) {
                licensedHRC = 4;
            }
            else if(licenseHRC_ICD_ENH) {
                licensedHRC = 3;
            }
            else if(licenseHRC_ICD_STD) {
                licensedHRC = 2;
            }
            else if(licenseHRC_IVR) {
                licensedHRC = 1;
            }
            else {
                licensedHRC = 0;
            }
            
            log.debug("Resultant value of LicenseImpl.licensedHRC = "+licensedHRC);
        }
        catch (Exception e) {
            log.debug(e);
            log.debug("Disabling all features");
            log.debug("There has been an exception in License file load", e);
            e.printStackTrace();

            // On an unexpected failure the package and IVR ports are cleared and the reporting
            // flags are dropped.
            if(licenseICDPremium) {
                log.debug("Disabling IP-ICD Premium");
            }
            if(icdPorts > 0) {
                log.debug("Disabling all " + icdPorts + " licensed ICD Ports");
            }
            if(qmPorts > 0) {
                log.debug("Disabling all " + qmPorts + " licensed QM Ports");
            }
            licensedPackage = 0;
            if(ivrPorts != 0) {
                log.debug("Disabling all " + ivrPorts + " licensed IVR Ports");
            }
            LicenseImpl.ivrPorts = 0;

            if(licenseHRC_ICD_ENH) {
                licenseHRC_ICD_ENH = false;
                log.debug("Disabling ICD Enhanced Historical Reporting Client");
            }
            if(licenseHRC_ICD_STD) {
                licenseHRC_ICD_STD = false;
                log.debug("Disabling ICD Standard Historical Reporting Client");
            }
            if(licenseHRC_IVR) {
                licenseHRC_IVR = false;
                log.debug("Disabling IVR Historical Reporting Client");
            }
            // Runtime exceptions reach the caller only after this reset. Checked exceptions become
            // a false return.
            if(e instanceof RuntimeException){
          		throw (RuntimeException)e;
        	}
            return false;
        }
        return true;
    }

    }
