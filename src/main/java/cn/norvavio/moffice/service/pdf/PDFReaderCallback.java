package cn.norvavio.moffice.service.pdf;

public class PDFReaderCallback {
    private String pDFReader;
    private String path;

    public String getPDFReader() {
        return pDFReader;
    }

    public void setPDFReader(String pDFReader) {
        this.pDFReader = pDFReader;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
