/*
 * Marks parsed requests; WMTSProxy.process tells them apart with instanceof.
 */
package com.zalberio.midev.wmts.processor;

public interface IWMTSRequest {

}
