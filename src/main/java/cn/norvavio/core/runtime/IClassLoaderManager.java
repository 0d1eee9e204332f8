package cn.norvavio.core.runtime;


/**
 * Plain stand-in for the office engine: no document engine is here, so these calls do nothing and answer false, 0 or null.
 */
public class IClassLoaderManager {
    private static IClassLoaderManager instance;
    private ClassLoader pdfClassLoader;
    private ClassLoader pptClassLoader;
    private ClassLoader ssClassLoader;

    public static IClassLoaderManager getInstance() {
        return instance;
    }

    public static void setInstance(IClassLoaderManager instance) {
        IClassLoaderManager.instance = instance;
    }

    public ClassLoader getPdfClassLoader() {
        return pdfClassLoader;
    }

    public void setPdfClassLoader(ClassLoader pdfClassLoader) {
        this.pdfClassLoader = pdfClassLoader;
    }

    public ClassLoader getPptClassLoader() {
        return pptClassLoader;
    }

    public void setPptClassLoader(ClassLoader pptClassLoader) {
        this.pptClassLoader = pptClassLoader;
    }

    public ClassLoader getSsClassLoader() {
        return ssClassLoader;
    }

    public void setSsClassLoader(ClassLoader ssClassLoader) {
        this.ssClassLoader = ssClassLoader;
    }

    public ClassLoader getWrClassLoader() {
        return null;
    }
}
