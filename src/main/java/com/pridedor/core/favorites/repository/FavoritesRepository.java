/*
 * Declares favorite storage operations keyed by user and type. It is implemented both by a
 * database repository and by a caching layer that wraps one.
 */
package com.pridedor.core.favorites.repository;

import com.pridedor.core.favorites.model.Favorite;

import java.util.Collection;

public interface FavoritesRepository {

    Collection<Favorite> getFavorites(String user, Favorite.Type type);

    void addFavorite(Favorite favorite);

    void deleteFavorite(Favorite favorite);

    boolean doesFavoriteExist(Favorite favorite);
}
