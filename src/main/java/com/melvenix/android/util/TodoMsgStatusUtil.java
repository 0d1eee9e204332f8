package com.melvenix.android.util;

import android.content.Intent;
import android.net.Uri;

import com.melvenix.android.domain.TodoStatus;
import com.dornemex.eas.eclite.cache.TodoMsgStatusCacheItem;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.MessageAttach;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.RecMessageTodoItem;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.emp.net.message.mcloud.ChangeTodoOtherMsgRequest;
import com.dornemex.emp.net.message.mcloud.ChangeTodoPubMsgRequest;
import com.dornemex.emp.net.message.mcloud.TodoStatusListRequest;
import com.dornemex.emp.net.message.mcloud.TodoStatusListResponse;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Mixes static entry points with one shared instance; the instance only holds the last fetched
 * status list.
 */
public class TodoMsgStatusUtil {
	
	/**
	 * 用于同步,判断是否还在请求的状态
	 */
	private static AtomicBoolean mRunning = new AtomicBoolean(false);
	
	/**
	 * Null until the first non-empty list is stored, and null again after clear().
	 */
	private List<RecMessageTodoItem> mMsgStatusList;
	
	/**
	 * Created on first call to get() and never replaced.
	 */
	private static TodoMsgStatusUtil mTodoMsgStatusUtil;
	
	/**
	 * 本地没有记录过更新时间，或传入的时间更新时，才去查询
	 */
	public static void queryTodoMsgStatusFromUser(long todoLastUpdateTime){
		// A stored time of zero or less always triggers a query; otherwise the query runs only for
		// a strictly newer time, e.g. stored 1000 and passed 900 or 1000 does nothing, passed 1200
		// queries.
		long oldTime = ShellSPConfigModule.getInstance().getTodoMsgLastUpdateTime();
		if(oldTime<=0){
			queryTodoMsgStatus(todoLastUpdateTime);
		}else{
			if(todoLastUpdateTime > oldTime){
				queryTodoMsgStatus(todoLastUpdateTime);
			}
		}
	}
	
	public static void queryTodoMsgStatus(final long todoLastUpdateTime){
		// While a request is outstanding, a new call returns at once and its time is dropped
		// rather than queued.
		if(mRunning.get()) return;
		mRunning.set(true);
		
		TodoStatusListRequest request = new TodoStatusListRequest();
		request.setUserId(Me.get().id);
		request.time = String.valueOf(todoLastUpdateTime);
		TodoStatusListResponse res = new TodoStatusListResponse();
		NetInterface.doSimpleHttpRemoter(request, res, new AsynCallback<Response>() {
			
			@Override
			public void callback(Response r) {
				// Cleared before the result is checked, so a failed response still lets the next
				// call query again.
				mRunning.set(false);
				if(r.isOk()){
					TodoStatus ts = ((TodoStatusListResponse)r).statuses;
					if(ts != null){
						get().setMsgStatusList(ts.mMsgStatusList);
					}
					// Saved only on success, even when statuses is null, so a failed request
					// leaves the old time and a later call with the same time retries.
					ShellSPConfigModule.getInstance().setTodoMsgLastUpdateTime(todoLastUpdateTime);
					
					//发送广播
					AndroidUtils.appCtx().sendBroadcast(new Intent("dfine_todomsg_status_changed"));
				}
			}
		});
		
	}
	
	public static synchronized TodoMsgStatusUtil get(){
		if(mTodoMsgStatusUtil == null){
			mTodoMsgStatusUtil = new TodoMsgStatusUtil();
		}
		
		return mTodoMsgStatusUtil;
	}
	
	/**
	 * 暂存一份待办状态列表，空列表不覆盖已有数据
	 */
	public void setMsgStatusList(List<RecMessageTodoItem> datas){
		// Null or empty input leaves the cached list as it was; otherwise the cached list's
		// contents are replaced with a copy of the entries, not the caller's list object.
		if(datas != null && !datas.isEmpty()){
			if(mMsgStatusList == null){
				mMsgStatusList = new ArrayList<RecMessageTodoItem>();
			}else{
				mMsgStatusList.clear();
			}
			mMsgStatusList.addAll(datas);
		}		
	}
	
	/**
	 * Returns the cached list itself, which may be null, so changes made by the caller affect the
	 * cache.
	 */
	public List<RecMessageTodoItem> getmMsgStatusList() {
		return mMsgStatusList;
	}

	public void clear(){
		if(mMsgStatusList != null){
			mMsgStatusList.clear();
			mMsgStatusList = null;
		}
	}
	
