/*
 * Adds a field key alongside the Diff field name, so each difference keeps both a lookup key and a
 * display label.
 */
package com.valvilia.diff.core;

import org.apache.commons.lang3.builder.Diff;

/**
 * 带字段唯一键的字段差异
 * <p>
 */
public abstract class CommonDiff<T> extends Diff<T> {

    private final String fieldKey;

    public String getFieldKey() {
        return this.fieldKey;
    }

    protected CommonDiff(String fieldKey, String fieldName) {
        super(fieldName);
        this.fieldKey = fieldKey;
    }
}
