/*
 * 替身（stub）：短信网关，代替运营商的计费。
 * MicroEmulator 以 --impl SmsGateway 加载它，它注册 sms 协议；
 * 发送一律拒绝，即未付费。
 */
import java.io.IOException;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public class SmsGateway extends ConnectorAdapter implements ImplementationInitialization, MessageConnection {
    public void registerImplementation(Map parameters) {
        ImplFactory.registerGCF("sms", this);
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }

    public Connection open(String name, int mode, boolean timeouts) throws IOException {
        return this;
    }

    public Message newMessage(String type) {
        return new TextMessage() {
            // Discards the text, unlike a JSR-120 TextMessage, which keeps its payload.
            public void setPayloadText(String data) {
            }
        };
    }

    public void send(Message msg) throws IOException {
        // Every send fails here, whereas a JSR-120 connection transmits the message.
        throw new IOException("未付费");
    }

    public void close() {
    }
}
