/*
 * Drives the game inside headless MicroEmulator, launched once for all tests with in-memory record
 * stores and SmsGateway registered for sms. Before each test both record stores are deleted and a
 * new GameScreen is built, which also resets the shared static state. pay() swaps in PaidGateway,
 * and @After registers a refusing gateway again. Tests call keyPressed directly and, because
 * purchases finish on other threads, poll the static page or fields with await. A restart is
 * checked by constructing another GameScreen, which reloads whatever the purchase saved.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.io.Connection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.TextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;
import org.microemu.microedition.ImplFactory;

/**
 * 在 MicroEmulator 无窗口模式中启动游戏，按键驱动各项功能
 */
public class GameTest {
    /**
     * 测试用的付费网关：接受每条短信，记下号码和内容
     */
    static class PaidGateway extends SmsGateway {
        /**
         * Each entry is the full connection name, a space, then the text, the form the assertions
         * compare against.
         */
        final List<String> sent = new ArrayList<String>();
        String number;
        String text;

        /**
         * Returns itself as the connection, so number holds the name from the latest open.
         */
        public Connection open(String name, int mode, boolean timeouts) {
            number = name;
            return this;
        }

        public Message newMessage(String type) {
            return new TextMessage() {
                public void setPayloadText(String data) {
                    text = data;
                }
            };
        }

        public void send(Message msg) {
            sent.add(number + " " + text);
        }
    }

    private GameScreen game;
    private PaidGateway paid;

