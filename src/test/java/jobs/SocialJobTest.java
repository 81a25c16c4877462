package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ui.GameCanvas;
import dialog.Client;
import host.Host;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.Account;

@RunWith(RobolectricTestRunner.class)
public class SocialJobTest {

    private Host host;
    private Account me;

    @Before
    public void logIn() throws Exception {
        host = Host.start();
        host.wait(4000);
        host.tap(480, 266);
        host.wait(2000);
        host.tap(480, 306);
        host.wait(8000);
        System.out.println("SCREEN0 " + host.screen());
        Client.getInstance().registerAccount("social", "s@x", "pw");
        host.wait(500);
        Client.getInstance().beginConnect();
        Client.getInstance().login("social", "pw", 0);
        host.wait(3000);
        me = host.server.accounts.find("social");
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void explore() throws Exception {
        System.out.println("SCREEN1 " + host.screen());
        host.shot("/tmp/team/social-e1.png");
    }
}
