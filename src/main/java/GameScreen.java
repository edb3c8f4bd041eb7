/*
 * Draws a text-only status menu and turns key presses into purchase actions, most of them started
 * on their own thread. State lives mostly in static fields (page, level, purchase type, lock
 * tables), so those threads, the setters below and every GameScreen instance share one copy, and
 * the run loop repaints every 100 ms so that changes made elsewhere appear. Progress and
 * counted-SMS tallies are written as record 1 of two record stores and read back in the
 * constructor. The constructor must build the default tables first, because the record layout is
 * sized from them.
 */
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * 游戏屏幕
 * 显示菜单和购买结果，按键发起各项短信购买，并读写游戏存档
 */
class GameScreen extends Canvas implements Runnable {
    // 购买短信内容和号码
    static final String purchaseCode = "GMQB01";
    static final String smsTarget = "10668888";
    static final String smsText = "GMZF02";
    static final String smsPrice = "10669999";
    // 计次短信内容和号码
    final String accountPassword = "GMJC03";
    final String accountId = "10667777";
    final String channelName = "GMJC04";
    final String deviceKey = "10666666";
    // 状态短信内容
    final String statusText = "GMZT05";
    // 计次购买所需短信条数：续关和完整版用 bufferOffset，其余用 bufferLength
    final int bufferLength = 2;
    final int bufferOffset = 3;
    // 购买项目名称，按 endingType 排列
    private static final String[] ITEMS = { "续关", "解锁关卡", "补血", "完整版" };

    // 当前页面、关卡和购买类型
    static byte currentPage;
    /**
     * Level is 1-based; keyPressed keeps it between 1 and collisionMap.length (8).
     */
    static int currentLevel;
    /**
     * Indexes ITEMS and amounts, so it runs from 0 to 3; dispatchAction sets it before starting a
     * purchase thread.
     */
    static int endingType;
    static int highScore;
    // 每关一行，第4项为付费锁定标志
    static byte[][] collisionMap;
    /**
     * Only blocks[2][3] is read or written here; it defaults to 1 and is stored as the last byte
     * of the game record.
     */
    static byte[][] blocks;

    int healthPercent = 50;
    int cursorRow;
    boolean isPurchased;
    // 计次短信：各购买类型已发送条数
    byte[] amounts = new byte[4];
    /**
     * Stored as bytes 4 to 7 of the data record, after amounts.
     */
    byte[] keyBytesA = new byte[4];
    String rankName;
    String contactInfo;

    // 付费关卡（第4关起）是否已解锁
    private byte[] scores;
    private byte continueFlag;
    private boolean gameOver;
    private byte saveSlot;
    private int frameCounter;
    private boolean pendingBonus;
    private int missCount;
    private boolean stateFlag;
    private int hitCount;

    // 游戏进度和计次短信各存一个记录
    private final RecordStorage gameStore = new RecordStorage("game");
    /**
     * Each store keeps everything in record 1: gameStore holds the 16-byte progress record and
     * dataStore the 8-byte counted-SMS record.
     */
    private final RecordStorage dataStore = new RecordStorage("data");

    /**
     * 构造函数，设置默认状态并读取存档
     */
    GameScreen() {
        // These statics are assigned here, so each new GameScreen resets the page, level, purchase
        // type and lock tables that all instances share.
        currentPage = 0;
        currentLevel = 1;
        endingType = 0;
        // 共8关，1到3关免费，4关起付费
        collisionMap = new byte[8][4];
        for (int i = 3; i < collisionMap.length; i++) {
            collisionMap[i][3] = 1;
        }
        blocks = new byte[3][4];
        blocks[2][3] = 1;
        // One entry per paid level, indexed by level minus 4: 8 - 3 = 5 entries, with scores[0]
        // for level 4.
        scores = new byte[collisionMap.length - 3];

        // Reads the layout saveGame writes: 5 unlock bytes, 8 lock flags, then continueFlag,
        // saveSlot and blocks[2][3] as the last three of 16 bytes. With no record, the defaults
        // above stay.
        byte[] data = gameStore.loadRecord(1);
        if (data != null) {
            System.arraycopy(data, 0, scores, 0, scores.length);
            for (int i = 0; i < collisionMap.length; i++) {
                collisionMap[i][3] = data[scores.length + i];
            }
            continueFlag = data[data.length - 3];
            saveSlot = data[data.length - 2];
            blocks[2][3] = data[data.length - 1];
        }
        data = dataStore.loadRecord(1);
        if (data != null) {
            // Mirrors saveData: the first 4 bytes are the per-type tallies and the next 4 fill
            // keyBytesA.
            System.arraycopy(data, 0, amounts, 0, 4);
            System.arraycopy(data, 4, keyBytesA, 0, 4);
        }
    }

    /**
     * These static setters let other classes change private fields; none of them repaints or
     * saves, and only continueFlag and saveSlot reach storage, when saveGame runs.
     */
    static void setContinueFlag(GameScreen game, byte value) {
        game.continueFlag = value;
    }

    static void setGameOver(GameScreen game, boolean value) {
        game.gameOver = value;
    }

    /**
     * Returns the live array, so a caller's writes change what saveGame stores and what paint
     * shows.
     */
    static byte[] getScores(GameScreen game) {
        return game.scores;
    }

    static void setSaveSlot(GameScreen game, byte value) {
        game.saveSlot = value;
    }

    static void setFrameCounter(GameScreen game, int value) {
        game.frameCounter = value;
    }

    static void setPendingBonus(GameScreen game, boolean value) {
        game.pendingBonus = value;
    }

