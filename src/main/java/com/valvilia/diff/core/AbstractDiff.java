package com.valvilia.diff.core;

/**
 * 定义需要比较的接口
 * <p>
 */
public interface AbstractDiff<T> {
    /**
     * 比较
     * <p>
     *
     * @param that 比较对象
     * @return 比较结果
     */
    default CommonDiffResult diff(T that) {
        // Compares this against that by reflecting over fields marked with DiffField, nesting into
        // fields whose type directly implements AbstractDiff.
        return new CommonBuilder(this, that).build();
    }
}
