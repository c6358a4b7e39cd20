package com.zalberio.midev.wmts.processor;

/**
 * A parsed key-value request.
 */
public interface IWMTSRequest {

}
