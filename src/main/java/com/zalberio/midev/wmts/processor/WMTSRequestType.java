/*
 * Maps the exact operation name given in REQUEST to one of three operation types.
 */
package com.zalberio.midev.wmts.processor;

import com.zalberio.midev.wmts.exception.tile.InvalidParameterValueException;

public enum WMTSRequestType {
    GET_CAPABILITIES("GetCapabilities"), GET_TILE("GetTile"), GET_FEATURE_INFO("GetFeatureInfo");

    private final String m_operationName;

    WMTSRequestType(String theOperationName) {
        m_operationName = theOperationName;
    }

    public String getOperationName() {
        return m_operationName;
    }

    /**
     * The type whose operation name is the value, matched exactly.
     */
    public static WMTSRequestType fromValue(String theValue) {
        // The match is case-sensitive, so getTile, GetMap or a null value all fail as
        // InvalidParameterValue located at REQUEST.
        for (WMTSRequestType type : values()) {
            if (type.m_operationName.equals(theValue)) {
                return type;
            }
        }
        throw new InvalidParameterValueException("REQUEST", theValue, "REQUEST");
    }
}
