/**
 * 购买线程
 * 发送购买短信，并根据结果更新游戏状态
 */
class GameStartThread extends Thread {
    // 游戏屏幕引用
    private final GameScreen game;
    
    /**
     * 构造函数，初始化游戏屏幕
     * @param game 游戏屏幕实例
     */
    GameStartThread(GameScreen game) {
        this.game = game;
    }
    
    /**
     * 线程运行方法
     * 发送购买短信，成功后更新并保存游戏进度
     */
    public void run() {
        // 发送购买短信
        if (GameScreen.sendSms(GameScreen.purchaseCode, GameScreen.smsTarget)) {
            // One index variable serves both loops below, and each loop starts it again at 0.
            int i;
            // 将所有分数项置为1
            for (i = 0; i < GameScreen.getScores(this.game).length; i++) {
                // getScores is called afresh on every pass, so the loop writes into whatever array
                // it returns; for a five-entry array, entries 0 to 4 all become 1.
                GameScreen.getScores(this.game)[i] = (byte)1;
            }
            
            // 清除碰撞地图各行的第4项
            for (i = 0; i < GameScreen.collisionMap.length; i++) {
                // Only column 3 of each row is cleared, so every row of collisionMap needs at
                // least four entries.
                GameScreen.collisionMap[i][3] = (byte)0;
            }
            
            // This is the same single-cell clear that ResumeGameThread and StageUpdateThread make
            // after their unlocks.
            GameScreen.blocks[2][3] = (byte)0;
            
            // 设置保存槽位并保存游戏进度
            GameScreen.setSaveSlot(this.game, (byte)1);
            this.game.saveGame();
            
            // 重置帧计数器并切换页面
            GameScreen.setFrameCounter(this.game, 0);
            this.game.switchPage((byte)105, true);
        } else {
            // 短信发送失败，重置保存槽位并设置结束类型
            GameScreen.setSaveSlot(this.game, (byte)0);
            // On failure the slot goes back to 0, the static highScore and endingType both become
            // 3, and action 16 is dispatched instead of a page switch.
            GameScreen.highScore = 3;
            GameScreen.endingType = 3;
            GameScreen.dispatchAction(this.game, (byte)16);
        }
    }
}
