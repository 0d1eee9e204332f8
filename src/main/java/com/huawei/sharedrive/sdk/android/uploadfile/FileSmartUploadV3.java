/*
 * Uploads one file or stream to the server for an upload callback, either as one whole request or
 * as numbered slices, and can resume a sliced upload recorded earlier. startUpload either
 * pre-registers the upload in preUpload, where the server may answer that it already holds the
 * file, or, when the callback has a history record, refreshes the stored upload URL and asks which
 * parts the server has, trimming the pending part list before resuming. File requests larger than
 * one slice go through a loop that sends the head of the part list, counts finished parts in done
 * and merges all parts once done reaches counts; other uploads are one PUT. The cancel and stop
 * flags, noExcepton, done and filepaths are shared between this loop, the HTTP response handlers
 * and cancelPartsUpload, and outcomes are reported through uploadCallBack.
 */
package com.huawei.sharedrive.sdk.android.uploadfile;

import android.util.Log;

import com.huawei.syvato.sdk.android.common.Constants;
import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.model.response.CancleFileUploadByPartsResponse;
import com.huawei.sharedrive.sdk.android.model.response.FileAllPartInfoResponse;
import com.huawei.sharedrive.sdk.android.model.response.FileSinglePartInfo;
import com.huawei.sharedrive.sdk.android.model.response.HttpResult;
import com.huawei.sharedrive.sdk.android.modelV2.request.BaseUploadRequest;
import com.huawei.sharedrive.sdk.android.modelV2.request.FilePreUploadRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.FileSmartUploadRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.StreamUploadRequestV2;
import com.huawei.sharedrive.sdk.android.modelV2.request.UploadUrlRefreshRequest;
import com.huawei.sharedrive.sdk.android.modelV2.response.FilePreUploadResponseV2;
import com.huawei.sharedrive.sdk.android.modelV2.response.UploadUrlRefreshResponse;
import com.huawei.sharedrive.sdk.android.serviceV2.FileClientV2;
import com.huawei.sharedrive.sdk.android.util.JSONUtil;
import com.huawei.sharedrive.sdk.android.util.SDKLogUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 
 * include two way to upload
 * upload by total and slices individually
 *
 */
public class FileSmartUploadV3 {
    
    /**
     * The file or stream request that supplies size, identities, owner, parent, authorization and
     * content; nearly every step reads it, so it must be set before startUpload.
     */
    private BaseUploadRequest baseUploadRequest;
    
    /**
     * Leaves request and callback unset; both must then be given through setUploadRequest and
     * setUploadCallBack before startUpload.
     */
    public FileSmartUploadV3() {
    }
    
    /**
     * Binds a file-path request, which is uploaded whole or in slices depending on its size.
     */
    public FileSmartUploadV3(
            FileSmartUploadRequestV2 request,
            UploadCallBackV2 uploadCallBack){
        this.baseUploadRequest = request;
        this.uploadCallBack = uploadCallBack;
    }
    
    /**
     * Binds a stream request; chooseBestWayUpload always sends a stream in one whole request,
     * though a resumed upload can still reach the stream branch of uploadFileInPart.
     */
    public FileSmartUploadV3(
            StreamUploadRequestV2 streamuploadRequest,
            UploadCallBackV2 uploadCallBack){
        this.baseUploadRequest = streamuploadRequest;
        this.uploadCallBack = uploadCallBack;
    }
    
    public void setUploadRequest(FileSmartUploadRequestV2 request){
        this.baseUploadRequest = request;
    }
    public void setUploadRequest(StreamUploadRequestV2 uploadRequest){
        this.baseUploadRequest = uploadRequest;
    }
    /**
     * Accepts any request type, but only file and stream requests can be sent; any other kind
     * makes uploadFileInToltall throw a ClientException and uploadFileInPart throw a
     * RuntimeException.
     */
    public void setUploadRequest(BaseUploadRequest baseUploadRequest){
        this.baseUploadRequest = baseUploadRequest;
    }
    private static final String TAG = "FileSmartUploadV3";
	/**
	 * Client used for the pre-upload, URL refresh, part listing, merge and server-side cancel
	 * calls.
	 */
	private FileClientV2 fClient = FileClientV2.getInstance();
	/**
	 * Pre-upload reply kept by preUpload; later read to pick the file id on success and as the
	 * source of file id and URL when a 403 forces a refresh. It stays null on a resume from
	 * history unless preUpload runs.
	 */
	private FilePreUploadResponseV2 fResponse;

