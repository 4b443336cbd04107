/*
 * Runs smart licensing end to end over a temporary root. The shipped files are copied under
 * UCCX_HOME and licensing starts. The smart agent is then initialized, and registration and
 * entitlement sending are submitted as service tasks. A report status built from the sent
 * entitlements is persisted and read back. The engine is shut down in finally before the read-back
 * status is checked. The MIVR trace under the root is then searched for the registration failure
 * alarm.
 */
package com.cisco.smartlicense.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cisco.cluster.impl.manager.CvdProcess;
import com.cisco.license.impl.LicenseImplTest;
import com.cisco.log.impl.LogManagerImplTest;
import com.cisco.manager.impl.ManagerManagerImpl;
import com.cisco.nesla.agent.Entitlement;
import com.cisco.smartlicense.EntitlementInfo;
import com.cisco.smartlicense.EntitlementReportStatus;
import com.cisco.smartlicense.SmartLicenseManager;
import com.cisco.smartlicense.bean.SmartLicenseResponse;
import com.cisco.smartlicense.util.Constants.ResultType;
import com.cisco.smartlicense.util.Constants.TaskAttribute;
import com.cisco.smartlicense.util.Constants.TaskType;
import com.cisco.smartlicense.util.SmartLicenseUtil;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Smart licensing with the smart agent stand-in, which leaves the product unregistered: the
 * manager loads the entitlements of each license type from the shipped files, registration is
 * refused, the entitlements in use are taken by the agent (its notification handler tells the
 * licensing service) and the report status built from them shows the state of an unregistered
 * product, kept in the repository.
 */
public class EntitlementReportingTest {

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   /**
    * An agent entitlement with the given tag and requested count, always at version 1.0.
    */
   private static Entitlement entitlement(String tag, int count) {
      Entitlement e = new Entitlement();
      e.setEntitlementTag(tag);
      e.setEntitlementVersion("1.0");
      e.setRequestedCount(count);
      return e;
   }

   @Test
   public void reportsTheEntitlementsInUseOfAnUnregisteredProduct() throws Exception {
      // the shipped smart licensing files, under the root that UCCX_HOME names
      CvdProcess.copy(new File("engine/smartlicense").toPath(),
         new File(System.getenv("UCCX_HOME"), "smartlicense").toPath());
      File root = tmp.getRoot();
      // Starts licensing over the root, with two empty strings as passed.
      LicenseImplTest.start(root, "", "");
      EntitlementReportStatus status;
      try {
         SmartLicenseManager.getInstance().initSmartAgent();
         // The FLEX license type maps to five entitlements loaded from the copied files.
         assertEquals(5, SmartLicenseManager.getInstance().getLicenseTypeMap().get("FLEX").size());

         // Tasks go in as a type, 5000L and an immutable attribute map. Registration passes a
         // token and FORCE_REGISTER false.
         SmartLicenseResponse registered = SmartLicenseService.INSTANCE.submitTask(TaskType.REGISTER, 5000L,
            ImmutableMap.<TaskAttribute, Object>of(TaskAttribute.TOKEN, "token", TaskAttribute.FORCE_REGISTER, false));
         // The response's message is an Optional, read with get.
         assertEquals(ResultType.FAILURE, registered.getResutlType());
         assertEquals("The product instance is not registered", registered.getMsg().get());

         // Three premium agents and seven standard agents. This order carries into the report, so
         // premium is at index 0 and standard at 1.
         List<Entitlement> inUse = Arrays.asList(entitlement("ccx_agent_premium", 3),
            entitlement("ccx_agent_standard", 7));
         SmartLicenseResponse sent = SmartLicenseService.INSTANCE.submitTask(TaskType.SEND_ENTITLEMENTS, 5000L,
            ImmutableMap.<TaskAttribute, Object>of(TaskAttribute.ENTITLEMENTS, inUse));
         assertEquals(ResultType.SUCCESS, sent.getResutlType());

         // Built with no earlier status, the FLEX type, the entitlements in use and the current
         // reservation status. The Optional result must be present.
         status = EntitlementReportStatusBuilder.buildEntitlementReportStatus(
            Optional.<EntitlementReportStatus>absent(), "FLEX", Optional.of(inUse),
            SmartLicenseUtil.getLicenseReservationStatus()).get();
         SmartLicenseUtil.persistEntitlementReportStatus(status);
         // The status is read back from the repository, so the checks below apply to what was
         // stored.
         status = SmartLicenseUtil.getEntitlementReportStatus().get();
      } finally {
         // Shutdown runs even when an assertion inside the block fails.
         ManagerManagerImpl.instance().shutdown(false);
      }
      // An unregistered product reports UNIDENTIFIED, and getOocTimestamp is 0.
      assertEquals("UNIDENTIFIED", status.getSmartAccountStatus());
      assertEquals(0L, status.getOocTimestamp());
      List<EntitlementInfo> infos = status.getEntitlementInfoList();
      assertEquals(2, infos.size());
      assertEquals("ccx_agent_premium", infos.get(0).getEntitlementTag());
      assertEquals(3, infos.get(0).getRequestedCount());
      // The standard entitlement is in Waiting mode, and its toString carries the display name
      // Standard agent.
      assertEquals(EntitlementInfo.EnforceMode.Waiting, infos.get(1).getEnforceMode());
      assertTrue(infos.get(1).toString(), infos.get(1).toString().contains("displayName=Standard agent"));
      // The status as a whole shows enforcement=true.
      assertTrue(status.toString(), status.toString().contains("enforcement=true"));

      // The refused registration must have written the SMART_LICENSE_REGISTRATION_FAILURE line
      // with its text to the MIVR trace.
      String trace = LogManagerImplTest.read(new File(root, "log/MIVR"));
      assertTrue(trace, LogManagerImplTest.line(trace, "%MIVR-LIB_LICENSE-3-SMART_LICENSE_REGISTRATION_FAILURE:",
         "Smart license registration failed"));
   }
}
