package com.cisco.config;

import javax.swing.JComponent;

/**
 * A configuration that supplies its own editor.
 */
public interface Customizable {

    /** The editor of this configuration; it implements ConfigCustomizer. */
    JComponent getCustomizer();
}
