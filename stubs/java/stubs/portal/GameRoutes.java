// Stand-in for the portal server: the endpoints of game lists, categories, game detail, and the comments, reviews and replies of games, articles and moments.
package stubs.portal;

final class GameRoutes {

    private final PortalStore mStore;

    GameRoutes(PortalServer server, PortalStore store) {
        mStore = store;
    }
}
