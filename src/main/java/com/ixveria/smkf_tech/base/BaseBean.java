package com.ixveria.smkf_tech.base;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 所有bean继承的基类（json数据转换）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseBean {
}
