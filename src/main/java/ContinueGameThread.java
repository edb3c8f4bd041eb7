/**
 * 继续游戏线程
 * 发送购买短信，并根据结果更新游戏状态
 */
class ContinueGameThread extends Thread {
    // 游戏屏幕引用
    private final GameScreen game;
    
    /**
     * 构造函数，初始化游戏屏幕
     * @param game 游戏屏幕实例
     */
    ContinueGameThread(GameScreen game) {
        this.game = game;
    }
    
    /**
     * 线程运行方法
     * 发送购买短信，成功后保存游戏进度
     */
    public void run() {
        // 发送购买短信
        if (GameScreen.sendSms(GameScreen.purchaseCode, GameScreen.smsTarget)) {
            // 短信发送成功，设置标志并保存游戏进度
            GameScreen.setContinueFlag(this.game, (byte)1);
            // Order matters here: the continue flag is set before saveGame runs, and the page
            // switches to 105 only after saving has returned.
            this.game.saveGame();
            this.game.switchPage((byte)105, true);
        } else {
            // 短信发送失败
            GameScreen.setGameOver(this.game, false);
            // A failed send saves nothing; setGameOver is given false and page 15 is shown instead
            // of 105.
            this.game.switchPage((byte)15, true);
        }
    }
}
