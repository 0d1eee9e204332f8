package cn.norvavio.moffice.service.pdf;

public class PDFReaderCallback {
    private PDFReader pDFReader;
    private String path;

    public PDFReader getPDFReader() {
        return pDFReader;
    }

    public void setPDFReader(PDFReader pDFReader) {
        this.pDFReader = pDFReader;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
