/*
 * Puts a cache keyed by user and type in front of a database repository that it creates itself.
 * Reads go through the cache, whose loader queries the database on a miss. Writes go to the
 * database first and then touch the cache: add appends to the cached list, while delete evicts the
 * whole entry. doesFavoriteExist checks the cached list first, falls back to the database, and
 * caches a positive answer.
 */
package com.pridedor.core.favorites.repository;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.pridedor.core.cache.api.CacheObject;
import com.pridedor.core.favorites.model.Favorite;
import com.pridedor.core.favorites.model.Favorite.Type;
import com.pridedor.platform.api.cache.ObjectCache;
import com.pridedor.platform.api.cache.ObjectCacheFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FavoritesRepositoryCache implements FavoritesRepository {

	private final FavoritesRepository favoritesRepository;
	private final ObjectCache<Pair<String, Type>, CacheObject<Collection<Favorite>>> userFavoritesCache;

	@Autowired
	public FavoritesRepositoryCache(ActiveObjects activeObjects, ObjectCacheFactory objectCacheFactory) {
		this.favoritesRepository = new FavoritesRepositoryImpl(activeObjects);
		// On a miss the cache calls UserFavoritesLoader, and every value is wrapped in a
		// CacheObject.
		this.userFavoritesCache = objectCacheFactory.getCache(this.getClass().getName() + ".user.issue.cache", new UserFavoritesLoader());
	}

	@Override
	public Collection<Favorite> getFavorites(String user, Type type) {
		return userFavoritesCache.get(getCacheKey(user, type)).getValue();
	}

	@Override
	public void addFavorite(Favorite favorite) {
		favoritesRepository.addFavorite(favorite);
		addFavoriteToCache(favorite);
	}

	@Override
	public void deleteFavorite(Favorite favorite) {
		favoritesRepository.deleteFavorite(favorite);
		// The whole entry for this user and type is evicted rather than edited, so the next read
		// for that key reloads from the database.
		userFavoritesCache.remove(getCacheKey(favorite));
	}

	@Override
	public boolean doesFavoriteExist(Favorite favorite) {
		Pair<String, Type> cacheKey = getCacheKey(favorite);
		// This get can itself run the loader, so on a miss the full list is loaded from the
		// database before the separate existence query below.
		Optional<Favorite> cachedFavorite = userFavoritesCache.get(cacheKey).getValue().stream().filter(cachedValue -> cachedValue.equals(favorite)).findFirst();
		if (cachedFavorite.isPresent()) {
			return true;
		}
		boolean result = favoritesRepository.doesFavoriteExist(favorite);
		if (result)
			addFavoriteToCache(favorite);
		return result;
	}

	private void addFavoriteToCache(Favorite favorite) {
		Pair<String, Type> cacheKey = getCacheKey(favorite);
		Collection<Favorite> cachedFavorites = userFavoritesCache.get(cacheKey).getValue();
		if (cachedFavorites != null) {
			// The cached collection is copied before appending, so the collection already handed
			// to earlier readers is not modified. The new list then replaces the entry through
			// put.
			cachedFavorites = new ArrayList<>(cachedFavorites);
			cachedFavorites.add(favorite);
		}
		userFavoritesCache.put(cacheKey, new CacheObject<>(cachedFavorites));
	}


	private class UserFavoritesLoader implements ObjectCache.CacheLoader<Pair<String, Type>, CacheObject<Collection<Favorite>>> {

		@Override
		public CacheObject<Collection<Favorite>> load(Pair<String, Type> userTypePair) {
			// Runs on a cache miss and queries the wrapped database repository directly.
			return new CacheObject<>(favoritesRepository.getFavorites(userTypePair.getLeft(), userTypePair.getRight()));
		}
	}


	private Pair<String, Type> getCacheKey(Favorite favorite) {
		return getCacheKey(favorite.getUser(), favorite.getType());
	}

	private Pair<String, Type> getCacheKey(String user, Type type) {
		return Pair.of(user, type);
	}
}
