// Stand-in for Fetch2's DownloadBlock (com.tonyodev.fetch2core, not served): the stand-in downloads in one block.
package com.tonyodev.fetch2core;

public interface DownloadBlock {
}