	/**
	 * Set once fileContinueUpload restarts the part loop.
	 */
	private Boolean mContinueUpload = false;
	/**
	 * Current upload URL; replaced whenever it is refreshed and used as the base for part PUTs,
	 * the merge call and the server-side cancel.
	 */
	private String mUploadUrl;
	
	/**
	 * local unique ID for uploadUrl
	 */
	@Deprecated
	private String getLocalUniqueUploadURLID() {
		// Key made of the primary identity, an underscore and the owner id, passed as the first
		// argument to every aClient.put call.
		return baseUploadRequest.getPrimaryIdentity() + "_" + baseUploadRequest.getOwnerID();
	}

	/**
	 * Cleared by any reported failure and by a 403 restart; once false, the part loop in
	 * processuploadByparts exits on its next check.
	 */
	private boolean noExcepton = true;
	private FileAllPartInfoResponse fileAllPartInfoResponse;
	/**
	 * Pending part ids as strings "1" to counts; the head entry is the next part to send and is
	 * removed by the PUT handler's onSuccess.
	 */
	private List<String> filepaths;
	private String fileId;
	/**
	 * Number of parts counted as finished; the part loop merges when it equals counts, and
	 * progress adds done whole slices to the bytes written.
	 */
	private int done = 0;
	/**
	 * Set by cancelPartsUpload and stopUpload; the loop and handlers read them to stop sending and
	 * to hold back failure callbacks.
	 */
	private boolean cancelUpload = false, stopedUpload = false;
	/**
	 * Number of slices, the ceiling of size divided by SINGLE_FILEPART_MAXSIZE, set in
	 * initUrlAndFileCount.
	 */
	private int counts;
	/**
	 * HTTP client built in initUrlAndFileCount; it must exist before any part or whole upload.
	 */
	private AsyncHttpClient aClient;
	private UploadCallBackV2 uploadCallBack;
	private Boolean isExcuting;

	/**
	 * upload by slices or by total file
	 * 
	 * @throws ClientException
	 */
	private void chooseBestWayUpload() throws ClientException {
	    // Only file requests strictly larger than one slice are split; a size equal to
	    // SINGLE_FILEPART_MAXSIZE, or any stream request, goes as one whole upload.
	    if(baseUploadRequest.getSize() > Constants.SINGLE_FILEPART_MAXSIZE 
	            && !(baseUploadRequest instanceof StreamUploadRequestV2)){
	        if (filepaths != null) {
                // upload
                processuploadByparts();
            }
	    }else{
	       processuploadBytotal();
	    }
	}

	/**
	 * continue upload if have upload info
	 * 
	 * @throws ClientException
	 */
	private void continueUploadNotFinishedPart() throws ClientException {
		// The parts the server reports are matched against the pending ids and removed, then the
		// part whose number equals the count of reported parts is put back to be sent again.
		// Example with counts 5 and reported ids 1, 2, 3 in that order: the list becomes ["4","5"]
		// with done 3, then ["3","4","5"] with done 2, and mProgressDone is 5 minus 3, two slices.
		List<FileSinglePartInfo> parts = fileAllPartInfoResponse.getParts();
		printFinishedPartInfo(parts);
		int size = parts.size();
		// remove all slice paths of part info
		for (int i = 0; i < filepaths.size(); i++) {
			for (int j = 0; j < parts.size(); j++) {
				// Part ids are compared as decimal strings against the entries of filepaths.
				if (filepaths.get(i).equals(parts.get(j).getPartId() + "")) {
					SDKLogUtil.i("deleted slice content" + filepaths.get(i));
					// Removing shifts later entries down, so index i is then compared with the
					// next pending id for the remaining parts j.
					filepaths.remove(i);
					done++;
				}
			}
		}
		// add last "part" to continue list
		addLastPartToContinueList(size);
		// set progress done
		mProgressDone = filepaths.size() == 0 ? baseUploadRequest.getSize() : (counts - filepaths.size()) * Constants.SINGLE_FILEPART_MAXSIZE;
		// continue upload
		fileContinueUpload(null);
	}

