/*
 * A parsed GetTile. Version, layer, position, format and style are fixed at construction, while
 * the matrix set and simple profile type are set afterwards. WMTSProxy.getTile takes the matrix
 * set from the type when one is set and otherwise from setTileMatrixSet, and rejects the request
 * when any needed value is still null.
 */
package com.zalberio.midev.wmts.processor;

public final class GetTileRequest implements IWMTSRequest {
    private final String m_version;
    private final String m_layer;
    private final TilePosition m_tilePosition;
    private final String m_format;
    private final String m_style;
    /**
     * Stays null until setTileMatrixSet is called.
     */
    private String m_tileMatrixSet;
    /**
     * When set, it overrides m_tileMatrixSet; SIMPLE_PROFILE_TILE, for example, gives
     * GoogleMapsCompatible.
     */
    private SimpleProfileTileType m_tileRequestType;

    public GetTileRequest(String theVersion, String theLayer, TilePosition theTilePosition, String theFormat,
            String theStyle) {
        m_version = theVersion;
        m_layer = theLayer;
        m_tilePosition = theTilePosition;
        m_format = theFormat;
        m_style = theStyle;
    }

    /**
     * A REST request, which is always of version 1.0.0.
     */
    public GetTileRequest(String theLayer, TilePosition theTilePosition, String theFormat, String theStyle) {
        this("1.0.0", theLayer, theTilePosition, theFormat, theStyle);
    }

    public String getVersion() {
        return m_version;
    }

    public String getLayer() {
        return m_layer;
    }

    public TilePosition getTilePosition() {
        return m_tilePosition;
    }

    public String getFormat() {
        return m_format;
    }

    public String getStyle() {
        return m_style;
    }

    public String getTileMatrixSet() {
        return m_tileMatrixSet;
    }

    public void setTileMatrixSet(String theTileMatrixSet) {
        m_tileMatrixSet = theTileMatrixSet;
    }

    public SimpleProfileTileType getTileRequestType() {
        return m_tileRequestType;
    }

    public void setTileRequestType(SimpleProfileTileType theTileRequestType) {
        m_tileRequestType = theTileRequestType;
    }
}
