package com.pridedor.core.ensure;

import com.pridedor.core.utils.Sugar;

import java.util.Arrays;

/**
 * Holds static checks only. Every failed check throws IllegalArgumentException.
 */
@SuppressWarnings("unused")
public interface Ensure {

	/**
     * Assert the instance is not null
     * @param instance The instance
     * @throws IllegalArgumentException if the instance is null
     */
	static void notNull(Object instance) {
        notNull(instance, "Assertion failed. Object cannot be null.");
    }

	/**
     * Assert the instance is not null
     * @param instance The instance
     * @param message The exception message
     * @throws IllegalArgumentException if the instance is null
     */
	static void notNull(Object instance, String message) {
        if (Sugar.isNull(instance)) {
            throw new IllegalArgumentException(message);
        }
    }
	
	/**
     * Assert none of the instances are null
     * @param instances The instances
     * @throws IllegalArgumentException if one of the instances is null
     */
	public static void noneNull(Object... instances) {
        // Elements are checked in order; the first null one stops the check.
        Arrays.stream(instances).forEach(Ensure::notNull);
    }

	/**
	 * Assert the instance is greater or equal than the compared instance
	 * @param instance The instance
	 * @param compareTo The compared instance
	 * @param <T> The type of instances
	 */
	static <T extends Comparable<T>> void greaterThanOrEqual(T instance, T compareTo) {
		// Nulls are rejected first, so a null argument gives IllegalArgumentException rather than
		// a NullPointerException from compareTo.
		noneNull(instance, compareTo);
        if (instance.compareTo(compareTo) < 0) {
            // The message names only the bound, not the rejected value.
            throw new IllegalArgumentException(String.format("instance must be greater or equal than %s", compareTo));
        }
    }

	/**
	 * Assert the instance is greater than the compared instance
	 * @param instance The instance
	 * @param compareTo The compared instance
	 * @param <T> The type of instances
	 */
	static <T extends Comparable<T>> void greaterThan(T instance, T compareTo) {
		noneNull(instance, compareTo);
        // Unlike greaterThanOrEqual, equal values fail here.
        if (instance.compareTo(compareTo) <= 0) {
            throw new IllegalArgumentException(String.format("instance must be greater than %s", compareTo));
        }
    }

	/**
	 * Assert the instance is lesser or equal than the compared instance
	 * @param instance The instance
	 * @param compareTo The compared instance
	 * @param <T> The type of instances
	 */
	static <T extends Comparable<T>> void lessThanOrEqual(T instance, T compareTo) {
		noneNull(instance, compareTo);
        if (instance.compareTo(compareTo) > 0) {
            throw new IllegalArgumentException(String.format("instance must be smaller than or equal to %s", compareTo));
        }
    }

	/**
	 * Assert the instance is lesser than the compared instance
	 * @param instance The instance
	 * @param compareTo The compared instance
	 * @param <T> The type of instances
	 */
	static <T extends Comparable<T>> void lessThan(T instance, T compareTo) {
		noneNull(instance, compareTo);
        // Unlike lessThanOrEqual, equal values fail here.
        if (instance.compareTo(compareTo) >= 0) {
            throw new IllegalArgumentException(String.format("instance must be smaller than %s", compareTo));
        }
    }
}
