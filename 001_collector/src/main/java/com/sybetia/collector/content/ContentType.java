package com.sybetia.collector.content;

/**
 * The type of content. Used to determine where to process resource.
 */
public interface ContentType {

}
