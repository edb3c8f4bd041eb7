/**
 * 支付线程
 * 发送支付短信，成功后更新当前关卡相关状态
 */
class ResumeGameThread extends Thread {
    // 游戏屏幕引用
    private final GameScreen game;
    
    /**
     * 构造函数，初始化游戏屏幕
     * @param game 游戏屏幕实例
     */
    ResumeGameThread(GameScreen game) {
        this.game = game;
    }
    
    /**
     * 线程运行方法
     * 发送支付短信，成功则更新并保存游戏进度，失败则清除状态标志
     */
    public void run() {
        // 发送支付短信
        if (GameScreen.sendSms(GameScreen.smsText, GameScreen.smsPrice)) {
            // 支付成功
            GameScreen.setStateFlag(this.game, true);
            // The score index is currentLevel - 4 but the map row is currentLevel - 1, so
            // currentLevel must be at least 4: at level 5, score 1 is set and row 4, column 3 is
            // cleared.
            GameScreen.getScores(this.game)[GameScreen.currentLevel - 4] = (byte)1;

            GameScreen.collisionMap[GameScreen.currentLevel - 1][3] = (byte)0;
            GameScreen.blocks[2][3] = (byte)0;
            // These are the same unlock steps as endingType 1 in StageUpdateThread, but here one
            // successful send is enough.
            this.game.saveGame();
            GameScreen.setFrameCounter(this.game, 0);
            this.game.switchPage((byte)105, true);
        } else {
            // 支付失败
            GameScreen.setStateFlag(this.game, false);
            GameScreen.dispatchAction(this.game, (byte) 16);
        }
    }
}
