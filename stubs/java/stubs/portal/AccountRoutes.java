// Stand-in for the portal server: the endpoints of accounts: verification codes, phone and third-party sign-in, password reset, sign-out, profile, phone and real-name binding.
package stubs.portal;

final class AccountRoutes {

    private final PortalStore mStore;

    AccountRoutes(PortalServer server, PortalStore store) {
        mStore = store;
    }
}
