/*
 * Reports where a configuration was loaded from, for the administration bean.
 */
package com.zalberio.midev.configuration;

public interface IConfigurationReader {

    String getConfigLocation();
}
