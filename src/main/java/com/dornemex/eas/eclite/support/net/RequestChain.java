/*
 * Runs a list of network requests one after another, each on its own AsyncTask, and passes every
 * response to a shared ResponseHandler. pushStep links each new step after the last one, and start
 * shows the loading indicator and runs the first step. Each step's onPostExecute then starts the
 * next one. The chain stops when the handler returns false, throws, or the last step finishes; the
 * last two cases also reset the chain, clearing its steps, extras, handler and indicator.
 */
package com.dornemex.eas.eclite.support.net;

import android.os.AsyncTask;

import com.dornemex.eas.eclite.ui.task.LoadingIndicator;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class RequestChain {
	private LinkedList<ChainStep> steps = new LinkedList<ChainStep>();
	private Map<String,Object> extras = new HashMap<String,Object>();
	private ChainStep currentStep;
	private ResponseHandler<Response> responseHandler;
	private LoadingIndicator uiCallback;

	/**
	 * Cancels the current step's running task, if any, before clearing everything, so a reset
	 * chain must be configured and filled again before start.
	 */
	public void reset() {
		if (getCurrentStep() != null)
			currentStep.cancelTask();
		steps.clear();
		extras.clear();
		responseHandler = null;
		uiCallback = null;

	}

	public RequestChain start() {
		// An empty chain is a no-op and never shows the loading indicator.
		if (steps.isEmpty())
			return this;

		if (uiCallback != null) {
			uiCallback.showLoading();
		}
		steps.getFirst().execute();
		return this;
	}

	public ChainStep getCurrentStep() {
		return currentStep;
	}

	public RequestChain pushStep(Request request, Response response) {
		ChainStep nextStep = new ChainStep(request, response);
		ChainStep lastStep =  steps.isEmpty() ? null : steps.getLast();
		
		if (lastStep != null) {
			lastStep.next = nextStep;
		}
		
		steps.add(nextStep);
		return this;
	}
	
	public RequestChain configure(
			ResponseHandler<Response> responseHandler,
			LoadingIndicator uiCallback) {
		this.responseHandler = responseHandler;
		this.uiCallback = uiCallback;
		return this;
	}

	public class ChainStep {
		Request request;
		AsyncTask<Request, Integer, Response> task;
		ChainStep next;

		public ChainStep(Request request, Response response) {
			this.request = request;
		}



		private void cancelTask() {
			if (task != null)
				task.cancel(true);
		}

		final RequestChain outerChain() {
			return RequestChain.this;
		}

		public void execute() {
			ChainStep chainStep = this;
			RequestChain chain = outerChain();
			task = new AsyncTask<Request, Integer, Response> () {
				@Override
				protected Response doInBackground(Request... params) {
					// Set on the background thread when this step's request starts; reset uses it
					// to find the task to cancel.
					currentStep = chainStep;
					return NetworkManager.getInstance().performRequest(request);
				}
				@Override
				protected void onPostExecute(Response result) {
					try {
						// Returning false stops the chain here without a reset, so its steps stay
						// in place.
						if (!responseHandler.onResponse(request, result, chain)) {
							if (uiCallback != null)
								uiCallback.hideLoading();
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (uiCallback != null)
							uiCallback.hideLoading();
						if (responseHandler != null) {
							responseHandler.onError(e);
						}
						chain.reset();
						return;
					}
					
					ChainStep temp = chainStep.next;
					if (temp != null) 
						temp.execute();
					else {
						if (uiCallback != null)
							uiCallback.hideLoading();
						outerChain().reset();
					}
				}
				
			}.execute(request);
		}
	}


}