	/**
	 * 同步阅读和done状态到服务器
	 */
	public static void setMsgReadAndDone(RecMessageItem msg,final Boolean hasRead,final Boolean hasDone){
		// forceCall is set when the first attachment's link has host "invite"; it skips the
		// no-change check below so a request is always sent.
		boolean forceCall = false;
		// msg.param must hold at least one entry.
		MessageAttach attach = msg.param.get(0);
		Uri uri = null;
		String host = null;
		if(attach != null && attach.value != null){
			uri = Uri.parse(attach.value);
			if(uri != null){
				host = uri.getHost();
				if(host != null){
					if("invite".equals(host)){
						forceCall = true;
					}
						
				}
			}
		}
		
		if(hasDone == null && hasRead == null){
			return;
		}
		
		// The unchanged-value shortcut applies only when exactly one flag is given, e.g. hasRead
		// TRUE, hasDone null and readStatus already 1 returns early; with both flags given the
		// request is always sent.
		if(!forceCall){
			if(hasDone == null){
				if(hasRead.booleanValue() == (msg.mTodoStatusItem.readStatus == 1)){
					//没有修改部分，不发起请求
					return;
				}
			}else if(hasRead == null){
				if(hasDone.booleanValue() == (msg.mTodoStatusItem.todoStatus == 1)){
					//没有修改部分，不发起请求
					return;
				}
			}
		}		
		
		// A non-blank sourceMsgId goes out as a public-message change keyed by that id; otherwise
		// the other-message request is keyed by the chat link's msgId or, failing that, msg.msgId.
		if(!StringUtils.isStickBlank(msg.sourceMsgId)){
			ChangeTodoPubMsgRequest request = new ChangeTodoPubMsgRequest();
			request.readStatus = hasRead;
			request.todoStatus = hasDone;
			request.userId = Me.get().id;
			request.sourceMsgId = msg.sourceMsgId;
			
			NetInterface.doSimpleHttpRemoter(request,new OpenResponse(),new AsynCallback<Response>() {
				
				@Override
				public void callback(Response r) {
					if(r.isOk()){
						
					}
				}
			});
		}else{
			String toMsgId = null;
			if(uri!=null && host != null){
				if("chat".equals(host)){
					toMsgId = uri.getQueryParameter("msgId");
				}
			}			
			ChangeTodoOtherMsgRequest request = new ChangeTodoOtherMsgRequest();
			request.readStatus = hasRead;
			request.todoStatus = hasDone;
			request.userId = Me.get().id;
			if(toMsgId == null){
				toMsgId = msg.msgId;
			}
			request.sourceMsgId = toMsgId;
			
			NetInterface.doSimpleHttpRemoter(request,new OpenResponse(),new AsynCallback<Response>() {
				
				@Override
				public void callback(Response r) {
					if(r.isOk()){
						
					}
				}
			});
		}
		
		// The local state is set right away without waiting for the server; a null flag leaves
		// that status as it was locally.
		RecMessageTodoItem item = msg.mTodoStatusItem;
		
		if(hasRead != null && true == hasRead.booleanValue()){
			item.readStatus = 1;
		}else if(hasRead != null){
			item.readStatus = 0;
		}
		
		if(hasDone != null && true == hasDone.booleanValue()){
			item.todoStatus = 1;
		}else if(hasDone != null){
			item.todoStatus = 0;
		}
		
		// The cache is keyed by msg.msgId even when the request used sourceMsgId or a msgId taken
		// from the link.
		TodoMsgStatusCacheItem.updateTodoState(msg.msgId, item);
		msg.mTodoStatusItem = item;
		AndroidUtils.appCtx().sendBroadcast(new Intent("dfine_todomsg_status_changed"));
		
	}
	
	
	/**
	 * 从消息的chat链接中取出要跳转的msgId
	 */
	public static String getMsgIdToJumpInTodo(final RecMessageItem msg){
		
		// Returns null unless the first attachment parses to a link with host "chat"; a chat link
		// with no msgId query parameter also gives null.
		if(msg == null)return null;
		
		MessageAttach attach = msg.param.get(0);
		Uri uri = null;
		String host = null;
		String toMsgId = null;
		if(attach != null && attach.value != null){
			uri = Uri.parse(attach.value);
			if(uri != null){
				host = uri.getHost();
				if(uri!=null && host != null){
					if("chat".equals(host)){
						toMsgId = uri.getQueryParameter("msgId");
					}
				}	
			}
		}
		
		return toMsgId;		
	}
}
