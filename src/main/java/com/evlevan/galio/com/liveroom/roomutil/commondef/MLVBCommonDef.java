/*
 * Holds only the CustomFieldOp enum, whose values are SET, INC and DEC.
 */
package com.evlevan.galio.com.liveroom.roomutil.commondef;

public class MLVBCommonDef {
    public enum CustomFieldOp {
        SET, INC, DEC
    }
}