    static void setMissCount(GameScreen game, int value) {
        game.missCount = value;
    }

    static void setStateFlag(GameScreen game, boolean value) {
        game.stateFlag = value;
    }

    static void setHitCount(GameScreen game, int value) {
        game.hitCount = value;
    }

    /**
     * 保存游戏进度：已解锁关卡、各关锁定标志、续关标志和保存槽位
     */
    void saveGame() {
        // 5 + 8 + 3 = 16 bytes, the same layout the constructor reads back.
        byte[] data = new byte[scores.length + collisionMap.length + 3];
        System.arraycopy(scores, 0, data, 0, scores.length);
        for (int i = 0; i < collisionMap.length; i++) {
            data[scores.length + i] = collisionMap[i][3];
        }
        data[data.length - 3] = continueFlag;
        data[data.length - 2] = saveSlot;
        data[data.length - 1] = blocks[2][3];
        gameStore.saveRecord(1, data);
    }

    /**
     * 保存计次短信记录
     */
    void saveData() {
        byte[] data = new byte[8];
        System.arraycopy(amounts, 0, data, 0, 4);
        System.arraycopy(keyBytesA, 0, data, 4, 4);
        dataStore.saveRecord(1, data);
    }

    /**
     * 发送短信
     * @return 发送成功返回true，任何失败返回false
     */
    static boolean sendSms(String text, String number) {
        // Any exception from opening, casting or sending yields false; true only means send
        // returned without throwing.
        try {
            MessageConnection connection = (MessageConnection) Connector.open("sms://" + number);
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(text);
            connection.send(message);
            connection.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 处理动作：按键1到8即动作1到8，动作16打开计次购买页面
     */
    static void dispatchAction(GameScreen game, byte action) {
        switch (action) {
        case 1:
            endingType = 0;
            new ContinueGameThread(game).start();
            break;
        case 2:
            // 只解锁尚未解锁的付费关卡
            if (currentLevel >= 4 && game.scores[currentLevel - 4] == 0) {
                endingType = 1;
                new ResumeGameThread(game).start();
            }
            break;
        case 3:
            endingType = 2;
            new LevelSelectThread(game).start();
            break;
        case 4:
            endingType = 3;
            new GameStartThread(game).start();
            break;
        case 5:
        // Opens the counted page for whichever endingType was set last, without starting a thread.
        case 16:
            game.switchPage((byte)16, true);
            break;
        case 6:
            new VersionCheckThread(game).start();
            break;
        case 7:
        case 8:
            // Key 7 passes true and key 8 passes false to the same form.
            new NameInputForm().showInput(action == 7);
            break;
        }
    }

    void switchPage(byte page, boolean repaint) {
        currentPage = page;
        if (repaint) {
            repaint();
        }
    }

    /**
     * 菜单页：数字键发起动作，左右选关；计次页：确定键发送；结果页：任意键返回菜单
     */
    protected void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        if (currentPage == 0) {
            if (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM8) {
                // KEY_NUM0 is 48, so KEY_NUM3 (51) becomes action 3. Number keys are tested before
                // game actions, so keys 1 to 8 never move the level, even on a device that maps
                // them to LEFT or RIGHT.
                dispatchAction(this, (byte)(keyCode - KEY_NUM0));
            } else if (action == LEFT && currentLevel > 1) {
                currentLevel--;
            } else if (action == RIGHT && currentLevel < collisionMap.length) {
                currentLevel++;
            }
        } else if (action == FIRE && (currentPage == 16 || currentPage == 45)) {
            new StageUpdateThread(this).start();
        } else {
            switchPage((byte)0, false);
        }
        repaint();
    }

    /**
     * 游戏运行时不断重绘：购买线程只改页面和状态
     */
    public void run() {
        while (true) {
            repaint();
            try {
                // Purchase threads change page and state without repainting, so this loop redraws
                // about ten times a second until it is interrupted.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected void paint(Graphics g) {
        String title;
        switch (currentPage) {
        case 0:
            title = "1续关 2解锁 3补血 4完整版";
            break;
        case 15:
            title = "游戏结束";
            break;
        case 16:
            title = "计次购买" + ITEMS[endingType];
            break;
        case 45:
            title = "已发送，还需继续";
            break;
        case 46:
            title = "计次购买完成";
            break;
        case 47:
            title = "计次短信发送失败";
            break;
        case 105:
            title = "购买成功";
            break;
        // Any page not listed above, such as 106, shows the failure title.
        default:
            title = "购买失败";
        }
        String[] lines = {
            title,
            currentPage == 0 ? "5计次 6状态 7姓名 8手机"
                    : currentPage == 16 || currentPage == 45 ? "确定键发送，其他键返回" : "任意键返回",
            "关卡 " + currentLevel + (currentLevel < 4 || scores[currentLevel - 4] == 1 ? " 已解锁" : " 未解锁"),
            "生命 " + healthPercent,
            "续关 " + (continueFlag == 1 ? "已购买" : "未购买"),
            ITEMS[endingType] + "短信 " + amounts[endingType] + "/"
                    + (endingType == 0 || endingType == 3 ? bufferOffset : bufferLength),
            "状态短信 " + (cursorRow == 6 ? "已发送" : cursorRow == 7 ? "发送失败" : "未发送"),
            "姓名 " + GameData.playerName,
            "手机 " + GameData.phoneNumber
        };
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x000000);
        int height = g.getFont().getHeight();
        // Rows are one font height apart below a 2-pixel margin: row i is drawn at y = 2 + i *
        // height.
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 2, 2 + i * height, Graphics.TOP | Graphics.LEFT);
        }
    }
}
