/**
 * 支付线程
 * 发送支付短信，并根据结果设置奖励状态
 */
class LevelSelectThread extends Thread {
    // 游戏屏幕引用
    private final GameScreen game;

    /**
     * 构造函数，初始化游戏屏幕
     * @param game 游戏屏幕实例
     */
    LevelSelectThread(GameScreen game) {
        this.game = game;
    }
    
    /**
     * 线程运行方法
     * 发送支付短信，成功则设置奖励状态，失败则清除并切换页面
     */
    public void run() {
        // 发送支付短信
        if (GameScreen.sendSms(GameScreen.smsText, GameScreen.smsPrice)) {
            // 支付成功
            GameScreen.setPendingBonus(this.game, true);
            // Unlike the other purchase threads, success here saves nothing: it marks a pending
            // bonus, refills healthPercent to 100 and restarts the frame counter before page 105.
            this.game.healthPercent = 100;
            GameScreen.setFrameCounter(this.game, 0);
            this.game.switchPage((byte)105, true);
        } else {
            // 支付失败
            GameScreen.setPendingBonus(this.game, false);
            // Failure sets the static endingType to 2, which StageUpdateThread uses as its index
            // into amounts and keyBytesA.
            GameScreen.endingType = 2;
            GameScreen.setMissCount(this.game, 0);
            this.game.switchPage((byte)106, true);
        }
    }
}
