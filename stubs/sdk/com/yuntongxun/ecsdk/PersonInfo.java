/* Stand-in for the cloud-communication chat SDK (com.yuntongxun.ecsdk, not served by any registry): an account's profile. */
package com.yuntongxun.ecsdk;

public class PersonInfo {
    public enum Sex { MALE, FEMALE }

    private int version;
    private Sex sex = Sex.MALE;
    private String nickName;
    private String sign = "";
    private String birth = "";

    public PersonInfo(String nickName) {
        this.nickName = nickName;
    }

    public int getVersion() { return version; }
    public Sex getSex() { return sex; }
    public String getNickName() { return nickName; }
    public String getSign() { return sign; }
    public String getBirth() { return birth; }
}
