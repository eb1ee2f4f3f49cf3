/*
 * Contract for reading, adding and removing favorites of one type; callers pass no user, so
 * implementations decide whose favorites these are.
 */
package com.pridedor.core.favorites.service;

import com.pridedor.core.favorites.model.Favorite;
import com.pridedor.core.favorites.model.Favorites;

public interface FavoritesService {

    Favorites getFavorites(Favorite.Type type);

    void addFavorite(Favorite.Type type, String item);

    void removeFavorite(Favorite.Type type, String item);
}
