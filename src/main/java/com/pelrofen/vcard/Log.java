/*
 * Static console logger. Each of d, e, i and w prints the tag, a tab and the message to standard
 * output when log_level is above zero. main parses a local vCard file as a manual check.
 */
package com.pelrofen.vcard;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class Log {
	
	/**
	 * Shared by every method. Any value above zero enables output and zero or below silences it,
	 * so the default 5 prints everything.
	 */
	public static int	log_level = 5;
	
	public static void d(String TAG,String msg){
		if(log_level>0){
			System.out.println(TAG+"\t"+msg);
		}
	}
	public static void e(String TAG,String msg){
		if(log_level>0){
			System.out.println(TAG+"\t"+msg);
		}
	}
	
	public static void e(String TAG,String msg,Throwable t){
		if(log_level>0){
			System.out.println(TAG+"\t"+msg);
		}
	}
	
	public static void setLoglevel(int loglevel){
		log_level = loglevel;
	}
	public static void i(String TAG,String msg){
		if(log_level>0){
			System.out.println(TAG+"\t"+msg);
		}
	}
	public static void w(String TAG,String msg){
		if(log_level>0){
			System.out.println(TAG+"\t"+msg);
		}
	}
	
	public static void main(String[] args) {
		try {
			// Uses a fixed local path. get(0) on either list throws if the file holds no card or
			// the card has no organization.
			ArrayList<VCardEntry> entries = VCard.parse(new FileInputStream("d:\\ns\\tmp.vcf"));
			VCardEntry entry = entries.get(0);
			VCardEntry.OrganizationData orgdata = entry.getOrganizationList().get(0);

			System.out.println(orgdata.label);
			entry.dumy();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		

	}

}
