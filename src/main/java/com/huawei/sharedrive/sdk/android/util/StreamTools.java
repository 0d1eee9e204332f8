/*
 * Reads an InputStream into a String line by line using the platform default charset. Line
 * terminators are dropped, so "a\nb" becomes "ab". readInStream returns null on null input or a
 * read error and closes the stream; readInStream2StrByReader lets IOException reach the caller.
 */
package com.huawei.sharedrive.sdk.android.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamTools{
	
	public static String readInStream(InputStream is){
		if(is == null)
			return null;
		InputStreamReader isr = null;
		isr = new InputStreamReader(is);
		BufferedReader br = new BufferedReader(isr);
		StringBuffer stringBuffer = new StringBuffer();
		String line = null;
		try{
			while((line = br.readLine()) != null){
				stringBuffer.append(line);
			}
		}catch(Exception e){
			// Any text read before the error is discarded, and the finally block still closes both
			// streams.
			return null;
		}finally{
			try{
				if(is != null)
					is.close();
				br.close();
			}catch(Exception e){
			}
		}
		return stringBuffer.toString();
	}
	
	/** 
	 * 用Reader来读取输入流，生成String字符串 
	 *  
	 * @param in 
	 *            输入流 
	 * @return 返回读取的String 
	 * @throws IOException 
	 */  
	public static String readInStream2StrByReader(InputStream in)  
	        throws IOException{  
	    InputStreamReader isr = new InputStreamReader(in);  
	    BufferedReader br = new BufferedReader(isr);  
	    StringBuilder builder = new StringBuilder();  
	    String line = null;  
	    while ((line = br.readLine()) != null) {  
	        builder.append(line);  
	    }  
	    // The reader is closed only when reading completes without an exception.
	    br.close();  
	    return builder.toString();  
	}  
}
