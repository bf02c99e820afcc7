/*
 * Adds nothing to SppScanListener; it is a separate type for the same four scan callbacks.
 */
package com.galnotra.base.listen;

public interface BleScanListener extends SppScanListener {

}
