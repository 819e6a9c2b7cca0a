/*
 * Holds app-wide values: the preferences file name, the figures used in the savings and life
 * calculations, and intent action and extra keys.
 */
package com.jalravia.health.goodbyesmoking.core;

public class Constants {
  public static final String PREFS_NAME = "quit_smoking_prefs";
  public static final int CIGARETTES_IN_A_PACK = 20; // number of cigarettes in a pack
  /**
   * Time.getSavedLife multiplies these 300,000 ms by the whole number of cigarettes not smoked.
   */
  public static final int LIFE_LOST_PER_CIGARETTE = 5 * 1000 * 60; // 5 mins in millis

  public static final String INTENT_ACTION_SUCCESS_NOTIF_FIRED = "intentActionSuccessNotifFired";
  public static final String INTENT_EXTRA_GO_TO_SUCCESS = "goToSuccess";
  public static final String INTENT_EXTRA_NAV_FROM_WELCOME = "navFromWelcome";
}
