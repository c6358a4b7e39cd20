package com.zalberio.midev.admin;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.springframework.jmx.export.annotation.ManagedAttribute;

/**
 * Shows the project's version, which the build writes into the version resource.
 */
public class VersionMBean {

    @ManagedAttribute(description = "The version of the service")
    public String getVersion() throws IOException {
        try (InputStream in = VersionMBean.class.getResourceAsStream("version.txt")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }
}
