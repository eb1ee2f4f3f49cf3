/*
 * Concrete, empty implementation of Ensure that adds no members.
 */
package com.pridedor.core.ensure;

public class EnsureImpl implements Ensure {
}
