/*
 * Runnable example that diffs two User values differing in name and in the nested address city. It
 * prints the number of differences, then one line per difference with its key, label, and old and
 * new values.
 */
package com.valvilia.diff.example;

import com.valvilia.diff.annotation.DiffField;
import com.valvilia.diff.core.AbstractDiff;
import com.valvilia.diff.core.CommonDiff;
import com.valvilia.diff.core.CommonDiffResult;

/**
 * 示例：比较两个用户，其中住址是嵌套的 AbstractDiff
 * <p>
 * 运行：mvn -B -q test-compile exec:java
 */
public class DiffExample {

    static class Address implements AbstractDiff<Address> {
        @DiffField(key = "city", label = "城市")
        String city;

        @DiffField(key = "street", label = "街道")
        String street;

        Address(String city, String street) {
            this.city = city;
            this.street = street;
        }
    }

    static class User implements AbstractDiff<User> {
        @DiffField(key = "id", label = "编号")
        long id;

        @DiffField(key = "name", label = "姓名")
        String name;

        /**
         * No key is given, but the nested address is expanded, so its differences are reported
         * under the inner keys city and street. Only city appears here because street is the same
         * on both sides.
         */
        @DiffField(label = "住址")
        Address address;

        User(long id, String name, Address address) {
            this.id = id;
            this.name = name;
            this.address = address;
        }
    }

    public static void main(String[] args) {
        User before = new User(1L, "张三", new Address("北京", "长安街"));
        User after = new User(1L, "李四", new Address("上海", "长安街"));

        CommonDiffResult result = before.diff(after);
        // With these values this prints 2: id and street match, while name and city differ.
        System.out.println("diffs: " + result.getNumberOfDiffs());
        for (CommonDiff<?> diff : result) {
            System.out.println(diff.getFieldKey() + " (" + diff.getFieldName() + "): "
                    + diff.getLeft() + " -> " + diff.getRight());
        }
    }
}
