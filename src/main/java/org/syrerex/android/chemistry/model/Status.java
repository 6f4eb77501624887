/*
 * Five status constants; declaration order fixes each ordinal().
 */
package org.syrerex.android.chemistry.model;

public enum Status
{
    ACTIVE, INACTIVE, OPEN, CLOSED, END
}
