/*
 * 替身（stub）：手机短信接口 JSR-120 的类型，没有仓库提供。
 * 只含 GameScreen.sendSms 调用的成员。
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * JSR-120's interface also declares receive and more.
 */
public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
