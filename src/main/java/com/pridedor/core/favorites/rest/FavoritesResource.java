/*
 * Exposes the current user's favorites over HTTP as JSON. GET /favorites/{type} lists them, and
 * PUT or DELETE on /favorites/{type}/{item} adds or removes one entry. Each method parses the type
 * path segment with Favorite.Type.parse and hands the work to FavoritesService. The service
 * resolves the user itself, so no user identity passes through these methods.
 */
package com.pridedor.core.favorites.rest;

import com.pridedor.core.favorites.model.Favorite;
import com.pridedor.core.favorites.model.Favorites;
import com.pridedor.core.favorites.service.FavoritesService;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Path("/favorites")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
@Component
public class FavoritesResource {

    private final FavoritesService favoritesService;

    @Autowired
    public FavoritesResource(final FavoritesService favoritesService) {
        this.favoritesService = favoritesService;
    }

    @Path("/{type}")
    @GET
    public Response getFavorites(@PathParam("type") final String type) {

        final Favorites favorites = favoritesService.getFavorites(Favorite.Type.parse(type));

        // Only the issues list from the Favorites result becomes the response body, not the whole
        // object.
        return Response.ok(favorites.getFavoriteIssues()).build();

    }

    @Path("/{type}/{item}")
    @PUT
    public Response addFavorite(@PathParam("type") final String type, @PathParam("item") final String item) {

        favoritesService.addFavorite(Favorite.Type.parse(type), item);

        // Returns 204 No Content with an empty body. With FavoritesServiceImpl, repeating the PUT
        // for an item that already exists stores nothing new.
        return Response.noContent().build();
    }

    @Path("/{type}/{item}")
    @DELETE
    public Response removeFavorite(@PathParam("type") final String type, @PathParam("item") final String item) {

        favoritesService.removeFavorite(Favorite.Type.parse(type), item);

        return Response.noContent().build();
    }
}
