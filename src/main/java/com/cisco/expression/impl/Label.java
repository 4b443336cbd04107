/*
 * Holds a label name; toString renders it as Label[name].
 */
package com.cisco.expression.impl;

/**
 * Class for a label
 *
 */
class Label {
    String label;

    Label(String label) { this.label = label; }

    @Override
    public String toString() {
        return "Label[" + label + "]";
    }
}
