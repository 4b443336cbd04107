/*
 * Carries a value together with an optional array and index, which start as null and -1.
 */
package com.cisco.expression.impl;

class EvaluationData {
    public Object value;
    public Object array;
    public int index;

    EvaluationData(Object value) {
        this.value = value;
        this.array = null;
        this.index = -1;
    }
}
