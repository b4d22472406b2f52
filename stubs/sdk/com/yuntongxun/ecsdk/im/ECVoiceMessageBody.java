/* Stand-in for the cloud-communication chat SDK (com.yuntongxun.ecsdk, not served by any registry): voice body (seconds). */
package com.yuntongxun.ecsdk.im;

public class ECVoiceMessageBody extends ECFileMessageBody {
    private int duration;

    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
}
