/*
 * Creates Favorite instances through three factory methods, all ending in the private constructor.
 * One fixes the type to ISSUE, one parses a type string through Favorite.Type.parse and so can
 * throw on an unknown type, and one takes the enum directly. build() does no validation.
 */
package com.pridedor.core.favorites.model;

public class FavoriteBuilder {

    private String user;
    private String item;
    private Favorite.Type type;

    public static FavoriteBuilder newFavoriteIssue(String user, String item) {
        return newFavorite(user, Favorite.Type.ISSUE, item);
    }

    public static FavoriteBuilder newFavorite(String user, String type, String item) {
        return newFavorite(user, Favorite.Type.parse(type), item);
    }

    public static FavoriteBuilder newFavorite(String user, Favorite.Type type, String item) {
        return new FavoriteBuilder(user, type, item);
    }

    private FavoriteBuilder(String user, Favorite.Type type, String item) {
        this.user = user;
        this.item = item;
        this.type = type;
    }

    public Favorite build() {
        return new Favorite(user, type, item);
    }
}
