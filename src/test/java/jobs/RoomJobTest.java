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
        System.out.println("SCREEN1 " + host.screen());
        host.shot("/tmp/team/rooms-e1.png");
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int ms = 0; ms < 10000 && !condition.getAsBoolean(); ms += 100) {
            host.wait(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
