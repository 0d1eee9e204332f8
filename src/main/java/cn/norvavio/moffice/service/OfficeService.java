package cn.norvavio.moffice.service;

import android.content.Intent;
import cn.norvavio.moffice.service.doc.Document;
import cn.norvavio.moffice.service.doc.Documents;
import cn.norvavio.moffice.service.pdf.PDFReader;
import cn.norvavio.moffice.service.pdf.PDFReaders;
import cn.norvavio.moffice.service.pdf.PdfDocument;
import cn.norvavio.moffice.service.pdf.PdfDocuments;
import cn.norvavio.moffice.service.presentation.Presentation;
import cn.norvavio.moffice.service.presentation.Presentations;
import cn.norvavio.moffice.service.spreadsheet.Workbook;
import cn.norvavio.moffice.service.spreadsheet.Workbooks;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Plain stand-in for the office engine's binder interface OfficeService: the engine that calls it across
 * processes is not here, so the Stub serves calls made in this process only.
 */
public interface OfficeService extends IInterface {

    Documents getDocuments() throws RemoteException;

    Document newDocument(String path, Intent intent) throws RemoteException;

    Document openDocument(String docPath, String password, Intent intent) throws RemoteException;

    Workbooks getWorkbooks() throws RemoteException;

    Workbook openWorkbook(String path, String password) throws RemoteException;

    PdfDocuments getPdfDocuments() throws RemoteException;

    PdfDocument openPdfDocument(String path, String password) throws RemoteException;

    Document openWordDocument(String docPath, String password, Intent intent) throws RemoteException;

    PDFReaders getPDFReaders() throws RemoteException;

    PDFReader openPDFReader(String path, String password, Intent intent) throws RemoteException;

    Presentations getPresentations() throws RemoteException;

    Presentation openPresentation(String path,  String password, Intent mindfile) throws RemoteException;

    /** The side that answers the calls. */
    abstract class Stub extends Binder implements OfficeService {

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static OfficeService asInterface(IBinder binder) {
            return binder instanceof OfficeService ? (OfficeService) binder : null;
        }
    }
}
