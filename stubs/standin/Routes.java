// Part of the server stand-in: the one place where each part's routes are registered.
package standin;

final class Routes {
    private Routes() {
    }

    static void registerAll(StandInServer server) {
        AdxRoutes.register(server);
    }
}
