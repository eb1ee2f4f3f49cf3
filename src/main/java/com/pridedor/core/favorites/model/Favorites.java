/*
 * Returns the sorted, duplicate-free items of the favorites whose user equals this object's user,
 * using Objects.equals so null matches null. Sorting happens before collecting into a
 * LinkedHashSet, whose insertion order is therefore the sorted order.
 */
package com.pridedor.core.favorites.model;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.stream.Collectors;

public class Favorites {

    private final String user;
    private final Collection<Favorite> favorites;

    public Favorites(String user, Collection<Favorite> favorites) {
        this.user = user;
        this.favorites = favorites;
    }

    public Collection<String> getFavoriteIssues() {
        return favorites.stream()
                .filter(favorite -> Objects.equals(favorite.getUser(), user))
                .map(Favorite::getItem)
                .sorted()
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }
}
