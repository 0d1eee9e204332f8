package cn.norvavio.moffice.service.doc;

public class WriterCallBack {
    private String document;
    private String path;

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
