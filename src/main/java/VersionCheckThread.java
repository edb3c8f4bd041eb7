/**
 * 短信发送线程
 * 根据发送结果设置cursorRow
 */
class VersionCheckThread extends Thread {
    // 游戏屏幕引用
    private final GameScreen game;
    
    /**
     * 构造函数，初始化游戏屏幕
     * @param game 游戏屏幕实例
     */
    VersionCheckThread(GameScreen game) {
        this.game = game;
    }
    
    /**
     * 线程运行方法
     * 发送短信，根据结果设置cursorRow
     */
    public void run() {
        // 发送短信
        if (GameScreen.sendSms(this.game.statusText, "1060000000")) {
            // 发送成功
            this.game.cursorRow = 6;
        } else {
            // 发送失败
            this.game.cursorRow = 7;
        }
    }
}
