package cn.norvavio.moffice.service.doc;

public class WriterCallBack {
    private Document document;
    private String path;

    public Document getDocument() {
        return document;
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
