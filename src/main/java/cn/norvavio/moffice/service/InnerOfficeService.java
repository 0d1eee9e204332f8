package cn.norvavio.moffice.service;

import cn.norvavio.moffice.service.doc.Document;
import cn.norvavio.moffice.service.doc.WriterCallBack;
import cn.norvavio.moffice.service.pdf.PDFReader;
import cn.norvavio.moffice.service.pdf.PDFReaderCallback;
import cn.norvavio.moffice.service.presentation.Presentation;
import cn.norvavio.moffice.service.presentation.PresentationCallback;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Plain stand-in for the office engine's binder interface InnerOfficeService: the engine that calls it across
 * processes is not here, so the Stub serves calls made in this process only.
 */
public interface InnerOfficeService extends IInterface {

    void registerWriterCallBack(WriterCallBack callback) throws RemoteException;

    void unregisterWriterCallBack(WriterCallBack callback) throws RemoteException;

    Document getDocument(String path) throws RemoteException;

    boolean isExist(String path) throws RemoteException;

    boolean isDisplayView() throws RemoteException;

    Document openDocument(String path, String password) throws RemoteException;

    PDFReader getPDFReader(String path) throws RemoteException;

    boolean isPDFReaderExist(String path) throws RemoteException;

    void registerPDFReaderCallback(PDFReaderCallback cb) throws RemoteException;

    void unregisterPDFReaderCallback(PDFReaderCallback cb) throws RemoteException;

    void registerPresentationCallback(PresentationCallback cb) throws RemoteException;

    void unregisterPresentationCallback(PresentationCallback cb) throws RemoteException;

    Presentation getPresentation(String path) throws RemoteException;

    boolean isPresentationExist(String path) throws RemoteException;

    /** The side that answers the calls. */
    abstract class Stub extends Binder implements InnerOfficeService {

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static InnerOfficeService asInterface(IBinder binder) {
            return binder instanceof InnerOfficeService ? (InnerOfficeService) binder : null;
        }
    }
}
