/**
 * 短信计次线程
 * 累计短信发送成功的次数，达到所需次数后执行相应的解锁操作
 */
class StageUpdateThread extends Thread {
    // 游戏屏幕引用
    private final GameScreen game;
    
    /**
     * 构造函数，初始化游戏屏幕
     * @param game 游戏屏幕实例
     */
    StageUpdateThread(GameScreen game) {
        this.game = game;
    }
    
    /**
     * 线程运行方法
     * 1. 选择短信内容和目标
     * 2. 发送短信，失败时设置页面47
     * 3. 成功时累计次数
     * 4. 未达到所需次数时设置页面45
     * 5. 达到所需次数时根据endingType执行不同的操作
     */
    public void run() {
        // 选择短信内容和目标
        if (this.game.isPurchased && (this.game.keyBytesA[GameScreen.endingType] == 0)) {
            // A purchased game whose keyBytesA entry for the current endingType is still 0 sends
            // with accountPassword and accountId; every other case uses channelName and deviceKey.
            // The static endingType must be a valid index into keyBytesA and amounts.
            this.game.rankName = this.game.accountPassword;
            this.game.contactInfo = this.game.accountId;
        } else {
            this.game.rankName = this.game.channelName;
            this.game.contactInfo = this.game.deviceKey;
        }
        
        // endingType不为0和3时以bufferLength为所需次数，否则以bufferOffset为所需次数
        if ((GameScreen.endingType != 0) && (GameScreen.endingType != 3)) {
            // Once the count has already reached bufferLength, the thread does nothing: there is
            // no send, and currentPage is left unchanged.
            if (this.game.amounts[GameScreen.endingType] < this.game.bufferLength) {
                // 发送短信
                if (GameScreen.sendSms(this.game.rankName, this.game.contactInfo)) {                   
                    // Setting this entry makes later sends for the same endingType take the
                    // channelName and deviceKey pair chosen above, so only the first send after
                    // purchase uses the account pair.
                    if (this.game.isPurchased && (this.game.keyBytesA[GameScreen.endingType] == 0)) { 
                        this.game.keyBytesA[GameScreen.endingType] = 1;  
                    }
                    
                    // 累计成功次数
                    this.game.amounts[GameScreen.endingType]++;
                    // The count for endingType 2 is not saved after each send; it is also zeroed
                    // when it completes, so every bonus starts counting again from 0.
                    if (GameScreen.endingType != 2) {
                        this.game.saveData();
                    }
                    
                    // 检查是否达到所需次数
                    if (this.game.amounts[GameScreen.endingType] == this.game.bufferLength) {
                        // 根据结束类型执行不同的操作
                        switch (GameScreen.endingType) {
                        case 0:
                            GameScreen.setContinueFlag(this.game, (byte)1);
                            this.game.saveGame();
                            this.game.saveData();
                            
                            GameScreen.currentPage = 46;
                            break;

                        case 1:
                            // This case makes the same unlock as ResumeGameThread, clearing score
                            // currentLevel - 4 and map row currentLevel - 1, so currentLevel must
                            // be at least 4; saveGame and saveData both follow.
                            GameScreen.setStateFlag(this.game, true);
                            GameScreen.getScores(this.game)[GameScreen.currentLevel - 4] = (byte)1;
                            GameScreen.collisionMap[GameScreen.currentLevel - 1][3] = (byte)0;
                            GameScreen.blocks[2][3] = (byte)0;
                            
                            this.game.saveGame();
                            this.game.saveData();
                            GameScreen.setFrameCounter(this.game, 0);
                            
                            // Results are reported by assigning the static currentPage directly,
                            // with 46 for a completed count, 45 for a partial one and 47 for a
                            // failed send, instead of calling switchPage.
                            GameScreen.currentPage = 46;
                            break;

                        case 2:
                            // This case grants the same bonus as LevelSelectThread without saving
                            // anything.
                            GameScreen.setPendingBonus(this.game, true);
                            this.game.healthPercent = 100;
                            GameScreen.setFrameCounter(this.game, 0);
                            
                            // 重置计数
                            this.game.amounts[GameScreen.endingType] = 0;
                            
                            GameScreen.currentPage = 46;
                            break;

                        case 3:
                            GameScreen.setStateFlag(this.game, true);
                            for (int i = 0; i < GameScreen.getScores(this.game).length; i++) {
                                GameScreen.getScores(this.game)[i] = (byte)1;
                            }
                            
                            GameScreen.setSaveSlot(this.game, (byte)1);
                            this.game.saveGame();
                            this.game.saveData();
                            
                            GameScreen.setFrameCounter(this.game, 0);
                            
                            GameScreen.currentPage = 46;
                            break;
                        }
                    } else {
                        // 未达到所需次数，重置命中计数
                        GameScreen.setHitCount(this.game, 0);
                        // The hit count is zeroed just above and page 45 marks progress. With
                        // bufferLength 3 and amounts at 0, the first and second successful sends
                        // end here, and the third reaches the switch.
                        GameScreen.currentPage = 45;
                    }
                } else {
                    // 短信发送失败
                    GameScreen.currentPage = 47;
                }
            }
        } else if (this.game.amounts[GameScreen.endingType] < this.game.bufferOffset) {
            // 发送短信
            if (GameScreen.sendSms(this.game.rankName, this.game.contactInfo)) {                   
                // This branch serves endingType 0 and 3, with bufferOffset as the target count;
                // otherwise it repeats the bufferLength branch step for step.
                if (this.game.isPurchased && (this.game.keyBytesA[GameScreen.endingType] == 0)) { 
                    this.game.keyBytesA[GameScreen.endingType] = 1;  
                }
                
                // 累计成功次数
                this.game.amounts[GameScreen.endingType]++;
                // endingType is 0 or 3 in this branch, so this check passes and every success is
                // saved.
                if (GameScreen.endingType != 2) {
                    this.game.saveData();
                }
                
                // 检查是否达到所需次数
                if (this.game.amounts[GameScreen.endingType] == this.game.bufferOffset) {
                    // 根据结束类型执行不同的操作
                    switch (GameScreen.endingType) {
                    case 0:
                        // endingType 0 sets the same continue flag as ContinueGameThread, then
                        // saves both the game and the data before page 46.
                        GameScreen.setContinueFlag(this.game, (byte)1);
                        this.game.saveGame();
                        this.game.saveData();
                        
                        GameScreen.currentPage = 46;
                        break;

                    case 1:
                        GameScreen.setStateFlag(this.game, true);
                        GameScreen.getScores(this.game)[GameScreen.currentLevel - 4] = (byte)1;
                        GameScreen.collisionMap[GameScreen.currentLevel - 1][3] = (byte)0;
                        GameScreen.blocks[2][3] = (byte)0;
                        
                        this.game.saveGame();
                        this.game.saveData();
                        GameScreen.setFrameCounter(this.game, 0);
                        
                        GameScreen.currentPage = 46;
                        break;

                    case 2:
                        GameScreen.setPendingBonus(this.game, true);
                        this.game.healthPercent = 100;
                        GameScreen.setFrameCounter(this.game, 0);
                        
                        // 重置计数
                        this.game.amounts[GameScreen.endingType] = 0;
                        
                        GameScreen.currentPage = 46;
                        break;

                    case 3:
                        // endingType 3 sets every score to 1 and uses save slot 1, as
                        // GameStartThread does, but leaves the collision map and blocks untouched
                        // and also sets the state flag.
                        GameScreen.setStateFlag(this.game, true);
                        for (int i = 0; i < GameScreen.getScores(this.game).length; i++) {
                            GameScreen.getScores(this.game)[i] = (byte)1;
                        }
                        
                        GameScreen.setSaveSlot(this.game, (byte)1);
                        this.game.saveGame();
                        this.game.saveData();
                        
                        GameScreen.setFrameCounter(this.game, 0);
                        
                        GameScreen.currentPage = 46;
                        break;
                    }
                } else {
                    // 未达到所需次数，重置命中计数
                    GameScreen.setHitCount(this.game, 0);
                    // Page 45 here means more sends are still needed before amounts reaches
                    // bufferOffset.
                    GameScreen.currentPage = 45;
                }
            } else {
                // 短信发送失败
                GameScreen.currentPage = 47;
            }
        }
    }
}
