/*
 * Compares two objects field by field through reflection and records a difference for each field
 * marked with DiffField whose two values differ. build() skips the walk when the objects are
 * equal. Otherwise appendFields reads each accepted field from both stored objects. A field whose
 * type itself declares AbstractDiff is opened up by appendFieldsInner, which recurses with the
 * nested values instead of comparing them whole. Every leaf is appended to one shared DiffBuilder
 * under the name key$label, which CommonDiffResult later splits back apart.
 */
package com.valvilia.diff.core;

import com.valvilia.diff.annotation.DiffField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.ClassUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.Builder;
import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.reflect.FieldUtils;

/**
 * 实现 Builder 接口，构建 CommonDiffResult 类
 * 注意：递归实现的关键
 * <p>
 */
@Slf4j
public class CommonBuilder implements Builder<CommonDiffResult> {
    /**
     * 比较的输入对象（因为要递归使用，所以类型处理成了 Object）
     * <p>
     */
    private final Object left;

    /**
     * Fields found on left's class are also read from this object, so it has to carry those
     * fields.
     */
    private final Object right;
    /**
     * 基于DiffBuilder进行扩展
     * <p></p>
     */
    private final DiffBuilder diffBuilder;

    /**
     * 简单的构造函数
     * @param leftObject 被测试对象1
     * @param rightObject 被测试对象2
     */
    public <T> CommonBuilder(T leftObject, T rightObject) {
        this.left = leftObject;
        this.right = rightObject;
        // A null style makes DiffBuilder fall back to its default ToStringStyle.
        this.diffBuilder = new DiffBuilder(leftObject, rightObject, null);
    }

    @Override
    public CommonDiffResult build() {
        // left must not be null here. Equal objects give an empty difference list without any
        // reflection walk.
        if (left.equals(right)) {
            // 内容完全一致
            DiffResult diffResult = this.diffBuilder.build();
            return new CommonDiffResult(diffResult.getDiffs());
        }

        // Which fields are compared is decided by left's runtime class, and right is read through
        // the same Field objects.
        appendFields(left.getClass());

        DiffResult diffResult = this.diffBuilder.build();
        return new CommonDiffResult(diffResult.getDiffs());
    }

    /**
     * clazz 及其父类所声明的字段
     * <p>
     *
     * @param clazz 目标类
     * @param left 左侧对象，可为 null
     * @param right 右侧对象，可为 null
     */
    private void appendFieldsInner(Class<?> clazz, Object left, Object right) {
        // getAllFields includes superclass fields, so inherited annotated fields are compared too.
        final Field[] fields = FieldUtils.getAllFields(clazz);
        for (final Field field : fields) {
            if (this.accept(field)) {
                try {
                    final DiffField diffField = field.getAnnotation(DiffField.class);
                    String key = diffField.key();
                    String label = diffField.label();
                    // 优先使用注解中的配置，否则使用字段名
                    String fieldKey = StringUtils.isEmpty(key)?field.getName():key;
                    String fieldLabel = StringUtils.isEmpty(label)?field.getName():label;
                    Class<?>[] interfaces = field.getType().getInterfaces();
                    // getInterfaces lists only the interfaces that the field's declared type names
                    // directly. A type that gets AbstractDiff through a superclass or another
                    // interface is therefore compared as one whole value.
                    boolean isAbstractDiff = Arrays.asList(interfaces).contains(AbstractDiff.class);
                    // 防空指针
                    Object leftV = left==null?null:FieldUtils.readField(field, left, true);
                    Object rightV = right==null?null:FieldUtils.readField(field, right, true);
                    if(isAbstractDiff){
                        // Recurses on the declared field type, so fields that exist only on the
                        // runtime subclass of the value are not visited. Nested keys carry no
                        // prefix from the parent field.
                        appendFieldsInner(field.getType(), leftV, rightV);
                    } else {
                        // Example: key "" and label "价格" on field price give "price$价格".
                        // DiffBuilder records the entry only when the two values are not equal.
                        diffBuilder.append(fieldKey+"$"+fieldLabel, leftV, rightV);
                    }
                } catch (final IllegalAccessException ex) {
                    // 不应该到这里来的
                    log.error("Unexpected IllegalAccessException ", ex);
                    // readField is asked to force access, so a checked access failure is rethrown
                    // as an unchecked error after logging.
                    throw new InternalError("Unexpected IllegalAccessException: " + ex.getMessage());
                }
            }
        }
    }

    /**
     * clazz 及其父类所声明的字段
     * <p>
     *
     * @param clazz 目标类
     */
    private void appendFields(Class<?> clazz) {
        final Field[] fields = FieldUtils.getAllFields(clazz);
        for (final Field field : fields) {
            if (this.accept(field)) {
                try {
                    final DiffField diffField = field.getAnnotation(DiffField.class);
                    String key = diffField.key();
                    String label = diffField.label();
                    // 优先使用注解中的配置，否则使用字段名
                    String fieldKey = StringUtils.isEmpty(key)?field.getName():key;
                    String fieldLabel = StringUtils.isEmpty(label)?field.getName():label;
                    Class<?>[] interfaces = field.getType().getInterfaces();
                    boolean isAbstractDiff = Arrays.asList(interfaces).contains(AbstractDiff.class);
                    if (isAbstractDiff){
                        // Unlike appendFieldsInner, there is no null guard here: values are read
                        // straight from the stored top-level objects.
                        appendFieldsInner(field.getType(), FieldUtils.readField(field, this.left, true), FieldUtils.readField(field, this.right, true));
                    } else {
                        // 注意：这里FieldsName由两部分组成，第一部分用于提取对应字段的唯一键，第二部分用于CommonDiffResult的输出
                        diffBuilder.append(fieldKey+"$"+fieldLabel, FieldUtils.readField(field, this.left, true), FieldUtils.readField(field, this.right, true));
                    }
                } catch (final IllegalAccessException ex) {
                    // 不应该到这里来的
                    log.error("Unexpected IllegalAccessException ", ex);
                    throw new InternalError("Unexpected IllegalAccessException: " + ex.getMessage());
                }
            }
        }
    }

    /**
     * Keeps only fields that carry DiffField and whose names contain no '$', and that are neither
     * transient nor static.
     */
    private boolean accept(final Field field) {
        // 只比较带 DiffField 注解的字段
        final DiffField annotation = field.getAnnotation(DiffField.class);
        if (annotation == null) {
            return false;
        }

        // Skipping names that contain '$' also keeps the separator out of keys that default to the
        // field name.
        if (field.getName().indexOf(ClassUtils.INNER_CLASS_SEPARATOR_CHAR) != -1) {
            return false;
        }

        if (Modifier.isTransient(field.getModifiers())) {
            return false;
        }

        return !Modifier.isStatic(field.getModifiers());
    }
}
