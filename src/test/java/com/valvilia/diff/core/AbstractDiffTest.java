/*
 * Unit tests that pin down what AbstractDiff.diff reports. Each test builds two instances of small
 * fixture types, calls diff, and checks the CommonDiffResult, either by count or through describe.
 * The fixtures cover annotated, unannotated, static, transient and inherited fields. They also
 * cover a nested type that implements the interface directly (Address) and one that only inherits
 * it (Office).
 */
package com.valvilia.diff.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.valvilia.diff.annotation.DiffField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AbstractDiffTest {

    /**
     * Address names AbstractDiff in its own declaration, so a Person field of this type is
     * expanded into Address's annotated fields rather than compared whole.
     */
    static class Address implements AbstractDiff<Address> {
        @DiffField(key = "city", label = "城市")
        String city;

        Address(String city) {
            this.city = city;
        }
    }

    /** 只通过父类实现 AbstractDiff */
    static class Office extends Address {
        Office(String city) {
            super(city);
        }
    }

    static class Person implements AbstractDiff<Person> {
        @DiffField(key = "id", label = "编号")
        int id;

        @DiffField(key = "name", label = "姓名")
        String name;

        /**
         * The key is left at its default and the label is empty, so both fall back to the Java
         * field name, as emptyKeyAndLabelFallBackToFieldName expects.
         */
        @DiffField(label = "")
        String nickname;

        @DiffField(key = "home", label = "住址")
        Address home;

        /**
         * Office gets AbstractDiff only through Address, so it is compared as one value. Neither
         * class overrides equals, so two distinct instances with the same city still count as a
         * difference.
         */
        @DiffField(key = "office", label = "办公室")
        Office office;
    }

    /**
     * Each extra field is excluded for a different reason: note lacks the annotation, badge is
     * transient and count is static. The inherited Person fields are still compared.
     */
    static class Employee extends Person {
        String note;

        @DiffField(key = "badge", label = "工牌")
        transient String badge;

        @DiffField(key = "count", label = "计数")
        static int count;
    }

    private static Person person(int id, String name) {
        Person p = new Person();
        p.id = id;
        p.name = name;
        return p;
    }

    /** 每个差异写成 key|label|left|right */
    private static List<String> describe(CommonDiffResult result) {
        List<String> out = new ArrayList<>();
        for (CommonDiff<?> d : result) {
            // Tests compare these lists position by position, so expected lists depend on the
            // order in which diff reports entries, for example id before name.
            out.add(d.getFieldKey() + "|" + d.getFieldName() + "|" + d.getLeft() + "|" + d.getRight());
        }
        return out;
    }

    @Test
    public void reportsEachDifferingFieldWithKeyLabelAndValues() {
        Person a = person(1, "Ann");
        Person b = person(2, "Bob");
        a.nickname = "same";
        b.nickname = "same";

        CommonDiffResult result = a.diff(b);

        // nickname matches, and home and office are null on both sides, so only id and name
        // differ.
        assertEquals(2, result.getNumberOfDiffs());
        assertEquals(Arrays.asList("id|编号|1|2", "name|姓名|Ann|Bob"), describe(result));
    }

    @Test
    public void comparesNestedAbstractDiffFieldByField() {
        Person a = person(1, "Ann");
        Person b = person(1, "Ann");
        a.home = new Address("Paris");
        b.home = new Address("Rome");
        assertEquals(Arrays.asList("city|城市|Paris|Rome"), describe(a.diff(b)));

        b.home = null;
        // A null nested object on one side is still expanded, and each of its fields is reported
        // with null on that side.
        assertEquals(Arrays.asList("city|城市|Paris|null"), describe(a.diff(b)));
    }

    @Test
    public void equalObjectsGiveEmptyResult() {
        Person a = person(1, "Ann");
        Person b = person(1, "Ann");
        a.home = new Address("Paris");
        b.home = new Address("Paris");

        assertEquals(0, a.diff(b).getNumberOfDiffs());
        // Comparing an object with itself yields no entries.
        assertEquals(0, a.diff(a).getNumberOfDiffs());
    }

    @Test
    public void emptyKeyAndLabelFallBackToFieldName() {
        Person a = person(1, "Ann");
        Person b = person(1, "Ann");
        a.nickname = "A";
        b.nickname = "B";

        assertEquals(Arrays.asList("nickname|nickname|A|B"), describe(a.diff(b)));
    }

    @Test
    public void skipsUnannotatedStaticAndTransientFieldsButKeepsSuperclassFields() {
        Employee a = new Employee();
        Employee b = new Employee();
        a.id = 1;
        b.id = 2;
        a.note = "x";
        b.note = "y";
        a.badge = "x";
        b.badge = "y";

        assertEquals(Arrays.asList("id|编号|1|2"), describe(a.diff(b)));
    }

    @Test
    public void typeInheritingAbstractDiffIsComparedAsWholeValue() {
        Person a = person(1, "Ann");
        Person b = person(1, "Ann");
        a.office = new Office("Paris");
        b.office = new Office("Paris");

        List<CommonDiff<?>> diffs = a.diff(b).getCommonDiffs();

        assertEquals(1, diffs.size());
        assertEquals("office", diffs.get(0).getFieldKey());
        // The entry holds the Office objects themselves, not their city values.
        assertSame(a.office, diffs.get(0).getLeft());
        assertSame(b.office, diffs.get(0).getRight());
    }

    @Test
    public void commonDiffsCannotBeChanged() {
        List<CommonDiff<?>> diffs = person(1, "Ann").diff(person(2, "Ann")).getCommonDiffs();

        // The list from getCommonDiffs is unmodifiable.
        assertThrows(UnsupportedOperationException.class, diffs::clear);
    }

    @Test
    public void diffAgainstNullThrows() {
        // A null argument throws instead of producing a result.
        assertThrows(NullPointerException.class, () -> person(1, "Ann").diff(null));
    }
}
