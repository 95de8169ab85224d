/*
 * Turns the raw DiffBuilder differences into CommonDiff entries by splitting each stored name at
 * "$" into a key and a display name. The result exposes them as a read-only list, a count and an
 * iterator.
 */
package com.valvilia.diff.core;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.builder.Diff;

/**
 * 定义比较结果
 * <p>
 */
public class CommonDiffResult implements Iterable<CommonDiff<?>> {

    /**
     * 不同字段列表
     * <p>
     */
    private final List<CommonDiff<?>> commonDiffs;

    /**
     * Built by CommonBuilder from a DiffBuilder result. A null list fails validation with
     * IllegalArgumentException.
     */
    CommonDiffResult(List<Diff<?>> diffs) {
        Validate.isTrue(diffs != null, "List of differences(commonDiffs) cannot be null");
        this.commonDiffs = genCommonDiff(diffs);
    }

    public List<CommonDiff<?>> getCommonDiffs(){
        return Collections.unmodifiableList(this.commonDiffs);
    }

    public int getNumberOfDiffs() {
        return commonDiffs.size();
    }

    @Override
    public Iterator<CommonDiff<?>> iterator() {
        // Returns the inner list's own iterator, so remove() changes the result, unlike the list
        // from getCommonDiffs.
        return commonDiffs.iterator();
    }

    private List<CommonDiff<?>> genCommonDiff(List<Diff<?>> list){
        List<CommonDiff<?>> result = new LinkedList<>();
        for (final Diff<?> diff : list) {
            String origin = diff.getFieldName();
            // split takes a regex, so the "$" is escaped. For example, "price$价格" gives ["price",
            // "价格"]. A name without "$" gives one part, and split[1] throws
            // ArrayIndexOutOfBoundsException.
            String[] split = origin.split("\\$");
            // An anonymous subclass hands getLeft and getRight to the original Diff, keeping
            // references to its values.
            CommonDiff<?> cd = new CommonDiff(split[0], split[1]) {
                @Override
                public Object getLeft() {
                    return diff.getLeft();
                }

                @Override
                public Object getRight() {
                    return diff.getRight();
                }
            };
            result.add(cd);
        }
        return result;
    }
}
