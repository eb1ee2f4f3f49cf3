/*
 * Handles favorites for whichever user the authentication context reports, and passes that user's
 * key to every repository call. Add and remove both build a Favorite through FavoriteBuilder and
 * call validate before touching the repository, so validation always runs before any write or
 * delete. Reads wrap the repository's collection in a Favorites together with the same key.
 */
package com.pridedor.core.favorites.service;

import com.pridedor.core.favorites.model.Favorite;
import com.pridedor.core.favorites.model.FavoriteBuilder;
import com.pridedor.core.favorites.model.Favorites;
import com.pridedor.core.favorites.repository.FavoritesRepository;
import com.pridedor.platform.api.user.TempoUser;
import com.pridedor.platform.api.user.UserAuthenticationContext;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FavoritesServiceImpl implements FavoritesService {

    private final FavoritesRepository favoritesRepository;
    private final UserAuthenticationContext userAuthenticationContext;

    @Autowired
    public FavoritesServiceImpl(final FavoritesRepository favoritesRepository,
                                final UserAuthenticationContext userAuthenticationContext) {
        this.favoritesRepository = favoritesRepository;
        this.userAuthenticationContext = userAuthenticationContext;
    }

    @Override
    public Favorites getFavorites(final Favorite.Type type) {
        TempoUser authenticatedUser = userAuthenticationContext.getAuthenticatedUser();
        Collection<Favorite> favorites = favoritesRepository.getFavorites(authenticatedUser.getKey(), type);

        return new Favorites(authenticatedUser.getKey(), favorites);
    }

    /**
     * Being synchronized makes the existence check and the insert one step for this instance. Two
     * concurrent adds of the same item therefore cannot both pass the check and store a duplicate.
     */
    @Override
    public synchronized void addFavorite(final Favorite.Type type, final String item) {

        TempoUser authenticatedUser = userAuthenticationContext.getAuthenticatedUser();

        Favorite favorite = FavoriteBuilder.newFavorite(authenticatedUser.getKey(), type, item).build();
        favorite.validate();

        if (!favoritesRepository.doesFavoriteExist(favorite)) {
            favoritesRepository.addFavorite(favorite);
        }
    }

    @Override
    public void removeFavorite(final Favorite.Type type, final String item) {

        TempoUser authenticatedUser = userAuthenticationContext.getAuthenticatedUser();

        Favorite favorite = FavoriteBuilder.newFavorite(authenticatedUser.getKey(), type, item).build();
        favorite.validate();

        // No existence check comes first here, so the repository receives the delete even when the
        // favorite is absent.
        favoritesRepository.deleteFavorite(favorite);
    }
}
