/*
 * Choices for the primary and secondary file name modes in FileSettings.
 */
package com.sybetia.collector.content.file;

public enum FileNameMode {
	SOURCE_PATH,
	TITLE,
	HOST_AND_TITLE,
	LINK_TEXT,
	HOST_AND_LINK_TEXT,
	HOST,
	AUTHOR,
	GROUP_AND_AUTHOR,
	SUBJECT,
	GROUP_AND_SUBJECT
}
