package com.zalberio.midev.admin;

/**
 * What the administration bean manages: the tile cache.
 */
public interface IAdministration {

    void clearCache(String theIdentifier);

    String getCacheRootPath();
}
