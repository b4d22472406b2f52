/*
 * Lazily created singleton that builds a single Config from a Properties object. init reads the
 * three URL keys named by Config's constants and replaces any earlier Config, and getConfig
 * returns null until init or setConfig has run.
 */
package com.ixveria.smkf_tech.configs;

import android.content.Context;

import com.ixveria.smkf_tech.utils.MyProperUtil;

import java.util.Properties;

// 配置文件管理器单例
public class ConfigManager {
	private static ConfigManager instance;

	private Config config;

	private ConfigManager() {

	}

	public static ConfigManager getInstance() {
		if(instance==null){
			instance=new ConfigManager();
		}
		return instance;
	}

	/**
	 * 全局配置文件信息初始化
	 * @param mContext
	 * @param key
	 */
	public void init(Context mContext,String key){
		Properties properties=MyProperUtil.getProperties(mContext,key);
		// A key missing from the properties yields null from getProperty, so the matching Config
		// field stays null.
		String serverUrl = properties.getProperty(Config.SERVERURL);
		String shareurl = properties.getProperty(Config.SHAREURL);
		String ServerUrlH5 = properties.getProperty(Config.SERVERURLH5);
		config=new Config();
		config.setServerUrl(serverUrl);
		config.setShareUrl(shareurl);
		config.setServerUrlH5(ServerUrlH5);
	}
	
	public Config getConfig(){
		return config;
	}

	public void setConfig(Config config) {
		this.config = config;
	}
}
