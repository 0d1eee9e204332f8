package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

/**
 * The name under which workbench pages register the WebViewController that ui.navigate
 * (NavigateOperation) drives.
 */
public class CloudOfficeOperation extends NavigateOperation {
}
