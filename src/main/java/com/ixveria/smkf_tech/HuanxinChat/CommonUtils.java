/*
 * Makes a chat account name from the current time in milliseconds followed by a random number from
 * 1000 to 9999.
 */
package com.ixveria.smkf_tech.HuanxinChat;

import java.util.Random;

public class CommonUtils {

	/** 随机环信账号（无手机号时使用）：当前毫秒数加4位随机数 */
	public static String getRandomAccount() {
		return System.currentTimeMillis() + String.valueOf(1000 + new Random().nextInt(9000));
	}
}
