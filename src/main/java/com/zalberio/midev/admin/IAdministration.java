/*
 * Cache operations that the JMX administration bean delegates to.
 */
package com.zalberio.midev.admin;

public interface IAdministration {

    void clearCache(String theIdentifier);

    String getCacheRootPath();
}
