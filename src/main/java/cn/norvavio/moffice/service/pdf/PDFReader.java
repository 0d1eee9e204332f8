package cn.norvavio.moffice.service.pdf;

public class PDFReader {
}
