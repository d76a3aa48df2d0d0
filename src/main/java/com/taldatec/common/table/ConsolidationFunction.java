/*
 * Names of the consolidation functions, indexed by codes 0 to 4.
 */
package com.taldatec.common.table;

public interface ConsolidationFunction {

    String[] NAMES = {
            "AVERAGE", "MIN", "MAX", "LAST", "SUM"
    };
}
