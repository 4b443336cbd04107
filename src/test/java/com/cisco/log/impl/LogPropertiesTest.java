package com.cisco.log.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cisco.log.LogLevels;
import com.cisco.util.ObservableProperties;

import java.util.Properties;

import org.junit.Test;

public class LogPropertiesTest implements LogLevels {
   @Test
   public void levelSettingsReadConfigThenDefaultsThenLevelKind() {
      ObservableProperties config = new ObservableProperties();
      Properties defaults = new Properties();
      // A level is read from the configuration first, then the defaults, and last from whether it
      // is an alarm or a debug level.
      LogProperties sys = new LogProperties(config, defaults);
      // unset: alarm levels are on, debug levels off
      assertTrue(sys.getLogProperty("MIVR", "APP_MGR", WARNING));
      assertFalse(sys.getLogProperty("MIVR", "APP_MGR", DEBUG));
      // all alarm levels share one key
      defaults.setProperty("TRACELEVEL.MIVR.APP_MGR.ALARM_TRACING", "false");
      assertFalse(sys.getLogProperty("MIVR", "APP_MGR", INFO));
      // the configuration wins over the defaults; only "true" in any case reads true
      config.setProperty("TRACELEVEL.MIVR.APP_MGR.ALARM_TRACING", "TRUE");
      config.setProperty("TRACELEVEL.MIVR.APP_MGR.XDEBUG1", "yes");
      assertTrue(sys.getLogProperty("MIVR", "APP_MGR", INFO));
      // "yes" is not "true", so this reads false even with the fourth argument true.
      assertFalse(sys.getLogProperty("MIVR", "APP_MGR", XDEBUG, true));
   }
}
