// Stand-in for the MobTech SMSSDK (a sign-in service, not served): receives the SDK's answers.
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
