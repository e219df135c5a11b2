/* Stand-in for the device OAID library (com.bun.miitmdid / com.bun.supplier), a device service: only what MiitHelper and BingoManager call. */
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
