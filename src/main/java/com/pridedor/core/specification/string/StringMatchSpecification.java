package com.pridedor.core.specification.string;

import com.pridedor.core.ensure.Ensure;
import com.pridedor.core.specification.Specification;

import java.util.regex.Pattern;

/**
 * This {@link StringMatchSpecification} checks if the whole given string matches the regular expression it was created
 * with.
 */
public class StringMatchSpecification implements Specification<String> {

    private final Pattern pattern;

    public StringMatchSpecification(String regex) {
        Ensure.notNull(regex);
        this.pattern = Pattern.compile(regex);
    }

    @Override
    public boolean satisfiedBy(String instance) {
        Ensure.notNull(instance);
        return pattern.matcher(instance).matches();
    }
}
