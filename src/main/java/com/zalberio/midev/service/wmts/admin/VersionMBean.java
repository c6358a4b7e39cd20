/*
 * Publishes the inherited version management bean over JMX under the WMTS service's object name.
 */
package com.zalberio.midev.service.wmts.admin;

import org.springframework.jmx.export.annotation.ManagedResource;

@ManagedResource(objectName = "Spatial Server:type=WMTS Service,name=Version", description = "The Managed Bean of WMTS service for version")
public class VersionMBean extends com.zalberio.midev.admin.VersionMBean {

}
