/*
 * Keeps a process-wide list of security contexts that getter callers change directly; being
 * copy-on-write, WMTSProxy can iterate it while entries are added.
 */
package com.zalberio.midev.security;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SecurityContextHolder {
    private static final List<RSSecurityContext> SECURITY_CONTEXTS = new CopyOnWriteArrayList<>();

    private SecurityContextHolder() {

    }

    public static List<RSSecurityContext> getSecurityContexts() {
        return SECURITY_CONTEXTS;
    }
}
