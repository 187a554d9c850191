/*
 * The two book API back ends that a source may name.
 */
package com.dallalin.bookreader.common.core.enums;

/**
 * The book-API back ends that a source can come from.
 */
public enum ApiChannel {
    ZHUISHU,
    JIASTON
}
