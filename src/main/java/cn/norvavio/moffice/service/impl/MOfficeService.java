/*
 * Bound Android service that hands office engines (writer documents, workbooks, PDF documents, PDF
 * readers, presentations) to clients over two Binder interfaces. The public OfficeService binder
 * builds each engine lazily by reflection, loading its class through a per-module class loader
 * from IClassLoaderManager. It caches the instance in a field of this service and returns null
 * whenever loading or construction fails. The InnerOfficeService binder is passed to the writer,
 * PDF reader and presentation engines when they are built, and keeps path-keyed maps of their
 * callbacks so open files can be found again by path. onBind chooses which binder a client gets
 * and sets the shared mDisplayView flag that gates writer callback registration.
 */
package cn.norvavio.moffice.service.impl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;

import cn.norvavio.base.assertion.Assert;
import cn.norvavio.base.log.Log;
import cn.norvavio.core.runtime.IClassLoaderManager;
import cn.norvavio.moffice.service.InnerOfficeService;
import cn.norvavio.moffice.service.OfficeService;
import cn.norvavio.moffice.service.doc.Document;
import cn.norvavio.moffice.service.doc.Documents;
import cn.norvavio.moffice.service.doc.WriterCallBack;
import cn.norvavio.moffice.service.pdf.PDFReader;
import cn.norvavio.moffice.service.pdf.PDFReaderCallback;
import cn.norvavio.moffice.service.pdf.PDFReaders;
import cn.norvavio.moffice.service.pdf.PdfDocument;
import cn.norvavio.moffice.service.pdf.PdfDocuments;
import cn.norvavio.moffice.service.presentation.Presentation;
import cn.norvavio.moffice.service.presentation.PresentationCallback;
import cn.norvavio.moffice.service.presentation.Presentations;
import cn.norvavio.moffice.service.spreadsheet.Workbook;
import cn.norvavio.moffice.service.spreadsheet.Workbooks;
import cn.norvavio.moffice.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;

public class MOfficeService extends Service {
	
	/**
	 * Fully qualified names of the engine implementations, resolved at run time by name; if a
	 * string no longer matches a loadable class, the matching getter returns null instead of
	 * failing at build time.
	 */
	private static final String DocumentsClass = "cn.norvavio.moffice.writer.service.impl.DocumentsImpl";
	private static final String WorkbooksClass = "cn.norvavio.moss.service.impl.WorkbooksImpl";
	private static final String PdfDocumentsClass = "cn.norvavio.moffice.pdf.service.impl.PdfDocumentsImpl";
	private static final String PdfReaderClass = "cn.norvavio.moffice.pdf.aidlservices.MPDFReadersImpl";
	private static final String PresentationsClass = "cn.norvavio.moffice.presentation.service.impl.MPresentationsImpl";
	
	
	private static final String TAG = MOfficeService.class.getSimpleName();
	Documents mDocuments;
	Workbooks workbooks;
	PdfDocuments mPdfDocuments;
	PDFReaders mPDFReaders;
	Presentations mPresentations;
	/**
	 * Starts true but is overwritten by every onBind that passes a non-null intent, defaulting to
	 * false when the DisplayView extra is absent. The flag is shared by all clients, so the most
	 * recent bind decides it. While it is false, writer callbacks are neither registered nor
	 * unregistered.
	 */
	private boolean mDisplayView = true;
	
	/**
	 * Callbacks from opened files, keyed by the path each callback reports; registering a second
	 * callback with the same path replaces the first. Only the writer map is guarded by
	 * synchronized blocks.
	 */
	HashMap<String, WriterCallBack> mWriterCallBacks = new HashMap<String, WriterCallBack>();
	HashMap<String, PDFReaderCallback> mPDFReaderCallbacks = new HashMap<String, PDFReaderCallback>();
	HashMap<String, PresentationCallback> mPresentationCallbacks = new HashMap<String, PresentationCallback>();	
	
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind(): " + hashCode() + ", " + intent.toString());
		// The inner binder is returned only when BindFrom equals "Inner" exactly; any other value,
		// or none, yields the public OfficeService binder.
		if (intent != null) {
			mDisplayView = intent.getBooleanExtra("DisplayView", false);
			String from = intent.getStringExtra("BindFrom");
			if ("Inner".equals(from)) {
				return mInnerBinder;
			}
		}

