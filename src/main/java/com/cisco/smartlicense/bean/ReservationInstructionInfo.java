package com.cisco.smartlicense.bean;

/**
 * An instruction pojo describing how to generate a reservation code for Cisco
 * CCX/CVP products The instruction is valid for use in a universal or specific
 * reservation.
 *
 * Sample response of a ReservationInstructionInfo POJO:
 *
 * [POJO(ReservationInstructionInfo) = ReservationInstructionInfo - { featureName: CCX_0_PREMIUM_SUPPORT, mandatory: NO, }]
 *
 */
public class ReservationInstructionInfo {

  /**
   * Name of the feature
   */
  String featureName;

  /**
   * specifies if the use of this feature is mandatory.
   *
   * Constant valid values:
   *
   * - YES
   * - NO
   */
  String mandatory;

  /**
   * Read-only; values are filled by whatever deserializes the object, as there are no setters.
   */
  public String getFeatureName() {
    return featureName;
  }

  /**
   * Expected to hold the text YES or NO rather than a boolean.
   */
  public String getMandatory() {
    return mandatory;
  }

}
