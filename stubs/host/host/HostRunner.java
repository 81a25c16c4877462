// Stand-in for the Android host's user: runs the program under Robolectric (through JUnitCore) and
// takes typed commands on standard input until `quit` or its end:
// tap X Y, drag X1 Y1 X2 Y2, hold X Y MS, key CODE, text WORDS, wait MS, shot FILE.png, screen, quit.
package host;

import app.ui.ServerType;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostRunner {

    @Test
    public void run() throws Exception {
        Host host = Host.start();
        System.out.println("ready: server stand-in on " + System.getProperty("army2.server") + ", edition 1 on "
                + System.getProperty("army2.server." + ServerType.EARTH.serverName));
        // Standard input is read on its own thread, so the program keeps running between commands.
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                for (String read; (read = in.readLine()) != null; ) {
                    lines.add(read);
                }
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            lines.add("quit");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            String line = lines.poll();
            if (line == null) {
                host.wait(Host.FRAME_MS);
                continue;
            }
            String[] w = line.trim().split("\\s+");
            try {
                switch (w[0]) {
                    case "tap": host.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
                    case "hold": host.hold(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])); break;
                    case "drag": host.drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])); break;
                    case "key": host.key(Integer.parseInt(w[1])); break;
                    case "text": System.out.println(host.text(line.trim().substring(4).trim()) ? "ok" : "no prompt open"); break;
                    case "wait": host.wait(Integer.parseInt(w[1])); break;
                    case "shot": host.shot(w[1]); System.out.println("saved " + w[1]); break;
                    case "screen": System.out.println(host.screen()); break;
                    case "quit": host.stop(); return;
                    case "": break;
                    default: System.out.println("unknown command: " + w[0]);
                }
            } catch (Exception e) {
                System.out.println("error: " + e);
                e.printStackTrace();
            }
            System.out.flush();
        }
    }
}