	/**
	 * Resumes a sliced upload, on a refreshed URL when one is given: with nothing pending it
	 * merges parts 1 to counts at once, otherwise it reruns the part loop from the current done.
	 */
	private void fileContinueUpload(String newUploadUrl) {
		// if need refresh url then use new url
		if (newUploadUrl != null) {
			mUploadUrl = newUploadUrl;
		}

		// if all part is finished then merge part; else continue upload
		if (filepaths == null || filepaths.size() == 0) {
			// Example: counts 3 gives "1", "2", "3", naming every slice for the merge.
			List<String> partParameters = new ArrayList<String>();
			for (int i = 1; i <= counts; i++) {
				partParameters.add(i + "");
			}
			try {
				// Success is reported whenever the merge call throws no exception; its returned
				// boolean is not checked here.
				fClient.finsheUploadFileEveryParts(partParameters, mUploadUrl, baseUploadRequest.getAuthorization());
				processonSuccess(null);
			} catch (ClientException e) {
				SDKLogUtil.e("file continue upload end fail:" + e.getMessage());
				processFailure(e);
			}
		} else {
			// The loop goes on from the current done, sending the head of filepaths on each pass.
			mContinueUpload = true;
			processuploadByparts();
		}
	}

	/**
	 * refresh upload url
	 * 
	 * @param fileId
	 * @param url
	 * @return
	 * @throws ClientException
	 */
	private String getNewUploadUrl(String fileId, String url) throws ClientException {
	    // Asks the server for a fresh URL for fileId, hands the reply to the callback and returns
	    // the new URL; a ClientException from the refresh reaches the caller before the callback
	    // runs.
	    UploadUrlRefreshRequest urlRequest = new UploadUrlRefreshRequest();
	    urlRequest.setUploadUrl(url);
	    // make a callback with the refreshed url
			UploadUrlRefreshResponse urlResponse = fClient.refreshUploadURL(baseUploadRequest.getOwnerID(), fileId, urlRequest, baseUploadRequest.getAuthorization());
			uploadCallBack.onSuccessRefreshUploadPath(urlResponse);
			url = urlResponse.getUploadUrl();
		return url;
	}

	/**
	 * analysis upload url and get file count
	 * 
	 * @param url
	 * @param fileParameters
	 * @throws MalformedURLException 
	 */
	private void initUrlAndFileCount(String url, List<String> fileParameters) throws ClientException, MalformedURLException {
		// new URL throws MalformedURLException for an unparsable string, which callers turn into
		// error 908; getPort returns -1 when the URL names no port.
		URL urls = new URL(url);
		int port = urls.getPort();
		// The choice rests on the string prefix; anything not starting with "https", plain http
		// included, uses the port-only constructor.
		if (url.startsWith("https")) {
			aClient = new AsyncHttpClient(false, 80, port);
		} else {
			aClient = new AsyncHttpClient(port);
		}
		// get file count
		counts = (int) Math.ceil((double) baseUploadRequest.getSize() / Constants.SINGLE_FILEPART_MAXSIZE);
		// Example: a size of two slices plus one byte gives counts 3 and adds "1", "2", "3" to
		// fileParameters, which is the list the caller keeps as filepaths.
		for (int i = 1; i <= counts; i++) {
			fileParameters.add(i + "");
		}
	}

	/**
	 * this function include upload by whole and uploadbypart
	 */
	private void preUpload() {
        // Registers the upload and branches on the status: 201 means the server already holds the
        // file and only reports it, 200 sets up URL and slice list and starts sending; any other
        // status matches neither branch and returns with no callback.
        try {
            FilePreUploadRequestV2 filePreUploadRequest = new FilePreUploadRequestV2();
            // set pre upload request
            filePreUploadRequest.setParent(baseUploadRequest.getParentId());
            filePreUploadRequest.setName(baseUploadRequest.getFileName());
            filePreUploadRequest.setSize(baseUploadRequest.getSize());
            // The primary identity is sent as the MD5 and the external identity as the block MD5;
            // startUpload has the callback compute identity first when none is available.
            filePreUploadRequest.setMd5(baseUploadRequest.getPrimaryIdentity());
            filePreUploadRequest.setBlockMD5(baseUploadRequest.getExtenalIdentity());
            // send request
            HttpResult fResult = fClient.filePreUploadRequst(baseUploadRequest.getOwnerID(), baseUploadRequest.getAuthorization(),
                    filePreUploadRequest);
            // if return is 201 then file is existing on server ,no need to upload
            if (fResult.getHttpStatus() != null && fResult.getHttpStatus().equals("201")) {
                fResponse = JSONUtil.stringToObject(fResult.getResponseBody(), FilePreUploadResponseV2.class);
                // The reply may carry the id in fileId or only in id; fileId wins when present.
                if (fResponse.getFileId() != null) {
                    fileId = fResponse.getFileId();
                } else {
                    fileId = fResponse.getId();
                }
                uploadCallBack.onServerExists(fileId, baseUploadRequest.getOwnerID(), fResponse);
                // if return is 200 then continue upload
            } else if (fResult.getHttpStatus() != null && fResult.getHttpStatus().equals("200")) {
                // return value is saved into a global variable
                fResponse = JSONUtil.stringToObject(fResult.getResponseBody(), FilePreUploadResponseV2.class);
                // The callback gets the pre-upload reply before the file id and URL are taken from
                // it.
                uploadCallBack.onPreUploadSuccess(fResponse, baseUploadRequest.getPrimaryIdentity(), baseUploadRequest.getFilePath());
                // get file id
                if (fResponse.getFileId() != null) {
                    fileId = fResponse.getFileId();
                } else {
                    fileId = fResponse.getId();
                }
                mUploadUrl = fResponse.getUploadUrl();
                // A fresh list is filled by initUrlAndFileCount with every slice id before the
                // upload path is chosen.
                filepaths = new ArrayList<String>();
                // initialize async client and file count
                initUrlAndFileCount(mUploadUrl, filepaths);
                // choose the best way to upload
                chooseBestWayUpload();
            }
        } catch (MalformedURLException e) {
            SDKLogUtil.e("port resolve error:" + e.getMessage());
            // URL parse errors are reported with code 908, as in startUpload.
            processFailure(new ClientException(908, e));
        } catch (ClientException e) {
            SDKLogUtil.e("file preupload error:" + e.getMessage());
            processFailure(new ClientException(e));
        }
	}

