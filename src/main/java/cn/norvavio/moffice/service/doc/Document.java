package cn.norvavio.moffice.service.doc;

public class Document {
}
