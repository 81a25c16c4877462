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

    //@Test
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
        game.enemy.Player me = game.enemy.UnitManager.getPlayerUnit();
        System.out.println("DBG mode=" + app.snow.Camera.mode + " btn2=" + app.clan.GameScreen.btnX2 + "," + app.clan.GameScreen.btnY2
            + " img=" + app.clan.GameScreen.imgMove0.getWidth() + "x" + app.clan.GameScreen.imgMove0.getHeight()
            + " state=" + me.getState() + " grav=" + me.needsGravity + " td=" + game.enemy.Player.trainingDone
            + " lock=" + game.enemy.Player.inputLocked + " active=" + app.clan.GameScreen.playerManager.isPlayerActive()
            + " overlay=" + GameCanvas.gameOverlay.dirty + " dlg=" + GameCanvas.activeDialog + " remote=" + me.remote);
        hold(140, 574, 30);
        host.wait(500);
        System.out.println("X after move " + game.enemy.UnitManager.getPlayerUnit().x + " steps " + me.moveSteps + " y " + me.y);
        host.hold(888, 594, 420);
        host.wait(300);
        System.out.println("SCREEN3 " + host.screen());
        host.shot("/tmp/team/mj-m2.png");
        for (int t = 0; t < 40 && me.hp == me.maxHp; t++) {
            host.wait(1000);
        }
        System.out.println("HP " + me.hp + "/" + me.maxHp + " server " + host.server.accounts.find("gunner"));
        System.out.println("SCREEN4 " + host.screen());
        host.shot("/tmp/team/mj-m4.png");
        host.tap(30, 30);
        host.wait(500);
        System.out.println("SCREEN6 " + host.screen());
        host.shot("/tmp/team/mj-m6.png");
        System.out.println("tap " + host.tap("Surrender"));
        System.out.println("tap " + host.tap("Surrender"));
        host.wait(500);
        System.out.println("SCREEN7 " + host.screen());
        host.shot("/tmp/team/mj-m7.png");
        System.out.println("tap " + host.tap("Yes"));
        host.wait(1500);
        System.out.println("SCREEN8 " + host.screen());
        host.shot("/tmp/team/mj-m8.png");
        host.wait(4000);
        System.out.println("SCREEN9 " + host.screen());
        host.shot("/tmp/team/mj-m9.png");
        host.wait(1000);
        host.tap(480, 180);
        host.tap(480, 180);
        host.wait(1500);
        System.out.println("SCREEN10 " + host.screen());
        host.shot("/tmp/team/mj-m10.png");
        System.out.println("tap " + host.tap("Xong"));
        host.wait(1500);
        System.out.println("SCREEN11 " + host.screen());
    }

    @Test
    public void training() throws Exception {
        System.out.println("T0 " + host.tap("Play"));
        System.out.println("T0b " + host.tap("Play"));
        host.wait(1500);
        System.out.println("T1 " + host.screen());
        host.shot("/tmp/team/mj-t1.png");
        System.out.println("T1b " + host.tap("Quit"));
        System.out.println("T1c " + host.tap("Quit"));
        host.wait(3000);
        System.out.println("T2 " + host.screen());
        host.shot("/tmp/team/mj-t2.png");
        for (int k = 0; k < 6; k++) {
            host.tap("OK");
            host.wait(1000);
            System.out.println("T3 " + host.screen());
        }
        host.hold(140, 574, 800);
        host.wait(1000);
        System.out.println("T4 " + host.screen());
        host.shot("/tmp/team/mj-t4.png");
        for (int k = 0; k < 4; k++) {
            host.tap("OK");
            host.wait(1000);
            System.out.println("T5 " + host.screen());
        }
        host.shot("/tmp/team/mj-t5.png");
    }

    /** A finger held on (x, y): a move event every frame, as a touch screen reports it. */
    private void hold(int x, int y, int frames) throws Exception {
        touch(android.view.MotionEvent.ACTION_DOWN, x, y);
        for (int i = 0; i < frames; i++) {
            host.wait(16);
            touch(android.view.MotionEvent.ACTION_MOVE, x + i % 2, y);
        }
        touch(android.view.MotionEvent.ACTION_UP, x, y);
    }

    private void touch(int action, int x, int y) {
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent e = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
        host.activity.dispatchTouchEvent(e);
        e.recycle();
    }
}
