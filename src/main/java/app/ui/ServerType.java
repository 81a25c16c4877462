package app.ui;

/** The servers of the login menu's "choose server" list, by their name in ServerSelectScreen. */
public enum ServerType {
    SUN("M\u1eb7t Tr\u1eddi"),
    EARTH("Tr\u00e1i \u0110\u1ea5t"),
    STAR("Sao H\u1ecfa");

    public final String serverName;

    ServerType(String serverName) {
        this.serverName = serverName;
    }
}
