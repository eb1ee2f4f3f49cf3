/*
 * Base for value objects whose equality and hash come from a list of components. Each subclass
 * pushes its components through the EqualityComponents callback, the runtime class is put first,
 * and equals and hashCode both work over that list.
 */
package com.pridedor.core.valueobject;

import com.pridedor.core.utils.Sugar;

import java.util.ArrayList;
import java.util.List;

public abstract class ValueObject {

    private List<Object> getEqualityComponents() {

        List<Object> result = new ArrayList<>();

        result.add(this.getClass());

        // The callback appends values in call order, so a subclass must add its components in a
        // fixed order for equal objects to match.
        EqualityComponents consumer = result::add;
        this.addEqualityComponents(consumer);

        return result;
    }

    protected abstract void addEqualityComponents(EqualityComponents components);

    @Override
    public int hashCode()
    {
        List<Object> equalityComponents = this.getEqualityComponents();

        // The hash comes from a string: the component count, then for each position its index
        // followed by the component's hash, with null adding only its index; for [SomeClass, null,
        // "a"] the string is "3" + "0" + h(SomeClass) + "1" + "2" + h("a").
        String str = Integer.toString(equalityComponents.size());

        for (int i = 0; i < equalityComponents.size(); ++i) {
            Object equalityComponent = equalityComponents.get(i);

            str = String.format("%s%d", str, i);
            if (!Sugar.isNull(equalityComponent)) {
                str = String.format("%s%d", str, equalityComponent.hashCode());
            }
        }

        return str.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (obj.getClass() != this.getClass()) {
            return false;
        }

        final ValueObject otherValueObject = (ValueObject) obj;
        List<Object> equalityComponents = this.getEqualityComponents();
        List<Object> otherEqualityComponents = otherValueObject.getEqualityComponents();

        if (equalityComponents.size() != otherEqualityComponents.size()) {
            return false;
        }

        for (int i = 0; i < equalityComponents.size(); ++i) {
            Object thisEqualityComponent = equalityComponents.get(i);
            Object otherEqualityComponent = otherEqualityComponents.get(i);

            // Two nulls at one position count as equal; exactly one null fails the XOR check, so
            // equals below is never called on null.
            if ((thisEqualityComponent != null) || (otherEqualityComponent != null)) {
                if ((thisEqualityComponent == null) ^ (otherEqualityComponent == null)) {
                    return false;
                }

                if (!(thisEqualityComponent.equals(otherEqualityComponent))) {
                    return false;
                }
            }
        }

        return true;
    }

    public interface EqualityComponents {
        void add(Object value);
    }
}
