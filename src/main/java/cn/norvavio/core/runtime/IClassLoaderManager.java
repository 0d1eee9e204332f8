package cn.norvavio.core.runtime;


/**
 * Plain stand-in for the office engine: no document engine is here, so these calls do nothing and answer false, 0 or null.
 */
public class IClassLoaderManager {
    private static IClassLoaderManager instance;
    private String pdfClassLoader;
    private String pptClassLoader;
    private String ssClassLoader;

    public static IClassLoaderManager getInstance() {
        return instance;
    }

    public static void setInstance(IClassLoaderManager instance) {
        IClassLoaderManager.instance = instance;
    }

    public String getPdfClassLoader() {
        return pdfClassLoader;
    }

    public void setPdfClassLoader(String pdfClassLoader) {
        this.pdfClassLoader = pdfClassLoader;
    }

    public String getPptClassLoader() {
        return pptClassLoader;
    }

    public void setPptClassLoader(String pptClassLoader) {
        this.pptClassLoader = pptClassLoader;
    }

    public String getSsClassLoader() {
        return ssClassLoader;
    }

    public void setSsClassLoader(String ssClassLoader) {
        this.ssClassLoader = ssClassLoader;
    }

    public ClassLoader getWrClassLoader() {
        return null;
    }
}
