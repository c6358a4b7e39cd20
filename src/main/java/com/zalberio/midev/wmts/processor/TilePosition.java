/*
 * Holds the matrix identifier, row and column as the raw request text; WMTSProxy checks that row
 * and column are digits within the matrix size.
 */
package com.zalberio.midev.wmts.processor;

public final class TilePosition {
    private final String m_tileMatrix;
    private final String m_tileRow;
    private final String m_tileCol;

    public TilePosition(String theTileMatrix, String theTileRow, String theTileCol) {
        m_tileMatrix = theTileMatrix;
        m_tileRow = theTileRow;
        m_tileCol = theTileCol;
    }

    public String getTileMatrix() {
        return m_tileMatrix;
    }

    public String getTileRow() {
        return m_tileRow;
    }

    public String getTileCol() {
        return m_tileCol;
    }
}
