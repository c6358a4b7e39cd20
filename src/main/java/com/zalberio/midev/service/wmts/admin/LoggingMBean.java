/*
 * Publishes the inherited logging management bean over JMX under the WMTS service's object name.
 */
package com.zalberio.midev.service.wmts.admin;

import org.springframework.jmx.export.annotation.ManagedResource;

@ManagedResource(objectName = "Spatial Server:type=WMTS Service,name=Logging", description = "The Managed Bean of WMTS service for logging")
public class LoggingMBean extends com.zalberio.midev.admin.LoggingMBean {

}
