/*
 * Exposes the shared administration management bean over JMX under the WMTS service's object name.
 * Both constructors pass the administration target, and optionally configuration readers,
 * unchanged to the inherited class.
 */
package com.zalberio.midev.service.wmts.admin;

import com.zalberio.midev.admin.IAdministration;
import com.zalberio.midev.configuration.IConfigurationReader;

import org.springframework.jmx.export.annotation.ManagedResource;

@ManagedResource(objectName = "Spatial Server:type=WMTS Service,name=Administration", description = "The Managed Bean of WMTS service administration")
public class AdminMBean extends com.zalberio.midev.admin.AdminMBean {
    public AdminMBean(IAdministration proxy) {
        super(proxy);
    }

    public AdminMBean(IAdministration proxy, Iterable<IConfigurationReader> readers) {
        super(proxy, readers);
    }

}
