package jobs;

import static org.junit.Assert.assertTrue;

import app.ui.GameCanvas;
import dialog.Client;
import host.Host;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoomJobTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private Host host;

    @Before
    public void logIn() throws Exception {
        System.setProperty("army2.storage", storage.getRoot().getPath());
        host = Host.start();
        waitFor(() -> host.screen().contains("Mặt Trời"));
        host.tap("Mặt Trời");
        waitFor(() -> host.screen().contains("Choose the graphics quality"));
        host.tap(910, 17);
        host.wait(1000);
        Client.getInstance().registerAccount("roomer", "r@x", "pw");
        host.wait(500);
        Client.getInstance().beginConnect();
        Client.getInstance().login("roomer", "pw", 0);
        waitFor(() -> host.screen().startsWith("app.clan.GameMenu"));
        host.wait(1000);
    }

    @After
    public void stop() {
        host.stop();
        System.clearProperty("army2.storage");
    }

    @Test
    public void explore() throws Exception {
        host.tap(480, 184);
        host.tap(480, 184);
        host.wait(1000);
        host.tap(480, 184);
        host.tap(480, 184);
        host.wait(1000);
        host.tap("2 VS 2");
        host.tap("2 VS 2");
        host.wait(4000);
        System.out.println("SCREEN1 " + host.screen());
        host.tap(480, 72);
        host.wait(1000);
        System.out.println("SCREEN2 " + host.screen());
        host.shot("/tmp/team/rooms-e2.png");
        host.tap(110, 110);
        host.tap(110, 110);
        host.wait(2000);
        System.out.println("SCREEN3 " + host.screen());
        host.tap("Menu");
        host.tap("Ban");
        host.wait(500);
        System.out.println("SCREEN4 " + host.screen());
        host.tap("ROBOT1");
        host.wait(2000);
        System.out.println("SCREEN5 " + host.screen());
        host.tap(886, 630);
        host.wait(2000);
        System.out.println("SCREEN6 " + host.screen());
        host.shot("/tmp/team/rooms-e6.png");
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int ms = 0; ms < 10000 && !condition.getAsBoolean(); ms += 100) {
            host.wait(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
