// Stand-in for the MobTech SMSSDK (a sign-in service, not served): returning true stops the send.
package cn.smssdk;

public interface OnSendMessageHandler {

    boolean onSendMessage(String country, String phone);
}
