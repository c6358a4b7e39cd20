/*
 * Contract the REST layer calls for WMTS work: tile, capabilities and generic key-value requests
 * each yield a WMTSResponse, alongside access to the configuration location and the tile cache.
 */
package com.zalberio.midev.service.wmts;

import com.zalberio.midev.service.wmts.rest.v1.WMTSHttpRequest;
import com.zalberio.midev.wmts.cache.CacheInfo;
import com.zalberio.midev.wmts.processor.GetTileRequest;
import com.zalberio.midev.wmts.processor.WMTSResponse;

import java.util.ArrayList;

public interface IWMTSProxy {

    WMTSResponse getTile(GetTileRequest tileRequest);

    WMTSResponse getCapabilities();

    String getConfigLocation();

    WMTSResponse process(WMTSHttpRequest httpRequest);

    void clearCache(String theIdentifier);
    
    String getCacheRootPath();
    
    ArrayList<CacheInfo> getCacheInfo();

}