    @BeforeClass
    public static void startGame() throws Exception {
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
                "--impl", "SmsGateway", "GameMidlet" });
        // Polls until startApp has built the screen.
        await(() -> GameMidlet.mainScreen != null);
    }

    @Before
    public void freshStore() {
        for (String name : new String[] { "game", "data" }) {
            try {
                // Deleting a store that does not exist throws, which is ignored; either way the
                // constructor below finds no records and keeps its defaults.
                RecordStore.deleteRecordStore(name);
            } catch (RecordStoreException e) {
            }
        }
        // This instance is not the displayed screen; only the form test uses
        // GameMidlet.mainScreen.
        game = new GameScreen();
    }

    @After
    public void refuseAgain() {
        // Restores refusal, so a payment made in one test does not carry into the next.
        ImplFactory.registerGCF("sms", new SmsGateway());
    }

    private void pay() {
        ImplFactory.registerGCF("sms", paid = new PaidGateway());
    }

    private void press(int keyCode) {
        game.keyPressed(keyCode);
    }

    private void fire() {
        press(game.getKeyCode(Canvas.FIRE));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Waits at most 500 × 10 ms (about 5 s), then asserts once more, so a timeout fails the
        // test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void awaitPage(int page) throws InterruptedException {
        await(() -> GameScreen.currentPage == page);
    }

    private static Object field(GameScreen screen, String name) throws Exception {
        Field field = GameScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(screen);
    }

    @Test
    public void startShowsGameScreen() {
        assertSame(GameMidlet.mainScreen, Display.getDisplay(GameMidlet.midlet).getCurrent());
    }

    @Test
    public void continueRefusedEndsGamePaidIsSaved() throws Exception {
        press(Canvas.KEY_NUM1);
        awaitPage(15);
        // A non-FIRE key on a result page returns to the menu, so the next key 1 is handled as an
        // action again.
        press(Canvas.KEY_NUM0);
        pay();
        press(Canvas.KEY_NUM1);
        awaitPage(105);
        assertEquals("sms://10668888 GMQB01", paid.sent.get(0));
        // The new instance reloads record 1, so a 1 here shows saveGame wrote the purchase.
        assertEquals((byte)1, field(new GameScreen(), "continueFlag"));
    }

    @Test
    public void unlockOnlyPaidLockedLevel() throws Exception {
        press(game.getKeyCode(Canvas.LEFT));
        assertEquals(1, GameScreen.currentLevel);
        press(Canvas.KEY_NUM2);
        assertEquals(0, GameScreen.endingType);
        // Three RIGHT presses reach level 4, the first paid level, which is tracked by scores[0].
        for (int i = 0; i < 3; i++) {
            press(game.getKeyCode(Canvas.RIGHT));
        }
        press(Canvas.KEY_NUM2);
        awaitPage(16);
        assertEquals(1, GameScreen.endingType);
        press(Canvas.KEY_NUM0);
        pay();
        press(Canvas.KEY_NUM2);
        awaitPage(105);
        // With endingType cleared, a second key 2 on the now unlocked level must not start another
        // purchase.
        GameScreen.endingType = 0;
        press(Canvas.KEY_NUM2);
        assertEquals(0, GameScreen.endingType);
        GameScreen restarted = new GameScreen();
        // Only level 4 is marked unlocked and has its lock flag cleared; level 5 stays locked, and
        // blocks[2][3] is saved as 0.
        assertArrayEquals(new byte[] { 1, 0, 0, 0, 0 }, GameScreen.getScores(restarted));
        assertEquals(0, GameScreen.collisionMap[3][3]);
        assertEquals(1, GameScreen.collisionMap[4][3]);
        assertEquals(0, GameScreen.blocks[2][3]);
    }

    @Test
    public void refillHealthRefusedThenPaid() throws Exception {
        press(Canvas.KEY_NUM3);
        // paint gives page 106 no title of its own, so it shows the failure text; health stays at
        // 50.
        awaitPage(106);
        assertEquals(50, game.healthPercent);
        press(Canvas.KEY_NUM0);
        pay();
        press(Canvas.KEY_NUM3);
        awaitPage(105);
        assertEquals(100, game.healthPercent);
    }

    @Test
    public void fullGameRefusedOffersCountedPaidUnlocksAll() throws Exception {
        press(Canvas.KEY_NUM4);
        awaitPage(16);
        assertEquals(3, GameScreen.endingType);
        assertEquals(3, GameScreen.highScore);
        press(Canvas.KEY_NUM0);
        pay();
        press(Canvas.KEY_NUM4);
        awaitPage(105);
        GameScreen restarted = new GameScreen();
        assertArrayEquals(new byte[] { 1, 1, 1, 1, 1 }, GameScreen.getScores(restarted));
        for (byte[] row : GameScreen.collisionMap) {
            assertEquals(0, row[3]);
        }
        assertEquals((byte)1, field(restarted, "saveSlot"));
    }

    @Test
    public void countedSmsUnlocksLevelAfterBufferLength() throws Exception {
        for (int i = 0; i < 3; i++) {
            press(game.getKeyCode(Canvas.RIGHT));
        }
        press(Canvas.KEY_NUM2);
        awaitPage(16);
        fire();
        awaitPage(47);
        press(Canvas.KEY_NUM0);
        // Key 5 switches to page 16 on this thread, so the page is checked without waiting.
        press(Canvas.KEY_NUM5);
        assertEquals(16, GameScreen.currentPage);
        pay();
        fire();
        await(() -> GameScreen.currentPage == 45 && game.amounts[1] == 1);
        fire();
        // The second send reaches bufferLength (2) and ends on page 46.
        awaitPage(46);
        // Index 1 is the second message sent through this gateway.
        assertEquals("sms://10666666 GMJC04", paid.sent.get(1));
        GameScreen restarted = new GameScreen();
        assertEquals(2, restarted.amounts[1]);
        assertEquals(1, GameScreen.getScores(restarted)[0]);
        assertEquals(0, GameScreen.collisionMap[3][3]);
    }

    @Test
    public void countedSmsUnlocksFullGameAfterBufferOffset() throws Exception {
        press(Canvas.KEY_NUM4);
        awaitPage(16);
        pay();
        // Sends bufferOffset - 1 = 2 messages, each expected to leave page 45 with the running
        // count.
        for (int sent = 1; sent < game.bufferOffset; sent++) {
            // Copied into a final local because the lambda cannot capture the changing loop
            // variable.
            final int count = sent;
            fire();
            await(() -> GameScreen.currentPage == 45 && game.amounts[3] == count);
        }
        fire();
        awaitPage(46);
        GameScreen restarted = new GameScreen();
        assertEquals(3, restarted.amounts[3]);
        assertArrayEquals(new byte[] { 1, 1, 1, 1, 1 }, GameScreen.getScores(restarted));
    }

    @Test
    public void statusSmsShowsRefusedThenSent() throws Exception {
        press(Canvas.KEY_NUM6);
        await(() -> game.cursorRow == 7);
        pay();
        press(Canvas.KEY_NUM6);
        await(() -> game.cursorRow == 6);
    }

    @Test
    public void firstSaveDataLeavesProgressAtDefaults() {
        // Only the data record is written, so the game record stays absent and progress reloads at
        // its defaults.
        game.amounts[1] = 1;
        game.saveData();
        GameScreen restarted = new GameScreen();
        assertEquals(1, restarted.amounts[1]);
        assertArrayEquals(new byte[5], GameScreen.getScores(restarted));
        assertEquals(1, GameScreen.collisionMap[3][3]);
    }

    @Test
    public void nameFormStoresOnOkPhoneFormKeepsOnBack() throws Exception {
        Display display = Display.getDisplay(GameMidlet.midlet);
        GameMidlet.mainScreen.keyPressed(Canvas.KEY_NUM7);
        NameInputForm form = shownForm(display);
        form.input.setString("张三");
        form.commandAction(form.okCommand, form.form);
        assertEquals("张三", GameData.playerName);
        await(() -> display.getCurrent() == GameMidlet.mainScreen);

        GameMidlet.mainScreen.keyPressed(Canvas.KEY_NUM8);
        form = shownForm(display);
        assertEquals("请输入手机号码", form.form.getTitle());
        form.input.setString("13800000000");
        // Back discards the typed number, leaving the empty default.
        form.commandAction(form.backCommand, form.form);
        assertEquals("", GameData.phoneNumber);
        await(() -> display.getCurrent() == GameMidlet.mainScreen);
    }

    /**
     * 等表单显示，取出它的命令监听者，即 NameInputForm
     */
    private static NameInputForm shownForm(Display display) throws Exception {
        await(() -> display.getCurrent() instanceof Form);
        // MIDP's Displayable has no public getter for its listener, so reflection calls the
        // declared method.
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        listener.setAccessible(true);
        return (NameInputForm) listener.invoke(display.getCurrent());
    }
}
