/*
 * Holds one lazily created MessageManager, and the synchronized getInstance guards its creation.
 */
package com.dornemex.eas.eclite.message;

public class MessageManager {

	private static MessageManager instance = null;

	public synchronized static MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager();
		}
		return instance;
	}

	public void release() {

	}

}
