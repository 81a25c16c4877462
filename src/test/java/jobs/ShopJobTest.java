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
public class ShopJobTest {

    private Host host;
    private Account me;

    @Before
    public void logIn() throws Exception {
        host = Host.start();
        host.wait(4000);
        host.tap(480, 266);
        host.wait(2000);
        Client.getInstance().registerAccount("shopper", "s@x", "pw");
        host.wait(500);
        Client.getInstance().beginConnect();
        Client.getInstance().login("shopper", "pw", 0);
        host.wait(3000);
        me = host.server.accounts.find("shopper");
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void explore() throws Exception {
        System.out.println("SCREEN1 " + host.screen());
        host.shot("/tmp/shops-e1.png");
    }
}