	/**
	 * print finished part info
	 * 
	 * @param parts
	 */
	private void printFinishedPartInfo(List<FileSinglePartInfo> parts) {
		// Logs each reported part on its own Android log line before matching.
		for (int i = 0; i < parts.size(); i++) {
			Log.i("FileSinglePartInfo:", parts.get(i).toString());
		}
	}

	/**
	 * report what happened during upload
	 * 
	 * @param e
	 */
	private void processFailure(Exception e) {
		// A null exception is ignored.
		if (e != null) {
			// Clearing noExcepton ends the part loop even when the failure callback is held back.
			noExcepton = false;
            SDKLogUtil.e("file upload fail:" + e.getMessage());
            // return if user cancle
			if (!cancelUpload & !stopedUpload) {
                // After a user cancel or stop the failure is only logged, so cancelPartsUpload can
                // pass its own exceptions here without an operation-failure callback.
                uploadCallBack.onOperationFailure(fileId, e);
			}
		}
	}

	/**
	 * report upload info
	 * 
	 * @param response
	 * @throws ClientException
	 */
	private void processonSuccess(FilePreUploadResponseV2 response) throws ClientException {
        // Progress is set to size of size first, so the callback sees 100% before onSuccess.
        uploadCallBack.onProgres(baseUploadRequest.getSize(), baseUploadRequest.getSize());
		// fResponse is null on a resume from history, leaving the file id taken from the callback
		// as it is.
		if (fResponse != null) {
			if (fResponse.getFileId() != null) {
				fileId = fResponse.getFileId();
			} else {
				fileId = fResponse.getId();
			}
		}
		// callback
        uploadCallBack.onSuccess(fileId, baseUploadRequest.getOwnerID(), response);
	}

	/**
	 * upload by slices
	 */
	private void processuploadByparts() {
		// loop until all slices are uploaded
		while (done <= counts & noExcepton & !cancelUpload) {
			// if upload stop
			if (stopedUpload) {
			    // A stop is noticed here at the start of a pass; the handlers also read it through
			    // isNotStoped.
			    uploadCallBack.onUploadStoped();
				break;
			}
			// if last slice is finished then report to server
			if (done == counts) {
				// Reached when done equals counts: the server is asked to merge parts 1 to counts.
				try {
					// please put file part parameters
					List<String> fileParameters = new ArrayList<String>();
					for (int i = 1; i <= counts; i++) {
						fileParameters.add(i + "");
					}
					boolean mergedFileExsits = fClient.finsheUploadFileEveryParts(fileParameters, mUploadUrl, baseUploadRequest.getAuthorization());
					// A false merge result counts as failure.
					if (mergedFileExsits) {
                        processonSuccess(null);
					} else {
						processFailure(new ClientException("merge parts failed"));
					}
				} catch (ClientException e) {
					processFailure(e);
					// processFailure has cleared noExcepton, so continue re-tests the condition
					// and leaves the loop.
					continue;
				}
				// After one merge attempt the loop ends whatever the outcome.
				break;
			}
			// upload part
			boolean isUploadFinish = uploadFileInPart(filepaths, mUploadUrl, baseUploadRequest.getAuthorization(), null);
			if (isUploadFinish) {
				done++;
			}
		}
	}
	
