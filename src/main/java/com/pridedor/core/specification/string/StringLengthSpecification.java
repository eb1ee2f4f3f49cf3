package com.pridedor.core.specification.string;

import com.pridedor.core.specification.property.PropertySpecification;
import com.pridedor.core.specification.Specification;

/**
 * This {@link StringLengthSpecification} checks the length of the given string against the length's
 * {@link Specification}.
 */
public class StringLengthSpecification extends PropertySpecification<String, Integer> {

    public StringLengthSpecification(Specification<Integer> lengthSpecification) {
        super(String::length, lengthSpecification);
    }
}
