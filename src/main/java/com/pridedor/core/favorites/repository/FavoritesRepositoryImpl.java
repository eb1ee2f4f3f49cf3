/*
 * Stores favorites as FavoritesEntity rows through ActiveObjects, one row per added favorite, with
 * the type written as its enum name. Reads build equality queries with QueryBuilder and map each
 * streamed row back to a Favorite, re-parsing the stored type string. The existence check counts
 * the rows that match all three columns.
 */
package com.pridedor.core.favorites.repository;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.google.common.collect.Lists;
import com.pridedor.core.favorites.model.Favorite;
import com.pridedor.core.favorites.model.FavoriteBuilder;
import com.pridedor.core.favorites.model.FavoritesEntity;
import com.pridedor.core.query.QueryBuilder;

import java.util.Collection;

import net.java.ao.DBParam;
import net.java.ao.Query;

public class FavoritesRepositoryImpl implements FavoritesRepository {

    private final ActiveObjects ao;

    /**
     * Package-private, so FavoritesRepositoryCache in this package is what creates it.
     */
    FavoritesRepositoryImpl(ActiveObjects ao) {
        this.ao = ao;
    }

    @Override
    public Collection<Favorite> getFavorites(String user, Favorite.Type type) {
        Query query = new QueryBuilder()
                .add(new QueryBuilder.EqClause(FavoritesEntity.Columns.USER.name(), user))
                .add(new QueryBuilder.EqClause(FavoritesEntity.Columns.TYPE.name(), type.name()))
                .build(FavoritesEntity.Columns.names());
        Collection<Favorite> favorites = Lists.newArrayList();
        // ao.stream passes each matching row to the callback, which converts it and adds it to the
        // list. A stored type that is not a known Type makes Type.parse throw during the read.
        ao.stream(FavoritesEntity.class, query, favoritesEntity ->
                favorites.add(FavoriteBuilder.newFavorite(favoritesEntity.getUser(), favoritesEntity.getType(), favoritesEntity.getItem()).build()));
        return favorites;
    }

    @Override
    public void addFavorite(Favorite favorite) {
        // There is no existence check here, so adding the same favorite twice creates two rows.
        ao.create(FavoritesEntity.class,
                new DBParam(FavoritesEntity.Columns.USER.name(), favorite.getUser()),
                new DBParam(FavoritesEntity.Columns.TYPE.name(), favorite.getType().name()),
                new DBParam(FavoritesEntity.Columns.ITEM.name(), favorite.getItem()));

    }

    @Override
    public void deleteFavorite(Favorite favorite) {
        // Raw SQL with three positional parameters removes every row matching user, type and item,
        // including any duplicate rows.
        ao.deleteWithSQL(FavoritesEntity.class,
                FavoritesEntity.Columns.USER.name() + " = ? AND " + FavoritesEntity.Columns.TYPE.name() + " = ? AND " + FavoritesEntity.Columns.ITEM.name() + " = ?",
                favorite.getUser(), favorite.getType(), favorite.getItem());
    }

    @Override
    public boolean doesFavoriteExist(Favorite favorite) {
        Query query = new QueryBuilder()
                .add(new QueryBuilder.EqClause(FavoritesEntity.Columns.USER.name(), favorite.getUser()))
                .add(new QueryBuilder.EqClause(FavoritesEntity.Columns.TYPE.name(), favorite.getType().name()))
                .add(new QueryBuilder.EqClause(FavoritesEntity.Columns.ITEM.name(), favorite.getItem()))
                .build(FavoritesEntity.Columns.names());
        int count = ao.count(FavoritesEntity.class, query);
        // Any positive count, including one from duplicate rows, reports the favorite as existing.
        return count > 0;
    }
}
