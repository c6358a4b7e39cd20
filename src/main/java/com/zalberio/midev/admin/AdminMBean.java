/*
 * Exposes cache clearing, the cache root and the configuration locations as JMX operations and
 * attributes. Each call is handed to the administration object and the readers given at
 * construction.
 */
package com.zalberio.midev.admin;

import com.zalberio.midev.configuration.IConfigurationReader;

import java.util.Collections;
import java.util.stream.StreamSupport;

import org.springframework.jmx.export.annotation.ManagedAttribute;
import org.springframework.jmx.export.annotation.ManagedOperation;

/**
 * Administration over JMX: clears the cache and shows where the cache and the configurations are.
 */
public class AdminMBean {
    private final IAdministration m_administration;
    private final Iterable<IConfigurationReader> m_readers;

    public AdminMBean(IAdministration theAdministration) {
        // With no readers given, getConfigLocations answers an empty array.
        this(theAdministration, Collections.emptyList());
    }

    public AdminMBean(IAdministration theAdministration, Iterable<IConfigurationReader> theReaders) {
        m_administration = theAdministration;
        m_readers = theReaders;
    }

    @ManagedOperation(description = "Clears the cache of the given identifier")
    public void clearCache(String theIdentifier) {
        m_administration.clearCache(theIdentifier);
    }

    @ManagedAttribute(description = "The root folder of the cache")
    public String getCacheRootPath() {
        return m_administration.getCacheRootPath();
    }

    @ManagedAttribute(description = "The location of each configuration")
    public String[] getConfigLocations() {
        // Streams the readers sequentially and asks each one for its location, so the array has
        // one entry per reader in iteration order; WMTSServer passes the proxy as the only reader.
        return StreamSupport.stream(m_readers.spliterator(), false).map(IConfigurationReader::getConfigLocation)
                .toArray(String[]::new);
    }
}
