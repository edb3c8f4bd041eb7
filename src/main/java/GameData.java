/**
 * 游戏数据
 * 玩家姓名和手机号码，由 NameInputForm 填写
 */
class GameData {
    static String playerName = "";
    static String phoneNumber = "";
}
