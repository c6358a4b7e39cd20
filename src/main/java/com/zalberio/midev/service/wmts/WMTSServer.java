/*
 * Wires the service together: it builds a WMTSProxy from the configuration and serves it through
 * Jersey inside Jetty on the configured port. It then registers the administration, logging and
 * version beans on the platform MBean server.
 */
package com.zalberio.midev.service.wmts;

import com.zalberio.midev.service.wmts.admin.AdminMBean;
import com.zalberio.midev.service.wmts.admin.LoggingMBean;
import com.zalberio.midev.service.wmts.admin.VersionMBean;
import com.zalberio.midev.service.wmts.rest.v1.RESTWMTSService;
import com.zalberio.midev.service.wmts.rest.v1.WMTSExceptionMapper;

import java.lang.management.ManagementFactory;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;
import org.springframework.jmx.export.annotation.AnnotationMBeanExporter;
import org.springframework.jmx.support.RegistrationPolicy;

/**
 * Starts the WMTS service: the REST service in Jetty on the configured port, and the JMX beans.
 */
public final class WMTSServer {
    private WMTSServer() {

    }

    /**
     * The only argument is the configuration's location.
     */
    public static void main(String[] args) throws Exception {
        // join blocks until the server stops, which keeps the process alive.
        start(args[0]).join();
    }

    public static Server start(String theConfigLocation) throws Exception {
        // Reading the configuration first makes a missing or invalid file fail before any port is
        // opened.
        WMTSProxy proxy = new WMTSProxy(theConfigLocation);
        ResourceConfig resources = new ResourceConfig().register(new RESTWMTSService(proxy)).register(WMTSExceptionMapper.class);
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new ServletContainer(resources)), "/*");
        Server server = new Server(proxy.getPort());
        server.setHandler(context);
        server.start();

        AnnotationMBeanExporter exporter = new AnnotationMBeanExporter();
        exporter.setServer(ManagementFactory.getPlatformMBeanServer());
        // REPLACE_EXISTING lets a later start in the same JVM take over the bean names instead of
        // failing on them.
        exporter.setRegistrationPolicy(RegistrationPolicy.REPLACE_EXISTING);
        // With autodetection off only the three beans given are exported, and calling
        // afterSingletonsInstantiated runs the registration a Spring container would otherwise
        // trigger.
        exporter.setAutodetect(false);
        exporter.setBeans(Map.of("admin", new AdminMBean(proxy, List.of(proxy)), "logging", new LoggingMBean(),
                "version", new VersionMBean()));
        exporter.afterSingletonsInstantiated();
        return server;
    }
}
