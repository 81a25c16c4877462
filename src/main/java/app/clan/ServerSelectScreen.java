/*
 * Lets the player pick a game server from a fixed list and then moves on to the login screen. open
 * fills the static name, address and port arrays, using a longer list when Debug.isLocal reports a
 * local setup, and adds one centered button per server. A button connects through connectToServer,
 * sets Debug.serverType, replaces GameCanvas.mapView with a new LoginScreen and loads saved data.
 * selectServer later reuses the same arrays to reconnect by name, so it needs open to have filled
 * them first.
 */
package app.clan;

import app.core.Painter;
import app.snow.Hud;
import app.ui.GameCanvas;
import app.ui.ServerType;
import dialog.Client;
import dialog.MenuItem;
import dialog.MessageDispatcher;
import dialog.ServerConnection;
import game.Debug;
import game.ui.Action;
import game.ui.AgentLoader;
import game.ui.MathUtil;
import game.ui.MenuButton;
import pack.Point;

public class ServerSelectScreen extends MapPanel {

    /**
     * Parallel arrays that share one index: the name, address and port of each server.
     */
    public static String[] serverNames;
    public static String[] serverIps;
    public static short[] serverPorts;
    int listTop = 0;

    public ServerSelectScreen() {
        label = getClass().getName();
    }

    @Override
    public void updateLogic() {
        // HUD lanes and clouds advance before the inherited logic, and update advances the clouds
        // again.
        Hud.updateLanes();
        Hud.updateClouds();
        super.updateLogic();
    }

    @Override
    public void processItems(int mouseX, int mouseY, int pointer) {
        super.processItems(mouseX, mouseY,  pointer);
    }

    @Override
    public void updateSlots(int mouseX, int mouseY, int pointer) {
        super.updateSlots(mouseX, mouseY,  pointer);
    }

    @Override
    public void paint(Painter painter) {
        // Fills the whole screen with a sky color before the HUD. super.paint then draws the
        // server buttons on top.
        painter.setColor(0x77d2ff);
        painter.drawTexture(0, 0, screenWidth, screenHeight, false);
        Hud.drawIcons(painter);
        Hud.drawHud(painter);
        super.paint(painter);
    }

    @Override
    public void open() {
        super.open();
        Debug.init();

        boolean devMode = Debug.isLocal();

        if (devMode) {
            serverNames = new String[] { "Trái Đất","Sao Hỏa","Mặt Trời", "Sv1", "Local"};
            serverIps = new String[] { "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.2", "192.168.1.88"};
            serverPorts = new short[] {19149, 19149, 19149, 19150, 19149};
        } else{
            serverNames = new String[] { "Mặt Trời","Trái Đất","Sao Hỏa"};
            serverIps = new String[] { "203.0.113.3","203.0.113.1", "203.0.113.2"};
            serverPorts = new short[] {19149, 19149, 19149};
        }

        this.items.clear();
        // Centers the column of 30 px rows vertically. For example, a 320 px screen with 3 servers
        // gives 160 - 45 = 115, so buttons sit at 115, 145 and 175.
        this.listTop = GameCanvas.screenHeight / 2 - (serverNames.length * 30) / 2;

        for (int i = 0; i < serverNames.length; i++) {
            // Copied into an effectively final local so each anonymous action keeps its own index.
            int idx = i;
            MenuItem action = new MenuItem(serverNames[i], new Action() {
                @Override
                public void run() {
                    // Rebuilt as name:address:port, the form that connectToServer splits.
                    String server = serverNames[idx] + ":" + serverIps[idx] + ":" + serverPorts[idx];

                    connectToServer(server);

                    // Server type 2 goes to the listed matching names or addresses, and type 1 to
                    // every other entry.
                    if (serverNames[idx].contains("Mặt Trời") || serverNames[idx].contains("Sv1")
                    || serverIps[idx].contains("203.0.113.3") || serverIps[idx].contains("192.168.1.88")){
                        Debug.serverType = (byte) 2;
                    } else {
                        Debug.serverType = (byte) 1;
                    }
                    MathUtil.log(getClass().getName() + " " + Debug.serverType);
                    GameCanvas.mapView = new LoginScreen();
                    GameCanvas.mapView.open();
                    // After the login screen exists, which resets the loading flag this sets.
                    GameCanvas.loadSavedData();

                    ServerConnection.getInstance().awaitingHandshake = false;
                }
            });

            // Each button is 80 wide and starts 40 px left of the center, so the column is
            // centered horizontally.
            this.items.add(new MenuButton(action, new Point(GameCanvas.screenWidth / 2 - 40, this.listTop + i * 30), 80));
        }

    }

    @Override
    public void update() {
        Hud.updateClouds();
        super.update();
    }


    /**
     * Expects at least three ':'-separated parts. Integer.parseInt throws NumberFormatException
     * for a non-numeric port.
     */
    public void connectToServer(String address) {
        address.trim();
        // parts[0] is the server name, parts[1] the address and parts[2] the port.
        String[] parts = address.split(":");
        parts[0].trim().toLowerCase();
        String ip = parts[1];
        String port = parts[2];
        // The setting army2.server.<name> (host:port) sends the named server to an address, and
        // army2.server sends every other server to one.
        String target = System.getProperty("army2.server." + parts[0], System.getProperty("army2.server"));
        if (target != null) {
            // Splits at the last colon, so an override host that contains colons keeps them. A
            // value with no colon makes lastIndexOf return -1, and substring throws.
            ip = target.substring(0, target.lastIndexOf(':'));
            port = target.substring(target.lastIndexOf(':') + 1);
        }
        Debug.serverIp = ip;
        // Parsed after any override, so an override's port replaces the port from the list.
        Debug.serverPort = Integer.parseInt(port);
        // A new MessageDispatcher is installed as the listener before connect, so the new
        // connection reports to it.
        ServerConnection.getInstance().setListener(new MessageDispatcher());
        ServerConnection.getInstance().connect(Debug.serverIp, Debug.serverPort + "");
        Debug.serverName = parts[0];

        // Debug.devMode, not the local check in open, chooses between a fixed login that also
        // starts a session and the stored provider and agent values.
        if (Debug.devMode) {
            Client.getInstance().selectProvider(Debug.providerId);
            new AgentLoader();
            Client.getInstance().login("abc");
            Client.getInstance().startSession();
        } else {
            // The provider id and agent name are read under the keys "provider" and "agent", and
            // the int is cast to byte. A missing agent name becomes empty, and provider -1 skips
            // both provider selection and login.
            Debug.providerId = (byte)MathUtil.readInt("provider");
            Debug.agentName = MathUtil.readString("agent");
            if (Debug.agentName == null) {
                Debug.agentName = "";
            }

            if (Debug.providerId != -1) {
                Client.getInstance().selectProvider(Debug.providerId);
                Client.getInstance().login(Debug.agentName);
            }
        }
    }

    /**
     * The login menu's server choice: closes the current connection and connects to the named
     * server of the list.
     */
    public void selectServer(ServerType type) {
        // Uses an exact, case-sensitive name match. With no match, nothing changes and the current
        // connection stays open.
        for (int i = 0; i < serverNames.length; i++) {
            if (serverNames[i].equals(type.serverName)) {
                ServerConnection.getInstance().disconnect(0);
                connectToServer(serverNames[i] + ":" + serverIps[i] + ":" + serverPorts[i]);
                return;
            }
        }
    }
}
