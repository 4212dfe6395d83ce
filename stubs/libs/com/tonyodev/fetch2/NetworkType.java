// Stand-in for Fetch2's NetworkType (com.tonyodev.fetch2, not served): kept on the request, not enforced.
package com.tonyodev.fetch2;

public enum NetworkType {
    ALL, WIFI_ONLY
}
