/*
 * Represents one user's favorite item of a given type as an immutable value, with equality over
 * user, type and item. Instances come from FavoriteBuilder because the constructor is
 * package-private. Type.parse converts a string to the enum or throws a field validation error.
 */
package com.pridedor.core.favorites.model;

import com.google.common.collect.Lists;
import com.pridedor.core.validation.FieldValidationException;
import com.pridedor.core.validation.FieldValidationResult;
import com.pridedor.core.validation.FieldsValidationException;

import java.util.Collection;
import java.util.Objects;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;

public class Favorite {

    private final String user;
    private final Type type;
    private final String item;

    Favorite(String user, Type type, String item) {
        this.user = user;
        this.type = type;
        this.item = item;
    }

    public enum Type {
        ISSUE;

        /**
         * Matching is case-insensitive because the input is upper-cased first, so "issue" becomes
         * ISSUE. A null input upper-cases to null, which isValidEnum rejects, so parse throws
         * rather than returning null.
         */
        public static Type parse(String type) {
            if (!EnumUtils.isValidEnum(Type.class, StringUtils.upperCase(type))) {
                throw FieldValidationException.badRequest("type", "tempo-core.favorites.error.unsupported.type");
            }
            return EnumUtils.getEnum(Type.class, StringUtils.upperCase(type));
        }
    }

    public String getUser() {
        return user;
    }

    public String getItem() {
        return item;
    }

    public Type getType() {
        return type;
    }


    /**
     * Gathers the failures for all three fields before throwing, so a caller sees every problem in
     * one FieldsValidationException. The method never returns false: it either returns true or
     * throws.
     */
    public boolean validate() {
        Collection<FieldValidationResult> fieldValidations = Lists.newArrayList();

        if (StringUtils.isBlank(getUser())) {
            fieldValidations.add(FieldValidationResult.createFailure("user", "tempo-core.favorites.error.missing.user"));
        }
        if (getType() == null) {
            fieldValidations.add(FieldValidationResult.createFailure("type", "tempo-core.favorites.error.missing.type"));
        }
        if (StringUtils.isBlank(getItem())) {
            fieldValidations.add(FieldValidationResult.createFailure("item", "tempo-core.favorites.error.missing.item"));
        }
        if (!fieldValidations.isEmpty()) {
            throw new FieldsValidationException(fieldValidations);
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Favorite favorite = (Favorite) o;
        // Type is compared with == because enum constants are singletons. The same three fields
        // feed hashCode, so equal favorites hash alike.
        return Objects.equals(getUser(), favorite.getUser()) &&
                getType() == favorite.getType() &&
                Objects.equals(getItem(), favorite.getItem());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getUser(), getType(), getItem());
    }
}
