package cn.norvavio.moffice.service.spreadsheet;

public class Workbook {
}
