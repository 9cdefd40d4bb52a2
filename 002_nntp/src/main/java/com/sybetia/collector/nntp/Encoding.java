package com.sybetia.collector.nntp;

/**
 * An enumeration of the supported NNTP article encodings
 */
public enum Encoding
{
    BASE64_SINGLE  ,
    BASE64_MULTIPLE ,
    UUENCODE ,
    YENC
}
