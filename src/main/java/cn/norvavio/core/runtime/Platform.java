package cn.norvavio.core.runtime;


public class Platform {
    private static IResourceManager resourceManager;

    public static IResourceManager getResourceManager() {
        return resourceManager;
    }

    public static void setResourceManager(IResourceManager resourceManager) {
        Platform.resourceManager = resourceManager;
    }
}
