package cn.norvavio.moffice.service.presentation;

public class PresentationCallback {
    private String path;
    private String presentation;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Presentation getPresentation() {
        return null;
    }

    public void setPresentation(String presentation) {
        this.presentation = presentation;
    }
}
