package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

/**
 * The name under which the custom light-app page registers the WebViewController that
 * ui.navigate (NavigateOperation) drives.
 */
public class WebNavigationOperation extends NavigateOperation {
}
