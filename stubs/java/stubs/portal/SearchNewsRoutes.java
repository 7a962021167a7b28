// Stand-in for the portal server: the endpoints of search, news categories and articles, the service agreement page.
package stubs.portal;

final class SearchNewsRoutes {

    private final PortalStore mStore;

    SearchNewsRoutes(PortalServer server, PortalStore store) {
        mStore = store;
    }
}
