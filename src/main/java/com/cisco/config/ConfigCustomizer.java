package com.cisco.config;

/**
 * A component that edits a configuration; the editor closes it only when it accepts its input.
 */
public interface ConfigCustomizer {

    /** Applies the input to the configuration; false keeps the customizer open. */
    boolean canClose();
}
