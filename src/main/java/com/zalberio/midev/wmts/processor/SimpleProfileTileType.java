package com.zalberio.midev.wmts.processor;

/**
 * The simple profile tile types and the tile matrix set each of them uses.
 */
public enum SimpleProfileTileType {
    SIMPLE_PROFILE_TILE("GoogleMapsCompatible"), SIMPLE_PROFILE_CRS84_TILE("GoogleCRS84Quad");

    private final String m_tileMatrixSet;

    SimpleProfileTileType(String theTileMatrixSet) {
        m_tileMatrixSet = theTileMatrixSet;
    }

    public String getTileMatrixSet() {
        return m_tileMatrixSet;
    }
}
