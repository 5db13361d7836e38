package com.tibco.tibbr;

import java.util.ArrayList;

/**
 * A message to post: its text, the subjects it goes to (names or ids), the local files to attach
 * and, for a reply, the parent message id. The setters for targets and files append.
 */
public class TibbrPost {

	String messageContent = "";
	int parentId = 0;
	final ArrayList<String> postToEntries = new ArrayList<String>();
	final ArrayList<String> attachmentFilePaths = new ArrayList<String>();

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent == null ? "" : messageContent;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setPostToEntries(ArrayList<String> entries) {
		for (String entry : entries) {
			setPostToEntries(entry);
		}
	}

	public void setPostToEntries(String entry) {
		if (entry != null && entry.trim().length() > 0) {
			postToEntries.add(entry.trim());
		}
	}

	public void setAttachmentFilePath(ArrayList<String> filePaths) {
		attachmentFilePaths.addAll(filePaths);
	}
}