        return mBinder;
    }
	
	/**
	 * Application context, which lives as long as the process rather than this service instance;
	 * it is handed to every engine constructor.
	 */
	private Context getContext() {
		return this.getApplicationContext();
	}
		
	/**
	 * Binder given to engine implementations, and to clients that bind with BindFrom set to Inner,
	 * so opened files can register themselves and later be looked up by path.
	 */
	private final InnerOfficeService.Stub mInnerBinder = new InnerOfficeService.Stub() {

		@Override
		public void registerWriterCallBack(WriterCallBack callback)
				throws RemoteException {

			// Registration happens only while mDisplayView is true. If the Documents engine
			// already exists, the callback's document is added to it at once; otherwise
			// getDocuments adds it from the map once the engine is built.
			if (callback != null && mDisplayView) {
				synchronized (mWriterCallBacks) {
					mWriterCallBacks.put(callback.getPath(), callback);
				}
				if (mDocuments != null) {
					mDocuments.add(callback.getDocument());
				}
			}

		}

		@Override
		public void unregisterWriterCallBack(WriterCallBack callback)
				throws RemoteException {

			// Also skipped while mDisplayView is false, so a callback registered earlier stays in
			// the map if the flag has been cleared since.
			if (callback != null && mDisplayView) {
				String key = callback.getPath();
				if (mWriterCallBacks.containsKey(key)) {
					mWriterCallBacks.remove(key);
				}

			}
		}

		@Override
		public Document getDocument(String path)
				throws RemoteException {
			// Paths under /sdcard/ are rewritten to the external storage directory reported by
			// Environment, but only when the storage state equals "mounted". For example, if that
			// directory is X, "/sdcard/a.doc" becomes X + "/a.doc", and that rewritten string must
			// match the key the writer callback registered under.
			final String BOO_KING= "mounted";
			String SDCardPath = null;
			String state = Environment.getExternalStorageState();
			if (BOO_KING.equals(state)) {
				SDCardPath =  Environment.getExternalStorageDirectory().getAbsolutePath().concat(File.separator);
			}
			
			// replaceFirst takes a regular expression, but "/sdcard/" holds no special characters,
			// and startsWith has just shown the first match is at index 0, so only the leading
			// prefix is replaced.
			if(path != null && path.startsWith("/sdcard/") && SDCardPath != null) {
				path = path.replaceFirst("/sdcard/", SDCardPath);
			}
			// Returns null both for a null path and for a path with no registered callback.
			if (path != null && mWriterCallBacks.containsKey(path)) {
				return mWriterCallBacks.get(path).getDocument();
			}
			return null;
		}

		@Override
		public boolean isExist(String path) throws RemoteException {
			// Looks the path up exactly as given, without the /sdcard/ rewriting that getDocument
			// applies first.
			return mWriterCallBacks.containsKey(path);
		}

		@Override
		public boolean isDisplayView() throws RemoteException {
			return mDisplayView;
		}
		
		@Override
		public Document openDocument(String path, String password)
				throws RemoteException {
			// Clears mDisplayView around the open, so any registerWriterCallBack or
			// unregisterWriterCallBack call reaching this binder meanwhile is skipped and
			// isDisplayView reports false. The previous value is put back afterwards. The document
			// is opened with a null intent.
			boolean b = mDisplayView;
			mDisplayView = false;
			Documents d = mBinder.getDocuments();
			Document doc = d.openDocument(path, password, null);
			mDisplayView = b;
			return doc;
		}

		@Override
		public PDFReader getPDFReader(String path)
				throws RemoteException {
			// Same /sdcard/ rewriting as getDocument, applied before the PDF reader callback
			// lookup.
			final String BOO_KING= "mounted";
			String SDCardPath = null;
			String state = Environment.getExternalStorageState();
			if (BOO_KING.equals(state)) {
				SDCardPath =  Environment.getExternalStorageDirectory().getAbsolutePath().concat(File.separator);
			}
			
			if(path != null && path.startsWith("/sdcard/") && SDCardPath !=null) {
				path = path.replaceFirst("/sdcard/", SDCardPath);
			}
			if (path != null && mPDFReaderCallbacks.containsKey(path)) {
				return mPDFReaderCallbacks.get(path).getPDFReader();
			}
			return null;
		}

		@Override
		public boolean isPDFReaderExist(String path)
				throws RemoteException {
			return mPDFReaderCallbacks.containsKey(path);
		}

		@Override
		public void registerPDFReaderCallback(PDFReaderCallback cb)
				throws RemoteException {
			// Unlike writer callbacks, PDF reader callbacks are stored whatever mDisplayView is
			// and without synchronization; a null callback is ignored.
			if (cb != null) {
				PDFReaderCallback callback = cb;
				mPDFReaderCallbacks.put(callback.getPath(), callback);
			}
		}

		@Override
		public void unregisterPDFReaderCallback(PDFReaderCallback cb)
				throws RemoteException {
			if (cb != null) {
				PDFReaderCallback callback = cb;
				mPDFReaderCallbacks.remove(callback.getPath());
			}
		}
		
		@Override
		public void registerPresentationCallback(PresentationCallback cb) throws RemoteException {	
			if (cb != null) {
				// Follows the PDF reader rules: stored by path regardless of mDisplayView, with a
				// later callback for the same path replacing the earlier one.
				mPresentationCallbacks.put(cb.getPath(), cb);
			}
		}

		@Override
		public void unregisterPresentationCallback(PresentationCallback cb) throws RemoteException {		
			if (cb != null) {
				mPresentationCallbacks.remove(cb.getPath());
			}			
		}

		@Override
		public Presentation getPresentation(String path) throws RemoteException {
		    // Same /sdcard/ rewriting as getDocument before the presentation lookup; null when
		    // nothing is registered under the rewritten path.
		    final String BOO_KING= "mounted";
            String SDCardPath = null;
            String state = Environment.getExternalStorageState();
            if (BOO_KING.equals(state)) {
                SDCardPath =  Environment.getExternalStorageDirectory().getAbsolutePath().concat(File.separator);
            }
            
            if(path != null && path.startsWith("/sdcard/") && SDCardPath !=null) {
                path = path.replaceFirst("/sdcard/", SDCardPath);
            }
		    
            if (path != null && mPresentationCallbacks.containsKey(path)) {
                return mPresentationCallbacks.get(path).getPresentation();
            }
            return null;		    
        }

		@Override
		public boolean isPresentationExist(String path) throws RemoteException {
	        return mPresentationCallbacks.containsKey(path);
		}
	};
	
	/**
	 * Public binder. Each get method builds its engine once and caches it in a field of the outer
	 * service, so every client shares the same instances; the open methods delegate to those
	 * engines.
	 */
	private final OfficeService.Stub mBinder = new OfficeService.Stub() {       
        
        public Documents getDocuments() throws RemoteException {
            // The Documents engine is loaded only through the writer class loader and needs a
            // (Context, InnerOfficeService) constructor. Every failing step (class not found,
            // constructor missing, construction throwing) is logged and returns with mDocuments
            // still null, so the next call tries again from the start.
            if (mDocuments == null) {
                ClassLoader cl = IClassLoaderManager.getInstance().getWrClassLoader();
                Assert.assertNotNull("cl should not be null", cl);
				Class<?> c = null;
				try {
					c = cl.loadClass(DocumentsClass);
					Assert.assertNotNull("DocumentClass should not be null", DocumentsClass);
				} catch (ClassNotFoundException e) {
					Log.e(TAG, "ClassNotFoundException", e);
				}
				if(c==null) {
					return mDocuments;
				}
				Class<?>[] mString = new Class<?>[2];
				mString[0] = Context.class;
				mString[1] = InnerOfficeService.class;
				Constructor<?> constructor = null;
				try {
					constructor = c.getConstructor(mString);
				} catch (SecurityException e) {
					Log.e(TAG, "SecurityException", e);
				} catch (NoSuchMethodException e) {
					Log.e(TAG, "NoSuchMethodException", e);
				}
				if(constructor == null) {
					return mDocuments;
				}
				Object[] params = new Object[2];
				// mInnerBinder is how the writer engine registers its WriterCallBack entries back
				// into this service.
				params[0] = MOfficeService.this.getContext();
				params[1] = mInnerBinder;
				Object ins = null;
				try {
					ins = constructor.newInstance(params);
					if(ins != null) {
						mDocuments = (Documents)ins;
					}
				} catch (IllegalArgumentException e) {
					Log.e(TAG, "IllegalArgumentException", e);
				} catch (InstantiationException e) {
					Log.e(TAG, "InstantiationException", e);
				} catch (IllegalAccessException e) {
					Log.e(TAG, "IllegalAccessException", e);
				} catch (InvocationTargetException e) {
					Log.e(TAG, "InvocationTargetException", e);
				}
            }
            
			// Runs on every call, not only right after creation: each registered writer callback's
			// document is added to the engine again. The loop holds the map lock, so a concurrent
			// registerWriterCallBack waits until it finishes.
			if (mDocuments != null) {
				synchronized (mWriterCallBacks) {
					Collection<WriterCallBack> cs = mWriterCallBacks.values();

					for (WriterCallBack c : cs) {
						mDocuments.add(c.getDocument());
					}
				}
			}
            
            return mDocuments;
        }

        public Document newDocument(String path, Intent intent) throws RemoteException {
			// Copies the blank template asset to path, then opens the copy with an empty password.
			// An IOException is only printed, and the open is still attempted.
			AssetManager am = MOfficeService.this.getAssets();
			InputStream is;
			try {
				is = am.open("template/zh-CN/word/blank.doc");
				FileUtil.copyFile(is, path);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return openDocument(path, "", intent);
        }

        public Document openDocument(String docPath, String password, Intent intent) throws RemoteException {
            // getDocuments may build the engine here on first use.
            Documents documents = getDocuments();
            return documents.openDocument(docPath, password, intent);
        }
        
        @Override
        public Workbooks getWorkbooks() throws RemoteException {
            // Tries the service's own class loader first through Class.forName, ignoring a miss
            // silently, then falls back to the spreadsheet loader from IClassLoaderManager.
            // Linkage and initializer errors from loading are printed rather than thrown. The
            // constructor takes only a Context.
            if (workbooks == null) {
                
                Class<?> c = null;
                try {
                    c = Class.forName(WorkbooksClass);
                } catch (ClassNotFoundException e) {
                }
                
                if (c == null) {
                    try {
                        IClassLoaderManager iManager = IClassLoaderManager.getInstance();
                        if (iManager != null) {
                            c = iManager.getSsClassLoader().loadClass(WorkbooksClass);
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (ExceptionInInitializerError e) {
                        e.printStackTrace();
                    } catch (LinkageError e) {
                        e.printStackTrace();
                    }
                }

                // When neither loader supplies the class, workbooks is still null and null is
                // returned; a later call retries.
                if (c == null) {
                    return workbooks;
                }
                
                Class<?>[] mString = new Class<?>[1];
                mString[0] = Context.class;

                Constructor<?> constructor = null;
                try {
                    constructor = c.getConstructor(mString);
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                
                if(constructor == null) {
                    return workbooks;
                }
                
                Object[] params = new Object[1];
                params[0] = MOfficeService.this.getContext();
                Object ins = null;
                try {
                    ins = constructor.newInstance(params);
                    if(ins != null) {
                        workbooks = (Workbooks)ins;
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (ExceptionInInitializerError e) {
                    e.printStackTrace();
                }
            }
            
            return workbooks;
        }

        @Override
        public Workbook openWorkbook(String path, String password) throws RemoteException {
            Workbooks iWorkbooks = getWorkbooks();
            
            System.out.println("openWorkbook(): over");
            
            // Returns null instead of throwing when the workbook engine could not be built.
            if (iWorkbooks != null) {
                return iWorkbooks.openBook(path, password);
            }
            return null;
        }

        @Override
        public PdfDocuments getPdfDocuments() throws RemoteException {
            
            // Same two-step lookup as getWorkbooks, falling back to the PDF class loader, with a
            // Context-only constructor; a failure leaves the field null so a later call retries.
            if (mPdfDocuments == null) {
                
                Class<?> c = null;
                try {
                    c = Class.forName(PdfDocumentsClass);
                } catch (ClassNotFoundException e) {
                }
                
                if (c == null) {
                    try {
                        IClassLoaderManager iManager = IClassLoaderManager.getInstance();
                        if (iManager != null) {
                            c = iManager.getPdfClassLoader().loadClass(PdfDocumentsClass);
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (ExceptionInInitializerError e) {
                        e.printStackTrace();
                    } catch (LinkageError e) {
                        e.printStackTrace();
                    }
                }
                
                if (c == null) {
                    return mPdfDocuments;
                }
                
                Class<?>[] mString = new Class<?>[1];
                mString[0] = Context.class;

                Constructor<?> constructor = null;
                try {
                    constructor = c.getConstructor(mString);
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                
                if(constructor == null) {
                    return mPdfDocuments;
                }
                
                Object[] params = new Object[1];
                params[0] = MOfficeService.this.getContext();
                Object ins = null;
                try {
                    ins = constructor.newInstance(params);
                    if(ins != null) {
                        mPdfDocuments = (PdfDocuments)ins;
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (ExceptionInInitializerError e) {
                    e.printStackTrace();
                }
            }
            
            return mPdfDocuments;
        }

        @Override
        public PdfDocument openPdfDocument(String path, String password) throws RemoteException {
            PdfDocuments pdfDocuments = getPdfDocuments();
            if (pdfDocuments != null) {
                return pdfDocuments.open(path, password);
            }
            return null;
        }

        @Override
        public Document openWordDocument(String docPath, String password,
                Intent intent) throws RemoteException {
        	// Always returns null, whatever the arguments.
        	return null;
        }

        @Override
        public PDFReaders getPDFReaders() throws RemoteException {
            
            // Same lookup as getPdfDocuments through the PDF class loader, but the constructor
            // also receives mInnerBinder so readers can register PDFReaderCallback entries with
            // this service.
            if (mPDFReaders == null) {
                
                Class<?> c = null;
                try {
                    c = Class.forName(PdfReaderClass);
                } catch (ClassNotFoundException e) {
                }
                
                
                if (c == null) {
                    try {
                        IClassLoaderManager iManager = IClassLoaderManager.getInstance();
                        if (iManager != null) {
                            c = iManager.getPdfClassLoader().loadClass(PdfReaderClass);
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (ExceptionInInitializerError e) {
                        e.printStackTrace();
                    } catch (LinkageError e) {
                        e.printStackTrace();
                    }
                }
                
                if (c == null) {
                    return mPDFReaders;
                }
                
                Class<?>[] mString = new Class<?>[2];
                mString[0] = Context.class;
                mString[1] = InnerOfficeService.class;

                Constructor<?> constructor = null;
                try {
                    constructor = c.getConstructor(mString);
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                
                if(constructor == null) {
                    return mPDFReaders;
                }
                
                Object[] params = new Object[2];
                params[0] = MOfficeService.this.getContext(); 
                params[1] = mInnerBinder;
                Object ins = null;
                try {
                    ins = constructor.newInstance(params);
                    if(ins != null) {
                    	mPDFReaders = (PDFReaders)ins;
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (ExceptionInInitializerError e) {
                    e.printStackTrace();
                }
            }
            
            return mPDFReaders;
        }
        

		@Override
		public PDFReader openPDFReader(String path, String password,
				Intent intent) throws RemoteException {
			// Builds the reader engine on first use, then opens path with the caller's password
			// and intent.
			PDFReaders pdfReaders= getPDFReaders(); 
			return pdfReaders.openPDFReader(path, password, intent);
		}   
		
		@Override
	    public Presentations getPresentations() throws RemoteException {
	        
	        // Falls back to the presentation class loader; the constructor takes Context and
	        // mInnerBinder so presentations can register PresentationCallback entries.
	        if (mPresentations == null) {
	            
	            Class<?> c = null;
	            try {
	                c = Class.forName(PresentationsClass);
	            } catch (ClassNotFoundException e) {
	            }
	            
	            if (c == null) {
	                try {
	                    IClassLoaderManager iManager = IClassLoaderManager.getInstance();
	                    if (iManager != null) {
	                        c = iManager.getPptClassLoader().loadClass(PresentationsClass);
	                    }
	                } catch (ClassNotFoundException e) {
	                    e.printStackTrace();
	                } catch (ExceptionInInitializerError e) {
	                    e.printStackTrace();
	                } catch (LinkageError e) {
	                    e.printStackTrace();
	                }
	            }
	            
	            if (c == null) {
	                return mPresentations;
	            }
	            
	            Class<?>[] mString = new Class<?>[2];
	            mString[0] = Context.class;
	            mString[1] = InnerOfficeService.class;

	            Constructor<?> constructor = null;
	            try {
	                constructor = c.getConstructor(mString);
	            } catch (SecurityException e) {
	                e.printStackTrace();
	            } catch (NoSuchMethodException e) {
	                e.printStackTrace();
	            }
	            
	            if(constructor == null) {
	                return mPresentations;
	            }
	            
	            Object[] params = new Object[2];
	            params[0] = MOfficeService.this.getContext(); 
	            params[1] = mInnerBinder;
	            Object ins = null;
	            try {
	                ins = constructor.newInstance(params);
	                if(ins != null) {
	                	mPresentations = (Presentations)ins;
	                }
	            } catch (IllegalArgumentException e) {
	                e.printStackTrace();
	            } catch (InstantiationException e) {
	                e.printStackTrace();
	            } catch (IllegalAccessException e) {
	                e.printStackTrace();
	            } catch (InvocationTargetException e) {
	                e.printStackTrace();
	            } catch (ExceptionInInitializerError e) {
	                e.printStackTrace();
	            }
	        }
	        
	        return mPresentations;
	    }

		@Override
		public Presentation openPresentation(String path, 
				String password, Intent mindfile) throws RemoteException {
	            // Builds the presentation engine on first use and passes the mindfile intent
	            // through unchanged.
	            Presentations presentations= getPresentations(); 
	            return presentations.openPresentation(path, password, mindfile);
        }

    };        
}
