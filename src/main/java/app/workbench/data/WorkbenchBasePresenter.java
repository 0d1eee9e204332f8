/*
 * Empty abstract base that ties workbench data classes to AbstractBase.
 */
package app.workbench.data;

import com.aldemex.ui.base.AbstractBase;

public abstract class WorkbenchBasePresenter extends AbstractBase {
}
