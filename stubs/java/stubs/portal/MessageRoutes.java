// Stand-in for the portal server: the endpoints of messages: users of conversations, reply, like and system notifications.
package stubs.portal;

final class MessageRoutes {

    private final PortalStore mStore;

    MessageRoutes(PortalServer server, PortalStore store) {
        mStore = store;
    }
}