	/**
	 * upload through total file
	 */
	private void processuploadBytotal() {
			// One PUT of the whole content; failures, progress, success and stop arrive through
			// the handler below, while exceptions thrown while building the request are caught
			// here.
			try {
			    uploadFileInToltall(fileId, mUploadUrl, new AsyncHttpResponseHandler(){
                    
                    @Override
                    public boolean isNotStoped() {
                        // Lets the client query the stop flag while the request runs.
                        return !stopedUpload;
                    }

                    @Override
                    public void onFailure(int httpCode, Header[] header,
                            byte[] responseBody, Throwable error) {
                        SDKLogUtil.e("total upload fail:" + error.getMessage());
                        if (!cancelUpload & !stopedUpload) {
                            // The HTTP code becomes the ClientException code; cancelled or stopped
                            // uploads only log.
                            uploadCallBack.onOperationFailure(fileId, new ClientException(httpCode , error));
                        }
                    }

                    @Override
                    public void onProgress(int bytesWritten, int totalSize) {
                        // Byte counts pass through unchanged, since the whole content is one
                        // request.
                        if (!cancelUpload) {
                            uploadCallBack.onProgres(bytesWritten, totalSize);
                        }
                    }

                    @Override
                    public void onStart() {
                        if (!cancelUpload) {
                            SDKLogUtil.d(TAG, "file is start upload by total");
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        if (!cancelUpload) {
                            try {
                                // A ClientException from processonSuccess is only printed; no
                                // failure callback follows.
                                processonSuccess(null);
                            } catch (ClientException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onTaskStoped() {
                        uploadCallBack.onUploadStoped();
                    }
                    
                });
            } catch (ClientException e) {
                SDKLogUtil.e("total upload fail:" + e.getMessage());
                if (!cancelUpload & !stopedUpload) {
                    uploadCallBack.onOperationFailure(fileId, e);
                }
            } catch (IOException e) {
                SDKLogUtil.e("total upload fail:" + e.getMessage());
                if (!cancelUpload & !stopedUpload) {
                    uploadCallBack.onOperationFailure(fileId, e);
                }
            }
	}
	
	/**
	 * progress already done when continuing an upload
	 */
	private long mProgressDone;

	/**
	 * report upload info
	 * 
	 * @param bytesWritten
	 * @param totalSize
	 * @throws ClientException
	 */
	private void uploadBypartsProgress(int bytesWritten, int totalSize) throws ClientException {
		// Turns one slice's bytes written into whole-file progress by adding done full slices.
		// Example: done 2 and 1000 bytes written gives two SINGLE_FILEPART_MAXSIZE plus 1000;
		// bytesWritten is widened to long before the sum.
		if (mContinueUpload & !cancelUpload) {
			// written bytes may go beyond the file size
			if ((long) bytesWritten + done * Constants.SINGLE_FILEPART_MAXSIZE > baseUploadRequest.getSize()) {
				// A total past the file size is logged with the slice number and counts and not
				// passed on, so reported progress never exceeds the size.
				SDKLogUtil.e("more than 100%, it's a question" + ",write:" + bytesWritten + " slice" + "\uff1a" + (done + 1) + "total write:" + ((long) bytesWritten + done * Constants.SINGLE_FILEPART_MAXSIZE)
						+ "total size:" + baseUploadRequest.getSize() + "total slices\uff1a" + counts);
				return;
			}
            uploadCallBack.onProgres((long) bytesWritten + done * Constants.SINGLE_FILEPART_MAXSIZE, baseUploadRequest.getSize());
		} else if (!cancelUpload) {
			// written bytes may go beyond the file size
			if ((long) bytesWritten + done * Constants.SINGLE_FILEPART_MAXSIZE > baseUploadRequest.getSize()) {
				// Without a resumed upload, progress is computed and bounded the same way.
				SDKLogUtil.e("more than 100%\uff0cit's a question" + " write:" + bytesWritten + " at\uff1a" + (done + 1) + " total write:" + ((long) bytesWritten + done * Constants.SINGLE_FILEPART_MAXSIZE)
						+ " total size:" + baseUploadRequest.getSize() + " total slices\uff1a" + counts);
				return;
			}
            uploadCallBack.onProgres((long) bytesWritten + done * Constants.SINGLE_FILEPART_MAXSIZE, baseUploadRequest.getSize());
		}
	}

	/**
	 * upload file in slices
	 * 
	 * @param partFilePath
	 * @param uploadURL
	 * @param authorization
	 * @param responseHandler
	 */
	private boolean uploadFileInPart(final List<String> partFilePath, final String uploadURL, String authorization, ResponseHandlerInterface responseHandler) {
        // Sends the part named by the head of partFilePath to uploadURL plus the parts suffix and
        // that id, and returns the client's put result, which processuploadByparts uses to count
        // the part.
        if(baseUploadRequest instanceof FileSmartUploadRequestV2){
            RequestParams params = new RequestParams();
            String url = Constants.FILE_UPLOADFILE_BYPARTS_URL_SUFFIX + partFilePath.get(0);
            // Part index, slice count and the whole source file are handed to RequestParams
            // together.
            params.put(Integer.parseInt(partFilePath.get(0)), counts, new File(baseUploadRequest.getFilePath()));
            SDKLogUtil.i("in slice\uff0cput \uff1a" + partFilePath.get(0) + " slices");
            // The callback learns which part starts before the request is issued.
            uploadCallBack.onBeginUploadPartByIndex(fileId, partFilePath.get(0));
            return aClient.put(getLocalUniqueUploadURLID(), uploadURL + url, params,new AsyncHttpResponseHandler(){
                
                @Override
                public boolean isNotStoped() {
                   return !stopedUpload;
                }
              
                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                    try {
                        // Progress is mapped to whole-file bytes; a ClientException from that step
                        // is only printed.
                        uploadBypartsProgress(bytesWritten, totalSize);
                    } catch (ClientException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The finish callback runs before the head is removed, so it still names the
                    // part just sent.
                    uploadCallBack.onFinishUploadPartByIndex(fileId, partFilePath.get(0));
                    partFilePath.remove(0);
                }

                @Override
                public void onFailure(int httpCode, Header[] header, byte[] responseBody,
                        Throwable error) {
                  	// if no authority and upload url is out of date, refresh url
                    try {
                        // A 403 is taken to mean the upload URL has expired. The URL is refreshed
                        // and the remaining parts restart through fileContinueUpload, which runs a
                        // new part loop from inside this handler; the outer loop then ends.
                        if (httpCode == 403) {
                            // With a pre-upload reply, its file id and stored URL feed the
                            // refresh.
                            if (fResponse != null) {
                                String mNewUploadUrl = getNewUploadUrl(fResponse.getFileId(), fResponse.getUploadUrl());
                                fileContinueUpload(mNewUploadUrl);
                                // Cleared after the restarted upload returns, so the outer loop
                                // stops rather than going on.
                                noExcepton = false;
                            } else if(uploadCallBack.isHistoryRecordExist()){
                               // Without a reply, file id and last URL come from the callback's
                               // history record before the URL is refreshed.
                               fileId = uploadCallBack.getFileIdByIdentity(baseUploadRequest.getPrimaryIdentity());
                               mUploadUrl = uploadCallBack.getUploadUrlByFileId(fileId);
                               mUploadUrl = getNewUploadUrl(fileId,mUploadUrl);
                               fileContinueUpload(mUploadUrl);
                               noExcepton = false;
                            }else {
                            	SDKLogUtil.e("file slice upload fail:" + error.getMessage());
                                SDKLogUtil.e(TAG, error.getMessage());
                                // A 403 with neither source is reported like any other failure.
                                if (!cancelUpload & !stopedUpload) {
                                    uploadCallBack.onOperationFailure(fileId, new ClientException(error));
                                } else {
                                    SDKLogUtil.e(TAG, error.getMessage());
                                }
                                noExcepton = false;
                            }
                        } else {
                        	SDKLogUtil.e("file slice upload fail:" + error.getMessage());
                            SDKLogUtil.e(TAG, error.getMessage());
                            if (!cancelUpload & !stopedUpload) {
                                uploadCallBack.onOperationFailure(fileId, new ClientException(error));
                            } else {
                                SDKLogUtil.e(TAG, error.getMessage());
                            }
                            noExcepton = false;
                        }
                    }catch (ClientException e) {
                        // A failed refresh or restart is reported with the refresh error wrapped,
                        // and the part loop ends.
                        SDKLogUtil.e("file slice upload fail:" + error.getMessage());
                        SDKLogUtil.e(TAG, e.getMessage());
                        if (!cancelUpload & !stopedUpload) {
                            uploadCallBack.onOperationFailure(fileId, new ClientException(
                                    e));
                        } else {
                            SDKLogUtil.e(TAG, e.getMessage());
                        }
                        noExcepton = false;
                    }
                }

                @Override
                public void onTaskStoped() {
                    uploadCallBack.onUploadStoped();
                }
                
            });
        }else if(baseUploadRequest instanceof StreamUploadRequestV2){
            // Stream branch: the whole resource goes under the "image" key to the URL for the head
            // id, with no begin or finish part callbacks and no 403 refresh.
            RequestParams params = new RequestParams();
            String url = Constants.FILE_UPLOADFILE_BYPARTS_URL_SUFFIX + partFilePath.get(0);
            params.put("image", baseUploadRequest.getResouce());
            SDKLogUtil.i("in slices ,put \uff1a" + partFilePath.get(0) + " slice");
            return aClient.put(getLocalUniqueUploadURLID(), uploadURL + url, params, new AsyncHttpResponseHandler(){
                        
                        @Override
                        public boolean isNotStoped() {
                           return !stopedUpload;
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            SDKLogUtil.e("file slice upload fail:" + error.getMessage());
                            SDKLogUtil.e(TAG, error.getMessage());
                            if (!cancelUpload & !stopedUpload) {
                                uploadCallBack.onOperationFailure(fileId, new ClientException(error));
                            } else {
                                SDKLogUtil.e(TAG, error.getMessage());
                            }
                            noExcepton = false;
                        }

                        @Override
                        public void onProgress(int bytesWritten, int totalSize) {
                            try {
                                uploadBypartsProgress(bytesWritten, totalSize);
                            } catch (ClientException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // Head removal is the only bookkeeping here; the finish callback is
                            // not called.
                            partFilePath.remove(0);
                        }

                        @Override
                        public void onTaskStoped() {
                            uploadCallBack.onUploadStoped();
                        }
                        
                    });
        }else{
            // Any other request type fails with an unchecked exception.
            throw new RuntimeException("current upload request is not right!");
        }
	}

	/**
	 * upload whole file
	 * 
	 * @param fileId
	 * @param uploadURL
	 * @param responseHandler
	 * @throws ClientException
	 * @throws IOException
	 */
	private void uploadFileInToltall(String fileId, String uploadURL,  ResponseHandlerInterface responseHandler) throws ClientException, IOException {
	    // The put result is not used, so outcomes arrive only through responseHandler.
	    if(baseUploadRequest instanceof FileSmartUploadRequestV2){
	        RequestParams params = new RequestParams();
	        // File requests use the file id as the parameter key; streams use "image".
	        params.put(fileId, new File(baseUploadRequest.getFilePath()));
	        aClient.put(getLocalUniqueUploadURLID(), uploadURL, params, responseHandler);
	    }else if(baseUploadRequest instanceof StreamUploadRequestV2){
	        RequestParams params = new RequestParams();
	        params.put("image", baseUploadRequest.getResouce());
	        aClient.put(getLocalUniqueUploadURLID(), uploadURL, params, responseHandler);
	    }else{
	        // Any other request type is rejected before any network call.
	        throw new ClientException("current upload request is not right!");
	    }
	}

	/**
	 * add the last part to the continue list
	 * 
	 * @param size
	 */
	private void addLastPartToContinueList(int size) {
		// Puts the part numbered size back at the head of the list and lowers done by one, so that
		// part is sent first again.
		filepaths.add(0, size + "");
		done--;
	}
	/**
	 * cancel file slice upload
	 */

	public void cancelPartsUpload() {
		//[do first cancel, then call back]
		cancelUpload = true;
        // The flag is set before the callback, so from here on processFailure and the handlers
        // send no failure callbacks.
        uploadCallBack.onCancleUpload(fileId,baseUploadRequest.getOwnerID());
		try {
			// The server-side cancel runs only when URL, parent id, client and authorization are
			// present and the file is larger than one slice; whole-file uploads get no server call
			// and no cancel-success callback. The non-short-circuit & evaluates every operand.
			boolean isMoreThanOnePart = true & mUploadUrl != null & baseUploadRequest.getParentId() != null;
			isMoreThanOnePart = isMoreThanOnePart & fClient != null & baseUploadRequest.getAuthorization() != null;
			isMoreThanOnePart = isMoreThanOnePart & baseUploadRequest.getSize() > Constants.SINGLE_FILEPART_MAXSIZE;
			if (isMoreThanOnePart) {
                CancleFileUploadByPartsResponse cancledResult = fClient.cancleFileUploadByMutiPart(mUploadUrl, baseUploadRequest.getAuthorization());
				if (cancledResult != null) {
					// With cancelUpload already true, this only clears noExcepton to end the part
					// loop.
					processFailure(new Exception("canceld", null));
					//[cancel successful call back cancelSuccess]					
                    uploadCallBack.onCancleSuccess(fileId, baseUploadRequest.getOwnerID());
				}
			}
		} catch (ClientException e) {
			// [cancel fail call back cancelFail]
            uploadCallBack.onCancleFail(fileId, baseUploadRequest.getOwnerID());
			SDKLogUtil.e("cancel slice upload error:" + e.getMessage());
			// As above, this only logs and clears noExcepton.
			processFailure(e);
		}
	}

	/**
	 * stop slice upload
	 */

	public void stopUpload() {
		// only sets the flag; the running upload reports the stop
		stopedUpload = true;
	}

	/**
	 * start slice upload
	 */
	public void startUpload() {
        // onStart fires before any identity or history check.
        uploadCallBack.onStart();
		// if we dont have a history record
		if (!uploadCallBack.isHistoryRecordExist()) {
			// Without history, the identity must be available or be computed by the callback; a
			// failed computation ends with error 2001 and no server call.
			boolean identityAvaliable = uploadCallBack.isIdentityAvaliable();
			if (!identityAvaliable) {
				// compute identity
				boolean computeIdentity = uploadCallBack.computeIdentity();
				if (!computeIdentity) {
					processFailure(new ClientException(2001, "compute error!"));
					return;
				}
			}
			preUpload();
		} else {
			// continue upload if exists
		    //get file id by primary identity 
            fileId = uploadCallBack.getFileIdByIdentity(baseUploadRequest.getPrimaryIdentity());
            //get upload url by file id from the callback
            mUploadUrl = uploadCallBack.getUploadUrlByFileId(fileId);
		    // With history, the stored URL is refreshed, then the server is asked which parts it
		    // has; a missing answer or a failure in that query falls back to a fresh preUpload.
		    try {
		    	//then need to refresh upload url
              mUploadUrl  =  getNewUploadUrl(fileId,mUploadUrl);
                try {
                    fileAllPartInfoResponse = fClient.getFilePartsInfoNotFinished(mUploadUrl, baseUploadRequest.getAuthorization());
                    if (fileAllPartInfoResponse == null || fileAllPartInfoResponse.getParts() == null) {
                        preUpload();
                        return;
                    }
                    // The slice list is rebuilt from the size, then trimmed by the reported parts
                    // before resuming.
                    filepaths = new ArrayList<String>();
                    try {
                        initUrlAndFileCount(mUploadUrl, filepaths);
                        continueUploadNotFinishedPart();
                    } catch (ClientException e) {
                        // Errors while resuming are wrapped with code 2002.
                        processFailure(new ClientException(2002, e));
                    }
                } catch (ClientException e) {
                    preUpload();
                    return;
                }
                
            } catch (MalformedURLException e) {
                SDKLogUtil.e("port resolve exception:" + e.getMessage());
                processFailure(new ClientException(908, e));
            } catch (ClientException e) {
                // A 403 from the refresh is retried once with the pre-upload reply's file id and
                // URL when a reply exists; other failures are reported with code 908.
                boolean checkAliveUrlNeeded = true & e.getStatusCode() == 403 ;
                checkAliveUrlNeeded = checkAliveUrlNeeded & fResponse != null;
                if (checkAliveUrlNeeded) {
                    try {
                        mUploadUrl = getNewUploadUrl(fResponse.getFileId(), fResponse.getUploadUrl());
                        fileAllPartInfoResponse = fClient.getFilePartsInfoNotFinished(mUploadUrl, baseUploadRequest.getAuthorization());
                        continueUploadNotFinishedPart();
                    } catch (ClientException cExcetion) {
                        SDKLogUtil.e("file splice upload fail:" + cExcetion.getMessage());
                        processFailure(cExcetion);
                    }
                } else {
                    SDKLogUtil.e("get slice info:" + e.getMessage());
                    processFailure(new ClientException(908, e));
                }
            }
		}
	}

    /**
     * Replaces the callback that every step reports through; it must be set before startUpload.
     */
    public void setUploadCallBack(UploadCallBackV2 uploadCallBack){
        this.uploadCallBack = uploadCallBack;
    }
}
