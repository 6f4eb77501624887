package org.syrerex.android.chemistry.PeriodicTable.provider;

/**
 * A chemical element placed in the periodic table by a PeriodicTableBlock.
 */
public class Element {
}
