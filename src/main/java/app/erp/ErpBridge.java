/*
 * Declares an ERP bridge type whose constructor takes an ErpBaseInfo and keeps no state.
 */
package app.erp;

import com.galvonex.erp.entity.ErpBaseInfo;

public class ErpBridge {

    public ErpBridge(ErpBaseInfo erpBaseInfo) {

    }

}
