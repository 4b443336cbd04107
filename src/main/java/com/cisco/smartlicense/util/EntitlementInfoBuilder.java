/*
 * Turns agent Entitlement objects into EntitlementInfo beans, one per input, in the same order.
 * When the reservation status is UNIVERSAL, every result is marked InCompliance; otherwise the
 * enforce mode is mapped by constant name. A display name or description the entitlement lacks is
 * taken from the tag-to-metadata map, which must then contain that entitlement's tag.
 */
package com.cisco.smartlicense.util;

import com.cisco.nesla.agent.Entitlement;
import com.cisco.smartlicense.EntitlementInfo;
import com.cisco.smartlicense.bean.EntitlementMetaData;
import com.cisco.smartlicense.bean.SmartAgentInfo;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

public class EntitlementInfoBuilder {
    
    public static List<EntitlementInfo> build(List<Entitlement> entitlementList,
            Optional<SmartAgentInfo.ReservationStatus> reservationStatus) {
        List<EntitlementInfo> entitlementInfoList = Lists.newArrayList();
        Map<String, EntitlementMetaData> tagToMetaDataMap = SmartLicenseUtil.getEntitilementTagToMetaDataMap();
        for (Entitlement entitlement : entitlementList) {
            EntitlementInfo entitlementInfo = new EntitlementInfo();
            // An absent status, or any status other than UNIVERSAL, falls through to each
            // entitlement's own enforce mode.
            if (reservationStatus.isPresent() && reservationStatus.get().equals(SmartAgentInfo.ReservationStatus.UNIVERSAL)) {
                entitlementInfo.setEnforceMode(EntitlementInfo.EnforceMode.InCompliance);
            } else {
                // Maps by constant name, so valueOf throws IllegalArgumentException if EnforceMode
                // has no constant of that name.
                entitlementInfo
                        .setEnforceMode(EntitlementInfo.EnforceMode.valueOf(entitlement.getEnforceMode().toString()));
            }
            entitlementInfo.setEntitlementTag(entitlement.getEntitlementTag());
            entitlementInfo.setRequestedCount(entitlement.getRequestedCount());
            if (entitlement.getDisplayName() == null) {
                entitlementInfo.setDisplayName(tagToMetaDataMap.get(entitlement.getEntitlementTag()).getDisplayName());
            } else {
                entitlementInfo.setDisplayName(entitlement.getDisplayName());
            }
            if (entitlement.getDescription() == null) {
                entitlementInfo.setDescription(tagToMetaDataMap.get(entitlement.getEntitlementTag()).getDescription());
            } else {
                entitlementInfo.setDescription(entitlement.getDescription());
            }
            entitlementInfo.setAggregatedSLRCount(entitlement.aggregatedSLRCount());
            entitlementInfoList.add(entitlementInfo);
        }
        return entitlementInfoList;
    }
}
