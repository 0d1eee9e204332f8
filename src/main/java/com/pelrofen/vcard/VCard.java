/*
 * Turns vCard text, bytes or a stream into a list of VCardEntry objects, one per card found. The
 * other overloads all feed parse(InputStream), which runs the 2.1 parser into a
 * VCardEntryConstructor whose handler collects each finished entry. On a VCardVersionException it
 * rewinds the stream and retries with the 3.0 parser and then the 4.0 parser, reusing the same
 * constructor and handler. IOException and VCardException are printed rather than thrown, so
 * callers get whatever entries were collected.
 */
package com.pelrofen.vcard;

import com.pelrofen.vcard.exception.VCardException;
import com.pelrofen.vcard.exception.VCardVersionException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/*
 * Name: VCard
 * Description: 类VCard是vCard Wrapper。
 *              Parse时会按放创建类VCardEntry实例。
 * Note: 一段vCard文本中如果有多个vCard格式实体时，会返回多个VCardEntry实例。
 *  
 *  */
public class VCard {
	
	/**
	 * parse('String')的封装
	 * 如果text中有多个名片，返回多个;
	 * @param text
	 * @return 如果text中有多个名片，返回多个;
	 */
	public static ArrayList<VCardEntry> parse(String text) {
		// Encodes with the platform default charset before parsing.
		return parse(text.getBytes());
	}
	
	
	/**
	 * Returns only the first card, or null when none was parsed.
	 */
	public static VCardEntry parseOneCard(byte[] text){
		ArrayList<VCardEntry> c = parse(new ByteArrayInputStream(text));
		if(c.size()>0)
			return c.get(0);
		else
			return null;
	}
	
	public static void setLoglevle(int loglevel){
		Log.setLoglevel(loglevel);
	}
	
	
	/**
	 * parse(inputstream)的封装
	 * @param text
	 * @return 如果text中有多个名片，返回多个;
	 */
	public static ArrayList<VCardEntry> parse(byte[] text) {
		ByteArrayInputStream is = new ByteArrayInputStream(text);
		return parse(is);
	}
	
	/**
	 * parse(inputstream)的封装
	 * @param text
	 * @return 如果text中有多个名片，返回多个;
	 */
	public static ArrayList<VCardEntry> parse(byte[] text, int offset, int length) {
		// Only the bytes from offset up to offset+length are read.
		ByteArrayInputStream is = new ByteArrayInputStream(text, offset, length);
		return parse(is);
	}
	
	/**
	 * 
	 * @param is
	 * @return 如果stream中有多个名片，返回多个;
	 */
	public static ArrayList<VCardEntry> parse(InputStream is) {
		
		VCardParser_V21 parser_v21 = new VCardParser_V21();
		VCardEntryConstructor builder_v21 = new VCardEntryConstructor();
		MultiCardHandler handler = new MultiCardHandler();
		builder_v21.addEntryHandler(handler);
		try {
			parser_v21.parse(is,builder_v21);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (VCardVersionException e) {
			VCardParser_V30 parser_v30 = new VCardParser_V30();
			try {
				// A ByteArrayInputStream's initial mark is its start, or the offset for the ranged
				// constructor, so the byte-array overloads retry from the beginning. A stream
				// without mark support throws IOException here, which is caught and printed.
				is.reset();
				// The same builder and handler are reused, so entries handed to the handler before
				// the version error stay in the list.
				parser_v30.parse(is, builder_v21);
			} catch (IOException e2) {
				e2.printStackTrace();
			} catch (VCardVersionException e2) {
				VCardParser_V40 parser_v40 = new VCardParser_V40();
				try {
					is.reset();
					parser_v40.parse(is, builder_v21);
				} catch (IOException e3) {
					e3.printStackTrace();
				} catch (VCardException e3) {
					e3.printStackTrace();
				}
				
			} catch (VCardException e2) {
				e2.printStackTrace();
			}
		} catch (VCardException e) {
			e.printStackTrace();
			VCardEntry entry = builder_v21.getLastEntry();
			ArrayList<VCardEntry> entries = handler.entries;
			if (entry != null && !entries.contains(entry)) {
				entries.add(entry);
			}
			return entries;
		}

		return handler.entries;

	}
	
	
	
	/**
	 * Collects entries in the order onEntryCreated is called. onStart and onEnd do nothing.
	 */
	static class MultiCardHandler
	implements VCardEntryHandler {
	    ArrayList<VCardEntry> entries = new ArrayList<VCardEntry>();

		@Override
		public void onEntryCreated(VCardEntry entry) {
			entries.add(entry);
		}

		@Override
		public void onEnd() {
		}

		@Override
		public void onStart() {
		}
	}
	

}
