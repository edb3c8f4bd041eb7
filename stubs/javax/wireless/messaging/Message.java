/*
 * 替身（stub）：手机短信接口 JSR-120 的类型，没有仓库提供。
 * 只含 GameScreen.sendSms 调用的成员。
 */
package javax.wireless.messaging;

public interface Message {
}
