package com.zalberio.midev.security;

import javax.ws.rs.core.SecurityContext;

/**
 * Keeps the caller's Authorization value for the thread that serves the request.
 */
public class RSSecurityContext {
    private final ThreadLocal<String> m_credential = new ThreadLocal<>();

    public void setCredential(String theAuthString, SecurityContext theSecurityContext) {
        m_credential.set(theAuthString);
    }

    public String getCredential() {
        return m_credential.get();
    }
}
