/*
 * Defines a predicate-like contract, satisfiedBy, together with static factories and fluent
 * default methods. The factories build concrete specifications for comparisons, counts over child
 * specifications, equality, logic, null checks, property access and string tests. The default
 * methods and, or and not call the static factories with this as the first operand, so a.and(b)
 * builds the same object as and(a, b). Filtering always goes through getAllSatisfying, which
 * streams the instances and keeps the matching ones in order.
 */
package com.pridedor.core.specification;

import com.pridedor.core.ensure.Ensure;
import com.pridedor.core.specification.comparable.BetweenSpecification;
import com.pridedor.core.specification.comparable.GreaterThanOrEqualsSpecification;
import com.pridedor.core.specification.comparable.GreaterThanSpecification;
import com.pridedor.core.specification.comparable.LessThanOrEqualsSpecification;
import com.pridedor.core.specification.comparable.LessThanSpecification;
import com.pridedor.core.specification.composite.AllSatisfiedSpecification;
import com.pridedor.core.specification.composite.AtLeastSatisfiedSpecification;
import com.pridedor.core.specification.composite.AtMostSatisfiedSpecification;
import com.pridedor.core.specification.composite.ExactlySatisfiedSpecification;
import com.pridedor.core.specification.composite.NoneSatisfiedSpecification;
import com.pridedor.core.specification.composite.SomeSatisfiedSpecification;
import com.pridedor.core.specification.equality.EqualsSpecification;
import com.pridedor.core.specification.logical.AndSpecification;
import com.pridedor.core.specification.logical.NotSpecification;
import com.pridedor.core.specification.logical.OrSpecification;
import com.pridedor.core.specification.object.IsNotNullSpecification;
import com.pridedor.core.specification.object.IsNullSpecification;
import com.pridedor.core.specification.predicate.PredicateSpecification;
import com.pridedor.core.specification.property.PropertyEqualsSpecification;
import com.pridedor.core.specification.property.PropertySpecification;
import com.pridedor.core.specification.string.StringContainsSpecification;
import com.pridedor.core.specification.string.StringLengthSpecification;
import com.pridedor.core.specification.string.StringMatchSpecification;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public interface Specification<T> {

    /**
     * Both arguments go through Ensure.noneNull first. Each instance is tested once, in the
     * collection's iteration order, and the matches are collected into a new list. An empty
     * collection yields an empty list.
     */
    static <T> List<T> getAllSatisfying(Specification<T> specification, Collection<T> instances) {
        Ensure.noneNull(instances, specification);
        return instances.stream().filter(specification::satisfiedBy).collect(Collectors.toList());
    }

    /**
     * The varargs array is wrapped with Arrays.asList and handed to the collection form above.
     */
    static <T> List<T> getAllSatisfying(Specification<T> specification, T... instances) {
        return getAllSatisfying(specification, Arrays.asList(instances));
    }

    /**
     * These four factories only choose the comparison class; the comparison itself against
     * compareTo is done inside those classes.
     */
    static <T extends Comparable<T>> Specification<T> gt(T compareTo) {
        return new GreaterThanSpecification<>(compareTo);
    }

    static <T extends Comparable<T>> Specification<T> gte(T compareTo) {
        return new GreaterThanOrEqualsSpecification<>(compareTo);
    }

    static <T extends Comparable<T>> Specification<T> lt(T compareTo) {
        return new LessThanSpecification<>(compareTo);
    }

    static <T extends Comparable<T>> Specification<T> lte(T compareTo) {
        return new LessThanOrEqualsSpecification<>(compareTo);
    }

    /**
     * The mode is passed unchanged to BetweenSpecification, which decides how from and to bound
     * the range.
     */
    static <T extends Comparable<T>> Specification<T> between(
            T from,
            T to,
            BetweenSpecification.BetweenSpecificationMode mode) {
        return new BetweenSpecification<>(from, to, mode);
    }

    @SafeVarargs
    static <T> Specification<T> allSatisfied(Specification<T>... specifications) {
        return new AllSatisfiedSpecification<>(specifications);
    }

    static <T> Specification<T> allSatisfied(Collection<Specification<T>> specifications) {
        return new AllSatisfiedSpecification<>(specifications);
    }

    @SafeVarargs
    static <T> Specification<T> atLeastSatisfied(Integer atLeast, Specification<T>... specifications) {
        return new AtLeastSatisfiedSpecification<>(atLeast, specifications);
    }

    static <T> Specification<T> allSatisfied(Integer atLeast, Collection<Specification<T>> specifications) {
        return new AtLeastSatisfiedSpecification<>(atLeast, specifications);
    }

    @SafeVarargs
    static <T> Specification<T> atMostSatisfied(Integer atMost, Specification<T>... specifications) {
        return new AtMostSatisfiedSpecification<>(atMost, specifications);
    }

    static <T> Specification<T> atMostSatisfied(Integer atMost, Collection<Specification<T>> specifications) {
        return new AtMostSatisfiedSpecification<>(atMost, specifications);
    }

    @SafeVarargs
    static <T> Specification<T> exactlySatisfied(Integer count, Specification<T>... specifications) {
        return new ExactlySatisfiedSpecification<>(count, specifications);
    }

    static <T> Specification<T> exactlySatisfied(Integer count, Collection<Specification<T>> specifications) {
        return new ExactlySatisfiedSpecification<>(count, specifications);
    }

    @SafeVarargs
    static <T> Specification<T> noneSatisfied(Specification<T>... specifications) {
        return new NoneSatisfiedSpecification<>(specifications);
    }

    static <T> Specification<T> noneSatisfied(Collection<Specification<T>> specifications) {
        return new NoneSatisfiedSpecification<>(specifications);
    }

    @SafeVarargs
    static <T> Specification<T> someSatisfied(Specification<T>... specifications) {
        return new SomeSatisfiedSpecification<>(specifications);
    }

    static <T> Specification<T> someSatisfied(Collection<Specification<T>> specifications) {
        return new SomeSatisfiedSpecification<>(specifications);
    }

    /**
     * The one-argument eq compares the whole instance. With two arguments, overload resolution
     * picks the property form further down, so eq(Person::getName, "x") tests a single property.
     */
    static <T> Specification<T> eq(T expected) {
        return new EqualsSpecification<>(expected);
    }

    /**
     * Inside the default method and(specification), the two-argument call and(this, specification)
     * resolves to this static method and not back to the one-argument instance method. The same
     * holds for or.
     */
    static <T> Specification<T> and(Specification<T> left, Specification<T> right) {
        return new AndSpecification<>(left, right);
    }

    static <T> Specification<T> or(Specification<T> left, Specification<T> right) {
        return new OrSpecification<>(left, right);
    }

    /**
     * The static not takes an argument, while the default not() takes none, so both names can
     * coexist.
     */
    static <T> Specification<T> not(Specification<T> specification) {
        return new NotSpecification<>(specification);
    }

    /**
     * With no argument, T comes only from the target type. For example, Specification<String> s =
     * isNull() makes T String.
     */
    static <T> Specification<T> isNull() {
        return new IsNullSpecification<>();
    }

    static <T> Specification<T> notNull() {
        return new IsNotNullSpecification<>();
    }

    /**
     * Wraps a java.util.function.Predicate; asPredicate at the bottom converts in the other
     * direction.
     */
    static <T> Specification<T> predicate(Predicate<T> predicate) {
        return new PredicateSpecification<>(predicate);
    }

    static <T, TProperty> Specification<T> eq(Function<T, TProperty> accessor, TProperty expected) {
        return new PropertyEqualsSpecification<>(accessor, expected);
    }

    /**
     * Pairs an accessor with a specification on its result type. For example,
     * property(String::length, gt(3)) is a Specification<String> built from a
     * Specification<Integer>.
     */
    static <T, TProperty> Specification<T> property(
            Function<T, TProperty> accessor,
            Specification<TProperty> propertySpecification) {
        return new PropertySpecification<>(accessor, propertySpecification);
    }

    static Specification<String> strContains(String containsStr) {
        return new StringContainsSpecification(containsStr);
    }

    static Specification<String> strMatch(String regex) {
        return new StringMatchSpecification(regex);
    }

    /**
     * strLength takes an integer specification, so a call such as strLength(lte(10)) reuses the
     * comparison factories above.
     */
    static Specification<String> strLength(Specification<Integer> lengthSpecification) {
        return new StringLengthSpecification(lengthSpecification);
    }

    /**
     * This is the only abstract method, so a lambda such as s -> s.isEmpty() can serve as a
     * Specification<String>.
     */
    boolean satisfiedBy(T instance);

    /**
     * Negates the result directly, without building a NotSpecification.
     */
    default boolean notSatisfiedBy(T instance) {
        return !satisfiedBy(instance);
    }

    /**
     * Chaining applies strictly left to right with no precedence. For example, a.and(b).or(c)
     * builds or(and(a, b), c).
     */
    default Specification<T> and(Specification<T> specification) {
        return and(this, specification);
    }

    default Specification<T> or(Specification<T> specification) {
        return or(this, specification);
    }

    default Specification<T> not() {
        return not(this);
    }

    default List<T> getAllSatisfiedBy(Collection<T> instances) {
        return getAllSatisfying(this, instances);
    }

    /**
     * Varargs counterpart of the collection form; both delegate to getAllSatisfying with this as
     * the specification.
     */
    default List<T> getAllSatisfiedBy(T... instances) {
        return getAllSatisfying(this, instances);
    }

    /**
     * The method reference calls satisfiedBy on this specification each time, so the result can be
     * passed to Stream.filter.
     */
    default Predicate<T> asPredicate() {
        return this::satisfiedBy;
    }
}
