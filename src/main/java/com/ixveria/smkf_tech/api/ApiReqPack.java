/*
 * Request body holder. Gson writes fields by their names, so the capitalized field names become
 * the JSON keys "Header" and "Data".
 */
package com.ixveria.smkf_tech.api;

import java.util.Map;

/**
 * 请求包，Gson序列化为 {"Header":{...},"Data":{...}}
 */
public class ApiReqPack {

    private Header Header;

    private Map<String, Object> Data;

    public void setHeader(Header header) {
        Header = header;
    }

    public void setData(Map<String, Object> data) {
        Data = data;
    }
}
