/*
 * Starts the game: startApp records this MIDlet, builds one GameScreen and starts its thread on
 * the first call only, and shows that screen on every call.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏入口
 * 创建游戏屏幕，启动其运行线程并显示
 */
public class GameMidlet extends MIDlet {
    static GameMidlet midlet;
    static GameScreen mainScreen;

    protected void startApp() {
        midlet = this;
        // 游戏屏幕只创建一次
        if (mainScreen == null) {
            mainScreen = new GameScreen();
            new Thread(mainScreen).start();
        }
        Display.getDisplay(this).setCurrent(mainScreen);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
