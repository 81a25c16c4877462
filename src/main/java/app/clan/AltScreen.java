package app.clan;

/** The boss map, opened instead of the world map in limited builds; it works the same way. */
public class AltScreen extends MainScreen {

    public AltScreen() {
        this.title = "BOSS MAP";
    }
}
