/* Stand-in for the Baidu map SDK (a device and map service): plain members that the app calls. */
package com.baidu.mapapi.search.core;

public class SearchResult {
    /**
     * Only NO_ERROR exists here, while the SDK's enum also has error values for failed searches.
     */
    public enum ERRORNO { NO_ERROR }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
