package jobs;

import app.ui.GameCanvas;
import dialog.Client;
import host.Host;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatchJobTest {

    private Host host;

    @Before
    public void logIn() throws Exception {
        System.setProperty("army2.storage", java.nio.file.Files.createTempDirectory("match").toString());
        host = Host.start();
        host.wait(4000);
        host.tap(480, 266);
        host.wait(2000);
        Client.getInstance().registerAccount("gunner", "g@x", "pw");
        host.wait(500);
        Client.getInstance().beginConnect();
        Client.getInstance().login("gunner", "pw", 0);
        host.wait(3000);
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void explore() throws Exception {
        System.out.println("SCREEN0 " + host.screen());
        Client.getInstance().requestMatch((byte) 1);
        host.wait(4000);
        System.out.println("SCREEN1 " + host.screen());
        host.shot("/tmp/team/mj-room.png");
        Client.getInstance().startMatch();
        host.wait(3000);
        System.out.println("SCREEN2 " + host.screen());
        host.shot("/tmp/team/mj-m1.png");
        host.wait(3000);
        System.out.println("SCREEN3 " + host.screen());
        host.shot("/tmp/team/mj-m2.png");
    }
}
