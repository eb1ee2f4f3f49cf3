/*
 * Maps favorites to the FAVORITES table through ActiveObjects, with indexed, non-null user, type
 * and item columns. Columns.names() joins the constant names into "ID,USER,TYPE,ITEM" for use as a
 * select list.
 */
package com.pridedor.core.favorites.model;

import net.java.ao.Entity;
import net.java.ao.schema.Indexed;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.Table;

import org.apache.commons.lang3.StringUtils;

@Table ("FAVORITES")
public interface FavoritesEntity extends Entity {

    @Indexed
    @NotNull
    String getUser();

    @Indexed
    @NotNull
    String getType();

    @Indexed
    @NotNull
    String getItem();

    enum Columns {
        ID, USER, TYPE, ITEM;

        public static String names() {
            return StringUtils.join(values(), ",");
        }
    }
}
