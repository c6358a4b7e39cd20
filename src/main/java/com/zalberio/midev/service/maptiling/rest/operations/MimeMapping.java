package com.zalberio.midev.service.maptiling.rest.operations;

import java.util.Map;

public final class MimeMapping {
    private static final Map<String, String> MIME_TYPES = Map.of("png", "image/png", "jpg", "image/jpeg",
            "jpeg", "image/jpeg", "gif", "image/gif");

    private MimeMapping() {

    }

    /**
     * The image MIME type of a file extension, or null when it is not known.
     */
    public static String getMimeForType(String theType) {
        return MIME_TYPES.get(theType);
    }
}
